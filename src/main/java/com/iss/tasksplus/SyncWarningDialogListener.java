/*
 * Button handler for the caution shown when the sync interval is set below 60; its onClick takes
 * no action.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class SyncWarningDialogListener implements
        DialogInterface.OnClickListener {
    final PrefsChangeListener owner;

    SyncWarningDialogListener(PrefsChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
    }
}

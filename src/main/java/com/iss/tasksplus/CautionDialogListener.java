/*
 * Button handler for the caution dialog that PrefsChangeListener shows when the purge delay
 * changes; its onClick takes no action.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class CautionDialogListener implements DialogInterface.OnClickListener {
    final PrefsChangeListener owner;

    CautionDialogListener(PrefsChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
    }
}

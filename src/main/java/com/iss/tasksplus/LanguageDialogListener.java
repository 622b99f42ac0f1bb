/*
 * Button handler for the notice that PrefsChangeListener shows when app_locale changes to a new
 * value; its onClick takes no action.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class LanguageDialogListener implements DialogInterface.OnClickListener {
    final PrefsChangeListener owner;

    LanguageDialogListener(PrefsChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
    }
}

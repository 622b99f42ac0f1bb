/*
 * Dialog click handler that only cancels the dialog, so declining a restore leaves lists and
 * backups untouched.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Cancel restore dialog - take no further action
 */
final class CancelRestoreDialogListener implements DialogInterface.OnClickListener {

    final ListEditor editor;

    CancelRestoreDialogListener (ListEditor anEditor) {
        editor = anEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

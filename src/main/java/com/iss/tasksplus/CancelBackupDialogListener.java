/*
 * Dialog click handler that only cancels the dialog, so dismissing a backup prompt changes nothing
 * else.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Cancel backup dialog - take no further action
 */
final class CancelBackupDialogListener implements DialogInterface.OnClickListener {

    final ListEditor editor;

    CancelBackupDialogListener (ListEditor anEditor) {
        editor = anEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // cancel also fires any cancel listener set on the dialog.
        dialog.cancel();
    }
}

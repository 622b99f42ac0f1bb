/*
 * Dialog click handler that only cancels the dialog, so declining the sync prompt leaves nothing
 * changed.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Cancel sync dialog - take no further action
 */
final class CancelSyncDialogListener implements DialogInterface.OnClickListener {

    final ListEditor editor;

    CancelSyncDialogListener (ListEditor anEditor) {
        editor = anEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

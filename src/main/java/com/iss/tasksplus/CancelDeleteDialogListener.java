package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Cancel backup delete dialog - take no further action
 */
final class CancelDeleteDialogListener implements DialogInterface.OnClickListener {

    /**
     * Closes the dialog and does nothing else.
     */
    final ListEditor editor;

    CancelDeleteDialogListener (ListEditor anEditor) {
        editor = anEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

/*
 * Dialog click handler whose click only cancels the dialog, so the dialog closes with no other
 * action.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {

    final ListEditor editor;

    CancelDialogListener2 (ListEditor anEditor) {
        editor = anEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

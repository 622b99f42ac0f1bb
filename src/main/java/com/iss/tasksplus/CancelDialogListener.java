package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Handles the click action for the Cancel button in a dialog.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

    final EditTaskActivity2 activity;

    CancelDialogListener(final EditTaskActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // This cancels rather than dismisses, so any cancel listener on the dialog also runs.
        dialog.cancel();
    }

}

package com.iss.tasksplus;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the specified activity (used for reacting to a cancel event).
 */
final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    private final Activity activity;

    FinishOnCancelListener(final Activity activity) {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialogInterface) {
        // Cancelling the dialog ends the whole activity, not just the dialog.
        activity.finish();
    }

}

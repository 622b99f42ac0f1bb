package com.iss.tasksplus;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Ends the specified activity (used for reacting to a dialog click event).
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    FinishOnClickListener(final Activity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Any button wired to this ends the activity. Which button was pressed is ignored.
        activity.finish();
    }

}

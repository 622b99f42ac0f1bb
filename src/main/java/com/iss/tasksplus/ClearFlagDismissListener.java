/*
 * Dialog button handler that resets the activity's isShaking flag to false and then dismisses the
 * dialog, with no other change.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class ClearFlagDismissListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    ClearFlagDismissListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.tasksPlus.isShaking = false;
        dialog.dismiss();
    }
}

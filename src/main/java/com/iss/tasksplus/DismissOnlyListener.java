/*
 * Dialog button handler that cancels rather than dismisses its dialog, so any cancel listener
 * runs; no other state changes.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class DismissOnlyListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    DismissOnlyListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}

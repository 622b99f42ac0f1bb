/*
 * Dialog button handler that cancels the dialog it belongs to, firing any attached cancel
 * listener, and alters no app state.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class CancelOnlyListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    CancelOnlyListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}

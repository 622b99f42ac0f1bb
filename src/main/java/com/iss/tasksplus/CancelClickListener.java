/*
 * Dialog button handler that cancels its own dialog, triggering any attached cancel listener, and
 * leaves TasksPlus state untouched.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    CancelClickListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}

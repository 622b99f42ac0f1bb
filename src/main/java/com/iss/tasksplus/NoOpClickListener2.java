package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Dialog click handler with an empty onClick; closing the dialog is left to the dialog itself.
 */
final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    NoOpClickListener2(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}

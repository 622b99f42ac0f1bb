package com.iss.tasksplus;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Maps the tapped row of a task's context menu to an action code through the options list. It runs
 * doTaskContextAction for the stored task id, then dismisses the dialog.
 */
final class TaskContextMenuListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final ArrayList options;
    private final long taskId;

    TaskContextMenuListener(final TasksPlus tasksPlus, final ArrayList options, final long taskId) {
        this.tasksPlus = tasksPlus;
        this.options = options;
        this.taskId = taskId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // options must hold an Integer at each row index, in the same order as the dialog rows.
        final int action = ((Integer) this.options.get(which));
        this.tasksPlus.doTaskContextAction(this.taskId, action);
        dialog.dismiss();
    }
}

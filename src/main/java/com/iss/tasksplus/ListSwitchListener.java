package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Copies a task to targetListId in the background.
 */
final class ListSwitchListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final long taskId;
    private final long targetListId;

    ListSwitchListener(final TasksPlus tasksPlus, final long taskId, final long targetListId) {
        this.tasksPlus = tasksPlus;
        this.taskId = taskId;
        this.targetListId = targetListId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // lastTaskId is reused here to hold the source list id.
        this.tasksPlus.lastTaskId = this.tasksPlus.lastListId;

        final CopyTaskTask copyTask = new CopyTaskTask(this.tasksPlus, this.tasksPlus.context, this.taskId, this.targetListId, this.tasksPlus.lastTaskId, true);
        // A copy into the same list keeps the task's current position.
        if (this.tasksPlus.lastTaskId == this.targetListId) {
            copyTask.setListPos(this.tasksPlus.getPos(this.taskId));
        }
        copyTask.execute();
    }
}

/*
 * Reads the list id picked earlier from lastListId, which ListPositionSelectListener fills, and
 * copies it into targetListId. It then builds a CopyTaskTask with a true final flag and runs it
 * with execute, so the click returns at once.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Copies a task to the picked list in the background.
 */
final class ListSwitchListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final long taskId;
    private final long sourceListId;

    ListSwitchListener(final TasksPlus tasksPlus, final long taskId, final long sourceListId) {
        this.tasksPlus = tasksPlus;
        this.taskId = taskId;
        this.sourceListId = sourceListId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // targetListId is set here to the picked list id.
        this.tasksPlus.targetListId = this.tasksPlus.lastListId;

        final CopyTaskTask copyTask = new CopyTaskTask(this.tasksPlus, this.tasksPlus.context, this.taskId, this.sourceListId, this.tasksPlus.targetListId, true);
        // The task's current position is passed to the copy only when the target is the source
        // list itself; other targets get no position.
        if (this.tasksPlus.targetListId == this.sourceListId) {
            copyTask.setListPos(this.tasksPlus.getPos(this.taskId));
        }
        copyTask.execute();
    }
}

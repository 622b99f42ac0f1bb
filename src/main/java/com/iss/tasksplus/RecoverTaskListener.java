/*
 * Recovers a task into the list picked in a dialog. It creates the stored Task again with that
 * owner list, then fully deletes the old record by taskId and shows a long toast naming the target
 * list.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class RecoverTaskListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final Task task;
    private final long[] listIds;
    private final long taskId;

    RecoverTaskListener(final TasksPlus tasksPlus, final long[] listIds, final Task task, final long taskId) {
        this.tasksPlus = tasksPlus;
        this.listIds = listIds;
        this.task = task;
        this.taskId = taskId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final long listId = this.listIds[which];
        this.task.setOwnerList(listId);
        // Creation comes before the full delete, so a failed insert returning -1 never removes the
        // old record; the dialog just closes.
        if (this.tasksPlus.taskDb.createTask(this.task) == -1) {
            dialog.dismiss();
            return;
        }
        this.tasksPlus.taskDb.fullDeleteTask(this.taskId);
        // This toast always shows, regardless of settings.showToast.
        Toast.makeText(this.tasksPlus, this.tasksPlus.getString(R.string.textTask) + ": \'" + this.task.getTaskName() + "\' " + "recovered to list \'" + this.tasksPlus.taskDb.getListTitle(listId) + '\'',
                Toast.LENGTH_LONG).show();
        dialog.dismiss();
        this.tasksPlus.refreshListPosition();
    }
}

/*
 * Confirm action that turns one task into a new list through the database, never including
 * subtasks because includeSubtasks is always false. When the returned id is above 0, it makes the
 * new list current, rebuilds the spinner and task view, prunes alarms and refreshes upcoming ones.
 * When the id is 0 or less, it only shows a failure toast, and only if toasts are on.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class CreateListFromTaskListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final long taskId;
    private final String title;
    private final boolean includeSubtasks;

    CreateListFromTaskListener(final TasksPlus tasksPlus, final long taskId, final String title) {
        this.tasksPlus = tasksPlus;
        this.taskId = taskId;
        this.title = title;
        this.includeSubtasks = false;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final long newListId = this.tasksPlus.taskDb.createListFromTask(this.taskId, this.includeSubtasks);
        if (newListId > 0L) {
            if (this.tasksPlus.settings.showToast) {
                Toast.makeText(this.tasksPlus,
                        '\'' + this.title + "' " + this.tasksPlus.getString(R.string.textCreateAsList),
                        Toast.LENGTH_SHORT).show();
            }
            // The new id becomes current before loadListSpinner and reloadTaskList so both work on
            // the new list. Alarm cleanup comes last, after the task has moved lists.
            this.tasksPlus.setCurrentListId(newListId);
            this.tasksPlus.loadListSpinner();
            this.tasksPlus.selectedPosition = -1;
            this.tasksPlus.reloadTaskList();
            this.tasksPlus.taskDb.removeUnusedTaskAlarms();
            this.tasksPlus.refreshNextAlarms();
        } else if (this.tasksPlus.settings.showToast) {
            Toast.makeText(this.tasksPlus, "Problem creating new list.", Toast.LENGTH_SHORT).show();
        }
    }
}

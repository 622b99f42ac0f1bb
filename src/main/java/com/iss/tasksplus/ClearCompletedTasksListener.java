/*
 * Confirm action that deletes the current list's completed tasks in the database. It optionally
 * shows a toast, then clears the selection, reloads the task list, resets isShaking and dismisses
 * the dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class ClearCompletedTasksListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    ClearCompletedTasksListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.tasksPlus.taskDb.clearCompletedTasks(this.tasksPlus.currentListId);
        if (this.tasksPlus.settings.showToast) {
            Toast.makeText(this.tasksPlus, this.tasksPlus.getString(R.string.textClearedCompletedTasks), Toast.LENGTH_SHORT).show();
        }
        // The selection is reset to -1 before the reload, because removed rows can leave the old
        // position on another task or past the end.
        this.tasksPlus.selectedPosition = -1;
        this.tasksPlus.reloadTaskList();
        this.tasksPlus.isShaking = false;
        dialog.dismiss();
    }
}

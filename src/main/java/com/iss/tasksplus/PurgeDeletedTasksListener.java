package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Confirm action that purges all deleted tasks through the database, with no list id passed. It
 * optionally toasts, clears the selection, reloads the task list and dismisses the dialog.
 */
final class PurgeDeletedTasksListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    PurgeDeletedTasksListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.tasksPlus.taskDb.clearAllDeletedTasks();
        if (this.tasksPlus.settings.showToast) {
            Toast.makeText(this.tasksPlus, this.tasksPlus.getString(R.string.textPurged), Toast.LENGTH_SHORT).show();
        }
        this.tasksPlus.selectedPosition = -1;
        this.tasksPlus.reloadTaskList();
        dialog.dismiss();
    }
}

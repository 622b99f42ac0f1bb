/*
 * Dialog click handler that asks the edit activity's database to delete the subtasks of one task.
 * On success it marks the current task as having no children and refreshes the screen.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.view.View;

/**
 * Deletes the subtasks of the given task when the dialog button is clicked.
 */
final class DeleteChildrenListener implements DialogInterface.OnClickListener {

    final EditTaskActivity2 activity;

    private final long taskId;

    DeleteChildrenListener(final EditTaskActivity2 activity, final long taskId) {
        this.activity = activity;
        this.taskId = taskId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // When the delete reports false, neither the task nor the UI is changed.
        if (activity.db.deleteTasksChildren(taskId)) {
            activity.currentTask.setParentType(0);
            activity.refreshUi();
            // Only when calledFrom is 2 is the show-subtasks button hidden, because no subtasks
            // are left.
            if (activity.calledFrom == 2) {
                activity.btnShowSubtasks.setVisibility(View.GONE);
            }
        }
    }

}

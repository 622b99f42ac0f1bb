/*
 * Moves a task to another list by copying it. A new Task gets the name, notes, due date, reminder
 * and due-date flag, with the chosen list as owner. It is created, the old task is fully deleted,
 * and the activity closes.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class MoveTaskClickListener implements DialogInterface.OnClickListener {
    final ViewTaskActivity activity;
    private final long taskId;

    MoveTaskClickListener(ViewTaskActivity viewTaskActivity, long taskId) {
        activity = viewTaskActivity;
        this.taskId = taskId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.currentTimeMillis();
        // which indexes activity.listIds, so the dialog items must be in that array's order.
        long id = activity.listIds[which];
        Task task = new Task();
        task.setTaskName(activity.task.getTaskName());
        task.setTaskNotes(activity.task.getTaskNotes());
        task.setOwnerList(id);
        task.setDueDate(activity.task.getDueDate());
        task.setReminder(activity.task.getReminder());
        task.setUseDueDate(activity.task.isUseDueDate());
        // The create runs before the delete, so if createTask throws, the original task is still
        // there.
        activity.db.createTask(task);
        activity.db.fullDeleteTask(taskId);
        dialog.dismiss();
        activity.finish();
    }
}

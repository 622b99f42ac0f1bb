/*
 * Carries out the confirmed deletion of the task open in the edit screen. It first updates the
 * next reminder and the next due task. If the stored task has an active alarm, it sets the
 * auto-snooze marker, cancels the task's notification and deletes its notification row. The task
 * is then removed from its list, marked with its old list id, moved to owner list -2, and unused
 * alarms are cleared. Finally it returns RESULT_OK with the deleted task's id, list position and
 * list id, and closes the screen.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class EditTaskDeleteListener implements DialogInterface.OnClickListener {

  final EditTaskActivity2 activity;

  EditTaskDeleteListener(EditTaskActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (activity.currentTask.isUseReminder()) {
      if (activity.currentTask.getAlarmState() > 0) {
        activity.setNextReminder();
      }
    }
    activity.setNextDueTask();

    // check if it needs a cancel
    Task task = activity.db.getTask(activity.taskId);
	// The alarm check uses the copy freshly loaded from the database, not the in-memory
	// currentTask.
	if(task.getAlarmState() > 0) {
	  if(activity.currentTask.isUseReminder() && activity.currentTask.getReminderId() > 0) {
		Reminder reminder = activity.db.getReminder(activity.currentTask.getReminderId());
        if(reminder != null && reminder.isUseAutoSnooze()) {
          // -1 when the task's reminder auto-snoozes, and 0 otherwise, including when the reminder
          // row is missing.
          activity.currentTask.setTimeAfterAutoSnooze(-1);
        } else {
          activity.currentTask.setTimeAfterAutoSnooze(0);
        }
      } else {
        activity.currentTask.setTimeAfterAutoSnooze(0);
      }
      NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
      // The notification id is the task id cast to int.
      mNotificationManager.cancel((int) activity.taskId);
      activity.db.deleteNotificationWithTaskId(activity.taskId);
    }
	
	long oldListId = activity.currentTask.getOwnerList();
	// The row is deleted by list position and current owner list, so this must run before
	// setOwnerList below changes the owner.
	activity.db.deleteTask(activity.currentTask.getListPosition(), activity.currentTask.getOwnerList());
	activity.currentTask.setDeleted((int) oldListId);
	activity.currentTask.setOwnerList((long) (-2));
	activity.db.removeUnusedTaskAlarms();
	
	// When calledFrom is 2, the reminder and due-task updates run again now that the task is
	// deleted.
	if(activity.calledFrom == 2) {
      if(activity.currentTask.isUseReminder()) {
        if(activity.currentTask.getAlarmState() > 0) {
          activity.setNextReminder();
        }
      }
      activity.setNextDueTask();
	}
	// Return with a 1 to indicate delete
    Intent data = new Intent();
    data.putExtra("wasDeleted", 1);
    data.putExtra("deletedTaskId", activity.taskId);
    data.putExtra("deletedTaskListPos", activity.currentTask.getListPosition());
    // Reports selectedListId rather than the task's former owner list.
    data.putExtra("deletedTaskListId", activity.selectedListId);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }

}

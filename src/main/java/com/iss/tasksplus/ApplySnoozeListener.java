/*
 * Applies the chosen snooze time when the snooze dialog's confirm button is pressed. It sets the
 * task's due date and reminder to reminderTime, re-arms the task's alarm state and the reminder
 * state, records the last-used snooze units and value on the reminder, and saves both through the
 * activity. It then cancels the task's notification, broadcasts a list refresh, schedules the next
 * alarms and finishes the activity with RESULT_OK. Spinner position, the forceApply flag and
 * reminderTime are fixed when the listener is built.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Listener class handling the "OK" button click on the snooze dialog.
 * Applies the chosen snooze time to the current task and reminder,
 * then cancels the notification and finishes the activity.
 */
final class ApplySnoozeListener implements DialogInterface.OnClickListener {
	final NotificationActivity2 activity;
	/**
	 * Snooze spinner position captured when the dialog was set up, not read again at click time.
	 */
	private final int position;
	private final boolean forceApply;
	private final long reminderTime;

	ApplySnoozeListener(NotificationActivity2 notificationActivity2, int position, boolean forceApply, long reminderTime) {
		activity = notificationActivity2;
		this.position = position;
		this.forceApply = forceApply;
		this.reminderTime = reminderTime;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Takes the custom path when a custom snooze entry was added and the captured position is
		// the last or third-from-last item, or when forceApply is set. With 10 items, for example,
		// positions 9 and 7 qualify.
		if ((activity.customSnoozeAdded && (position == activity.snoozeSpinner.getCount() - 1 || position == activity.snoozeSpinner.getCount() - 3))
				|| forceApply) {
			// If the custom value check returns 0 or less, nothing is changed or saved, yet the
			// notification is still cancelled and the activity still finishes below.
			if (activity.checkOtherButtonValid() > 0) {
				activity.currentTask.setDueDate(reminderTime);
				activity.currentTask.setReminder(reminderTime);
				activity.currentTask.setUseReminder(true);
				activity.currentReminder.setReminderAtDueTime(reminderTime);
				activity.currentTask.setTimeAfterSnooze(0);
				activity.currentTask.setAlarmState(1);
				activity.currentReminder.setState(1);
				// The custom path records the selected custom-units index and the custom value as
				// the last-used snooze.
				activity.currentReminder.setLastUsedSnoozeUnits(activity.otherUnitsSpinner.getSelectedItemPosition());
				activity.currentReminder.setLastUsedSnoozeValue(activity.checkOtherButtonValid() > 0 ? activity.checkOtherButtonValid() : 2);
				activity.saveReminder(activity.currentTask.getReminderId(), activity.currentReminder);
				activity.saveTask(activity.taskId, activity.currentTask);
			}
		} else {
			activity.currentTask.setDueDate(reminderTime);
			activity.currentTask.setReminder(reminderTime);
			activity.currentTask.setUseReminder(true);
			activity.currentReminder.setReminderAtDueTime(reminderTime);
			activity.currentTask.setTimeAfterSnooze(0);
			activity.currentTask.setAlarmState(1);
			activity.currentReminder.setState(1);
			// Preset snoozes record units 5 and the spinner position itself as the last-used
			// value.
			activity.currentReminder.setLastUsedSnoozeUnits(5);
			activity.currentReminder.setLastUsedSnoozeValue(position);
			activity.saveReminder(activity.currentTask.getReminderId(), activity.currentReminder);
			activity.saveTask(activity.taskId, activity.currentTask);
		}
		((NotificationManager)activity.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int)activity.taskId);
		activity.removeCurrentNotification();

		activity.sendListRefreshBroadcast();
		activity.scheduleNextAlarms();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		dialog.cancel();
	}
}

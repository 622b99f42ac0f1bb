/*
 * Handles a task's due-time alarm and the request to re-arm the due alarms. onReceive loads the
 * task, its repeat and its reminder into instance fields through getTaskData. It then decides
 * whether a due-time reminder should fire now, which it does by scheduling an immediate
 * TaskReminderReceiver broadcast, and it moves repeating tasks on to their next due date. Every
 * normal path then runs checkForPreviousDueTasks, which handles missed reminders and past-due
 * repeats, and then scheduleNextDueAlarm, which arms one alarm back to this receiver for the next
 * due task. Widgets are refreshed in the finally block.
 */
package com.iss.tasksplus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

import java.util.HashMap;
import java.util.Iterator;

public class TaskDueReceiver extends BroadcastReceiver {

	Context context;
	TaskDatabase db;
	TasksPlusGS app;
	long taskId;
	Task task;
	Repeat repeat;
	/**
	 * These three hold the state of the task currently being handled; getTaskData replaces them
	 * with database records, and every later branch of onReceive reads them.
	 */
	Reminder reminder;
	boolean fromDueDate;
	/**
	 * hasRepeat and hasReminder are set to true only by getTaskData, and only when the matching
	 * record was actually loaded.
	 */
	private boolean hasRepeat;
	private boolean hasReminder;
	/**
	 * Read from the "pwrn" preference, default 0. A due date earlier than this value counts as
	 * "due now" in the reminder check; with the default 0, a positive due date never passes that
	 * test.
	 */
	private long powerOnTime;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The context is stored first because every helper, including refreshWidgets in the
		// finally block, reads the field.
		this.context = context;
		app = (TasksPlusGS) this.context.getApplicationContext();
		db = app.getDB();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
		powerOnTime = pref.getLong("pwrn", 0);
		
		// Fresh placeholder objects are created for each broadcast, so nothing from an earlier
		// task is left behind. refreshWidgets can still call task.getOwnerList() when no task was
		// loaded.
		task = new Task();
		repeat = new Repeat(this.context);
		hasRepeat = false;
		reminder = new Reminder(this.context);
		hasReminder = false;

		try {
			Bundle params = intent.getExtras();
			
			// A request that only reschedules: it handles missed tasks and arms the next due alarm
			// without working on a single task. The finally block still refreshes the widgets
			// after this return.
			if (params.containsKey("setNextDueTaskAlarm")) {
				checkForPreviousDueTasks();
				scheduleNextDueAlarm();
				return;
			} 
			if (params.containsKey("taskid")) {
				taskId = params.getLong("taskid");
			}
			
			if (params.containsKey("duedate")) {
				fromDueDate = params.getBoolean("duedate");
			}

			String dueMessage = "REPEAT DUE_REC: Task (" + taskId + ") - "
					+ db.getTaskTitle(taskId) + " IS DUE at: "
					+ formatTime(db.getTaskDueDate(taskId));
			
			// getTaskData returns true for a live task with a due date, even one with neither a
			// repeat nor a reminder. That is why the flags are also checked, and tasks with
			// neither go straight to the sweep below.
			if (getTaskData(taskId) && (hasReminder || hasRepeat)) {
				
				// goOn decides whether the repeat is moved forward afterwards; only the
				// near-due-time test in the reminder-type branch sets it to false.
				boolean goOn = true;
				
				if (hasReminder) {
					// A completed task whose repeat type is neither 8 nor 9 fires no reminder, but
					// its repeat is still processed.
					if (task.isCompleted() && task.getRepeatType() != 8 && task.getRepeatType() != 9) {
						goOn = true;
					} else {
						goOn = true;
						if (task.getRepeatType() == 8) {
							// State 2 is written to both the task and the reminder before the
							// broadcast is scheduled, so the reminder is recorded as fired at due
							// time.
							task.setAlarmState(2);
							saveTask(taskId, task);
							reminder.setState(2);
							saveReminder(task.getReminderId(), reminder);
							
							// Reminder DUE now
							Intent intentTW = new Intent(context, TaskReminderReceiver.class);
							intentTW.putExtra("taskid", taskId);
							intentTW.putExtra("fireAtDueTime", true);
							// The request code is the task id, so each task has one reminder
							// PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras, and
							// cancel-then-set at the current time makes it fire at once.
							PendingIntent senderTW = PendingIntent.getBroadcast(context, (int)taskId, intentTW, PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager amTW = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
							amTW.cancel(senderTW);
							long triggerTime = System.currentTimeMillis();
				        	amTW.set(AlarmManager.RTC_WAKEUP, triggerTime, senderTW);

				        	goOn = true;
						} else if (task.getRepeatType() == 9) {
							// Unlike type 8, type 9 fires the due-time reminder only while the
							// task is still open.
							if (!task.isCompleted()) {
								task.setAlarmState(2);
								saveTask(taskId, task);
								reminder.setState(2);
								saveReminder(task.getReminderId(), reminder);
								
								// Reminder DUE now
								Intent intentTW = new Intent(context, TaskReminderReceiver.class);
								intentTW.putExtra("taskid", taskId);
								intentTW.putExtra("fireAtDueTime", true);
								PendingIntent senderTW = PendingIntent.getBroadcast(context, (int)taskId, intentTW, PendingIntent.FLAG_UPDATE_CURRENT);
								AlarmManager amTW = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
								amTW.cancel(senderTW);
								long triggerTime = System.currentTimeMillis();
					        	amTW.set(AlarmManager.RTC_WAKEUP, triggerTime, senderTW);
							}
							goOn = true;
						} else if (reminder.getType() == 1 || reminder.getType() == 5 || reminder.getType() == 4) {
							String currentTimeMessage = "REPEAT DUE_REC: Current Time is: " + formatTime(System.currentTimeMillis());
							String dueDateMessage = "REPEAT DUE_REC: Task due date is: " + formatTime(task.getDueDateLong());
							String taskReminderMessage = "REPEAT DUE_REC: Task Reminder Time is: " + formatTime(task.getReminderLong());
							String reminderTimeMessage = "REPEAT DUE_REC: Reminder Reminder Time is: " + formatTime(reminder.getReminderTime());
							String repeatTimeMessage = "REPEAT DUE_REC: Repeat time is: " + formatTime(repeat.getRepeatTime());
							String powerOnMessage = "REPEAT DUE_REC: PowerOn time is: " + formatTime(powerOnTime);

							// Fires when now is within 50000 ms of the due date on either side,
							// when the due date is before powerOnTime, or when the task is
							// all-day. For example, an alarm handled 30 s after the due time
							// fires; one handled 60 s after does not, and then the repeat is not
							// moved forward either.
							if (
									(System.currentTimeMillis() > task.getDueDateLong() && (System.currentTimeMillis() - task.getDueDateLong()) < 50000)
									 ||
									(System.currentTimeMillis() < task.getDueDateLong() && (task.getDueDateLong() - System.currentTimeMillis()) < 50000)
									|| 
									task.getDueDateLong() < powerOnTime
									|| 
									task.isAllDay() == true) {
								task.setAlarmState(2);
								saveTask(taskId, task);
								reminder.setState(2);
								saveReminder(task.getReminderId(), reminder);
								
								// Reminder is NOW
								Intent intentTW = new Intent(context, TaskReminderReceiver.class);
								intentTW.putExtra("taskid", taskId);
								intentTW.putExtra("fireAtDueTime", true);
								PendingIntent senderTW = PendingIntent.getBroadcast(context, (int)taskId, intentTW, PendingIntent.FLAG_UPDATE_CURRENT);
								AlarmManager amTW = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
								amTW.cancel(senderTW);
								long triggerTime = System.currentTimeMillis();
					        	amTW.set(AlarmManager.RTC_WAKEUP, triggerTime, senderTW);

					        	goOn = true;
							} else {
								goOn = false;								
							}
							
						}
					}
				}
				
				if (hasRepeat && goOn) {
					// Update the due date and related records
					boolean res;
					// Types 1–3 move forward only once completed, through markCompleted. Types 4–6
					// are advanced from the repeat schedule whatever their completion state. Types
					// 8 and 9 only clear completion, and type 9 also asks the database to repeat
					// from the due time.
					switch (task.getRepeatType()) {
					case 1:
						if (task.isCompleted()) {
							res = markCompleted(taskId);
						}
						
						break;
					case 2:
						// Set next due time from time of completion
						if (task.isCompleted()) {
							res = markCompleted(taskId);
						}
						
						break;
					case 3:
						if (task.isCompleted()) {
							res = markCompleted(taskId);
						}
						
						break;
					case 4:
					case 5:
					case 6:
						// Get the very first due time we have for this repeating task!
						long nextDueTime = repeat.getInitialDueTime(task.getDueDateLong());
						
						// A result of zero or less is treated as "no further occurrence", and
						// repeating is switched off instead.
						if (nextDueTime > 0) {
							String strTime = DateTimeUtil
									.getDateStringWithTimeAndWeekday24Medium(
											DateTimeUtil
													.unixtimeToDate(nextDueTime),
											0);

							// Set the task due date
							task.setDueDate(nextDueTime);
							task.setCompleted(false);
							
							// Set the reminder status to active (1)
							if (task.getAlarmState() > 0 && hasReminder) {
								long t = reminder.getNextReminderTime(task.getDueDateLong());
								task.setReminder(t);
								task.setAlarmState(1);
								reminder.setState(1);
								saveReminder(task.getReminderId(), reminder);
							}
						} else {
							// We have an error of some sort!
							task.setUseRepeat(false);
						}
						// The task is saved even when repeating was switched off. setNextReminder
						// then tells TaskReminderReceiver to re-arm its own alarm.
						saveTask(taskId, task);
						setNextReminder();

						break;
					case 8:
						if (task.isCompleted()) {
							task.setCompleted(false);
							saveTask(taskId, task);
						}
						break;
					case 9:
						if (task.isCompleted()) {
							task.setCompleted(false);
							saveTask(taskId, task);
							
							db.doRepeatFromCompleteFromDueTime(taskId);
						}
						break;
					}

				}
			}

			// The order matters: the sweep moves past-due repeating tasks forward first, so
			// getNextDueTaskAfter sees their new due dates.
			checkForPreviousDueTasks();		
			scheduleNextDueAlarm();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on success, on the early return and after a caught exception.
			refreshWidgets();
		}
	}


/**
 * Sends a broadcast with action "19" and updates the widget for the owner list of the current
 * task. That task is the empty placeholder when none was loaded.
 */
private void refreshWidgets() {
	Intent data = new Intent();
	data.setAction("19");
	context.sendBroadcast(data);
	Utilities.updateWidget(context, task.getOwnerList());
}
	
	/**
	 * Every task and reminder write in this class goes through these two helpers, which hand the
	 * work to the retry methods in Utilities.
	 */
	private void saveTask(long taskId2, Task task2) {
		Utilities.updateTaskWithRetry(taskId2, task2, db, 1000);
	}
	
	private void saveReminder(long reminderId, Reminder reminder2) {
		Utilities.updateReminderWithRetry(reminderId, reminder2, db, 1000);
	}
	
	/**
	 * Works in two passes. The first fires, right away, each due-time reminder the database
	 * reports as scheduled and missed. The second hands each past-due repeating task to
	 * setNewDueTime. The map values are used only in the message strings.
	 */
	public void checkForPreviousDueTasks() {
		HashMap<Long, Long> previousDueTasks = new HashMap<Long, Long>();
		previousDueTasks.putAll(db
				.getPreviousDueTasksAtDueTimeReminderScheduledAndMissed());

		Iterator<Long> i_TaskIds = previousDueTasks.keySet().iterator();

		while (i_TaskIds.hasNext()) {
			long taskId = i_TaskIds.next();

			String previousMessage = "REPEAT DUE_REC: Task '"
					+ db.getTaskTitle(taskId) + "' IS PREVIOUS with ALARMSTATE = "
					+ previousDueTasks.get(taskId);

			Task t_task = db.getTask(taskId);

			Reminder t_reminder = db.getReminder(t_task.getReminderId()); 
			
			// A completed task with repeat type 0 needs nothing. A task without a reminder record
			// is skipped as well.
			if (t_task.getRepeatType() == 0 && t_task.isCompleted()) {
				// do nothing!
			
			} else if (t_reminder != null) {
				t_task.setAlarmState(2);
				saveTask(taskId, t_task);
				t_reminder.setState(2);
				saveReminder(t_task.getReminderId(), t_reminder);
				
				// Reminder is NOW
				Intent intent = new Intent(context, TaskReminderReceiver.class);
				intent.putExtra("taskid", taskId);
				intent.putExtra("fireAtDueTime", true);
				PendingIntent sender = PendingIntent.getBroadcast(
						context, (int) taskId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
				long triggerTime = System.currentTimeMillis();
	        	am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
			}
		}

		// A new map is used for the second query so the first pass's ids do not carry over.
		previousDueTasks = new HashMap<Long, Long>();
		previousDueTasks.putAll(db
				.getPreviousDueRepeatingTasks());

		i_TaskIds = previousDueTasks.keySet().iterator();

		while (i_TaskIds.hasNext()) {
			long taskId = i_TaskIds.next();

			String repeatMessage = "REPEAT DUE_REC: Task '"
					+ db.getTaskTitle(taskId) + "' IS PREVIOUS with Repeatid = "
					+ previousDueTasks.get(taskId);

			setNewDueTime(taskId);

		}
		
	}
	
	/**
	 * Asks the database for the next task due after now and arms one exact wakeup alarm for it
	 * back to this receiver, marked as a due-date event. Returns true only when an alarm was set.
	 */
	private boolean scheduleNextDueAlarm() {
		boolean setAlarm = false;
		
		long nextTaskId = db.getNextDueTaskAfter(System.currentTimeMillis());
		
		if (nextTaskId > 0) {
			long dueTime = db.getTaskDueDate(nextTaskId);
			if (dueTime > 0) {
				setAlarm = true;
			
				String dueMessage = "REPEAT DUE_REC: Task '"
						+ db.getTaskTitle(nextTaskId) + "' is due at: "
						+ formatTime(dueTime);
				
				Intent intent = new Intent(context, TaskDueReceiver.class);
				intent.putExtra("taskid", nextTaskId);
				intent.putExtra("duedate", true);
				intent.putExtra("reminder", false);
				// The request code is the task id, so cancel removes only this task's earlier due
				// alarm; alarms armed for other task ids are left in place.
				PendingIntent sender = PendingIntent.getBroadcast(
						context, (int) nextTaskId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
				am.set(AlarmManager.RTC_WAKEUP, dueTime, sender);
	
			}

		}
		
		return setAlarm;
		
	}
	
	/**
	 * Any time of zero or less is shown as "No time" and is not formatted as a date.
	 */
	private static String formatTime(long time) {
		String strTime;
		if (time > 0) {
			strTime = DateTimeUtil
					.getDateStringWithTimeAndWeekday24MediumSec(DateTimeUtil
							.unixtimeToDate(time), 0);
		} else {
			strTime = "No time";
		}

		return strTime;
	}
	
	/**
	 * Brings one past-due repeating task up to date, using its own local task, repeat and reminder
	 * rather than the instance fields. It requires hasRepeat() together with a positive due date
	 * and repeat id; if any of these fails, repeating is switched off. The task is always saved at
	 * the end unless it is deleted.
	 */
	public void setNewDueTime(long taskId) {
		if (!db.isTaskDeleted(taskId)) {
			Task task = db.getTask(taskId);

			if (task.isUseDueDate() && task.getDueDateLong() > 0 && task.hasRepeat()) {

				if (task.getRepeatId() > 0) { // This task has a repeat object
					Repeat repeat = db.getRepeat(task.getRepeatId());
					Reminder reminder = db.getReminder(task.getReminderId());
					// Unlike getTaskData, this counts a reminder only when the record exists and
					// the task has its reminder enabled.
					boolean hasReminder = (reminder != null && task.isUseReminder()) ? true : false;

					if (repeat != null) {
						boolean res;
						switch (task.getRepeatType()) {
						case 1:

							if (task.isCompleted()) {
								// Task is completed so reset it.
								saveTask(taskId, task);
								
								// The task is saved first, then markCompleted writes the next
								// occurrence in the database, and the task is reloaded. Without
								// the reload, the final saveTask would write the old due date back
								// over the new one.
								res = markCompleted(taskId);

								task = db.getTask(taskId);

							} else {
								// Fire the reminder now if it is still active.
								if (hasReminder && task.getAlarmState() == 1
										&& (reminder.getType() == 1
												|| reminder.getType() == 5
												|| reminder.getType() == 4)) {
								
									task.setAlarmState(2);
									saveTask(taskId, task);
									reminder.setState(2);
									saveReminder(task.getReminderId(), reminder);
									
									// Reminder is NOW
									Intent intent = new Intent(context, TaskReminderReceiver.class);
									intent.putExtra("taskid", taskId);
									intent.putExtra("fireAtDueTime", true);
									PendingIntent sender = PendingIntent.getBroadcast(
											context, (int) taskId, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
									AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
									am.cancel(sender);
									long triggerTime = System.currentTimeMillis();
						        	am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
							}
								
						}
							break;
						case 2:

							if (task.isCompleted()) {
								// Task is completed so reset it.

								saveTask(taskId, task);
								
								res = markCompleted(taskId);

								task = db.getTask(taskId);

							}

							break;
						case 3:

							if (task.isCompleted()) {
								// Task is completed so reset it.

								saveTask(taskId, task);
								
								res = markCompleted(taskId);

								task = db.getTask(taskId);

							}

							break;
						case 4:
						case 5:
						case 6:
							// Find the next due time
							
							// Fire the reminder now if the current due date
							//   is still pending and its alarm state is 1 or 2.
							if (hasReminder && !task.isCompleted() 
									&& (task.getAlarmState() == 1 || task.getAlarmState() == 2)
									&& (reminder.getType() == 1
											|| reminder.getType() == 5
											|| reminder.getType() == 4)) {
								// Reminder is now due
								task.setAlarmState(2);
								saveTask(taskId, task);
								reminder.setState(2);
								saveReminder(task.getReminderId(), reminder);
								
								// Reminder is NOW
								Intent intent = new Intent(context, TaskReminderReceiver.class);
								intent.putExtra("taskid", taskId);
								intent.putExtra("fireAtDueTime", true);
								PendingIntent sender = PendingIntent.getBroadcast(
										context, (int) taskId, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
								AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
								am.cancel(sender);
								long triggerTime = System.currentTimeMillis();
					        	am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
					}
							
							// Get the next due time!
							long nextDueTime = repeat.getInitialDueTime(task.getDueDateLong());    // Get the very first due time we have for this repeating task!
							
							if (nextDueTime > 0) {
								
								// If the first occurrence is already past, getNextTime is called
								// again and again, each time with the previous result, until it
								// reaches the future. For example, with occurrences one day apart
								// and a due date three days back, the loop steps past each missed
								// day and stops at the first one after now.
								if (nextDueTime < System.currentTimeMillis()) {  // check to see if this repeat is before now!
									
									// If it is, continue to retrieve subsequent due dates until you get one that is after now!
									nextDueTime = repeat.getNextTime(task.getDueDateLong());
									
									String firstNextMessage = "BINGBONG: 1 temp_nextDueTime = " + formatTime(nextDueTime);

									while ( nextDueTime < System.currentTimeMillis() && nextDueTime > 0) {
										nextDueTime = repeat.getNextTime(nextDueTime);  // pass the previous due time in to get subsequent due dates
										
										String loopMessage = "BINGBONG: Here... - In Da Loop! temp_nextDueTime = " + formatTime(nextDueTime);
									}
									// A zero or negative result means the schedule has run out:
									// the current due date is kept and repeating is switched off.
									if (nextDueTime <= 0) {
										// No further occurrence: keep the current due date and stop repeating.
										nextDueTime = task.getDueDateLong();
										task.setUseRepeat(false);
									}
								}
								
									String strTime = DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
											DateTimeUtil.unixtimeToDate(nextDueTime), 0);

									// Set the task due date
									task.setDueDate(nextDueTime);
									// Moving to a new occurrence always reopens the task.
									task.setCompleted(false);
									
									// Set the reminder status to active (1)
									if (task.getAlarmState() > 0 && hasReminder) {
										long t = reminder.getNextReminderTime(task.getDueDateLong());
										task.setReminder(t);
										task.setAlarmState(1);
										reminder.setState(1);
										saveReminder(task.getReminderId(), reminder);
									}
									
							} else {
								// We have an error of some sort!
								task.setUseRepeat(false);
							}

							saveTask(taskId, task);
							setNextReminder();

							break;
							
						case 8:
							if (task.isCompleted()) {
								task.setCompleted(false);
								saveTask(taskId, task);
							}
							break;
						case 9:
							if (task.isCompleted()) {
								task.setCompleted(false);
								saveTask(taskId, task);
								
								db.doRepeatFromCompleteFromDueTime(taskId);
							}
							break;
							
						}

					} else {
						task.setUseRepeat(false);
					}

				} else {
					task.setUseRepeat(false);
				}

			} else {
				task.setUseRepeat(false);
			}
			saveTask(taskId, task);

		} else {
			String deletedMessage = "REPEAT DUE_REC: Task " + db.getTaskTitle(taskId)
					+ " has been deleted";
		}
	}
	
	/**
	 * Fills the task, repeat and reminder fields and their flags. Returns false only for a deleted
	 * task or one without a positive due date; a repeat is loaded only when enabled with a
	 * positive id, and the same holds for a reminder.
	 */
	public boolean getTaskData(long taskId) {
		boolean res = true;
		
		if (!db.isTaskDeleted(taskId)) {
			task = db.getTask(taskId);

			if (task.isUseDueDate() && task.getDueDateLong() > 0) {

				if (task.isUseRepeat() && task.getRepeatId() > 0) { // This task has a
															// repeat object
					repeat = db.getRepeat(task.getRepeatId());

					if (repeat != null) {
						hasRepeat = true;
					}

				}

				if (task.isUseReminder() && task.getReminderId() > 0) { // This task has a
															// reminder object
					reminder = db.getReminder(task.getReminderId());

					if (reminder != null) {
						hasReminder = true;
					}

				}
			} else {
				res = false;
			}
		} else {
			res = false;
			String deletedMessage = "REPEAT DUE_REC: Task " + db.getTaskTitle(taskId)
					+ " has been deleted";
		}

		return res;
	}
	
	/**
	 * Uses a fixed data Uri and a fixed request code, so repeated calls replace one pending
	 * request instead of adding new ones. The alarm fires 500 ms from now with task id -1 and the
	 * "setNextReminderAlarm" extra.
	 */
	public void setNextReminder() {

		Intent intent = new Intent(context, TaskReminderReceiver.class);
		intent.setData(Uri.parse("com.iss.tasksplus"));
		intent.putExtra("taskid", (long)-1);
		intent.putExtra("setNextReminderAlarm", true);
		PendingIntent sender = PendingIntent.getBroadcast(context, 45464748, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		long reminderTime = System.currentTimeMillis() + 500;
		am.set(AlarmManager.RTC_WAKEUP, reminderTime, sender);
	}
	
	
	/**
	 * Returns true only when the database's repeat-from-complete step gives a positive next due
	 * time.
	 */
	public boolean markCompleted(long taskId) {
		boolean res = false;
		
		long newDueTime = db.doRepeatFromComplete(taskId);
		String strTime = DateTimeUtil
				.getDateStringWithTimeAndWeekday24Medium(
						DateTimeUtil.unixtimeToDate(newDueTime),
						0);
		
		if (newDueTime > 0) {
			res = true;
		} else {
			res = false;
		}

		return res;
	}
}

/*
 * Handles task alarm broadcasts. It posts a status-bar notification for the task whose reminder,
 * snooze, auto-snooze or due time has arrived, and may also open NotificationActivity2 right away.
 * The extras choose one of three paths. "fireNextFromNotification" only opens the dialog.
 * "setNextReminderAlarm" only re-arms the alarm. Any other broadcast reloads the task with
 * getTaskData, picks a branch, marks the task and reminder as fired, and writes the outcome to a
 * notification row. Every fire path then calls setAlarmForNextReminder2, which sets one
 * AlarmManager alarm for the soonest pending time across all tasks. The fields hold per-broadcast
 * state that onReceive fills before any helper reads it.
 */
package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

public class TaskReminderReceiver extends BroadcastReceiver {

	/**
	 * Context of the broadcast being handled. It is set first in onReceive and used by every
	 * helper to reach system services and start activities.
	 */
	Context context;
	TasksPlusGS app;
	TaskDatabase database;
	/**
	 * Per-broadcast reminder, repeat and task. onReceive resets them to fresh objects, and
	 * getTaskData replaces them with database rows when the task has a due date.
	 */
	Reminder currentReminder;
	Repeat currentRepeat;
	Task currentTask;
	/**
	 * Comes from the "taskid" extra and is not reset in onReceive, so a broadcast without that
	 * extra keeps the earlier value held by this instance.
	 */
	long currentTaskId;
	/**
	 * Holds -1 when there is nothing to remove. Any positive id makes setAlarmForNextReminder2
	 * cancel the alarm whose request code is that id before it arms the next one.
	 */
	long alarmToRemoveTaskId;
	/**
	 * Set by getTaskData: a reminder row was found, a repeat row was found, or the task is in
	 * alarm state 3 with a positive snooze time.
	 */
	private boolean hasReminder;
	private boolean hasRepeat;
	private boolean hasSnoozeAlarm;
	boolean doDueDate;
	boolean hasFiredAlarm;
	/**
	 * When true, the finally block in onReceive skips the widget update.
	 */
	private boolean skipWidgetUpdate = false;
	
	/**
	 * Database notification row for currentTaskId, and its row id, used to record the status (10
	 * after posting, 20 after opening the dialog) and the notification time.
	 */
	TaskNotification taskNotification;
	long notificationId;
	
	//Settings
	SharedPreferences preferences;
	
	/**
	 * From "auto_snooze_type". A value of 0 or less turns auto-snooze off, 1 applies it to every
	 * reminder, and any other positive value applies it only to reminders whose isUseAutoSnooze is
	 * true.
	 */
	int autoSnoozeType = 0;
	/**
	 * From "notification_immediate_type". A value of 0 never opens the dialog at once, 1 opens it
	 * for every task, and larger values open it only when the reminder's notify type is 1.
	 */
	int notifyImmediateType = 0;
	
	/**
	 * Delay in milliseconds from one notification to the next auto-snooze; 300000 is five minutes.
	 */
	long autoSnoozeInterval = 300000L;
	
	NotificationManager notificationManager;
	
	/**
	 * Set to true whenever the "fireAtDueTime" extra is present, whatever its value; onReceive
	 * never clears it.
	 */
	private boolean fireAtDueTime;
	
	// Vibration pattern
	public static long[] vibratePattern = new long[]{1600,400,200,100,100,200,100};

	/**
	 * Entry point for every alarm and notification broadcast. It reads settings, resets
	 * per-broadcast state, runs one of the three paths inside try, and refreshes the widget in
	 * finally.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		app = ((TasksPlusGS) this.context.getApplicationContext());
		database = app.getDB();
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		// These parses run before the try block. A stored value that is not a number throws out of
		// onReceive, and then the finally widget update does not run either.
		autoSnoozeType = Integer.parseInt(preferences.getString("auto_snooze_type", "0"));
		String pref_AutoSnooze_Log = "REPEAT R_REC: REPEAT R_REC: pref_AutoSnooze = " + this.autoSnoozeType;
		// The value is parsed as an int and widened to the long field, so it must fit in int
		// range.
		autoSnoozeInterval = Integer.parseInt(preferences.getString("auto_snooze_time", "300000"));
		String pref_AutoSnoozeInterval_Log = "REPEAT R_REC: REPEAT R_REC: pref_AutoSnoozeInterval = " + this.autoSnoozeInterval;
		notifyImmediateType = Integer.parseInt(preferences.getString("notification_immediate_type", "2"));	// Default is "Per task (default off)"
		String pref_NotifyImmediateType_Log = "REPEAT R_REC: REPEAT R_REC: pref_NotifyImmediateType = " + this.notifyImmediateType;
		
		// Clear the state left from any earlier broadcast, so that the has* flags reflect only
		// what getTaskData finds for this task.
		currentTask = new Task();
		currentRepeat = new Repeat(this.context);
		hasRepeat = false;
		currentReminder = new Reminder(this.context);
		hasReminder = false;
		hasSnoozeAlarm = false;
		doDueDate = false;
		hasFiredAlarm = false;
		alarmToRemoveTaskId = -1;
		
		// Stays true unless a branch that handled the task clears it. The finally block passes it
		// to updateWidget.
		boolean refreshWidget = true;
		
		try {
			// If the intent carries no extras this is null and the next call throws; the catch
			// absorbs it and the finally block still runs.
			Bundle extras = intent.getExtras();
			if(extras.containsKey("dataStr")) {
				
				String str = extras.getString("dataStr");
				String dataStr_Log = "REPEAT R_REC: REPEAT R_REC: dataStr = " + str;
			}
			// Dialog-only path: opens NotificationActivity2 for the given task without touching
			// the database or the alarm.
			if(extras.containsKey("fireNextFromNotification")) {
				
				long taskId = extras.getLong("task_id");
				int notificationType = extras.getInt("notification_reminder_type");
				String data = extras.getString("data");
				
				String REPEAT_OR_Log = "REPEAT R_REC: REPEAT R_REC: task_id = " + taskId + ", notification_reminder_type = " + notificationType + ", data = " + data;
				
				fireNextFromNotification(taskId, notificationType, data);
			} else {
			
				// Reschedule-only path. currentTask and currentReminder stay the blank objects
				// created above, so setAlarmForNextReminder2 decides auto-snooze use from a blank
				// Reminder.
				if(extras.containsKey("setNextReminderAlarm")) {
					
					if(extras.containsKey("alarmtoremovetaskid")) {
						alarmToRemoveTaskId = extras.getLong("alarmtoremovetaskid");
						String alarmToRemoveTaskId_Log = "REPEAT R_REC: REPEAT R_REC: Try to remove (cancel) this alarm first - " + database.getTaskTitle(alarmToRemoveTaskId);
					}
					setAlarmForNextReminder2();
				} else {
			
					if(extras.containsKey("taskid")) {
						currentTaskId = extras.getLong("taskid");
					}
					if(extras.containsKey("duedate")) {
						doDueDate = extras.getBoolean("duedate");
					}
					if(extras.containsKey("fireAtDueTime")) {
						fireAtDueTime = true;
					}
					
					String currentTaskId_Log = "REPEAT R_REC: currentTaskId = " + currentTaskId;
					
					String doDueDate_Log = "REPEAT R_REC: doDueDate = " + doDueDate;
					
					// getTaskData always runs first, because it is on the left of the &&. A
					// due-time fire passes even when getTaskData returns false, for example for a
					// deleted task.
					if((getTaskData(currentTaskId) && (hasReminder || hasSnoozeAlarm)) || fireAtDueTime) {
						
						// Creates the notification row on first fire only. Its type is 10 when the
						// reminder's notify type is 1, else 0. A later fire updates the existing row.
						taskNotification = database.getNotificationFromTaskId(currentTaskId);
						if(taskNotification == null) {

							taskNotification = new TaskNotification(currentTaskId, 0, (currentReminder.getNotifyType() == 1) ? 10 : 0);
							taskNotification.setReminderId(currentTask.getReminderId());
							taskNotification.setRepeatId(currentTask.getRepeatId());
							notificationId = database.createNotification(taskNotification);
						} else {
							notificationId = taskNotification.getId();
						}
						
						// Due-time fire. The task and its reminder are marked fired (state 2)
						// before any notification is shown.
						if(fireAtDueTime) {
							
							// Set the task as fired
							currentTask.setAlarmState(2);
							saveTask(currentTaskId, currentTask);
							// Set the reminder as fired though this is not reminder but due-time
							currentReminder.setState(2);
							saveReminder(currentTask.getReminderId(), currentReminder);
							// Rule shared by all four branches: the dialog opens at once only if
							// the setting is positive and either the reminder asks for it (notify
							// type 1) or the setting is 1. Example: setting 2 with notify type 0
							// gives false, so only the status-bar notification is shown and an
							// auto-snooze is scheduled.
							if(notifyImmediateType > 0 && (currentReminder.getNotifyType() == 1 || notifyImmediateType == 1)) {

								taskNotification.setType(10);
								taskNotification.setReminderType(1);
								
								// The status-bar notification is posted before any dialog in every
								// branch; status 10 records that it was posted.
								fireTheNotification(currentTaskId, 1, null);
								// Update notification
								taskNotification.setStatus(10);
								taskNotification.setNotificationTime(System.currentTimeMillis());

								//[START - CHECK for another notification already displayed]
								long displayedNotificationTaskId = database.getDisplayedNotificationTaskId();
								String displayedNotificationTaskId_Log = "REPEAT R_REC: displayed_notification_task_id = " + displayedNotificationTaskId;
								
								if(displayedNotificationTaskId > 0) {
									
									String displayedNotificationTaskId_Log2 = "REPEAT R_REC: There is a displayed notification: '" + database.getTaskTitle(displayedNotificationTaskId) + "'";
									
									if(displayedNotificationTaskId == currentTaskId) {
										fireTheNotificationImmediately(currentTaskId, 1, null);
										taskNotification.setStatus(20);
										taskNotification.setNotificationTime(System.currentTimeMillis());
									}
								} else {
									fireTheNotificationImmediately(currentTaskId, 1, null);
									taskNotification.setStatus(20);
									taskNotification.setNotificationTime(System.currentTimeMillis());
								}
								//[END - CHECK for another notification already displayed]
								
								// Then update the DataBase
								database.updateNotification(notificationId, taskNotification);
								
							} else {
								// No immediate dialog: the row type goes back to 0 and the next
								// auto-snooze is scheduled from now.
								fireTheNotification(currentTaskId, 1, null);
								// Update notification
								taskNotification.setStatus(10);
								taskNotification.setNotificationTime(System.currentTimeMillis());
								taskNotification.setType(0);
								
								// Then update the DataBase
								database.updateNotification(notificationId, taskNotification);
								
								setNextAutoSnooze();
							}
						} else if(hasSnoozeAlarm) {
							currentReminder.setState(2);
							saveReminder(currentTask.getReminderId(), currentReminder);
							
							currentTask.setAlarmState(2);
							saveTask(currentTaskId, currentTask);
							
							// Only fires within 20 s after the stored snooze time; an early
							// broadcast gives a negative difference and also passes. Example:
							// snooze time 10:00:00, broadcast at 10:00:15 gives 15000, so it
							// fires; at 10:00:25 nothing is shown.
							if(System.currentTimeMillis() - currentTask.getTimeAfterSnooze() <= 20000L) {
								
								if(notifyImmediateType > 0 && (currentReminder.getNotifyType() == 1 || notifyImmediateType == 1)) {

									taskNotification.setType(10);
									taskNotification.setReminderType(4);
									
									fireTheNotification(currentTaskId, 4, null);
									// Update notification
									taskNotification.setStatus(10);
									taskNotification.setNotificationTime(System.currentTimeMillis());

									//[START - CHECK for another notification already displayed]
									long displayedNotificationTaskId = database.getDisplayedNotificationTaskId();
									String displayedNotificationTaskId_Log = "REPEAT R_REC: displayed_notification_task_id = " + displayedNotificationTaskId;
									
									// Unlike the due-time branch, any displayed notification,
									// including one for this same task, stops the dialog here, and
									// the status stays 10.
									if(displayedNotificationTaskId > 0) {
										
										String displayedNotificationTaskId_Log2 = "REPEAT R_REC: There is a displayed notification: '" + database.getTaskTitle(displayedNotificationTaskId) + "'";
										
										if(displayedNotificationTaskId == currentTaskId) {
											// This task's notification is already displayed
										}
									} else {
										fireTheNotificationImmediately(currentTaskId, 4, null);
										taskNotification.setStatus(20);
										taskNotification.setNotificationTime(System.currentTimeMillis());
									}
									//[END - CHECK for another notification already displayed]
									
									// Then update the DataBase
									database.updateNotification(notificationId, taskNotification);
									
								} else {
									
									fireTheNotification(currentTaskId, 4, null);
									// Update notification
									taskNotification.setStatus(10);
									taskNotification.setNotificationTime(System.currentTimeMillis());
									taskNotification.setType(0);
									
									// Then update the DataBase
									database.updateNotification(notificationId, taskNotification);
									
									setNextAutoSnooze();
								}
							}
							
							// Cleared whether or not the 20 s check passed, so a snooze fire never
							// refreshes the widget.
							refreshWidget = false;
							
						} else if((currentReminder.getType() == 2 || currentReminder.getType() == 5) ||
							(currentReminder.getType() == 3 || currentReminder.getType() == 4)) {

							String taskReminderType_Log = "REPEAT R_REC: Task Reminder Type is - " + currentTask.getReminderType();
							
							String reminderType = "REPEAT R_REC: Reminder Type is - " + currentReminder.getType();
							
							if(!currentTask.isCompleted()) {
								
								currentTask.setAlarmState(2);
								saveTask(currentTaskId, currentTask);
								
								// Update the Reminder State
								currentReminder.setState(2);
								saveReminder(currentTask.getReminderId(), currentReminder);
								
								// The same immediate-dialog rule as the other branches, here with
								// reminder type 2.
								if(notifyImmediateType > 0 && (currentReminder.getNotifyType() == 1 || notifyImmediateType == 1)) {
									
									taskNotification.setType(10);
									taskNotification.setReminderType(2);
									
									fireTheNotification(currentTaskId, 2, null);
									// Update notification
									taskNotification.setStatus(10);
									taskNotification.setNotificationTime(System.currentTimeMillis());

									//[START - CHECK for another notification already displayed]
									long displayedNotificationTaskId = database.getDisplayedNotificationTaskId();
									String displayedNotificationTaskId_Log = "REPEAT R_REC: displayed_notification_task_id = " + displayedNotificationTaskId;
									
									if(displayedNotificationTaskId > 0) {
										
										String displayedNotificationTaskId_Log2 = "REPEAT R_REC: There is a displayed notification: '" + database.getTaskTitle(displayedNotificationTaskId) + "'";
										
										if(displayedNotificationTaskId == currentTaskId) {
											// This task's notification is already displayed
										}
									} else {
										fireTheNotificationImmediately(currentTaskId, 2, null);
										taskNotification.setStatus(20);
										taskNotification.setNotificationTime(System.currentTimeMillis());
									}
									//[END - CHECK for another notification already displayed]
	
									// Then update the DataBase
									database.updateNotification(notificationId, taskNotification);
									
								} else {
									
									fireTheNotification(currentTaskId, 2, null);
									// Update notification
									taskNotification.setStatus(10);
									taskNotification.setNotificationTime(System.currentTimeMillis());
									taskNotification.setType(0);
									
									// Then update the DataBase
									database.updateNotification(notificationId, taskNotification);
									
									setNextAutoSnooze();
								}
								
								// Moves the task's reminder time to its next occurrence after this
								// one has fired.
								setNextReminderTime();
								refreshWidget = false;
							}
							
						} else if(autoSnoozeType <= 0 || ((!currentReminder.isUseAutoSnooze()) && autoSnoozeType != 1) || currentTask.getTimeAfterAutoSnooze() == 0) {
							
							String reminderError = "REPEAT R_REC: WHAT IS GOING ON? SHOULD NOT BE HERE - Type = currentReminder.getType() = " + currentReminder.getType();
						} else {
							
							String autoSnooze_Log = "REPEAT R_REC: Maybe it's an auto-snooze - currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
							
							// Values of 1 or less, such as -1, are not auto-snooze times. A real
							// one counts only if the broadcast arrives less than 15 s after it.
							// Example: time 12:00:00 and now 12:00:10 gives 10000, so it fires.
							if(currentTask.getTimeAfterAutoSnooze() > 1) {
								
								boolean isAutoSnooze = (System.currentTimeMillis() - currentTask.getTimeAfterAutoSnooze()) < 15000L;
								
								if(isAutoSnooze) {
								    
									if(notifyImmediateType > 0 && (currentReminder.getNotifyType() == 1 || notifyImmediateType == 1)) {
										
										taskNotification.setType(10);
										taskNotification.setReminderType(2);
										
										fireTheNotification(currentTaskId, 2, null);
										// Update notification
										taskNotification.setStatus(10);
										taskNotification.setNotificationTime(System.currentTimeMillis());

										//[START - CHECK for another notification already displayed]
										long displayedNotificationTaskId = database.getDisplayedNotificationTaskId();
										String displayedNotificationTaskId_Log = "REPEAT R_REC: displayed_notification_task_id = " + displayedNotificationTaskId;
										
										if(displayedNotificationTaskId > 0) {
											
											String displayedNotificationTaskId_Log2 = "REPEAT R_REC: There is a displayed notification: '" + database.getTaskTitle(displayedNotificationTaskId) + "'";
											
											if(displayedNotificationTaskId == currentTaskId) {
												// This task's notification is already displayed
											}
										} else {
											fireTheNotificationImmediately(currentTaskId, 2, null);
											taskNotification.setStatus(20);
											taskNotification.setNotificationTime(System.currentTimeMillis());
										}
										//[END - CHECK for another notification already displayed]
										
										// Then update the DataBase
										database.updateNotification(notificationId, taskNotification);
										
									} else {

										fireTheNotification(currentTaskId, 2, null);
										// Update notification
										taskNotification.setStatus(10);
										taskNotification.setNotificationTime(System.currentTimeMillis());
										taskNotification.setType(0);
										
										// Then update the DataBase
										database.updateNotification(notificationId, taskNotification);
										
										long timeAfterAutoSnooze = currentTask.getTimeAfterAutoSnooze();
										setNextAutoSnooze();
									}
									
									setNextReminderTime();
									refreshWidget = false;
								}
							}
						}
					}
					
					// Re-arm after every fire-path broadcast, even when no branch fired, so the
					// next pending alarm across all tasks stays scheduled.
					this.setAlarmForNextReminder2();
				}
			}
		} catch(Exception e) {
			// Any failure in the three paths is printed and ignored; the finally block still runs.
			e.printStackTrace();
		} finally {
			if(this.skipWidgetUpdate == false) this.updateWidget(refreshWidget);
		}
	}
	
	/**
	 * Asks the reminder for its next time, computed from the task's due date, stores it on the
	 * task and saves the task. It does nothing when the task does not use a reminder.
	 */
	public void setNextReminderTime() {

		if(currentTask.isUseReminder()) {
			
			int reminderType = currentTask.getReminderType();
			long nextReminderTime = currentReminder.getNextReminderTime(currentTask.getDueDateLong());
			currentTask.setReminder(nextReminderTime);
			
			String info2 = "REPEAT R_REC: Next Due time is " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(DateTimeUtil.unixtimeToDate(currentTask.getDueDateLong()), 0);
			String info3 = "REPEAT R_REC: Next Reminder time is " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(DateTimeUtil.unixtimeToDate(currentTask.getReminderLong()), 0);
			
			saveTask(currentTaskId, currentTask);			
		}
	}
	
	/**
	 * Refreshes the widgets of the task's owner list only when the flag is true. In the
	 * dialog-only and reschedule-only paths currentTask is the blank Task from onReceive.
	 */
	private void updateWidget(boolean cancelRequest) {
		
		if(cancelRequest) {
			Utilities.updateWidget(this.context, currentTask.getOwnerList());
		}
	}
	
	/**
	 * Writes go through Utilities.updateTaskWithRetry and updateReminderWithRetry with a 1000L
	 * argument, never straight to the database.
	 */
	private void saveTask(long taskId, Task task) {
		Utilities.updateTaskWithRetry(taskId, task, database, 1000L);
	}
	
	private void saveReminder(long reminderId, Reminder reminder) {
		Utilities.updateReminderWithRetry(reminderId, reminder, database, 1000L);
	}
	
	/**
	 * Arms one wake-up alarm for the earliest of three candidates: the next reminder, the next
	 * snooze, and the next auto-snooze (only when auto-snooze is on). It returns true only if an
	 * alarm was set.
	 */
	private boolean setAlarmForNextReminder2() {
		
		boolean useReminderTime = false;
		boolean useSnoozeTime = false;
		boolean useAutoSnoozeTime = false;
		// Uses currentReminder, so during a fire it reflects the fired task's reminder, not that
		// of the task being scheduled.
		boolean useAutoSnooze = autoSnoozeType > 0 &&  (currentReminder.isUseAutoSnooze() || autoSnoozeType == 1);
		String useAutoSnzRem_Log = "REPEAT R_REC: isUseAutoSnooze() is " + (useAutoSnooze ? "ON" : "OFF");	
		
		long nextSnoozeTaskId;
		
		boolean ret = false;
		// Each lookup returns a task id, and a value of 0 or less means there is none.
		long nextReminderTaskId = database.getNextReminder(System.currentTimeMillis());
		
		long nextReminderTime = -1;
		long nextSnoozeAlarmTime = -1;
		long nextAutoSnoozeAlarmTime = -1;
		
		nextSnoozeTaskId = database.getNextSnoozeTime(System.currentTimeMillis());
		long nextAutoSnzTaskId = 0;
		if(useAutoSnooze) {
        	
			nextAutoSnzTaskId = database.getNextAutoSnoozeTime(System.currentTimeMillis());
			String nextAutoSnzTaskId_Log = "REPEAT R_REC: nextAutoSnzTaskId = " + nextAutoSnzTaskId;
		}
		
		//Regardless if Snooze Time is set, always get ReminderTime first
		if(nextReminderTaskId > 0) {
			
			// The reminder is the base candidate. A non-positive stored time drops it and resets
			// the id and time to -1.
			nextReminderTime = database.getTaskReminderTime(nextReminderTaskId);
			if(nextReminderTime > 0) {
				useReminderTime = true;
			} else {
				nextReminderTaskId = -1;
				nextReminderTime = -1;
			}
		} else {
			nextReminderTaskId = -1;
		}
		
		if(nextSnoozeTaskId > 0) {
			
			nextSnoozeAlarmTime = database.getTaskSnoozeTime(nextSnoozeTaskId);
			// Snooze wins when it is strictly earlier or there is no reminder, so on equal times
			// the reminder is kept.
			if(nextSnoozeAlarmTime > 0 && (nextSnoozeAlarmTime < nextReminderTime || !useReminderTime)) {
				
				useSnoozeTime = true;useReminderTime = false;
				nextReminderTaskId = nextSnoozeTaskId;
				nextReminderTime = nextSnoozeAlarmTime;
			}
		}
		
		if(nextAutoSnzTaskId > 0) {
		    
			nextAutoSnoozeAlarmTime = database.getTaskAutoSnoozeTime(nextAutoSnzTaskId);
			if(nextAutoSnoozeAlarmTime > 0) {
			    
				// Auto-snooze wins only when it is strictly earlier than the current pick, or when
				// nothing was picked. Example: reminder 9:00, snooze 8:55, auto-snooze 8:58:
				// snooze takes over (8:55 < 9:00), and auto-snooze loses (8:58 is not < 8:55).
				if((useSnoozeTime && nextAutoSnoozeAlarmTime < nextSnoozeAlarmTime) || (useReminderTime && nextAutoSnoozeAlarmTime < nextReminderTime) || (!useSnoozeTime && !useReminderTime)) {
					
					useAutoSnoozeTime = true;
					useSnoozeTime = false;
					useReminderTime = false;

					nextReminderTaskId = nextAutoSnzTaskId;
					nextReminderTime = nextAutoSnoozeAlarmTime;
				}
			}
		}
		
		String useReminderTime_Log = "REPEAT R_REC: useReminderTime = " + useReminderTime + " - " + this.formatReminderTime(nextReminderTime);
		
		String useSnoozeTime_Log = "REPEAT R_REC: useSnoozeTime = " + useSnoozeTime + " - " + this.formatReminderTime(nextSnoozeAlarmTime);
		
		String useAutoSnoozeTime_Log = "REPEAT R_REC: useAutoSnoozeTime = " + useAutoSnoozeTime + " - " + this.formatReminderTime(nextAutoSnoozeAlarmTime);

		String nextReminderTime_Log = "REPEAT R_REC: nextReminderTime = " + this.formatReminderTime(nextReminderTime);
		
		String nextTaskWithReminderSnooze = "REPEAT R_REC: next Task with Reminder/Snooze = " + database.getTaskTitle(nextReminderTaskId);
		
		// True exactly when one candidate was picked with a positive time.
		if(((useReminderTime || useSnoozeTime) && nextReminderTime > 0) || (useAutoSnoozeTime && nextReminderTime > 0)) {
			if(nextReminderTaskId > 0) {
				
				String nextReminderTime_Log2 = "REPEAT R_REC: Task '" + database.getTaskTitle(nextReminderTaskId) + "' is due for a Reminder at: " + this.formatReminderTime(nextReminderTime);

			    Intent _intent = new Intent(this.context, TaskReminderReceiver.class);
				_intent.putExtra("taskid", nextReminderTaskId);
				// isReminder is true only for a reminder pick, and isSnooze for either kind of
				// snooze. onReceive itself reads only "taskid" and "duedate" from these
				// broadcasts.
				_intent.putExtra("isReminder", useReminderTime);
				_intent.putExtra("isSnooze", (useSnoozeTime || useAutoSnoozeTime));
				_intent.putExtra("dataStr", "From TaskReminderReceiver - setAlarmForNextReminder()");
				
				// Cancel the alarm of the given task first
				if(alarmToRemoveTaskId > 0) {
					
					String removeTaskId_Log = "REPEAT R_REC: Trying to cancel this reminder first: " + database.getTaskTitle(alarmToRemoveTaskId);

					// PendingIntent identity ignores extras and compares the request code plus the
					// intent's class, so this matches an alarm set earlier here for that task id.
					// The cast keeps only the low 32 bits of the id.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, (int)alarmToRemoveTaskId, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
				}
				
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, (int)nextReminderTaskId, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
				// Cancel and set use the same request code, so each task id holds at most one
				// alarm. Alarms under other task ids are left in place unless named by
				// alarmToRemoveTaskId.
				alarmManager.cancel(pendingIntent);
			    // RTC_WAKEUP uses wall-clock milliseconds and wakes the device when the time
			    // arrives.
			    alarmManager.set(AlarmManager.RTC_WAKEUP, nextReminderTime, pendingIntent);
			    ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Sets the task's auto-snooze time to now plus the interval and saves the task and reminder.
	 * Example: now 12:00:00 with 300000 gives 12:05:00. setAlarmForNextReminder2 later arms that
	 * time, and the onReceive 15 s window accepts it.
	 */
	public void setNextAutoSnooze() {

		if(autoSnoozeType > 0) {
			
			String info_Log = "REPEAT R_REC: Try to set AutoSnooze for " + currentTask.getTaskName();
			
			if(this.currentTask != null && this.currentReminder != null) {
				if(currentReminder.isUseAutoSnooze() || autoSnoozeType == 1) {

					String currentTask_TimeAfterAutoSnooze_Log = "REPEAT R_REC: currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
					
					// A stored 0 stops the chain unless the setting is 1; a positive time or -1
					// lets it continue.
					if(currentTask.getTimeAfterAutoSnooze() > 0 || currentTask.getTimeAfterAutoSnooze() == -1 || autoSnoozeType == 1) {

						long nextAutoSnoozeTime = System.currentTimeMillis() + autoSnoozeInterval;
						String nextAutoSnoozeTime_Log = "REPEAT R_REC: nextAutoSnoozeTime = " + this.formatReminderTime(nextAutoSnoozeTime) + " (Interval is " + autoSnoozeInterval + " millis)";
						currentTask.setTimeAfterAutoSnooze(nextAutoSnoozeTime);
						this.saveTask(this.currentTaskId, this.currentTask);
						this.saveReminder(this.currentTask.getReminderId(), this.currentReminder);
					}
				}
			}
		}
	}
	
	/**
	 * Times of 0 or less become "No time" rather than a date.
	 */
	private static String formatReminderTime(long time) {
		
		return (time > 0) ? DateTimeUtil.getDateStringWithTimeAndWeekday24MediumSec(DateTimeUtil.unixtimeToDate(time), 0) : "No time";				
	}
	
	/**
	 * Returns false for a deleted task or one without a positive due date. Otherwise it returns
	 * true, even when no reminder or repeat is found, and sets the has* flags for what it loads.
	 */
	public boolean getTaskData(long taskId) {
		
		boolean ret = true;
		
		if(!database.isTaskDeleted(taskId)) {
			
			currentTask = database.getTask(taskId);
			String currentTask_Log = "REPEAT R_REC: Task " + currentTask.getTaskName() + " GET DATA.";
			
			if(currentTask.isUseDueDate() && currentTask.getDueDateLong() > 0) {

				if(currentTask.isUseRepeat() && currentTask.getRepeatId() > 0) {
					
					currentRepeat = database.getRepeat(currentTask.getRepeatId());
					
					if(currentRepeat != null) {
						
						String repeatType_Log = "REPEAT R_REC: A Repeat exists for this task. Repeat type is " + currentRepeat.getRepeatType();
						
						hasRepeat = true;
					}
				}
				
				if(currentTask.isUseReminder() && currentTask.getReminderId() > 0) {
					
					currentReminder = database.getReminder(currentTask.getReminderId());
					if(currentReminder != null) {
						
						String reminderType_Log = "REPEAT R_REC: A Reminder exists for this task. Reminder type is " + currentReminder.getType();
						
						hasReminder = true;
					}
				}
				
				// Alarm state 3 with a positive snooze time marks a pending snooze, which
				// onReceive checks before the reminder types.
				if(currentTask.getAlarmState() == 3 && currentTask.getTimeAfterSnooze() > 0) {
					
					hasSnoozeAlarm = true;
				}
			} else {
				
				ret = false;
			}
		} else {
			ret = false;
			
			String taskDeleted_Log = "REPEAT R_REC: Task " + database.getTaskTitle(taskId) + " has been deleted";
		}
			
		return ret;
	}
	
	/**
	 * Opens NotificationActivity2 directly with the given data. calledFrom 83 and immediate true
	 * tell the activity how it was started.
	 */
	public void fireNextFromNotification(long taskId, int notificationType, String data) {

		Intent intent = new Intent(this.context, NotificationActivity2.class);
		
		// NEW_TASK is required to start an activity from a receiver's context, which is not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		
  	  	intent.putExtra("taskId", taskId);
  	  	intent.putExtra("notificationType", notificationType);
	  	intent.putExtra("calledFrom", 83);
	  	intent.putExtra("data", data);
	  	intent.putExtra("immediate", true);
	  	
	  	this.context.startActivity(intent);
	}
	
	/**
	 * Opens the dialog unless quiet time is enabled, the current time falls in it, and the
	 * reminder does not ignore it. Example: quiet time on, inside the window, and
	 * isIgnoreSilentTime false gives no dialog.
	 */
	public void fireTheNotificationImmediately(long taskId, int notificationType, String data) {
		
		String notificationSettings_Log = "REPEAT R_REC: fireTheNotificationImmediately (show Notification dialog immediately) - '" + database.getTaskTitle(taskId) + "'";

		String bingBong_Log = "BINGBONG: fireTheNotificationIMMEDIATELY - '" + database.getTaskTitle(taskId) + "'";
		
		boolean isQuietTimeOn = preferences.getBoolean("notification_quiet_time", false);
		boolean showDialog = true;
		
		if(isQuietTimeOn) {
			showDialog = !Utilities.isQuietTime(this.context, true, -1, -1); // If it is QuietTime then don't show dialog
			
			showDialog = showDialog || currentReminder.isIgnoreSilentTime(); // If it is QuietTime and reminder should ignore Quiet time then Show
		}
		
		if(showDialog) {
		
			Intent intent = new Intent(this.context, NotificationActivity2.class);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			
	  	  	intent.putExtra("taskId", taskId);
	  	  	intent.putExtra("notificationType", notificationType);
		  	intent.putExtra("calledFrom", 83);
		  	intent.putExtra("data", data);
		  	intent.putExtra("immediate", true);
		  	
		  	this.context.startActivity(intent);
		  	
	        try {
				// Blocks the thread running onReceive for one second after starting the activity.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts the status-bar notification for taskId under its id as an int. Vibration, sound and
	 * LED come from the settings and are chosen by platform level: a Jelly Bean-or-later builder,
	 * a Honeycomb builder with a custom layout, or the legacy Notification object.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void fireTheNotification(long taskId, int notificationType, String data) {
		
		String notificationSettings_Log = "REPEAT R_REC: fireTheNotification - '" + database.getTaskTitle(taskId) + "'";
		
		String bingBong_Log = "BINGBONG: fireTheNotification - '" + database.getTaskTitle(taskId) + "'";
		
		int systemVibrateSetting = Integer.parseInt(preferences.getString("notification_system_vibrate", "1"));
		boolean vibrate = false;
		// 0 never vibrates, 1 always vibrates, 2 asks Utilities.shouldVibrate, and 3 follows
		// ringer mode vibrate; any other value leaves vibration off.
		switch(systemVibrateSetting) {
			case 0:
				// Never Vibrate
				vibrate = false;
				break;
			case 1:
				// Always Vibrate
				vibrate = true;
				break;
			case 2:
				// UNSILENCED
				vibrate = Utilities.shouldVibrate(this.context);
				break;
			case 3:
				// DEFAULT
				vibrate = getRingerModeSafe() == AudioManager.RINGER_MODE_VIBRATE;
				break;
		}
		boolean compatLollipop = preferences.getBoolean("compatibility_vibrate", false);
		boolean compatLed = preferences.getBoolean("compatibility_led", false);

		String hasVib_Log = "REPEAT R_REC: system_vibrate Tasks+ setting = " + systemVibrateSetting;
		String shouldVib_Log = "REPEAT R_REC: should_vibrate = " + vibrate;
		String compatVib_Log = "REPEAT R_REC: compatibility_vibrate = " + compatLollipop;
		String compatLed_Log = "REPEAT R_REC: compatibility_led = " + compatLed;
		
		boolean ledOn = preferences.getBoolean("notification_led", true);
		// A value of 1 means the default sound, above 1 means the ringtone URI below, and 0 or
		// less means no sound.
		int soundType = Integer.parseInt(preferences.getString("notification_sound", "1"));
		boolean showRepeatIcon = preferences.getBoolean("notification_show_repeat_icon", true);

		Uri ringtoneUri = Uri.parse(preferences.getString("notification_ringtone", ""));
		
		boolean isQuietTimeOn = preferences.getBoolean("notification_quiet_time", false);
		boolean isQuietTime = false;
		if(isQuietTimeOn) {
			isQuietTime = Utilities.isQuietTime(this.context, true, -1, -1); // If it is QuietTime then don't show dialog
			
			// When quiet time applies, sound, vibration and default lights are all skipped below,
			// but the explicit setLights LED still applies.
			isQuietTime = isQuietTime && !currentReminder.isIgnoreSilentTime(); // If it is QuietTime and reminder should ignore Quiet time then Show
		}
		
		int repeatType = database.getTaskRepeatType(taskId);
		
		int iconId = 0;
		if(showRepeatIcon && repeatType > 0) iconId = R.drawable.status_icon_rpt_no_pri;
		else iconId = R.drawable.status_icon_no_pri;

		String msg = database.getTaskTitle(taskId);		//Title
		String notes = database.getTaskNotes(taskId);	//Notes
		
		String finalMessage = "";
		// Only the ticker is cut to 137 characters plus "..."; the content title keeps the full
		// text.
		if (msg.length() > 137) {
			finalMessage = msg.substring(0, 137) + "...";
		} else {
			finalMessage = msg;  
		}
		
		long when = System.currentTimeMillis();

		//For Reminder Receiver
		//Close the displayed notification for this task Id, just in case
		notificationManager.cancel((int)taskId);
		
		Intent intent = new Intent(this.context, NotificationActivity2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		
  	  	intent.putExtra("taskId", taskId);
  	  	intent.putExtra("notificationType", notificationType);
	  	intent.putExtra("calledFrom", 83);
	  	intent.putExtra("data", data);
	  	intent.putExtra("immediate", false);
	  	intent.putExtra("jellybean", 0);
	  	
		// FLAG_UPDATE_CURRENT refreshes the extras on an existing PendingIntent with this task id,
		// so a tap opens the dialog with this call's type and data.
		PendingIntent contentIntent = PendingIntent.getActivity(this.context, (int)taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		//For Notification Receiver
  		//When User clear the Notification
  		Intent deleteIntent_ForNotificationReceived = new Intent(new Intent(this.context, ReminderReceiver.class));
  		deleteIntent_ForNotificationReceived.setAction("delete_intent");
  	  	deleteIntent_ForNotificationReceived.putExtra("taskId", taskId);
  	  	deleteIntent_ForNotificationReceived.putExtra("notificationType", notificationType);
  	  	// Broadcast to ReminderReceiver with action "delete_intent" when the user clears the
  	  	// notification.
  	  	PendingIntent pi = PendingIntent.getBroadcast(this.context, (int)taskId, deleteIntent_ForNotificationReceived, 0);	
  	  	
		if(Utilities.isJellyBean()) {
			
			Notification.Builder nBuilder = new Notification.Builder(this.context);
			
			
			nBuilder.setContentIntent(contentIntent);
			nBuilder.setContentTitle(msg);
			nBuilder.setContentText(notes);

			nBuilder.setDeleteIntent(pi);
			
			nBuilder
				.setSmallIcon(iconId)
			    .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), iconId))
			    .setTicker(finalMessage)
			    .setWhen(when + 1000L);
			
			// LED via setLights (ARGB color, 300 ms on, 1000 ms off) when compatibility LED is
			// off. With it on, the LED comes from DEFAULT_LIGHTS, which is set only together with
			// a sound.
			if(ledOn && !compatLed) {
				nBuilder.setLights(0xff00ff00, 300, 1000);
			}

			if(!isQuietTime) {
				
				// Compatibility mode leaves vibration to the notification's defaults. The other
				// mode drives the Vibrator directly with vibratePattern, and only when the ringer
				// is not silent.
				if(compatLollipop) {
					
					if(soundType == 1) {	// Default sound
						if(vibrate) {
							if(ledOn && compatLed) {
								nBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
							} else {
								nBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
							}
						} else {
							if(ledOn && compatLed) {
								nBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
							} else {
								nBuilder.setDefaults(Notification.DEFAULT_SOUND);
							}
						}
					} else if(soundType > 1) {	// Custom ringtone
						if(vibrate) {
							if(ledOn && compatLed) {
								nBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
							} else {
								nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
							}
						}
						// Called after setDefaults, which leaves out DEFAULT_SOUND here, so the
						// custom ringtone is the sound that plays.
						nBuilder.setSound(ringtoneUri);							
					}
					
				} else {
					
					if(vibrate && getRingerModeSafe() != AudioManager.RINGER_MODE_SILENT) {
						Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
						if(v.hasVibrator()) 
						   v.vibrate(vibratePattern, -1);
					}

					if(soundType == 1) {	// Default sound
						if(ledOn && compatLed) {
							nBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
						} else {
							nBuilder.setDefaults(Notification.DEFAULT_SOUND);
						}
	
					} else if(soundType > 1) {	// Custom ringtone
						nBuilder.setSound(ringtoneUri);
						
						
						if(ledOn && compatLed) {
							nBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
						}
					}
				}
			}
			
			Notification notification = nBuilder.getNotification();
			notificationManager.notify((int)taskId, notification);
			
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
			// This level uses a custom layout with title, notes and a time string formatted by the
			// "24_hour" setting.
			RemoteViews contentView = new RemoteViews(this.context.getPackageName(), R.layout.statusbar_notification);
			contentView.setTextViewText(R.id.title, msg);
			contentView.setTextViewText(R.id.text, notes);
			contentView.setTextViewText(R.id.timeStr, DateTimeUtil.getTimeStr(when + 1000L, preferences.getBoolean("24_hour", true)));
			
			Notification.Builder nBuilder = new Notification.Builder(this.context);
			
			nBuilder.setContentIntent(contentIntent);
			nBuilder.setDeleteIntent(pi);
			
			nBuilder
				.setSmallIcon(iconId)
			    .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), iconId))
			    .setTicker(finalMessage)
			    .setWhen(when + 2000L);
			
			if(ledOn && !compatLed) {
				nBuilder.setLights(0xff00ff00, 300, 1000);
			}

			nBuilder.setContent(contentView);
			
			if(!isQuietTime) {
				if(compatLollipop) {
					
					if(soundType == 1) {	// Default sound
						if(vibrate) {
							if(ledOn && compatLed) {
								nBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
							} else {
								nBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
							}
						} else {
							if(ledOn && compatLed) {
								nBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
							} else {
								nBuilder.setDefaults(Notification.DEFAULT_SOUND);
							}
						}
					} else if(soundType > 1) {	// Custom ringtone
						if(vibrate) {
							if(ledOn && compatLed) {
								nBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
							} else {
								nBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
							}
						}
						nBuilder.setSound(ringtoneUri);							
					}
					
				} else {
					
					if(vibrate && getRingerModeSafe() != AudioManager.RINGER_MODE_SILENT) {
						Vibrator v = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
						if(v.hasVibrator()) 
						   v.vibrate(vibratePattern, -1);
					}
						
					if(soundType == 1) {	// Default sound
						if(ledOn && compatLed) {
							nBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
						} else {
							nBuilder.setDefaults(Notification.DEFAULT_SOUND);
						}
	
					} else if(soundType > 1) {	// Custom ringtone
						nBuilder.setSound(ringtoneUri);	
						if(ledOn && compatLed) {
							nBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
						}
					}
				}
			}
			
			Notification notification = nBuilder.getNotification();
			notificationManager.notify((int)taskId, notification);
			
		} else {
		
			// Legacy path: it builds on the defaults bit field instead of a builder, and its LED
			// choice is DEFAULT_LIGHTS rather than custom lights.
			Notification notification = new Notification(iconId, finalMessage, when
					+ 1000L);
	
			notification.setLatestEventInfo(this.context, msg, notes, contentIntent);
			
			notification.deleteIntent = pi;
			
			if(ledOn && !compatLed) {
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			}
			
			if(!isQuietTime) {
				if(compatLollipop) {
					
					if(soundType == 1) {	// Default sound
						if(vibrate) {
							if(ledOn && compatLed) {
								notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
							} else {
								notification.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
							}
						} else {
							if(ledOn && compatLed) {
								notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
							} else {
								notification.defaults |= Notification.DEFAULT_SOUND;
							}
						}
					} else if(soundType > 1) {	// Custom ringtone
						if(vibrate) {
							if(ledOn && compatLed) {
								notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
							} else {
								notification.defaults |= Notification.DEFAULT_VIBRATE;
							}
						}
						notification.sound = ringtoneUri;							
					}
				} else {
				
					// Here vibration is attached to the notification itself, without the
					// ringer-mode check of the builder paths.
					if(vibrate) {
						notification.vibrate = vibratePattern;	
					}

					if(soundType == 1) {	// Default sound
						if(ledOn && compatLed) {
							notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
						} else {
							notification.defaults |= Notification.DEFAULT_SOUND;
						}

					} else if(soundType > 1) {	// Custom ringtone
						notification.sound = ringtoneUri;	
						if(ledOn && compatLed) {
							notification.defaults |= Notification.DEFAULT_LIGHTS;
						}
					}
				}
			}
	
			notificationManager.notify((int)taskId, notification);
		}
		
        try {
			// Blocks the thread for one second after posting, as fireTheNotificationImmediately
			// does after starting the dialog.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Returns the current ringer mode. If AudioManager throws, it logs the error and falls back to
	 * RINGER_MODE_NORMAL, so the vibration checks treat the phone as not silent.
	 */
	private int getRingerModeSafe(){
		
		AudioManager audioMan = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		
		//Default to normal if exception is thrown
		int ringerMode;
		try{
			ringerMode = audioMan.getRingerMode();
			String info2 = "REPEAT R_REC: CURRENT RINGER MODE = " + ringerMode;
		}catch(Exception e){
			Log.e("ZZ TaskReminderReceiver", "REPEAT R_REC: Dead object in getRingerMode", e);
			ringerMode = AudioManager.RINGER_MODE_NORMAL;
		}
		return ringerMode;
	}
}

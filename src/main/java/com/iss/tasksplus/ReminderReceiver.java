package com.iss.tasksplus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.Utilities;

/**
 * Handles the "delete_intent" broadcast for a task's notification. It updates the task and
 * reminder state for the task's repeat and reminder types, and then reschedules the next alarms.
 */
public class ReminderReceiver extends BroadcastReceiver {
    Context context;
    private long taskId;
    private Task task;
    private Reminder reminder;
    private TaskDatabase database;
    TasksPlusGS app;
    private int notificationType;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        app = (TasksPlusGS) context.getApplicationContext();
        database = app.getDB();

        if (intent.getAction() != null)
        {
            // Every other action, a missing taskId extra, and a taskId of -1 are all ignored.
            if (intent.getAction().equals("delete_intent")) {
                if (intent.hasExtra("notificationType")) {
                    // Value 1 means the notification was for the task being due. Any other value
                    // is handled as a reminder notification.
                    notificationType = intent.getExtras().getInt("notificationType", 1);
                }
                if (intent.hasExtra("taskId")) {
                    taskId = intent.getExtras().getLong("taskId", -1);

                    if (taskId != -1) {
                        // The stored notification is removed before the checks below, so this also
                        // happens for deleted tasks.
                        database.deleteNotificationWithTaskId(taskId);

                        String msg = "REPEAT R_REMREC: TaskId is " + taskId + " - " + database.getTaskTitle(taskId);

                        boolean isDeleted = database.isTaskDeleted(taskId);
                        if (isDeleted == false) {
                            task = database.getTask(taskId);
                            // State is changed only for tasks that use a due date with a positive
                            // due time.
                            if (task.isUseDueDate() && (task.getDueDateLong() > 0)) {
                                // The reminder is loaded only for a positive id. Otherwise the
                                // reminder field keeps its earlier value, which starts as null,
                                // and the helpers below check for null.
                                if (task.getReminderId() > 0) {
                                    reminder = database.getReminder(task.getReminderId());
                                    msg = "REPEAT R_REMREC: CurrentReminder.isUseAutoSnooze" + reminder.isUseAutoSnooze();
                                }

                                switch (notificationType)
                                {
                                    case 1: // Task due
                                        switch (task.getRepeatType())
                                        {
                                            case 0: // None
                                                // A due task that does not repeat loses its reminder
                                                // once the due notification is dismissed.
                                                removeReminder(true);
                                                break;

                                            case 1: // Daily
                                                saveTaskAndReminderState(4, true);
                                                break;
                                            case 4: // Monthly on date. e.g. 13 July, Monthly
                                            case 5: // Monthly. e.g. Second Tuesday of Feb, Apr, Oct, Dec
                                            case 6: // Monthly. e.g. First Wednesday of all months
                                                // Repeat types that are not listed here, such as 2,
                                                // 3, 8 and 9, change no state on a due notification.
                                                saveTaskAndReminderState(1, true);
                                                break;
                                        }
                                        break;

                                    default: // Alarm / Notification - Reminder
                                    {
                                        switch (task.getRepeatType())
                                        {
                                            case 0: // None
                                            {
                                                switch (task.getReminderType())
                                                {
                                                    case 0: // No Reminder
                                                        break;

                                                    case 1: // At Due Time
                                                    case 2: // Before Due Time
                                                    case 3: // At Specific Time
                                                        // A one-off task with a single reminder time has
                                                        // nothing left to fire, so the reminder is deleted.
                                                        removeReminder(true);
                                                        break;

                                                    // The earlier reminder has fired. Turning the type
                                                    // into "at due time" keeps the due-time
                                                    // notification. Passing false reuses the task and
                                                    // reminder that setToAtDueTime just loaded and
                                                    // changed, with no second read.
                                                    case 4: // At Due Time And Specific Time
                                                    case 5: // Before Due Time And At Specific Time
                                                        // Set reminder type to at due time
                                                        setToAtDueTime(true);
                                                        // Save task and reminder state
                                                        saveTaskAndReminderState(1, false);
                                                        break;
                                                }
                                                break;
                                            }
                                            case 1: // Daily
                                            case 2: // Weekly
                                            case 3: // Monthly
                                            case 8: // Yearly
                                            case 9: // Custom Days
                                                switch (task.getReminderType())
                                                {
                                                    case 0: // no reminder - Not Applicable
                                                        break;

                                                    case 1: // At Due Time - Not Applicable
                                                        break;

                                                    case 2: // Before Due Time
                                                    case 3: // At Specific Time
                                                        // A repeating task keeps its reminder type. Only the
                                                        // alarm state and reminder state are set to 21.
                                                        saveTaskAndReminderState(21, true);
                                                        break;

                                                    case 4: // At Due Time And Specific Time
                                                        // Set reminder type to at due time
                                                        setToAtDueTime(true);
                                                        // Save task and reminder state
                                                        saveTaskAndReminderState(1, false);
                                                        break;

                                                    // Unlike type 4, type 5 keeps its type on a
                                                    // repeating task. It is re-read and given state 1.
                                                    case 5: // Before Due Time And At Specific Time
                                                        // Save task and reminder state
                                                        saveTaskAndReminderState(1, true);
                                                        break;
                                                }
                                                break;
                                            case 4: // Monthly on date. e.g. 13 July, Monthly
                                            case 5: // Monthly. e.g. Second Tuesday of Feb, Apr, Oct, Dec
                                            case 6: // Monthly. e.g. First Wednesday of all months
                                                switch (task.getReminderType())
                                                {
                                                    case 0: // no reminder - Not Applicable
                                                        break;

                                                    case 1: // At Due Time - Not Applicable
                                                        break;

                                                    case 2: // Before Due Time
                                                    case 3: // At Specific Time
                                                        saveTaskAndReminderState(21, true);
                                                        break;

                                                    case 4: // At Due Time And Specific Time
                                                        // Set reminder type to at due time
                                                        setToAtDueTime(true);
                                                        // Save task and reminder state
                                                        saveTaskAndReminderState(1, false);
                                                        break;

                                                    case 5: // Before Due Time And At Specific Time
                                                        // Save task and reminder state
                                                        saveTaskAndReminderState(1, true);
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    }

                                }

                            }

                        }

                        // These run for deleted tasks too. Both alarms fire 500 ms later, and the
                        // receivers they target recompute the next due task and reminder.
                        setNextDueTask();
                        setNextReminder();

                        // This is sent only after the database writes and alarm scheduling above.
                        Intent intent1 = new Intent();
                        intent1.setAction("19");
                        context.sendBroadcast(intent1);

                    }
                }
            }
        }
    }

    public void setNextReminder()
    {
        Intent alarmIntent = new Intent(context, TaskReminderReceiver.class);
        // The data URI is part of PendingIntent matching, but extras are not. FLAG_UPDATE_CURRENT
        // therefore replaces the extras of an existing matching intent, and setting the alarm
        // again replaces the one still pending.
        alarmIntent.setData(Uri.parse("com.iss.tasksplus"));
        alarmIntent.putExtra("taskid", (long) -1);
        alarmIntent.putExtra("setNextReminderAlarm", true);

        // The same request code is used in setNextDueTask, but the target receiver class differs,
        // so the two PendingIntents stay separate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 45464748, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pendingIntent);
    }

    public void setNextDueTask() {

        Intent alarmIntent = new Intent(context, TaskDueReceiver.class);
        alarmIntent.setData(Uri.parse("com.iss.tasksplus"));
        alarmIntent.putExtra("taskid", (long) -1);
        alarmIntent.putExtra("setNextDueTaskAlarm", false);
        alarmIntent.putExtra("duedate", true);
        alarmIntent.putExtra("reminder", true);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 45464748, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pendingIntent);
    }

    /**
     * This will save the task and reminder states after the reminder has been fired
     * @param taskState To set the task state
     * @param isReadTask To set whether read task and reminder from database or re-use the current one.
     */
    public void saveTaskAndReminderState(int taskState, boolean isReadTask)
    {
        // Reset timeAfterSnooze, and timeAfterAutoSnooze according to the reminder's auto snooze

        if (isReadTask)
        {
            // A fresh read depends on the taskId field, which onReceive sets before any caller
            // gets here.
            task = database.getTask(taskId);
            reminder = database.getReminder(task.getReminderId());
        }

        // When isReadTask is false, task and reminder must already be loaded. A null reminder is
        // allowed, but a null task is not.
        task.setTimeAfterSnooze(0L);
        if (reminder != null)
        {
            // -1 marks auto snooze as pending for this task, and 0 clears it.
            if (reminder.isUseAutoSnooze() == true)
                task.setTimeAfterAutoSnooze(-1L);
            else
                task.setTimeAfterAutoSnooze(0L);
        }
        else
        {
            task.setTimeAfterAutoSnooze(0L);
        }
        // The task's alarm state and the reminder's state always receive the same value.
        task.setAlarmState(taskState);
        updateTask(taskId, task);

        if (reminder != null)
        {
            reminder.setState(taskState);
            updateReminder(task.getReminderId(), reminder);
        }
    }

    /**
     * This will remove the reminder from this task after the reminder has been fired.
     * @param isReadTask To set whether read task and reminder from database or re-use the current one.
     */
    public void removeReminder(boolean isReadTask)
    {
        if (isReadTask)
        {
            task = database.getTask(taskId);
            reminder = database.getReminder(task.getReminderId());
        }
        task.setTimeAfterAutoSnooze(0L);
        task.setTimeAfterSnooze(0L);
        // The reminder is deleted while the task still holds its id. The id is cleared only
        // afterwards.
        database.deleteReminder(task.getReminderId());
        task.setUseReminder(false);
        task.setReminder(0L);
        task.setReminderId(0);
        task.setReminderType(0);
        task.setAlarmState(0);
        updateTask(taskId, task);
    }

    /**
     * This will set the reminder type to at due time after the reminder has been fired.
     * This will be helpful for reminder types 4 and 5.
     * @param isReadTask To set whether read task and reminder from database or re-use the current one.
     */
    public void setToAtDueTime(boolean isReadTask)
    {
        if (isReadTask)
        {
            task = database.getTask(taskId);
            reminder = database.getReminder(task.getReminderId());
        }
        task.setTimeAfterSnooze(0L);
        if (reminder != null)
        {
            if (reminder.isUseAutoSnooze() == true)
                task.setTimeAfterAutoSnooze(-1L);
            else
                task.setTimeAfterAutoSnooze(0L);
        }
        else
        {
            task.setTimeAfterAutoSnooze(0L);
        }
        // The task and its reminder are both set to type 1 so that they agree. After this, a
        // reminder fires only at the due time.
        task.setReminderType(1);
        updateTask(taskId, task);

        if (reminder != null)
        {
            reminder.setType(1);
            updateReminder(task.getReminderId(), reminder);
        }
    }

    private void updateTask(long taskId, Task task)
    {
        // Every task write in this receiver goes through the retry helper, with 1000L passed as
        // its last argument.
        Utilities.updateTaskWithRetry(taskId, task, database, 1000L);
    }

    private void updateReminder(long reminderId, Reminder reminder)
    {
        Utilities.updateReminderWithRetry(reminderId, reminder, database, 1000L);
    }
}

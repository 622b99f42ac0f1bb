package com.iss.tasksplus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.iss.tasksplus.database.TaskDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Shared set-up of the reminder tests: tasks saved the way the edit screen saves them, the alarms
 * the app arms, and the notifications it posts.
 */
public abstract class RemindTestSupport {
    static final long MIN = 60000L;

    Application app;
    TaskDatabase db;
    SharedPreferences prefs;
    ShadowAlarmManager alarms;
    long listId;

    @Before
    public void setUpRemind() {
        app = RuntimeEnvironment.getApplication();
        db = ((TasksPlusGS) app).getDB();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        listId = db.createList("Errands");
    }

    /** Saves a task due at dueTime with its reminder (null for none), as the edit screen does. */
    long saveTask(String name, long dueTime, Reminder reminder) {
        Task task = new Task();
        task.setTaskName(name);
        task.setOwnerList(listId);
        task.setUseDueDate(true);
        task.setDueDate(dueTime);
        task.setDueTimeType(1);
        long id = db.createTask(task);
        task.setReminderType(0);
        if (reminder != null) {
            task.setReminderId(db.createReminder(reminder));
            task.setUseReminder(true);
            task.setReminder(reminder.getNextReminderTime(dueTime));
            task.setReminderType(reminder.getType());
            task.setAlarmState(1);
        }
        db.updateTaskDetailsOnly(task, id);
        return id;
    }

    /** Gives the task a repeat row, as the edit screen does. */
    void saveRepeat(long taskId, Repeat repeat) {
        Task task = db.getTask(taskId);
        task.setRepeatId(db.createRepeat(repeat));
        task.setRepeatType(repeat.getRepeatMethod());
        db.updateTaskDetailsOnly(task, taskId);
    }

    /** A reminder at a given time only (type 3). */
    Reminder specificReminder(long time) {
        Reminder reminder = new Reminder(app);
        reminder.setRemindAtDueTimeAlso(false);
        reminder.setReminderAtSpecificTime(time);
        return reminder;
    }

    /** A reminder at the due time only (type 1). */
    Reminder dueReminder(long dueTime) {
        Reminder reminder = new Reminder(app);
        reminder.setReminderAtDueTime(dueTime);
        return reminder;
    }

    /** What the edit screen's setNextReminder() and setNextDueTask() alarms deliver after a save. */
    void rescan() {
        app.sendBroadcast(new Intent(app, TaskReminderReceiver.class).setData(Uri.parse("com.iss.tasksplus"))
                .putExtra("taskid", -1L).putExtra("setNextReminderAlarm", true));
        app.sendBroadcast(new Intent(app, TaskDueReceiver.class).setData(Uri.parse("com.iss.tasksplus"))
                .putExtra("taskid", -1L).putExtra("setNextDueTaskAlarm", false)
                .putExtra("duedate", true).putExtra("reminder", true));
        idle();
    }

    /** The alarm armed for the receiver and task id (-1: the rescan alarm), or null. */
    ScheduledAlarm alarm(Class<?> receiver, long taskId) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())
                    && i.getLongExtra("taskid", 0) == taskId)
                found = a;
        }
        return found;
    }

    /** Fires the alarm armed for the receiver and task through the alarm manager. */
    void fire(Class<?> receiver, long taskId) {
        ScheduledAlarm a = alarm(receiver, taskId);
        assertNotNull("no alarm for " + receiver.getSimpleName() + " " + taskId, a);
        alarms.fireAlarm(a);
        idle();
    }

    /** Times read from the real clock agree within a tolerance (in milliseconds). */
    static void assertNear(long expected, long actual, long tolerance) {
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) <= tolerance);
    }

    /** The app reads the real clock: waits until a time has passed. */
    void sleepUntil(long time) {
        try {
            Thread.sleep(Math.max(0, time - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Notification notification(long taskId) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) taskId);
    }

    /** Opens the pop-up the way a tap on the task's status-bar notification does. */
    NotificationActivity2 openPopup(long taskId) {
        Intent intent = shadowOf(notification(taskId).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(NotificationActivity2.class, intent).setup().get();
    }

    /** Clicks a view of the activity and lets the main looper run. */
    void click(android.app.Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }
}

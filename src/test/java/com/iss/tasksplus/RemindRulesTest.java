/*
 * Checks the rules behind reminder scheduling and dismissal. It covers which single task a rescan
 * arms for the reminder receiver and for the due receiver, and what a swipe or a pop-up dismiss
 * leaves in a task's reminder type and alarm state for each kind of reminder and repeat. It also
 * covers how the quiet-time preferences change the notification sound and the pop-up. Tests build
 * tasks through RemindTestSupport helpers, rescan, run receivers directly, and then read the task
 * row, the reminder row, the alarms and the notification.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rules the reminder jobs rest on: the next alarm, the dismiss state table, quiet time. */
@RunWith(RobolectricTestRunner.class)
public class RemindRulesTest extends RemindTestSupport {

    @Test
    public void earliestOfReminderSnoozeAndAutoSnoozeIsArmed() {
        long now = System.currentTimeMillis();
        long reminded = saveTask("Reminder", now + 120 * MIN, specificReminder(now + 10 * MIN));
        long snoozed = saveTask("Snoozed", now + 120 * MIN, specificReminder(now + 60 * MIN));
        Task task = db.getTask(snoozed);
        task.setAlarmState(3);
        task.setTimeAfterSnooze(now + 5 * MIN);
        db.updateTaskDetailsOnly(task, snoozed);

        // The reminded task would remind at +10 minutes. The snoozed task's own reminder is at
        // +60, but its snooze time is +5. Only the earliest of these, the snoozed task at +5,
        // holds the reminder alarm, and the other task has none.
        rescan();
        assertEquals(now + 5 * MIN, alarm(TaskReminderReceiver.class, snoozed).getTriggerAtMs());
        assertNull(alarm(TaskReminderReceiver.class, reminded));

        // With auto-snooze on, a third task's auto-snooze time of +2 minutes comes before the
        // +5-minute snooze and takes the alarm.
        prefs.edit().putString("auto_snooze_type", "1").commit();
        long autoSnoozed = saveTask("Auto", now + 120 * MIN, specificReminder(now + 60 * MIN));
        task = db.getTask(autoSnoozed);
        task.setTimeAfterAutoSnooze(now + 2 * MIN);
        db.updateTaskDetailsOnly(task, autoSnoozed);
        rescan();
        assertEquals(now + 2 * MIN, alarm(TaskReminderReceiver.class, autoSnoozed).getTriggerAtMs());
    }

    @Test
    public void firstDueTaskGetsTheDueAlarm() {
        long now = System.currentTimeMillis();
        long later = saveTask("Later", now + 30 * MIN, null);
        long sooner = saveTask("Sooner", now + 20 * MIN, null);

        // Of two tasks due at +30 and +20 minutes, with no reminders, only the one at +20 gets the
        // due alarm.
        rescan();

        assertEquals(now + 20 * MIN, alarm(TaskDueReceiver.class, sooner).getTriggerAtMs());
        assertNull(alarm(TaskDueReceiver.class, later));
    }

    /** Fires the task's reminder at its time (at-due-time ones by the due alarm), then swipes it away. */
    private Task swipedAway(long due, Reminder reminder, Repeat repeat) {
        long id = saveTask("Swiped", due, reminder);
        if (repeat != null)
            saveRepeat(id, repeat);
        rescan();
        if (reminder.getType() == 1)
            fire(TaskDueReceiver.class, id);
        else
            sleepUntil(reminder.getReminderTime() + 100);
        fire(TaskReminderReceiver.class, id);
        // The swipe is the notification's delete intent. idle lets its broadcast run before the
        // task is read back.
        try {
            notification(id).deleteIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        return db.getTask(id);
    }

    private Repeat daily() {
        Repeat repeat = new Repeat(app);
        repeat.setRepeatType(3);
        repeat.setRepeatValue(1);
        repeat.setAutoRepeat_CompleteAction(0);
        return repeat;
    }

    @Test
    public void dismissStateTable() {
        // One-off task, specific time and due time: only the due-time reminder stays.
        long now = System.currentTimeMillis();
        // A specific reminder one second ahead is retyped to 4. After the swipe the task shows
        // reminder type 1 and alarm state 1, and the reminder row itself is now type 1.
        Reminder specificAndDue = specificReminder(now + 1000);
        specificAndDue.setType(4);
        Task task = swipedAway(now + 60 * MIN, specificAndDue, null);
        assertEquals(1, task.getReminderType());
        assertEquals(1, task.getAlarmState());
        assertEquals(1, db.getReminder(task.getReminderId()).getType());

        // Repeating task, reminder before due time: kept, waiting for the next occurrence.
        long due = System.currentTimeMillis() + 50 * MIN + 1000;
        Reminder before = new Reminder(app);
        before.setRemindAtDueTimeAlso(false);
        before.setReminderBeforeDueTime(due, 0, 50);
        task = swipedAway(due, before, daily());
        // The swiped repeating task must show repeat type 1 and alarm state 21, not the 4 that a
        // daily due-time swipe gives below.
        assertEquals(1, task.getRepeatType());
        assertEquals(21, task.getAlarmState());

        // Due-time notification of a one-off task: the reminder goes, the due date stays. (The
        // next due time is sooner, so the due alarm goes to the next task.)
        due = System.currentTimeMillis() + 40000;
        task = swipedAway(due, dueReminder(due), null);
        assertFalse(task.isUseReminder());
        assertTrue(task.isUseDueDate());

        // Due-time notification of a daily task: state 4.
        due = System.currentTimeMillis() + 10000;
        task = swipedAway(due, dueReminder(due), daily());
        assertEquals(4, task.getAlarmState());
    }

    @Test
    public void popupDismissOfBeforeAndDueReminderKeepsTheDueTimeReminder() {
        long now = System.currentTimeMillis();
        Reminder beforeAndDue = new Reminder(app);
        // The reminder is fired at once, without waiting for its time. Dismissing it from the
        // pop-up must leave only the at-due-time part.
        beforeAndDue.setReminderBeforeDueTime(now + 60 * MIN, 0, 59);
        long id = saveTask("Meeting", now + 60 * MIN, beforeAndDue);
        rescan();
        fire(TaskReminderReceiver.class, id);

        click(openPopup(id), R.id.btnDismiss);

        Task task = db.getTask(id);
        assertEquals(1, task.getReminderType());
        assertEquals(1, task.getAlarmState());
        assertEquals(now + 60 * MIN, task.getDueDateLong());
        // After the due receiver runs with -1, the due alarm is expected back on this task at its
        // unchanged due time.
        fire(TaskDueReceiver.class, -1);
        assertEquals(now + 60 * MIN, alarm(TaskDueReceiver.class, id).getTriggerAtMs());
    }

    /** Sets quiet time on around the current hour, with pop-ups set to show at once. */
    private void quietNow() {
        // Quiet time starts the hour before the current one and ends two hours after it, wrapping
        // at midnight: at hour 0 the window is 23 to 2, and at hour 23 it is 22 to 1. The current
        // time therefore falls inside the window.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs.edit().putString("notification_immediate_type", "1").putBoolean("notification_quiet_time", true)
                .putString("notification_quiet_start", Integer.toString((hour + 23) % 24))
                .putString("notification_quiet_end", Integer.toString((hour + 2) % 24)).commit();
    }

    @Test
    public void quietTimeSilencesTheNotificationAndHoldsThePopup() {
        quietNow();
        long now = System.currentTimeMillis();
        long id = saveTask("Quiet", now + 60 * MIN, specificReminder(now + MIN));
        rescan();

        fire(TaskReminderReceiver.class, id);

        // During quiet time the notification is still posted, but its DEFAULT_SOUND bit is clear,
        // and the pop-up set to show at once is held back, so no activity starts.
        Notification n = notification(id);
        assertNotNull(n);
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reminderIgnoringQuietTimeSoundsAndPopsUp() {
        quietNow();
        long now = System.currentTimeMillis();
        Reminder loud = specificReminder(now + MIN);
        // setIgnoreSilentTime overrides quiet time for this reminder: the sound bit is set and the
        // pop-up starts for this task.
        loud.setIgnoreSilentTime(true);
        long id = saveTask("Ignores quiet time", now + 60 * MIN, loud);
        rescan();

        fire(TaskReminderReceiver.class, id);

        assertTrue((notification(id).defaults & Notification.DEFAULT_SOUND) != 0);
        assertEquals(id, shadowOf(app).getNextStartedActivity().getLongExtra("taskId", 0));
    }
}

/*
 * Drives reminder flows end to end against the app database and the alarms that a rescan arms.
 * Most tests save a task with a reminder or a repeat, rescan, and run TaskReminderReceiver or
 * TaskDueReceiver for that task. They then read back the notification, the task row and any
 * activity that was started. Many tests go on to act on the NotificationActivity2 pop-up, through
 * its buttons, through the notification's delete intent, or by relaunching it with an action
 * extra, and check what the task and its reminder keep afterwards. The db, prefs and app fields
 * and the helpers come from RemindTestSupport.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.iss.tasksplus.utility.TasksTimePicker;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The reminder jobs, each started the way Android starts it: by the alarm or broadcast the app set. */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest extends RemindTestSupport {

    /** Fires the task's reminder, a second from now, through the alarm the rescan arms. */
    private long firedReminder(String name) {
        // The reminder is set one second ahead and the due time one hour ahead. sleepUntil(now +
        // 1100) waits until 100 ms past the reminder time, so the reminder is already due when the
        // receiver runs.
        long now = System.currentTimeMillis();
        long id = saveTask(name, now + 60 * MIN, specificReminder(now + 1000));
        rescan();
        sleepUntil(now + 1100);
        fire(TaskReminderReceiver.class, id);
        return id;
    }

    @Test
    public void reminderFiresAtItsTimeWithPopupWhenSet() {
        // With "notification_immediate_type" at "1", the fired reminder is expected to start
        // NotificationActivity2 as well as post the notification.
        prefs.edit().putString("notification_immediate_type", "1").commit();
        long now = System.currentTimeMillis();
        long id = saveTask("Call Bob", now + 60 * MIN, specificReminder(now + MIN));
        rescan();
        // The rescan arms the reminder receiver for this task at exactly the reminder time, one
        // minute ahead. The test then runs the receiver without waiting for that time.
        assertEquals(now + MIN, alarm(TaskReminderReceiver.class, id).getTriggerAtMs());

        fire(TaskReminderReceiver.class, id);

        assertNotNull(notification(id));
        assertEquals(2, db.getTask(id).getAlarmState());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity2.class.getName(), popup.getComponent().getClassName());
        assertEquals(id, popup.getLongExtra("taskId", 0));
    }

    @Test
    public void dueTimeReminderFiresAtDueTime() {
        long due = System.currentTimeMillis() + 10000;
        long id = saveTask("Pay rent", due, dueReminder(due));
        rescan();
        assertEquals(due, alarm(TaskDueReceiver.class, id).getTriggerAtMs());

        // A reminder at due time is armed on TaskDueReceiver, not TaskReminderReceiver. The due
        // receiver runs first, then the reminder receiver posts the notification.
        fire(TaskDueReceiver.class, id);
        fire(TaskReminderReceiver.class, id);

        Notification n = notification(id);
        // The content intent carries notificationType 1 here, against 4 for a refire after a
        // snooze. Unlike the pop-up test, no immediate-type preference is set, and no activity is
        // expected to start.
        assertEquals(1, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("notificationType", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void snoozePresetFromPopupFiresAgainAtSnoozeTime() {
        long id = firedReminder("Water plants");
        NotificationActivity2 popup = openPopup(id);
        // A one-element array lets the anonymous receiver hand back the intent it got. It stays
        // null if no broadcast with action "19" arrives, and the assertions below then fail with a
        // NullPointerException.
        final Intent[] listRefresh = {null};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listRefresh[0] = intent;
            }
        }, new IntentFilter("19"), Context.RECEIVER_NOT_EXPORTED);

        click(popup, R.id.btnSnooze);

        // The list screen registers its receiver for "19"; Android hands an intent naming a
        // component to that component only.
        assertNull(listRefresh[0].getComponent());
        assertEquals(listId, listRefresh[0].getLongExtra("listid", 0));
        assertNull(notification(id));
        Task task = db.getTask(id);
        assertEquals(3, task.getAlarmState());
        // The fixed snooze preset is expected at 15 minutes from the click. The 5000 ms allowance
        // covers the time spent between the click and this line.
        assertNear(System.currentTimeMillis() + 15 * MIN, task.getTimeAfterSnooze(), 5000);
        // After the reminder receiver runs with -1 in place of a task id, this task's alarm is
        // expected at its snooze time. The task's own firing then posts a notification of type 4.
        fire(TaskReminderReceiver.class, -1);
        assertEquals(task.getTimeAfterSnooze(), alarm(TaskReminderReceiver.class, id).getTriggerAtMs());
        fire(TaskReminderReceiver.class, id);
        assertEquals(4, shadowOf(notification(id).contentIntent).getSavedIntent().getIntExtra("notificationType", 0));
    }

    @Test
    public void snoozeOfDueTimePopupWhoseReminderWasTakenOffMeanwhile() {
        long due = System.currentTimeMillis() + 10000;
        long id = saveTask("Pay rent", due, dueReminder(due));
        rescan();
        fire(TaskDueReceiver.class, id);
        fire(TaskReminderReceiver.class, id);
        NotificationActivity2 popup = openPopup(id);
        // The task is edited elsewhere while the pop-up is open: its reminder is taken off.
        Task task = db.getTask(id);
        // The reminder row is deleted and the task is unlinked from it directly in the database,
        // so the open pop-up still holds the old task state when Snooze is clicked.
        db.deleteReminder(task.getReminderId());
        task.setUseReminder(false);
        task.setReminderId(0);
        db.updateTaskDetailsOnly(task, id);

        click(popup, R.id.btnSnooze);

        assertTrue(popup.isFinishing());
        assertNull(notification(id));
        // Even with no reminder left, the snooze time is written, the pop-up finishes and its
        // notification is gone.
        assertNear(System.currentTimeMillis() + 15 * MIN, db.getTask(id).getTimeAfterSnooze(), 5000);
    }

    @Test
    public void liteSnoozeIsTheFixedPresetOnly() {
        long id = firedReminder("Feed cat");
        NotificationActivity2 popup = openPopup(id);

        // Typed values and "until" are chosen in the snooze spinner, which is pro only.
        assertFalse(popup.findViewById(R.id.spnSnooze).isEnabled());
        click(popup, R.id.btn_spnSnoozeLite);
        assertEquals(popup.getString(R.string.gopro_notification), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dismissFromPopupAndBySwipe() {
        long popupId = firedReminder("Return books");
        // The reminder id is read before dismissing, because afterwards the task no longer carries
        // it and the deleted row can only be looked up by the old id.
        long reminderId = db.getTask(popupId).getReminderId();
        click(openPopup(popupId), R.id.btnDismiss);
        Task task = db.getTask(popupId);
        assertFalse(task.isUseReminder());
        assertTrue(task.isUseDueDate());
        assertNull(db.getReminder(reminderId));
        assertNull(notification(popupId));

        long swipedId = firedReminder("Buy milk");
        Notification n = notification(swipedId);
        // PendingIntent.send throws the checked CanceledException. Wrapping it in AssertionError
        // fails the test instead of needing a throws clause.
        try {
            n.deleteIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // idle lets the main looper deliver the delete broadcast before the task is read back.
        idle();
        assertFalse(db.getTask(swipedId).isUseReminder());
        // A swipe ends the reminder the same way the Dismiss button does, and the reminder type
        // goes back to 0.
        assertEquals(0, db.getTask(swipedId).getReminderType());
    }

    /** Opens the pop-up with a notification action (1 snooze, 2 complete, 3 dismiss) on its intent. */
    private NotificationActivity2 notificationAction(long id, int action) {
        // The saved content intent is copied, so adding the action extra leaves the notification's
        // own intent unchanged.
        Intent intent = new Intent(shadowOf(notification(id).contentIntent).getSavedIntent()).putExtra("jellybean", action);
        NotificationActivity2 popup = Robolectric.buildActivity(NotificationActivity2.class, intent).setup().get();
        idle();
        return popup;
    }

    @Test
    public void snoozeActionOnNotificationIsKept() {
        long id = firedReminder("Call mum");

        // Action 1 snoozes without leaving a pop-up open: the activity finishes at once, and the
        // task takes the same snooze state and 15-minute time as a button snooze.
        assertTrue(notificationAction(id, 1).isFinishing());

        Task task = db.getTask(id);
        assertEquals(3, task.getAlarmState());
        assertNear(System.currentTimeMillis() + 15 * MIN, task.getTimeAfterSnooze(), 5000);
        assertNull(notification(id));
    }

    @Test
    public void dismissActionOnDueTimeNotificationOfDailyTaskKeepsItsRepeat() {
        long due = System.currentTimeMillis() + 10000;
        long id = saveTask("Walk dog", due, dueReminder(due));
        // Repeat type 3 with value 1 moves a due date by one day, as
        // dueAlarmMovesAutoRepeatingTaskToNextOccurrence asserts.
        Repeat repeat = new Repeat(app);
        repeat.setRepeatType(3);
        repeat.setRepeatValue(1);
        repeat.setAutoRepeat_CompleteAction(0);
        saveRepeat(id, repeat);
        rescan();
        fire(TaskDueReceiver.class, id);
        fire(TaskReminderReceiver.class, id);

        assertTrue(notificationAction(id, 3).isFinishing());

        Task task = db.getTask(id);
        // Unlike the one-off case in RemindRulesTest, where the reminder goes, the daily task
        // keeps both its repeat row and its reminder row.
        assertNotNull(db.getRepeat(task.getRepeatId()));
        assertNotNull(db.getReminder(task.getReminderId()));
        assertEquals(4, task.getAlarmState());
        assertNull(notification(id));
    }

    @Test
    public void dismissActionOnSnoozedReminderEndsTheReminder() {
        long id = firedReminder("Send invoice");
        // Snooze, the -1 run and the task's own firing bring the reminder back as notificationType
        // 4. The dismiss action is then applied in that state.
        click(openPopup(id), R.id.btnSnooze);
        fire(TaskReminderReceiver.class, -1);
        fire(TaskReminderReceiver.class, id);
        assertEquals(4, shadowOf(notification(id).contentIntent).getSavedIntent().getIntExtra("notificationType", 0));

        notificationAction(id, 3);

        assertFalse(db.getTask(id).isUseReminder());
        assertNull(notification(id));
    }

    @Test
    public void popupOfTaskDeletedMeanwhileClosesAndLeavesNoRecord() {
        long id = firedReminder("Old errand");
        // Deleted with its parent task, whose delete cancels only the parent's notification.
        db.deleteTask(id);

        // A pop-up opened for a task that is no longer in the database is expected to finish at
        // once, and no notification record may remain for that id.
        assertTrue(openPopup(id).isFinishing());

        assertNull(db.getNotificationFromTaskId(id));
    }

    @Test
    public void completeFromPopup() {
        long id = firedReminder("Post letter");
        NotificationActivity2 popup = openPopup(id);

        click(popup, R.id.btnCompleted);
        click(popup, R.id.btnDismiss);

        assertTrue(db.getTask(id).isCompleted());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void longPressOnDismissOffersToKeepTheDueDate() {
        long id = firedReminder("Pick up parcel");
        long due = db.getTask(id).getDueDateLong();
        NotificationActivity2 popup = openPopup(id);
        View dismiss = popup.findViewById(R.id.btnDismiss);

        // The down and up events are dispatched by hand around an idle of the long-press timeout
        // plus 100 ms, so the view's long-press callback has run before the up arrives. A shorter
        // wait would end as a plain click on Dismiss.
        long down = SystemClock.uptimeMillis();
        dismiss.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        dismiss.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The long press opens a choice dialog instead of dismissing, so the pop-up is still open
        // here.
        assertFalse(popup.isFinishing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // dismiss and keep the due date
        idle();

        assertTrue(popup.isFinishing());
        Task task = db.getTask(id);
        assertTrue(task.isUseDueDate());
        // The kept due date must be exactly the one read before the pop-up opened, not a
        // recomputed one.
        assertEquals(due, task.getDueDateLong());
        assertFalse(task.isUseReminder());
    }

    @Test
    public void completingFromCompletionRepeatMovesToNextOccurrence() {
        long id = firedReminder("Clean filter");
        long due = db.getTask(id).getDueDateLong();
        Repeat repeat = new Repeat(app);
        repeat.setRepeatType(3);
        repeat.setRepeatValue(2);
        repeat.setFromCompleted(true);
        saveRepeat(id, repeat);
        NotificationActivity2 popup = openPopup(id);

        click(popup, R.id.btnCompleted);
        click(popup, R.id.btnDismiss);

        Task task = db.getTask(id);
        // With fromCompleted set, completing moves the task on to its next occurrence instead of
        // marking it done. With type 3 and value 2, the new due date must lie more than a day past
        // the old one.
        assertFalse(task.isCompleted());
        assertTrue(task.getDueDateLong() > due + 24 * 60 * MIN);
    }

    @Test
    public void dueAlarmMovesAutoRepeatingTaskToNextOccurrence() {
        // The due time is 1.5 s ahead, so sleepUntil(due + 500) really passes it before the due
        // receiver runs, about two seconds in all.
        long due = System.currentTimeMillis() + 1500;
        long id = saveTask("Take pills", due, null);
        Repeat repeat = new Repeat(app);
        repeat.setRepeatType(3);
        repeat.setRepeatValue(1);
        saveRepeat(id, repeat);
        // Saving the repeat is expected to set the task's own repeat type to 4 before the rescan
        // reads the task.
        assertEquals(4, db.getTask(id).getRepeatType());
        rescan();

        sleepUntil(due + 500);
        fire(TaskDueReceiver.class, id);

        // One day after the old due date is expected, within an hour either way.
        assertNear(due + 24 * 60 * MIN, db.getTask(id).getDueDateLong(), 60 * MIN);
    }

    @Test
    public void dueAlarmMovesAutoRepeatingTaskWhoseReminderRecordIsGone() {
        long due = System.currentTimeMillis() + 1500;
        long id = saveTask("Take pills", due, dueReminder(due));
        // The reminder row is deleted while the task still holds its id, so the due receiver has
        // to move a task whose reminder id leads to no row.
        db.deleteReminder(db.getTask(id).getReminderId());
        Repeat repeat = new Repeat(app);
        repeat.setRepeatType(3);
        repeat.setRepeatValue(1);
        saveRepeat(id, repeat);
        rescan();

        sleepUntil(due + 500);
        fire(TaskDueReceiver.class, id);

        assertNear(due + 24 * 60 * MIN, db.getTask(id).getDueDateLong(), 60 * MIN);
    }

    @Test
    public void timePickerFromPopupEditKeepsItsButtonsWhenTurned() {
        long id = firedReminder("Book table");
        NotificationActivity2 popup = openPopup(id);
        click(popup, R.id.btnEditTask);
        EditTaskActivity2 edit = Robolectric.buildActivity(EditTaskActivity2.class,
                shadowOf(popup).getNextStartedActivity()).setup().get();
        click(edit, R.id.btnDueTime);
        ActivityController<TasksTimePicker> picker = Robolectric.buildActivity(TasksTimePicker.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup();

        // recreate destroys and rebuilds the picker, as a rotation does. The new instance must
        // still show the narrow set-reminder button and hide the wide one.
        picker.recreate();

        assertEquals(View.VISIBLE, picker.get().findViewById(R.id.btnSetReminder).getVisibility());
        assertEquals(View.GONE, picker.get().findViewById(R.id.btnSetReminderWide).getVisibility());
    }

    @Test
    public void autoSnoozeRefiresUnansweredReminder() {
        // Auto-snooze is turned on with 300000 ms, five minutes, which is where the first firing
        // must put the task's auto-snooze time.
        prefs.edit().putString("auto_snooze_type", "1").putString("auto_snooze_time", "300000").commit();
        long id = firedReminder("Stretch");
        long firstWhen = notification(id).when;
        long firstRecorded = db.getNotificationFromTaskId(id).getNotificationTime();
        long autoSnooze = db.getTask(id).getTimeAfterAutoSnooze();
        assertNear(System.currentTimeMillis() + 5 * MIN, autoSnooze, 5000);
        // A second fired reminder arms the reminder receiver for another task. The first task's
        // alarm is expected to stay at its auto-snooze time afterwards.
        long other = firedReminder("Drink water");
        assertEquals(autoSnooze, alarm(TaskReminderReceiver.class, id).getTriggerAtMs());

        fire(TaskReminderReceiver.class, id);

        // firedReminder for the other task slept about a second, so the refired notification's
        // time is strictly later than the first.
        assertTrue(notification(id).when > firstWhen);
        assertTrue(db.getTask(id).getTimeAfterAutoSnooze() > autoSnooze);
        // The task's own notification record takes the new time; the other task keeps its own.
        assertTrue(db.getNotificationFromTaskId(id).getNotificationTime() > firstRecorded);
        assertNotNull(db.getNotificationFromTaskId(other));
    }

    @Test
    public void bootRearmsReminderDueAndBackupAlarms() {
        // automatic sync is pro only (its interval is greyed out for the lite user), so only the
        // backup alarm comes back beside the task alarms
        prefs.edit().putLong("backup_interval", 24 * 60 * MIN).commit();
        long now = System.currentTimeMillis();
        long id = saveTask("Dentist", now + 120 * MIN, specificReminder(now + 60 * MIN));

        // Nothing is rescanned after saving. The backup alarm is looked up with id 0, and the task
        // alarms are checked after each receiver runs once with -1.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNotNull(alarm(AutoBackupReceiver.class, 0));
        fire(TaskReminderReceiver.class, -1);
        fire(TaskDueReceiver.class, -1);

        // The reminder at +60 minutes and the due time at +120 minutes each come back on their own
        // receiver at their exact times.
        assertEquals(now + 60 * MIN, alarm(TaskReminderReceiver.class, id).getTriggerAtMs());
        assertEquals(now + 120 * MIN, alarm(TaskDueReceiver.class, id).getTriggerAtMs());
    }

    @Test
    public void reminderOptionsFromPopupAreSaved() {
        long id = firedReminder("Renew passport");
        NotificationActivity2 popup = openPopup(id);
        click(popup, R.id.btnNotifySettings);
        // The request intent is kept so the result can be handed back to the pop-up with that same
        // intent.
        Intent request = shadowOf(popup).getNextStartedActivityForResult().intent;
        ReminderActivity settings = Robolectric.buildActivity(ReminderActivity.class, request).setup().get();

        click(settings, R.id.btnImmediateNotification);
        click(settings, R.id.btnUpdateReminder);
        shadowOf(popup).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        // The immediate notification chosen in ReminderActivity comes back as notify type 1 on the
        // reminder row once the pop-up has handled the result.
        assertEquals(1, db.getReminder(db.getTask(id).getReminderId()).getNotifyType());
    }

    @Test
    public void quickReminderBeforeDueTimeFromEditScreen() {
        long due = System.currentTimeMillis() + 120 * MIN;
        Task task = db.getTask(saveTask("Train", due, null));
        // The request carries calledFrom 4, the reminder-button flag, a blank Reminder and the
        // task, all as extras. No reminder row exists in the database.
        Intent request = new Intent(app, ReminderActivity.class).putExtra("calledFrom", 4)
                .putExtra("reminderButton", true).putExtra("taskId", task.getId())
                .putExtra("currentReminder", new Reminder(app)).putExtra("currentTask", task);
        ReminderActivity settings = Robolectric.buildActivity(ReminderActivity.class, request).setup().get();

        click(settings, R.id.btnQRem03);

        Intent result = shadowOf(settings).getResultIntent();
        assertEquals(2, result.getIntExtra("function", 0));
        Reminder reminder = result.getParcelableExtra("currentReminder");
        assertEquals(5, reminder.getType());
        // Quick reminder 03 gives type 5 at 15 minutes before due. With the due time two hours
        // ahead, the reminder time is due - 15 * MIN, one hour 45 minutes from now.
        assertEquals(due - 15 * MIN, reminder.getReminderTime());
    }
}

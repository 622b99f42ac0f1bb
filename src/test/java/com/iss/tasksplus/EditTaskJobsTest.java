/*
 * Exercises the add, edit, view and delete screens, each started by an intent shaped like the
 * app's own. After acting on a screen, each test checks the database row, the activity result,
 * scheduled alarms, started services or preferences. Date, time, repeat and reminder sub-screens
 * open from their buttons through clickToOpen. returnTo hands their result back, and only then is
 * the edit screen saved. The private helpers map list ids to spinner positions, fill text fields,
 * pick a list and priority, and scan the alarm manager for a receiver.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.iss.tasksplus.calendar.CalendarActivity;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.TasksTimePicker;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** The add and edit jobs, each started the way the app starts the screen. */
@RunWith(RobolectricTestRunner.class)
public class EditTaskJobsTest extends EditTaskTestSupport {

    /**
     * The index in the ids backing the list spinner is the spinner position to select. An absent
     * id fails the test with that id instead of selecting a wrong row.
     */
    private static int position(long[] ids, long id) {
        for (int i = 0; i < ids.length; i++)
            if (ids[i] == id)
                return i;
        throw new AssertionError("list " + id + " not in spinner");
    }

    private static void type(EditTaskActivity2 screen, int viewId, String text) {
        ((EditText) screen.findViewById(viewId)).setText(text);
    }

    /**
     * Idles after both selections so the spinners' listeners have run before the next click. The
     * priority spinner position is taken as the priority value, and the later asserts expect 3
     * after choosing position 3.
     */
    private static void choose(EditTaskActivity2 screen, long list, int priority) {
        ((Spinner) screen.findViewById(R.id.spnListSmall)).setSelection(position(screen._dbListIds, list));
        ((Spinner) screen.findViewById(R.id.spnPriorityList)).setSelection(priority);
        idle();
    }

    /**
     * Checks whether any scheduled alarm's pending intent targets the receiver, by comparing fully
     * qualified class names.
     */
    private boolean alarmArmedFor(Class<?> receiver) {
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                return true;
        return false;
    }

    @Test
    public void quickAddFromAllTasksAddsTaskWithDueTimeAndReminderToChosenList() {
        long other = task("Older", work, 0);
        // The due time is two days ahead, so both the reminder alarm and the due alarm lie in the
        // future.
        long due = System.currentTimeMillis() + 2 * DAY;
        Reminder atDue = new Reminder(app);
        atDue.setReminderAtDueTime(due);
        Intent quickAdd = new Intent(app, AddTaskActivity2.class).putExtra("newDate", due).putExtra("newReminder", atDue)
                .putExtra("lastusedalltasks", true).putExtra("currentListId", home).putExtra("selectedTaskPos", -1)
                .putExtra("selectedTaskId", -1L).putExtra("calledFrom", 103).putExtra("quickAddText", " Buy milk ");
        // Quick add opens the add screen titled Add task. Its leading and trailing spaces are
        // expected to be trimmed from the saved name.
        AddTaskActivity2 add = start(AddTaskActivity2.class, quickAdd);
        assertEquals(app.getString(R.string.textAddTask), ((TextView) add.findViewById(R.id.textTitle)).getText().toString());

        type(add, R.id.editTaskNotes, "2 litres");
        // Picks the work list and priority 3, overriding the home list passed as currentListId.
        choose(add, work, 3);
        click(add, R.id.btnAddTask);

        // The screen returns the new row's id in the newTaskId result extra.
        long id = shadowOf(add).getResultIntent().getLongExtra("newTaskId", 0);
        Task added = db.getTask(id);
        assertEquals("Buy milk", added.getTaskName());
        assertEquals("2 litres", added.getTaskNotes());
        assertEquals(work, added.getOwnerList());
        assertEquals(3, added.getPriority());
        assertEquals(due, added.getDueDateLong());
        assertTrue(added.isUseDueTime());
        assertTrue(added.isUseReminder());
        assertEquals(due, added.getReminderLong());
        // A reminder built with setReminderAtDueTime is expected to be stored with type 1.
        assertEquals(1, db.getReminder(added.getReminderId()).getType());
        // create_task_position defaults to the top of the list
        assertEquals(0, added.getListPosition());
        // Older was inserted earlier at position 0 and is pushed down to 1 by the new task.
        assertEquals(1, db.getTask(other).getListPosition());
        assertTrue(add.isFinishing());
        assertTrue(alarmArmedFor(TaskReminderReceiver.class));
        assertTrue(alarmArmedFor(TaskDueReceiver.class));
        assertEquals("com.iss.tasksplus.UPDATE_ALL", shadowOf(app).getNextStartedService().getAction());
        // The list and priority chosen here are remembered for the next quick add.
        assertEquals(work, prefs.getLong("last_used_alltasks_quickadd_list", 0));
        assertEquals(3, prefs.getInt("last_used_priority", 0));
    }

    @Test
    public void editFromWidgetChangesFieldsAndMovesTaskToOtherList() {
        // The third argument of task names a parent, 0 for none, as Pack under Trip shows below.
        long id = task("Call Bob", home, 0);
        EditTaskActivity2 edit = openFromWidget(id);
        assertEquals("Call Bob", ((EditText) edit.findViewById(R.id.editTaskName)).getText().toString());

        type(edit, R.id.editTaskName, "Call Bob back");
        type(edit, R.id.editTaskNotes, "about the car");
        choose(edit, work, 2);
        // Once a list other than the task's own is chosen, the list label switches to the move-to
        // text.
        assertEquals(app.getString(R.string.textTaskListMoveTo), ((TextView) edit.findViewById(R.id.textTaskList)).getText().toString());
        click(edit, R.id.btnSave);

        Task saved = db.getTask(id);
        assertEquals("Call Bob back", saved.getTaskName());
        assertEquals("about the car", saved.getTaskNotes());
        assertEquals(2, saved.getPriority());
        assertEquals(work, saved.getOwnerList());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deleteAsksFirstThenRemovesTaskWithItsSubtasks() {
        long trip = task("Trip", home, 0);
        long pack = task("Pack", home, trip);
        long stays = task("Stays", home, 0);
        EditTaskActivity2 edit = openFromReminder(trip);

        click(edit, R.id.btnDelete);
        // The first click only asks for confirmation, so Trip is still in home.
        assertEquals(home, db.getTask(trip).getOwnerList());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After confirming, both Trip and its subtask Pack are expected to show owner list -2.
        // getDeleted keeps home, the list Trip came from.
        assertEquals(-2, db.getTask(trip).getOwnerList());
        assertEquals(-2, db.getTask(pack).getOwnerList());
        assertEquals(home, db.getTask(trip).getDeleted());
        // Stays moves up from position 2 to 0 once the two removed rows leave home.
        assertEquals(0, db.getTask(stays).getListPosition());
        assertEquals(1, shadowOf(edit).getResultIntent().getIntExtra("wasDeleted", 0));
    }

    @Test
    public void longPressOnDeleteRemovesOnlyTheSubtasks() {
        // The confirmation is turned off so the long press acts at once, with no dialog.
        prefs.edit().putBoolean("delete_task_confirmation", false).commit();
        long trip = task("Trip", home, 0);
        long pack = task("Pack", home, trip);
        EditTaskActivity2 edit = openFromReminder(trip);

        View delete = edit.findViewById(R.id.btnDelete);
        long down = SystemClock.uptimeMillis();
        // Press, advance the main looper by a full second, then release with the same down time.
        // The hold makes a long press rather than a click.
        delete.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        delete.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();

        // The long press removes only the subtask. The parent stays in home and the screen stays
        // open.
        assertEquals(-2, db.getTask(pack).getOwnerList());
        assertEquals(home, db.getTask(trip).getOwnerList());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void pickedDateAndTimeShowOnTheTask() {
        long id = task("Dentist", home, 0);
        EditTaskActivity2 edit = openFromWidget(id);

        CalendarActivity calendar = clickToOpen(edit, R.id.btnDueDate, CalendarActivity.class);
        click(calendar, R.id.btnCalTomorrow);
        // returnTo feeds the calendar's result back into the edit screen.
        returnTo(edit, calendar);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Task shown = edit.currentTask;
        // Picking only a date makes the task all day. The button then shows the weekday followed
        // by the date string.
        assertTrue(shown.isAllDay());
        assertEquals(shown.getDueDateDayOfWeekString() + " " + shown.getDueDateStr(0),
                ((Button) edit.findViewById(R.id.btnDueDate)).getText().toString());

        TasksTimePicker picker = clickToOpen(edit, R.id.btnDueTime, TasksTimePicker.class);
        TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
        time.setCurrentHour(14);
        time.setCurrentMinute(30);
        click(picker, R.id.btnSetDueTime);
        returnTo(edit, picker);
        click(edit, R.id.btnSave);

        Calendar due = db.getTask(id).getDueDate();
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
        assertEquals(14, due.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, due.get(Calendar.MINUTE));
        // Setting 14:30 through the time picker turns the due time on for the saved task.
        assertTrue(db.getTask(id).isUseDueTime());
    }

    @Test
    public void repeatIsSetShownAndCleared() {
        long id = task("Gym", home, 0);
        EditTaskActivity2 edit = openFromWidget(id);
        CalendarActivity calendar = clickToOpen(edit, R.id.btnDueDate, CalendarActivity.class);
        click(calendar, R.id.btnCalToday);
        returnTo(edit, calendar);

        RepeatActivity repeat = clickToOpen(edit, R.id.btnRepeat, RepeatActivity.class);
        click(repeat, R.id.btnQRpt05);
        // daily, changed to repeat at the due time even if complete, every 2 days
        ((Spinner) repeat.findViewById(R.id.spnRepeatFrom)).setSelection(0);
        idle();
        ((Spinner) repeat.findViewById(R.id.spnRepeatValue)).setSelection(1);
        idle();
        // the due date, then every 2 days
        Calendar occurrence = edit.currentTask.getDueDate();
        // The next-occurrence text holds one line per date. Each line is expected to be the due
        // date stepped by 2 days and labelled "(All day)", because no time was set.
        String[] next = ((TextView) repeat.findViewById(R.id.textNextOccurence)).getText().toString().split("\n");
        for (String line : next) {
            assertEquals(DateTimeUtil.getDateStringWithWeekday(occurrence.getTime(), 0) + " (All day)", line.trim());
            occurrence.add(Calendar.DATE, 2);
        }
        assertEquals(3, next.length);
        click(repeat, R.id.btnRepeatDone);
        returnTo(edit, repeat);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.textRepeatSummary).getVisibility());
        click(edit, R.id.btnSave);

        Task saved = db.getTask(id);
        assertTrue(saved.isUseRepeat());
        Repeat stored = db.getRepeat(saved.getRepeatId());
        // Type 3 with value 2 is every 2 days, matching repeat(3, 3) for every 3 days in the rules
        // test.
        assertEquals(3, stored.getRepeatType());
        assertEquals(2, stored.getRepeatValue());
        assertTrue(stored.isRepeatEvenIfComplete());
        // The one-hour delta allows for a daylight-saving change inside the two days.
        assertEquals(saved.getDueDateLong() + 2 * DAY, stored.getNextTime(saved.getDueDateLong()), 3600000);

        edit = openFromWidget(id);
        repeat = clickToOpen(edit, R.id.btnRepeat, RepeatActivity.class);
        // Clear on a reopened repeat screen, followed by a save, turns the repeat off.
        click(repeat, R.id.btnRepeatClear);
        returnTo(edit, repeat);
        click(edit, R.id.btnSave);
        assertFalse(db.getTask(id).isUseRepeat());
    }

    @Test
    public void reminderBeforeDueTimeIsSetThenCleared() {
        long id = task("Meeting", home, 0);
        long due = System.currentTimeMillis() + DAY;
        Task task = db.getTask(id);
        task.setUseDueDate(true);
        task.setDueDate(due);
        task.setDueTimeType(1);
        db.updateTaskDetailsOnly(task, id);
        EditTaskActivity2 edit = openFromReminder(id);

        ReminderActivity reminder = clickToOpen(edit, R.id.btnReminder, ReminderActivity.class);
        // The quick reminder button is expected to give 15 minutes before the due time set above.
        click(reminder, R.id.btnQRem03);
        returnTo(edit, reminder);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layoutEditReminders).getVisibility());
        click(edit, R.id.btnSave);

        Task saved = db.getTask(id);
        assertTrue(saved.isUseReminder());
        assertEquals(due - 15 * MIN, saved.getReminderLong());
        // 15 minutes before, and at the due time too (the default)
        assertEquals(5, db.getReminder(saved.getReminderId()).getType());

        edit = openFromReminder(id);
        // The remove button clears the reminder directly, without opening the reminder screen.
        click(edit, R.id.btnRemoveReminder);
        click(edit, R.id.btnSave);
        assertFalse(db.getTask(id).isUseReminder());
    }

    @Test
    public void deletedTaskIsRecoveredToAListOrPurged() {
        long lost = task("Lost keys", home, 0);
        long old = task("Old note", home, 0);
        db.deleteTask(lost);
        db.deleteTask(old);
        Intent view = new Intent(app, ViewTaskActivity.class).putExtra("taskId", lost).putExtra("viewtaskmode", 1);
        ViewTaskActivity screen = start(ViewTaskActivity.class, view);
        // A deleted task opens read-only and still names the list it came from.
        assertEquals("Home", ((TextView) screen.findViewById(R.id.textView_TaskList)).getText().toString());
        assertFalse(screen.findViewById(R.id.editTaskName).isEnabled());

        click(screen, R.id.btnSave);
        // Saving offers a list chooser. Picking work re-creates the task at the top of work, and
        // the deleted row is gone.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position(screen.listIds, work));
        idle();
        assertNull(db.getTask(lost));
        assertEquals("Lost keys", db.getTask(idAt(work, 0)).getTaskName());

        // The same intent is copied with the other deleted task's id.
        screen = start(ViewTaskActivity.class, new Intent(view).putExtra("taskId", old));
        click(screen, R.id.btnDelete);
        // Confirming delete on a deleted task removes the row for good and finishes with
        // RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(db.getTask(old));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}

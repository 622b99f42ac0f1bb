/*
 * Pins the date and position rules behind the add and edit screens. These are next and first
 * repeat times per repeat type, month-end and leap-day capping, and next reminder times per
 * reminder kind. They also cover the repeat screen's limits and where a new task is inserted.
 * Rules on Repeat and Reminder are called directly on objects built in the test. Screen rules are
 * reached by opening the edit or add screen the way the app does. at() builds times in the default
 * time zone, so expected and computed times are both local.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the add/edit jobs rest on: next repeat dates, reminder times, insert positions. */
@RunWith(RobolectricTestRunner.class)
public class EditTaskRulesTest extends EditTaskTestSupport {

    /**
     * The month is zero-based as in Calendar, and seconds and milliseconds are 0.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    /**
     * Only the type and value are set. Every other field keeps what new Repeat gives it.
     */
    private Repeat repeat(int type, int value) {
        Repeat repeat = new Repeat(app);
        repeat.setRepeatType(type);
        repeat.setRepeatValue(value);
        return repeat;
    }

    @Test
    public void nextOccurrenceOfEachRepeatType() {
        Repeat hoursMins = repeat(2, 0);
        hoursMins.setHours(1);
        hoursMins.setMinutes(30);
        // 9:00 plus 1 hour 30 minutes gives 10:30 the same day.
        assertEquals(at(2024, Calendar.JANUARY, 10, 10, 30), hoursMins.getNextTime(at(2024, Calendar.JANUARY, 10, 9, 0)));

        Repeat threeDays = repeat(3, 3);
        // Three days from Feb 27 crosses Feb 29 in 2024 and lands on Mar 1. In 2023 it crosses Feb
        // 28 and lands on Mar 2.
        assertEquals(at(2024, Calendar.MARCH, 1, 9, 0), threeDays.getNextTime(at(2024, Calendar.FEBRUARY, 27, 9, 0)));
        assertEquals(at(2023, Calendar.MARCH, 2, 9, 0), threeDays.getNextTime(at(2023, Calendar.FEBRUARY, 27, 9, 0)));

        Repeat monAndThu = repeat(4, 1);
        monAndThu.setDays(0, true);
        monAndThu.setDays(3, true);
        // Jan 8 2024 is a Monday. With days 0 and 3 set, the next time is Thursday Jan 11, and
        // after that Monday Jan 15.
        assertEquals(at(2024, Calendar.JANUARY, 11, 9, 0), monAndThu.getNextTime(at(2024, Calendar.JANUARY, 8, 9, 0)));
        assertEquals(at(2024, Calendar.JANUARY, 15, 9, 0), monAndThu.getNextTime(at(2024, Calendar.JANUARY, 11, 9, 0)));
        monAndThu.setRepeatValue(2);
        // With value 2 the week of Jan 15 is skipped, so Thursday Jan 11 leads to Monday Jan 22.
        assertEquals(at(2024, Calendar.JANUARY, 22, 9, 0), monAndThu.getNextTime(at(2024, Calendar.JANUARY, 11, 9, 0)));
    }

    @Test
    public void firstAndNextDatesFallInTheRuleMonthAndAhead() {
        Repeat lastDayOfFeb = repeat(6, 1);
        lastDayOfFeb.setMonthlyYearlyType(1);
        lastDayOfFeb.setMonth(Calendar.FEBRUARY);
        lastDayOfFeb.setDayOfWeek(0);
        lastDayOfFeb.setDayPosition(4);
        // getInitialDueTime stays in the same year's February. getNextTime with value 1 from Jan
        // 31 2024 gives Feb 28 2025.
        assertEquals(at(2098, Calendar.FEBRUARY, 28, 9, 0), lastDayOfFeb.getInitialDueTime(at(2098, Calendar.JANUARY, 31, 9, 0)));
        assertEquals(at(2025, Calendar.FEBRUARY, 28, 9, 0), lastDayOfFeb.getNextTime(at(2024, Calendar.JANUARY, 31, 9, 0)));

        long start = System.currentTimeMillis() - 5 * DAY;
        // Stepping by 2 days from 5 days ago gives -3, -1, then +1 day. The first step ahead of
        // now is start + 6 days, within one hour.
        assertEquals(start + 6 * DAY, repeat(3, 2).getInitialDueTime(start), 3600000);

        Repeat defaults = new Repeat(app);
        defaults.setDefaults(at(2024, Calendar.MAY, 6, 9, 0)); // the first Monday; May began on a Wednesday
        // May 6 2024 is the first Monday of May, so its day position is 0.
        assertEquals(0, defaults.getDayPosition());
    }

    /** The edit screen's repeat button, then the repeat unit at the given spinner position. */
    private RepeatActivity openRepeatIn(EditTaskActivity2 edit, int unit) {
        RepeatActivity repeat = clickToOpen(edit, R.id.btnRepeat, RepeatActivity.class);
        ((Spinner) repeat.findViewById(R.id.spnRepeatType)).setSelection(unit);
        idle();
        return repeat;
    }

    @Test
    public void liteCannotSaveAMonthlyRepeatOnAWeekday() {
        RepeatActivity repeat = openRepeatIn(openFromWidget(task("Rent", home, 0)), 5); // months
        Spinner kind = (Spinner) repeat.findViewById(R.id.spnMonthlyYearlyType);
        kind.setSelection(1); // on a weekday of the month
        idle();
        // The weekday-of-month choice is labelled as Pro, and Done is disabled while it is
        // selected.
        assertTrue(kind.getSelectedItem().toString().endsWith(app.getString(R.string.pro)));
        assertFalse(repeat.findViewById(R.id.btnRepeatDone).isEnabled());

        // another unit can be saved again; months counted from completion still keep the weekday
        Spinner unit = (Spinner) repeat.findViewById(R.id.spnRepeatType);
        unit.setSelection(3); // days
        idle();
        assertTrue(repeat.findViewById(R.id.btnRepeatDone).isEnabled());
        ((Spinner) repeat.findViewById(R.id.spnRepeatFrom)).setSelection(3); // from completion
        idle();
        unit.setSelection(5);
        idle();
        assertFalse(repeat.findViewById(R.id.btnRepeatDone).isEnabled());
    }

    @Test
    public void aYearlyDayPastTheChosenMonthsEndIsCappedToIt() {
        long id = task("Insurance", home, 0);
        Task task = db.getTask(id);
        task.setUseDueDate(true);
        // Jan 31 next year makes the screen open with the day set to 31.
        task.setDueDate(at(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.JANUARY, 31, 9, 0));
        db.updateTaskDetailsOnly(task, id);
        RepeatActivity repeat = openRepeatIn(openFromWidget(id), 6); // years
        ((Spinner) repeat.findViewById(R.id.spnMonth)).setSelection(Calendar.APRIL);
        idle();
        Spinner day = (Spinner) repeat.findViewById(R.id.spnDayOfMonth);
        day.setSelection(30); // the 31st
        idle();
        // Day positions are zero-based, so position 30 is the 31st. April has 30 days, so the
        // selection is pulled back to 29, the 30th.
        assertEquals(29, day.getSelectedItemPosition());
    }

    @Test
    public void theLastValueOfAUnitReopensAsItself() {
        EditTaskActivity2 edit = openFromWidget(task("Review", home, 0));
        RepeatActivity repeat = openRepeatIn(edit, 4); // weeks
        Spinner value = (Spinner) repeat.findViewById(R.id.spnRepeatValue);
        value.setSelection(value.getCount() - 1);
        idle();
        click(repeat, R.id.btnRepeatDone);
        returnTo(edit, repeat);
        repeat = clickToOpen(edit, R.id.btnRepeat, RepeatActivity.class);
        // The last entry of the weekly value spinner is 52, and reopening shows the saved value
        // selected.
        assertEquals("52", ((Spinner) repeat.findViewById(R.id.spnRepeatValue)).getSelectedItem());
    }

    @Test
    public void monthEndsAndLeapDaysFallOnTheLastDayAndComeBack() {
        Repeat monthlyOn31st = repeat(5, 1);
        monthlyOn31st.setMonthlyYearlyType(0);
        monthlyOn31st.setDayOfMonth(31);
        long feb = monthlyOn31st.getNextTime(at(2024, Calendar.JANUARY, 31, 9, 0));
        // The 31st is capped to Feb 29 in leap 2024. The rule keeps 31, so the next step returns
        // to Mar 31. In 2023 the cap is Feb 28.
        assertEquals(at(2024, Calendar.FEBRUARY, 29, 9, 0), feb);
        assertEquals(at(2024, Calendar.MARCH, 31, 9, 0), monthlyOn31st.getNextTime(feb));
        assertEquals(at(2023, Calendar.FEBRUARY, 28, 9, 0), monthlyOn31st.getNextTime(at(2023, Calendar.JANUARY, 31, 9, 0)));

        Repeat yearlyOn29thFeb = repeat(6, 1);
        yearlyOn29thFeb.setMonthlyYearlyType(0);
        yearlyOn29thFeb.setMonth(Calendar.FEBRUARY);
        yearlyOn29thFeb.setDayOfMonth(29);
        // Feb 29 is capped to Feb 28 in 2025 and comes back as Feb 29 in leap 2028.
        assertEquals(at(2025, Calendar.FEBRUARY, 28, 9, 0), yearlyOn29thFeb.getNextTime(at(2024, Calendar.FEBRUARY, 29, 9, 0)));
        assertEquals(at(2028, Calendar.FEBRUARY, 29, 9, 0), yearlyOn29thFeb.getNextTime(at(2027, Calendar.FEBRUARY, 28, 9, 0)));
    }

    @Test
    public void reminderTimesFollowTheDueTime() {
        long now = System.currentTimeMillis();
        long due = now + 2 * DAY;
        Reminder reminder = new Reminder(app);
        reminder.setReminderAtDueTime(due);
        // at the due time: follows a moved due time
        assertEquals(due + DAY, reminder.getNextReminderTime(due + DAY));

        reminder.setRemindAtDueTimeAlso(false);
        reminder.setReminderBeforeDueTime(due, 1, 2);
        assertEquals(2, reminder.getType());
        // Before-due arguments (1, 2) are expected to give 120 minutes before the due time, with
        // type 2 while the at-due-time option is off.
        assertEquals(due - 120 * MIN, reminder.getNextReminderTime(due));

        reminder.setRemindAtDueTimeAlso(true);
        reminder.setReminderBeforeDueTime(due, 2, 1);
        assertEquals(5, reminder.getType());
        // Arguments (2, 1) give one day before. Type 5 reflects that the due-time reminder is on
        // as well.
        assertEquals(due - DAY, reminder.getNextReminderTime(due));
        // the earlier reminder has passed: only the due time is left
        assertEquals(now + 10 * MIN, reminder.getNextReminderTime(now + 10 * MIN));

        reminder.setReminderAtSpecificTime(now + 60 * MIN);
        assertEquals(4, reminder.getType());
        assertEquals(now + 60 * MIN, reminder.getNextReminderTime(due));
        // With the due-time reminder also on, the earlier of the specific time and the due time
        // wins. A due time 30 minutes away beats the specific time 60 minutes away.
        assertEquals(now + 30 * MIN, reminder.getNextReminderTime(now + 30 * MIN));

        reminder.setRemindAtDueTimeAlso(false);
        reminder.setReminderAtSpecificTime(now + 60 * MIN);
        // Without the due-time reminder, only the specific time counts, however early the due time
        // is.
        assertEquals(now + 60 * MIN, reminder.getNextReminderTime(now + 30 * MIN));
        reminder.setType(0);
        // Type 0 gives -1, which means no reminder time.
        assertEquals(-1, reminder.getNextReminderTime(due));
    }

    /** Adds a task named name with selected (at position pos of list) selected, as quick add passes it. */
    private Task add(long list, long selected, int pos, String name) {
        // calledFrom 103 with quickAddText mirrors the quick add intent used in the jobs test. The
        // stored task is then read back by the returned id.
        Intent intent = new Intent(app, AddTaskActivity2.class).putExtra("currentListId", list)
                .putExtra("selectedTaskId", selected).putExtra("selectedTaskPos", pos)
                .putExtra("calledFrom", 103).putExtra("quickAddText", name);
        AddTaskActivity2 add = start(AddTaskActivity2.class, intent);
        click(add, R.id.btnAddTask);
        return db.getTask(shadowOf(add).getResultIntent().getLongExtra("newTaskId", 0));
    }

    @Test
    public void newTaskGoesAboveBelowOrUnderTheSelectedTask() {
        String[] settings = {"3", "1", "2"};
        int[] positions = {0, 2, 1};
        for (int i = 0; i < 3; i++) {
            prefs.edit().putString("insert_task_position", settings[i]).commit();
            // Each round uses a fresh list, so positions start at 0 with Parent, Child and Last.
            long list = db.createList("List " + i);
            long parent = task("Parent", list, 0);
            task("Child", list, parent);
            long last = task("Last", list, 0);

            Task added = add(list, parent, 0, "New");

            // Setting "3" puts the new task above Parent at 0. "1" puts it below Parent and its
            // Child at 2. "2" puts it under Parent as a subtask at 1, with indent 1. Last ends at
            // 3 in every round.
            assertEquals(positions[i], added.getListPosition());
            assertEquals(i == 2 ? parent : 0, added.getParentId());
            assertEquals(i == 2 ? 1 : 0, added.getIndent());
            assertEquals(3, db.getTask(last).getListPosition());
        }
    }

    @Test
    public void withoutSelectionTaskGoesToTopOrBottomAsChosen() {
        long first = task("First", home, 0);
        prefs.edit().putString("create_task_position", "1").commit();
        Intent shortcut = new Intent(app, AddTaskActivity2.class).putExtra("calledFrom", 16)
                .putExtra("listid", home).putExtra("listname", "Home");
        AddTaskActivity2 add = start(AddTaskActivity2.class, shortcut);
        Button chooser = (Button) add.findViewById(R.id.btnInsertPos);
        assertEquals(app.getString(R.string.textInsertBottom), chooser.getText().toString());
        click(add, R.id.btnAddTask);
        // With create_task_position "1" the chooser reads Insert bottom, and the task lands after
        // First at position 1.
        assertEquals(1, db.getTask(shadowOf(add).getResultIntent().getLongExtra("newTaskId", 0)).getListPosition());

        Intent widget = new Intent(app, AddTaskActivity2.class).putExtra("selectedTask", -1).putExtra("calledFrom", 2)
                .putExtra("name", "Simple").putExtra("action_add", 1000).putExtra("widgetlistid", home).putExtra("widgetId", 7);
        add = start(AddTaskActivity2.class, widget);
        click(add, R.id.btnInsertPos);
        // One click on the chooser flips it to Insert top, so this task goes to 0 and First moves
        // to 1.
        assertEquals(app.getString(R.string.textInsertTop), ((Button) add.findViewById(R.id.btnInsertPos)).getText().toString());
        click(add, R.id.btnAddTask);
        assertEquals(0, db.getTask(shadowOf(add).getResultIntent().getLongExtra("newTaskId", 0)).getListPosition());
        assertEquals(1, db.getTask(first).getListPosition());
    }

    @Test
    public void positionNextToSelectedTaskFallsBackWhenAnotherListIsChosen() {
        prefs.edit().putString("insert_task_position", "1").commit();
        long parent = task("Parent", home, 0);
        task("Existing", work, 0);
        Intent intent = new Intent(app, AddTaskActivity2.class).putExtra("currentListId", home)
                .putExtra("selectedTaskId", parent).putExtra("selectedTaskPos", 0).putExtra("calledFrom", 103);
        AddTaskActivity2 add = start(AddTaskActivity2.class, intent);
        assertEquals(app.getString(R.string.textInsertBelow), ((Button) add.findViewById(R.id.btnInsertPos)).getText().toString());

        int workPos = 0;
        while (add._dbListIds[workPos] != work)
            workPos++;
        ((Spinner) add.findViewById(R.id.spnListSmall)).setSelection(workPos);
        idle();
        // The selected task lives in home, so choosing work drops the below option and the chooser
        // falls back to Insert top.
        assertEquals(app.getString(R.string.textInsertTop), ((Button) add.findViewById(R.id.btnInsertPos)).getText().toString());
        click(add, R.id.btnAddTask);

        Task added = db.getTask(shadowOf(add).getResultIntent().getLongExtra("newTaskId", 0));
        assertEquals(work, added.getOwnerList());
        assertEquals(0, added.getListPosition());
    }
}

/*
 * Drives the All tasks agenda and its sort settings under Robolectric. Each test seeds tasks with
 * the task helper and commits preferences. It then launches the main screen on list -1 and reads
 * back row names or group headers. The sort test commits a new preference and launches again
 * before each new expectation.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;

import com.iss.tasksplus.utility.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules the agenda groups and the sort orders rest on. */
@RunWith(RobolectricTestRunner.class)
public class AgendaRulesTest extends AgendaTestSupport {

    @Test
    public void agendaGroupsChangeExactlyAtMidnightAndAtTheWeekStart() {
        // The next week starts 4 days from today; undated tasks are shown.
        prefs.edit().putInt("all_tasks_use_agenda", 1).putString("week_start_day", weekStartingIn(4))
                .putString("last_used_overview_show_no_due_date", "1").commit();
        // today is local midnight from todayStart, and day is the length of one day in
        // milliseconds.
        long today = todayStart(), day = DateTimeUtil.dayMillisValue;
        // Each boundary is probed by one millisecond on either side. today - 1 is the last moment
        // of yesterday, today + 4 * day - 1 is the last moment before the next week starts, and
        // today + 11 * day - 1 is the last moment of that week. 0 means no due date. The times
        // rise in this order, so task ti lands in row i.
        long[] due = {today - 1, today, today + day - 1, today + day, today + 3 * day, today + 4 * day - 1,
                today + 4 * day, today + 11 * day - 1, today + 11 * day, 0L};
        for (int i = 0; i < due.length; i++)
            task(home, "t" + i, 1, due[i], false);
        launch(-1L);
        String[] headers = new String[due.length];
        for (int i = 0; i < due.length; i++)
            headers[i] = header(i);
        // A header shows only on the first row of its group, so the rest of a group reads null.
        // The row at today + 4 * day is exactly the week start and opens "Next week". The row at
        // today + 11 * day opens "2 weeks". Day 3 falls between tomorrow and the week start and is
        // headed by its weekday name.
        assertEquals(Arrays.asList("Overdue", "Today", null, "Tomorrow", DateTimeUtil.getDayOfWeekStringLong(today + 3 * day),
                null, "Next week", null, "2 weeks", "No due date"), Arrays.asList(headers));
    }

    @Test
    public void tiesInTheSortKeyFollowTheThenByKeyAndItsDirection() {
        long today = todayStart();
        task(home, "late", 1, today + 5 * DateTimeUtil.dayMillisValue, false);
        task(home, "none", 1, 0L, false);
        task(home, "top", 3, 0L, false);
        task(home, "early", 1, today, false);
        // Priority descending (12), then due date ascending (4): undated tasks after dated ones.
        prefs.edit().putInt("all_tasks_sort_by", 12).putInt("all_tasks_then_by", 4).commit();
        launch(-1L);
        // Priority 3 comes first. Among the priority 1 tasks, today comes before today + 5 days,
        // and the undated task is last.
        assertEquals(Arrays.asList("top", "early", "late", "none"), rows());
        prefs.edit().putInt("all_tasks_then_by", 11).commit(); // then name descending
        launch(-1L);
        // With name descending as the tiebreak, the priority 1 tasks run none, late, early, which
        // is reverse alphabetical, and the dates are ignored.
        assertEquals(Arrays.asList("top", "none", "late", "early"), rows());
    }

    @Test
    public void allTasksCannotTakeTheUserOrder() {
        launch(-1L);
        openFilter(R.id.btnSortFilter);
        // Spinner position 0 is refused for All tasks: a toast explains why and the selection
        // falls back to position 1.
        choose(filter, R.id.spnSortBy, 0);
        assertEquals(app.getString(R.string.textAllTasksListCannotBeUser), ShadowToast.getTextOfLatestToast());
        assertEquals(1, filter.sortBySpinner.getSelectedItemPosition());
        saveFilter();
        // Only the last digit of the stored value is checked (value % 10), and it must match the
        // fallback position 1.
        assertEquals(1, prefs.getInt("all_tasks_sort_by", 0) % 10);
    }

    @Test
    public void dateCompletedSortsByWhenTasksWereCompleted() throws Exception {
        long first = task(home, "first", 1, 0L, false);
        long second = task(home, "second", 1, 0L, false);
        task(home, "open", 1, 0L, false);
        db.toggleTaskCompleted(first);
        // The short sleep gives the two completions distinct times, so their order is fixed.
        Thread.sleep(5);
        db.toggleTaskCompleted(second);
        launch(home);
        openFilter(R.id.btnSortFilter);
        choose(filter, R.id.spnSortBy, 6);
        assertEquals("Date completed", filter.sortBySpinner.getSelectedItem());
        saveFilter();
        // The open task comes first, then the completed tasks in the order they were completed.
        assertEquals(Arrays.asList("open", "first", "second"), rows());
    }

    @Test
    public void aSubtaskAboveItsParentInTheAgendaShowsBoth() {
        prefs.edit().putInt("all_tasks_use_agenda", 1).commit();
        long today = todayStart();
        task(home, "parent", 1, today + DateTimeUtil.dayMillisValue, false);
        Task sub = new Task();
        sub.setTaskName("sub");
        sub.setOwnerList(home);
        sub.setUseDueDate(true);
        sub.setDueDate(today);
        // The subtask is due today, a day before its parent, so the agenda lists it first. The
        // parent still appears, under the Tomorrow header.
        db.insertTaskUnder(sub, 1);
        launch(-1L);
        assertEquals(Arrays.asList("sub", "parent"), rows());
        assertEquals("Tomorrow", header(1));
    }

    @Test
    public void theNextThreeDaysEndAtMidnightAfterTheThirdDay() {
        prefs.edit().putInt("all_tasks_use_agenda", 1).putInt("agenda_to", 3).commit();
        long today = todayStart(), day = DateTimeUtil.dayMillisValue;
        task(home, "third day", 1, today + 4 * day - 1, false);
        task(home, "fourth day", 1, today + 4 * day + day / 2, false);
        launch(-1L);
        // With agenda_to at 3, a task due one millisecond before midnight after the third day is
        // shown. A task half a day into the fourth day is left out.
        assertEquals(Arrays.asList("third day"), rows());
    }
}

/*
 * Drives the sort and filter screen end to end under Robolectric. Each test seeds tasks with
 * helpers from AgendaTestSupport, launches the main screen on a list or on id -1, works the filter
 * activity's controls, saves, and then checks the visible rows, the agenda headers or the stored
 * preferences. Several tests switch to a second list afterwards, to show that a per-list sort
 * stays with its list. Two tests pass results through the display options activity by hand.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iss.tasksplus.utility.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The sort, filter and agenda jobs, each from the button that opens the sort screen. */
@RunWith(RobolectricTestRunner.class)
public class AgendaJobsTest extends AgendaTestSupport {

    @Test
    public void sortsThisListByAKeyThenASecondOneAndLeavesTheOtherLists() {
        long work = db.createList("Work");
        task(home, "beta", 1, 0L, false);
        task(home, "Zulu", 3, 0L, false);
        task(home, "alpha", 1, 0L, false);
        task(work, "x", 1, 0L, false);
        task(work, "y", 3, 0L, false);
        launch(home);
        openFilter(R.id.btnSortFilter);
        click(filter, R.id.btnApplyToCurrent); // this list only
        choose(filter, R.id.spnSortBy, 2); // priority
        click(filter, R.id.btnSortByAscDec); // descending
        choose(filter, R.id.spnThenBy, 0); // then by name, ascending
        saveFilter();
        // Zulu leads on priority 3 despite its name. alpha and beta share priority 1, so the
        // second key, name ascending, orders them.
        assertEquals(Arrays.asList("Zulu", "alpha", "beta"), rows());
        openFilter(R.id.btnSortFilter); // opens again on the stored choice
        // Reopening shows the choice was stored: the spinners come back on Priority and Name, not
        // on their defaults.
        assertEquals(Arrays.asList("Priority", "Name"), Arrays.asList(filter.sortBySpinner.getSelectedItem(),
                filter.thenBySpinner.getSelectedItem()));
        main.listSpinner.setSelection(main.getSpinListPosFromId(work));
        idle();
        assertEquals(Arrays.asList("y", "x"), rows()); // still in its own order
    }

    @Test
    public void filterHidesCompletedLowPriorityAndTasksOutsideTheDueRange() {
        long today = todayStart();
        task(home, "done", 3, today, true);
        task(home, "low", 1, today, false);
        task(home, "at midnight", 3, today, false);
        task(home, "in a month", 3, today + 30 * DateTimeUtil.dayMillisValue, false);
        // One millisecond before today's start, so it falls outside a range from today, while "at
        // midnight", at exactly that start, falls inside it.
        task(home, "yesterday", 3, today - 1, false);
        task(home, "undated", 3, 0L, false);
        launch(home);
        openFilter(R.id.btnSortFilter);
        choose(filter, R.id.spnSortBy, 4); // due date
        click(filter, R.id.btnShowCompleted); // hide completed
        choose(filter, R.id.spnMinimumPriority, 2);
        choose(filter, R.id.spnAgendaFrom, 1); // from today
        choose(filter, R.id.spnAgendaTo, 4); // to next week
        click(filter, R.id.btnAgAnytime); // hide undated
        saveFilter();
        // Each other task fails one rule: done is completed, low is under the minimum priority, in
        // a month is past next week, yesterday is before today, and undated has no due date.
        assertEquals(Arrays.asList("at midnight"), rows());
    }

    @Test
    public void theAgendaCoversItsListsAndRangeInDateGroups() {
        long today = todayStart(), day = DateTimeUtil.dayMillisValue;
        task(home, "late", 1, today - 2 * day, false);
        task(home, "now", 1, today + 9 * 3600000L, false);
        task(home, "soon", 1, today + day, false);
        task(home, "far", 1, today + 300 * day, false);
        task(home, "someday", 1, 0L, false);
        launch(-1L);
        openFilter(R.id.btnSortFilter);
        click(filter, R.id.btnApplyToAllLists); // All tasks as the agenda
        click(filter, R.id.btnSelectLists);
        // the lite user can't narrow the lists: the agenda covers them all
        assertEquals(app.getString(R.string.gopro_profeature), ShadowToast.getTextOfLatestToast());
        click(filter, R.id.btnAgAnytime); // with undated tasks
        choose(filter, R.id.spnAgendaTo, 6); // the next month
        saveFilter();
        assertTrue(main.isAGENDA_MODE());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAgendaFilter).getVisibility());
        // far, 300 days out, lies past the month range and drops out. late is kept as overdue, and
        // someday stays because of the anytime toggle.
        assertEquals(Arrays.asList("late", "now", "soon", "someday"), rows());
        assertEquals(Arrays.asList("Overdue", "Today", "Tomorrow", "No due date"),
                Arrays.asList(header(0), header(1), header(2), header(3)));
        assertTrue(main.getListView().getChildAt(0).findViewById(R.id.textListItemName).isShown()); // under its header
    }

    @Test
    public void displayOptionsExpandNextWeekAndCountTheGroups() {
        prefs.edit().putInt("all_tasks_use_agenda", 1).putString("week_start_day", weekStartingIn(4)).commit();
        long today = todayStart(), day = DateTimeUtil.dayMillisValue;
        task(home, "a", 1, today, false);
        task(home, "b", 1, today + 5 * day, false);
        launch(-1L);
        // With the default display, b, five days out, falls under a single Next week group.
        assertEquals("Next week", header(1));
        openFilter(R.id.btnAgendaFilter);
        click(filter, R.id.btnWgtAgendaFilterDisplay);
        // Robolectric only records the started intent, so the options activity is built from it
        // and its result is passed back to the filter screen by hand.
        Intent shown = shadowOf(filter).getNextStartedActivityForResult().intent;
        Activity options = Robolectric.buildActivity(AgendaDisplayOptionsActivity.class, shown).setup().get();
        choose(options, R.id.spnAgendaShowCounts, 2); // all separators
        click(options, R.id.btnExpandNextWeek);
        click(options, R.id.btnOK);
        shadowOf(filter).receiveResult(shown, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        saveFilter();
        // Expanding next week replaces that group with a header naming b's weekday.
        assertEquals(DateTimeUtil.getDayOfWeekStringLong(today + 5 * day), header(1));
        // With counts on all separators, the first header shows its group's task count: one, for
        // a.
        assertEquals("1", text(0, R.id.textSepInfo).trim());
    }

    @Test
    public void displayOptionsFromTheSortScreenKeepTheAgendaCounts() {
        prefs.edit().putString("agenda_show_counts", "2").commit();
        launch(home);
        openFilter(R.id.btnSortFilter);
        click(filter, R.id.btnWgtAgendaFilterDisplay);
        Intent shown = shadowOf(filter).getNextStartedActivityForResult().intent;
        Activity options = Robolectric.buildActivity(AgendaDisplayOptionsActivity.class, shown).setup().get();
        click(options, R.id.btnOK);
        shadowOf(filter).receiveResult(shown, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        saveFilter();
        // Confirming the options unchanged and then saving the filter must keep the stored 2, not
        // reset it.
        assertEquals("2", prefs.getString("agenda_show_counts", null));
    }

    @Test
    public void aTurnOfTheScreenKeepsTheSortToThisList() {
        long work = db.createList("Work");
        task(home, "low", 1, 0L, false);
        task(home, "high", 3, 0L, false);
        task(work, "y", 1, 0L, false);
        task(work, "x", 3, 0L, false);
        launch(home);
        openFilter(R.id.btnSortFilter);
        click(filter, R.id.btnApplyToCurrent); // this list only
        choose(filter, R.id.spnSortBy, 2); // priority
        Bundle state = new Bundle();
        // Rebuilding the filter activity from the saved bundle reproduces a recreation such as a
        // screen turn; the scope and sort chosen before it must survive.
        filter.onSaveInstanceState(state);
        filter = Robolectric.buildActivity(AgendaFilterActivity.class, filterIntent).setup(state).get();
        saveFilter();
        // Ascending priority puts low (1) before high (3) in this list.
        assertEquals(Arrays.asList("low", "high"), rows());
        main.listSpinner.setSelection(main.getSpinListPosFromId(work));
        idle();
        assertEquals(Arrays.asList("x", "y"), rows()); // still in its own order
    }
}

/*
 * Checks each job of the home-screen widgets: drawing a list's tasks, the add and list buttons,
 * paging, switching lists, timed refreshes, the widgets content provider and the scrollable
 * widget's tips. Each test inserts a widget row with the shared defaults (list Errands, 8 rows,
 * sorted by name) plus its own changes. It sends the provider the update broadcast, runs
 * UpdateService, and then reads or taps the views the app widget manager holds for that widget.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.iss.tasksplus.utility.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** One test for each job of the home-screen widgets, started as the launcher and the app start them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobsTest extends WidgetsTestSupport {

    @Test
    public void placedWidgetsShowTheirListsTasks() {
        addTask("Buy milk", System.currentTimeMillis() + DAY, 3);
        addTask("Post letter", 0, 0);
        int big = show(7, Widget_4x4.class);
        assertEquals("Errands", text(big, R.id.textWgtListName).trim());
        assertEquals("Buy milk|Post letter", rows(big));
        // Buy milk, priority 3, shows its priority marker; Post letter, priority 0, shows none.
        assertEquals(View.VISIBLE, widgets.getViewFor(big).findViewById(R.id.priTask01).getVisibility());
        assertEquals(View.GONE, widgets.getViewFor(big).findViewById(R.id.priTask02).getVisibility());
        // The 4x2 widget's row ids end in w, so its rows are read with that prefix.
        assertEquals("Buy milk|Post letter", rows(show(8, Widget_4x2.class), "textWgtTask%02dw"));
        assertEquals("Buy milk|Post letter", rows(show(9, SimpleWidget.class)));
    }

    @Test
    public void addButtonOpensTheAddScreenForTheList() {
        int id = show(7, Widget_4x4.class);
        tap(id, R.id.btnWgtAdd);
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(AddTaskActivity2.class.getName(), add.getComponent().getClassName());
        assertEquals(listId, add.getLongExtra("widgetlistid", 0));
    }

    @Test
    public void listButtonOpensTheMainScreenOnTheList() {
        int id = show(7, Widget_4x4.class);
        tap(id, R.id.btnWgtListButton);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(TasksPlus.class.getName(), list.getComponent().getClassName());
        assertEquals(listId, list.getLongExtra("widgetlistid", 0));
    }

    @Test
    public void pagesDownAndUp() {
        for (int i = 1; i <= 7; i++) addTask("Task " + i, 0, 0);
        int id = show(7, Widget_4x4.class, "n_r", 5);
        assertEquals("Task 1|Task 2|Task 3|Task 4|Task 5", rows(id));
        tap(id, R.id.btnWgtDown);
        // Paging down from Task 1-5 shows Task 3-7 instead of Task 6 and 7 alone, so the page
        // stays full.
        assertEquals("Task 3|Task 4|Task 5|Task 6|Task 7", rows(id));
        tap(id, R.id.btnWgtUp);
        assertEquals("Task 1|Task 2|Task 3|Task 4|Task 5", rows(id));
    }

    @Test
    public void switchesToTheNextAndPreviousList() {
        db.createList("Home");
        int id = show(7, SimpleWidget.class);
        tap(id, R.id.btnWgtNext);
        assertEquals("Home", text(id, R.id.textWgtListName).trim());
        tap(id, R.id.btnWgtPrev);
        assertEquals("Errands", text(id, R.id.textWgtListName).trim());
        // with the widget setting to show hidden lists, back past All Tasks reaches a hidden one
        db.setListHidden(db.createList("Shop"), true);
        // commit writes the preference before it returns, so the next tap already reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("widget_show_hidden_lists", true).commit();
        tap(id, R.id.btnWgtPrev);
        tap(id, R.id.btnWgtPrev);
        assertEquals("Shop", text(id, R.id.textWgtListName).trim());
    }

    @Test
    public void refreshesOnTheAlarmsAfterAChangeInTheApp() {
        addTask("Buy milk", 0, 0);
        int id = show(7, Widget_4x4.class);
        ScheduledAlarm nextUpdate = alarms().peekNextScheduledAlarm();
        assertEquals("com.iss.tasksplus.UPDATE_ALL", shadowOf(nextUpdate.operation).getSavedIntent().getAction());
        // After the first draw, the next alarm is the update of all widgets, set more than 9 hours
        // ahead.
        assertTrue(nextUpdate.triggerAtTime > System.currentTimeMillis() + 9 * 3600 * 1000L);

        addTask("Post letter", 0, 0);
        // A change in the app asks for a widget update, which leaves a redraw alarm for
        // WidgetUpdateReceiver; firing it and running UpdateService draws the new task.
        Utilities.updateWidget(app, listId);
        fireRedrawAlarm();
        assertEquals("Buy milk|Post letter", rows(id));

        addTask("Wash car", 0, 0);
        // The timed UPDATE_ALL alarm on its own, with no update call, also redraws the widget once
        // UpdateService runs.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        runUpdateService();
        assertEquals("Buy milk|Post letter|Wash car", rows(id));
    }

    @Test
    public void theWidgetProviderAnswersItsQueries() {
        // placeWidget inserts the row without drawing the widget; the query reads two columns back
        // by the widget id appended to the provider's URI.
        int id = placeWidget(7, Widget_4x4.class, values("n_r", 6));
        Cursor row = app.getContentResolver().query(Uri.withAppendedPath(WidgetsContract.contentUri, "" + id),
                new String[] {"lid", "n_r"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(listId, row.getLong(0));
        assertEquals(6, row.getInt(1));
        row.close();
    }

    @Test
    public void scrollableWidgetShowsItsTipsWithoutTheKey() {
        int id = show(7, Widget_Scrollable.class, "scr", 1);
        // With scr set to 1, the controls text contains the pro_only string.
        assertTrue(text(id, R.id.textWgtControls).contains(app.getString(R.string.pro_only)));
    }
}

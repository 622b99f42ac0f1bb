package com.iss.tasksplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Shared set-up of the agenda, sort and filter tests: tasks in the database, the main screen
 * started from its launcher intent, and the sort screen opened from its buttons.
 */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class AgendaTestSupport extends MainTestSupport {
    Intent filterIntent;
    AgendaFilterActivity filter;

    /** The main screen as the launcher starts it, showing the given list (-1 All tasks). */
    TasksPlus launch(long listId) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(intent.putExtra("listId", listId));
    }

    /** A task; due is a time in millis or 0 for none. */
    long task(long listId, String name, int priority, long due, boolean done) {
        Task task = new Task();
        task.setTaskName(name);
        task.setOwnerList(listId);
        task.setPriority(priority);
        if (due != 0L) {
            task.setUseDueDate(true);
            task.setDueDate(due);
        }
        long id = db.insertTask(task, 0);
        if (done)
            db.toggleTaskCompleted(id);
        return id;
    }

    /** Taps one of the main screen's banner buttons and starts the sort screen it asks for. */
    AgendaFilterActivity openFilter(int buttonId) {
        main.findViewById(buttonId).performClick();
        filterIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        filter = Robolectric.buildActivity(AgendaFilterActivity.class, filterIntent).setup().get();
        idle();
        return filter;
    }

    /** Saves the sort screen and hands its result to the main screen. */
    void saveFilter() {
        filter.findViewById(R.id.btnAgendaFilterSave).performClick();
        shadowOf(main).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();
    }

    static void choose(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Midnight today. */
    static long todayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The "week_start_day" setting that starts the next week the given number of days from today. */
    static String weekStartingIn(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return Integer.toString(c.get(Calendar.DAY_OF_WEEK));
    }

    /** The text of a view in row pos of the main screen. */
    String text(int pos, int id) {
        ListView list = main.getListView();
        idle();
        return ((TextView) list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** The agenda group header over row pos of the main screen, or null when it has none. */
    String header(int pos) {
        ListView list = main.getListView();
        idle();
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        return row.findViewById(R.id.layoutSeparator).getVisibility() == View.VISIBLE ? text(pos, R.id.textSeparator) : null;
    }
}

package com.iss.tasksplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.iss.tasksplus.database.TaskDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the main screen tests: lists and tasks in the database, TasksPlus started from
 * its launcher intent, and the taps, dialogs and rows of the screen.
 */
@Config(qualifiers = "w360dp-h720dp")
public abstract class MainTestSupport {
    Application app;
    TaskDatabase db;
    SharedPreferences prefs;
    ActivityController<TasksPlus> controller;
    TasksPlus main;
    long home;

    @Before
    public void setUpMain() {
        app = RuntimeEnvironment.getApplication();
        db = ((TasksPlusGS) app).getDB();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("eula_accepted", true).commit();
        // Background tasks (check all, copy) run at once; their results post to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        home = db.createList("Home");
    }

    /** Starts TasksPlus the way the launcher does. */
    TasksPlus launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts TasksPlus from another of its intents (a shortcut's, a widget's). */
    TasksPlus launch(Intent intent) {
        controller = Robolectric.buildActivity(TasksPlus.class, intent).setup();
        main = controller.get();
        idle();
        return main;
    }

    /** A task at the top of the list (as a quick add puts it). */
    long addTask(long listId, String name) {
        Task task = new Task();
        task.setTaskName(name);
        task.setOwnerList(listId);
        return db.insertTask(task, 0);
    }

    /** A subtask right under the task at list position parentPos. */
    long addSubtask(long listId, int parentPos, String name) {
        Task task = new Task();
        task.setTaskName(name);
        task.setOwnerList(listId);
        return db.insertTaskUnder(task, parentPos + 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The task names the list shows, top to bottom. */
    List<String> rows() {
        List<String> names = new ArrayList<String>();
        ListView list = main.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((Cursor) list.getAdapter().getItem(i)).getString(2));
        return names;
    }

    View rowView(int position) {
        ListView list = main.getListView();
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger tap on a row, x as a fraction of the width; confirmed once the double-tap time is over. */
    void tapRow(int position, float x) {
        View row = rowView(position);
        float px = x * main.getListView().getWidth(), py = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, px, py);
        touch(MotionEvent.ACTION_UP, px, py);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    void touch(int action, float x, float y) {
        touchAt(action, x, y, SystemClock.uptimeMillis());
    }

    void touchAt(int action, float x, float y, long time) {
        main.getListView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** Holds a finger on a row until the long press fires. */
    void longPress(int position) {
        View row = rowView(position);
        float x = main.getListView().getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    void doubleTapRow(int position) {
        View row = rowView(position);
        float x = main.getListView().getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touchAt(MotionEvent.ACTION_DOWN, x, y, t);
        touchAt(MotionEvent.ACTION_UP, x, y, t + 50);
        touchAt(MotionEvent.ACTION_DOWN, x, y, t + 150);
        touchAt(MotionEvent.ACTION_UP, x, y, t + 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** In drag mode: presses a row's handle (right edge) and lets it go over another row. */
    void dragRow(int from, int to) {
        float x = main.getListView().getWidth() - 4f;
        View a = rowView(from), b = rowView(to);
        touch(MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f);
        touch(MotionEvent.ACTION_MOVE, x, b.getTop() + b.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, x, b.getTop() + b.getHeight() / 2f);
        idle();
    }

    /** A swipe over a row from x0 to x1 (fractions of the width) in 50 ms. */
    void swipe(View target, float y, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        int w = target.getWidth() == 0 ? 480 : target.getWidth();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, (x0 + x1) / 2 * w, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1 * w, y, 0));
        idle();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps row `which` of the dialog that is showing. */
    void chooseItem(int which) {
        AlertDialog d = dialog();
        d.getListView().performItemClick(null, which, which);
        idle();
    }

    void pressButton(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Opens the screen's menu dialog and taps row `which`. */
    void menu(int which) {
        main.findViewById(R.id.btnMainMenu).performClick();
        idle();
        chooseItem(which);
    }

    /** Types into the quick-add box and taps "Add". */
    void quickAdd(String text) {
        ((android.widget.EditText) main.findViewById(R.id.editQuickAdd)).setText(text);
        main.findViewById(R.id.btnQuickAdd).performClick();
        idle();
    }

    Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }
}

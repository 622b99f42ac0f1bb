package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.iss.tasksplus.database.TaskDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Shared set-up of the add/edit task tests: two lists, tasks saved as the app saves them, the
 * screens started with the intents the app uses, and the child screens' results handed back.
 */
public abstract class EditTaskTestSupport {
    static final long MIN = 60000L;
    static final long DAY = 24 * 60 * MIN;

    Application app;
    TaskDatabase db;
    SharedPreferences prefs;
    long home;
    long work;

    @Before
    public void setUpEditTask() {
        app = RuntimeEnvironment.getApplication();
        db = ((TasksPlusGS) app).getDB();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // the help walkthrough has been seen
        prefs.edit().putLong("first_run_edit_task", 1).commit();
        home = db.createList("Home");
        work = db.createList("Work");
    }

    /** A task at the bottom of the list (under parent when it is above 0). */
    long task(String name, long list, long parent) {
        Task task = new Task();
        task.setTaskName(name);
        task.setOwnerList(list);
        if (parent > 0) {
            task.setParentId(parent);
            task.setIndent(1);
        }
        return db.createTask(task);
    }

    /** The id of the task at the list position. */
    long idAt(long list, int position) {
        Cursor tasks = db.fetchAllTasksInOwnerListByListPos(list);
        assertTrue(tasks.moveToPosition(position));
        long id = tasks.getLong(tasks.getColumnIndex("_id"));
        tasks.close();
        return id;
    }

    /** The edit screen as a widget's task row opens it. */
    EditTaskActivity2 openFromWidget(long taskId) {
        Intent i = new Intent(app, EditTaskActivity2.class).putExtra("selectedTaskId", taskId)
                .putExtra("calledFrom", 2).putExtra("widgetId", 7).putExtra("sort_by", 0);
        return start(EditTaskActivity2.class, i);
    }

    /** The edit screen as a reminder's edit button opens it. */
    EditTaskActivity2 openFromReminder(long taskId) {
        Intent i = new Intent(app, EditTaskActivity2.class).putExtra("calledFrom", 14).putExtra("taskIdToEdit", taskId);
        return start(EditTaskActivity2.class, i);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Clicks the view, then starts the screen it opened for a result. */
    <T extends Activity> T clickToOpen(Activity from, int viewId, Class<T> type) {
        click(from, viewId);
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return start(type, started);
    }

    /** Hands the finished child screen's result to the screen that started it. */
    void returnTo(Activity parent, Activity child) {
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

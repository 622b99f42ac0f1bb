package com.iss.tasksplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.iss.tasksplus.database.TaskDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Shared set-up of the widget tests: a list with tasks, a widget placed by the launcher and saved
 * the way its configure screen saves it, and the UpdateService run the app starts.
 */
public abstract class WidgetsTestSupport {
    static final long DAY = 24L * 3600L * 1000L;

    Application app;
    TaskDatabase db;
    SharedPreferences prefs;
    AppWidgetManager manager;
    ShadowAppWidgetManager shadowManager;
    long listId;

    @Before
    public void setUpWidgets() {
        app = RuntimeEnvironment.getApplication();
        db = ((TasksPlusGS) app).getDB();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        manager = AppWidgetManager.getInstance(app);
        shadowManager = shadowOf(manager);
        listId = db.createList("Errands");
        // Robolectric sets the default display up on first use; the widgets read it on
        // UpdateService's worker thread, so it is made here on the main thread first.
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    long addTask(String name, long due, int priority) {
        Task task = new Task();
        task.setTaskName(name);
        task.setOwnerList(listId);
        task.setPriority(priority);
        if (due != 0) {
            task.setUseDueDate(true);
            task.setDueDate(due);
            task.setDueTimeType(0);
        }
        return db.createTask(task);
    }

    /** The launcher binds a widget id to the provider; the configure screen then saves its row. */
    int placeWidget(int id, Class<?> provider, ContentValues extra) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        info.providerInfo = new ActivityInfo();
        info.providerInfo.applicationInfo = app.getApplicationInfo();
        info.providerInfo.packageName = app.getPackageName();
        info.providerInfo.name = provider.getName();
        shadowManager.addBoundWidget(id, info);
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("lid", listId);
        values.put("tp", 0);
        values.put("u_f", 1);
        values.put("l_u", -1);
        values.put("c", 1);
        values.put("n_r", 8);
        values.put("nrd", 0);
        values.put("sb", 1);
        values.put("s_as", 1);
        values.put("s_n", 1);
        values.put("sh_sub", 1);
        values.put("sh_c", 0);
        values.put("st", 2);
        values.put("chk_b", 0);
        values.put("tb", 0);
        values.put("tb_as", 1);
        values.put("scr", 0);
        values.put("sb_lvl", -1);
        values.put("mn_pr", 0);
        if (extra != null) values.putAll(extra);
        app.getContentResolver().insert(WidgetsContract.contentUri, values);
        return id;
    }

    /** Sends the update broadcast the app widget manager sends, then runs the service it starts. */
    void update(int id, Class<?> provider) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        shadowOf(Looper.getMainLooper()).idle();
        runUpdateService();
    }

    /**
     * Runs UpdateService with the intent the app started it with, and waits for its worker thread
     * to stop the service. The main looper is left alone meanwhile, as on a device.
     */
    void runUpdateService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue("UpdateService started", started != null);
        UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 2000 && !shadowOf(service).isStoppedBySelf(); i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("UpdateService finished", shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the placed widget, as the launcher forwards the tap, and delivers what it sends. */
    void tap(int id, int viewId) {
        View v = widget(id).findViewById(viewId);
        assertTrue("tappable " + viewId, v != null && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    View widget(int id) {
        return shadowManager.getViewFor(id);
    }

    String text(int id, int viewId) {
        View v = widget(id).findViewById(viewId);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}

package com.iss.tasksplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.iss.tasksplus.database.TaskDatabase;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shared set-up of the widget tests: a list with tasks, a widget bound by the launcher and saved
 * the way its configure screen saves it, the update the app widget manager sends, the
 * UpdateService run the app starts, and taps on the widget's views.
 */
public abstract class WidgetsTestSupport {
    static final long DAY = 24L * 3600L * 1000L;

    Application app;
    TaskDatabase db;
    ShadowAppWidgetManager widgets;
    long listId;

    @Before
    public void setUpWidgets() {
        app = RuntimeEnvironment.getApplication();
        db = ((TasksPlusGS) app).getDB();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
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
        }
        return db.createTask(task);
    }

    static ContentValues values(Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], ((Number) pairs[i + 1]).longValue());
        return cv;
    }

    /**
     * The launcher binds a widget id to the provider, and the configure screen inserts its row
     * (on this list, 8 rows, sorted by name, no check boxes) with these columns changed.
     */
    int placeWidget(int id, Class<? extends AppWidgetProvider> provider, ContentValues changed) {
        bind(id, provider);
        ContentValues row = values("_id", id, "lid", listId, "tp", 0, "u_f", 1, "l_u", -1, "c", 1,
                "n_r", 8, "nrd", 0, "sb", 1, "s_as", 1, "s_n", 1, "sh_sub", 1, "sh_c", 0, "st", 2,
                "chk_b", 0, "tb", 0, "tb_as", 1, "scr", 0, "sb_lvl", -1, "mn_pr", 0);
        if (changed != null) row.putAll(changed);
        app.getContentResolver().insert(WidgetsContract.contentUri, row);
        return id;
    }

    /** The launcher binds a widget id to the provider the manifest declares. */
    void bind(int id, Class<? extends AppWidgetProvider> provider) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        try {
            info.providerInfo = app.getPackageManager().getReceiverInfo(info.provider, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        info.label = info.providerInfo.loadLabel(app.getPackageManager()).toString();
        widgets.addBoundWidget(id, info);
    }

    /**
     * A new widget as the launcher adds it: bound, then configured on SimpleWidgetConfigure with
     * its OK button, which saves the row count for the style and asks for the update that draws it.
     */
    int configure(int id, Class<? extends AppWidgetProvider> provider) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("widget_show_tips", false).commit();
        bind(id, provider);
        Robolectric.buildActivity(SimpleWidgetConfigure.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, SimpleWidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
                .setup().get().findViewById(R.id.btnWgtConfigSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUpdateService();
        return id;
    }

    /**
     * The texts the widget draws whole when laid out at the minimum size its provider declares,
     * as a launcher lays it out: inside its bounds, not cut short, on one line.
     */
    Set<String> drawnWhole(int id) {
        View widget = widgets.getViewFor(id);
        try (XmlResourceParser xml = AppWidgetManager.getInstance(app).getAppWidgetInfo(id).providerInfo
                .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) {
            while (xml.next() != XmlResourceParser.START_TAG) ;
            TypedArray size = app.getResources().obtainAttributes(xml, new int[] {android.R.attr.minWidth, android.R.attr.minHeight});
            widget.measure(MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(0, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(1, 0), MeasureSpec.EXACTLY));
            size.recycle();
        } catch (IOException | XmlPullParserException e) {
            throw new AssertionError(e);
        }
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        Set<String> whole = new TreeSet<>();
        addDrawnWhole(widget, whole);
        return whole;
    }

    /** Adds the texts under v that are drawn whole; a button's word must be. */
    private static void addDrawnWhole(View v, Set<String> whole) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) addDrawnWhole(((ViewGroup) v).getChildAt(i), whole);
        } else if (v instanceof TextView && ((TextView) v).getLayout() != null) {
            TextView t = (TextView) v;
            String text = t.getText().toString().replace("\u2022", "").trim();
            Rect shown = new Rect();
            boolean inside = t.getGlobalVisibleRect(shown) && shown.width() == t.getWidth() && shown.height() == t.getHeight()
                    && t.getLineCount() == 1;
            if (t instanceof Button) assertTrue("button word drawn whole: " + text, inside);
            else if (inside && t.getHeight() >= t.getLineHeight()) whole.add(text);
        }
    }

    /** Places the widget and draws it through the provider's update and UpdateService. */
    int show(int id, Class<? extends AppWidgetProvider> provider, Object... changed) {
        placeWidget(id, provider, values(changed));
        update(id, provider);
        return id;
    }

    /** The app widget manager's update broadcast to the provider, then the service it starts. */
    void update(int id, Class<? extends AppWidgetProvider> provider) {
        try {
            provider.newInstance().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(new ComponentName(app, provider))
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("UpdateService finished", shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the alarm that the widgets set for WidgetUpdateReceiver, and runs the update it starts. */
    void fireRedrawAlarm() {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (WidgetUpdateReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarms().fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                runUpdateService();
                return;
            }
        }
        throw new AssertionError("no widget redraw alarm");
    }

    /** Taps a view of the placed widget, and delivers the broadcast or start its intent sends. */
    void tap(int id, int viewId) {
        View v = widgets.getViewFor(id).findViewById(viewId);
        assertTrue("tappable view", v != null && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    /** The task rows the widget shows, top down, without bullets and padding. */
    String rows(int id, String rowPrefix) {
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i <= 44; i++) {
            int viewId = app.getResources().getIdentifier(String.format(rowPrefix, i), "id", app.getPackageName());
            TextView row = viewId == 0 ? null : (TextView) widgets.getViewFor(id).findViewById(viewId);
            if (row == null || row.getVisibility() != View.VISIBLE) continue;
            String t = row.getText().toString().replace("\u2022", "").trim();
            if (t.length() > 0) shown.append(shown.length() > 0 ? "|" : "").append(t);
        }
        return shown.toString();
    }

    String rows(int id) {
        return rows(id, "textWgtTask%02d");
    }
}

package com.iss.tasksplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.iss.tasksplus.database.TaskDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared set-up of the widget configuration tests: a home screen that the configure screen looks
 * up, a widget placed by the launcher, and the configure screens started with the intents the
 * launcher, the widget's config button and the configure screens themselves use.
 */
public abstract class WConfTestSupport {
    Application app;
    TaskDatabase db;

    @Before
    public void setUpWConf() {
        app = RuntimeEnvironment.getApplication();
        db = ((TasksPlusGS) app).getDB();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A widget of the given provider placed on the home screen, as the launcher binds it. */
    int placeWidget(int id, Class<?> provider, int labelId) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        info.label = app.getString(labelId);
        info.providerInfo = new ActivityInfo();
        info.providerInfo.applicationInfo = app.getApplicationInfo();
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
        return id;
    }

    /** The launcher's configure request for a newly placed widget. */
    SimpleWidgetConfigure configureNew(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, SimpleWidgetConfigure.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return start(SimpleWidgetConfigure.class, intent);
    }

    /** The widget's config button, as Widget_4x4 and the other widgets build it. */
    SimpleWidgetConfigure configureFromWidget(int widgetId, int widgetType) {
        Intent intent = new Intent(app, SimpleWidgetConfigure.class)
                .setAction(SimpleWidget.configureAction)
                .setData(ContentUris.withAppendedId(WidgetsContract.contentUri, widgetId))
                .putExtra("fromWidget", true)
                .putExtra("showChkWideMode", false)
                .putExtra("widgetTypeBetter", widgetType);
        return start(SimpleWidgetConfigure.class, intent);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent each child was started with, which its result answers. */
    private final Map<Activity, Intent> requests = new HashMap<>();

    /** Starts the activity the given one asked for, with the intent it built. */
    <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        T child = start(cls, request);
        requests.put(child, request);
        return child;
    }

    /** Hands a finished child's result back to the activity that started it. */
    void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** The texts the views under the given one show, trimmed. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** One column of the widget row, or null when the widget has no row. */
    String widgetValue(int widgetId, String column) {
        Cursor c = db.queryWidget(new String[] {column}, null, null, null, widgetId);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}

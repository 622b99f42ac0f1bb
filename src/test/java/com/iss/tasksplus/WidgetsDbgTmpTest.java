package com.iss.tasksplus;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsDbgTmpTest extends WidgetsTestSupport {
    static void dump(View v, String pre) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) System.out.println(pre + v.getResources().getResourceEntryName(v.getId() == -1 ? android.R.id.text1 : v.getId()) + "=" + ((TextView) v).getText());
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), pre);
    }
    @Test
    public void agenda() throws Exception {
        long now = System.currentTimeMillis();
        addTask("Yesterday task", now - DAY, 0);
        addTask("Today task", now + 60000, 0);
        addTask("Tomorrow task", now + DAY, 0);
        addTask("Next week task", now + 9 * DAY, 0);
        addTask("No date task", 0, 0);
        ContentValues cv = new ContentValues(); cv.put("lid", -1); cv.put("sb", -2);
        int id = placeWidget(7, Widget_4x4.class, cv);
        new Widget_4x4().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        runUpdateService();
        dump(widget(id), "AG ");
    }
    @Test
    public void factory() throws Exception {
        addTask("Buy milk", System.currentTimeMillis() + DAY, 1);
        addTask("Post letter", 0, 0);
        int id = placeWidget(7, Widget_4x4.class, null);
        Intent i = new Intent(app, WidgetListUpdateService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
        WidgetListUpdateService s = Robolectric.buildService(WidgetListUpdateService.class, i).create().get();
        RemoteViewsService.RemoteViewsFactory f = s.onGetViewFactory(i);
        f.onCreate(); f.onDataSetChanged();
        System.out.println("count=" + f.getCount());
        for (int p = 0; p < f.getCount(); p++) { View v = f.getViewAt(p).apply(app, null); dump(v, "ROW" + p + " "); }
        Cursor c = app.getContentResolver().query(Uri.parse(ScrollableDataProvider.dataUri + "/" + id), ScrollableDataProvider.projection, null, null, null);
        System.out.println("sdp count=" + c.getCount());
        while (c.moveToNext()) System.out.println("SDP " + c.getLong(0) + " " + c.getString(1) + " " + c.getString(10));
        Cursor u = app.getContentResolver().query(Uri.parse(WidgetsContract.contentUri + "/" + id), new String[] {"_id", "lid", "n_r"}, null, null, null);
        System.out.println("ultima count=" + u.getCount());
    }
}

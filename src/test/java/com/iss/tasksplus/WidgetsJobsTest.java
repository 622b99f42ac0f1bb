package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsJobsTest extends WidgetsTestSupport {

    ContentValues values(Object... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) cv.put((String) kv[i], (Integer) kv[i + 1]);
        return cv;
    }

    @Test
    public void placedWidgetsShowTheirListsTasks() {
        addTask("Buy milk", System.currentTimeMillis() + DAY, 1);
        addTask("Post letter", 0, 0);
        int w44 = placeWidget(7, Widget_4x4.class, null);
        update(w44, Widget_4x4.class);
        int w42 = placeWidget(8, Widget_4x2.class, null);
        update(w42, Widget_4x2.class);
        int w22 = placeWidget(9, SimpleWidget.class, null);
        update(w22, SimpleWidget.class);
        System.out.println("44: " + text(w44, R.id.textWgtTask01) + "|" + text(w44, R.id.textWgtTask02) + "|" + text(w44, R.id.textWgtListName) + "|" + text(w44, R.id.textWgtTaskDate01));
        System.out.println("42: " + text(w42, R.id.textWgtTask01w) + "|" + text(w42, R.id.textWgtTask02w) + "|" + text(w42, R.id.textWgtListName) + "|" + text(w42, R.id.textWgtTaskDate01));
        System.out.println("22: " + text(w22, R.id.textWgtTask01) + "|" + text(w22, R.id.textWgtTask02) + "|" + text(w22, R.id.textWgtListName));
    }

    @Test
    public void checkOffAsksForTheSecondTap() {
        long milk = addTask("Buy milk", System.currentTimeMillis() + DAY, 1);
        int id = placeWidget(7, Widget_4x4.class, values("chk_b", 1));
        update(id, Widget_4x4.class);
        tap(id, R.id.btn_chkBox01);
        System.out.println("after1: " + text(id, R.id.textWgtTask01) + " done=" + db.isTaskCompleted(milk));
        tap(id, R.id.btn_chkBox01);
        System.out.println("after2: " + text(id, R.id.textWgtTask01) + " done=" + db.isTaskCompleted(milk));
    }

    @Test
    public void buttonsOpenTheAddAndMainScreens() {
        addTask("Buy milk", 0, 0);
        int id = placeWidget(7, Widget_4x4.class, null);
        update(id, Widget_4x4.class);
        tap(id, R.id.btnWgtAdd);
        Intent add = shadowOf(app).getNextStartedActivity();
        System.out.println("add=" + add + " " + add.getExtras());
        tap(id, R.id.btnWgtListButton);
        Intent list = shadowOf(app).getNextStartedActivity();
        System.out.println("list=" + list + " " + list.getExtras());
    }

    @Test
    public void pagesDownAndUp() {
        for (int i = 1; i <= 12; i++) addTask(String.format("Task %02d", i), 0, 0);
        int id = placeWidget(7, Widget_4x4.class, values("n_r", 5, "sb", 1));
        update(id, Widget_4x4.class);
        System.out.println("p1: " + text(id, R.id.textWgtTask01) + " | " + text(id, R.id.textWgtTask05) + " | " + text(id, R.id.textWgtTask06));
        tap(id, R.id.btnWgtDown);
        System.out.println("p2: " + text(id, R.id.textWgtTask01) + " | " + text(id, R.id.textWgtTask05));
        tap(id, R.id.btnWgtUp);
        System.out.println("p3: " + text(id, R.id.textWgtTask01) + " | " + text(id, R.id.textWgtTask05));
    }

    @Test
    public void switchesToNextAndPreviousList() {
        addTask("Buy milk", 0, 0);
        long home = db.createList("Home");
        int id = placeWidget(7, Widget_4x4.class, null);
        update(id, Widget_4x4.class);
        tap(id, R.id.btnWgtNext);
        System.out.println("next: " + text(id, R.id.textWgtListName));
        tap(id, R.id.btnWgtNext);
        System.out.println("next2: " + text(id, R.id.textWgtListName));
        tap(id, R.id.btnWgtPrev);
        System.out.println("prev: " + text(id, R.id.textWgtListName));
    }

    @Test
    public void refreshesAfterAChangeInTheApp() {
        addTask("Buy milk", 0, 0);
        int id = placeWidget(7, Widget_4x4.class, null);
        update(id, Widget_4x4.class);
        addTask("Post letter", 0, 0);
        Intent leftover; int n = 0; while ((leftover = shadowOf(app).getNextStartedService()) != null) { n++; System.out.println("left: " + leftover); }
        com.iss.tasksplus.utility.Utilities.updateWidget2(app, db, listId, false, true);
        runUpdateService();
        System.out.println("refresh: " + text(id, R.id.textWgtTask01) + " | " + text(id, R.id.textWgtTask02));
        System.out.println("alarms: " + shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void scrollableWidgetShowsTipsWithoutKey() {
        int id = placeWidget(7, Widget_Scrollable.class, null);
        update(id, Widget_Scrollable.class);
        System.out.println("scr: " + text(id, R.id.textWgtControls));
    }
}

package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsJobsTest extends WidgetsTestSupport {

    @Test
    public void widget4x4ShowsItsListsTasks() {
        addTask("Buy milk", System.currentTimeMillis() + DAY, 1);
        addTask("Post letter", 0, 0);
        int id = placeWidget(7, Widget_4x4.class, null);
        update(id, Widget_4x4.class);
        System.out.println("T1=" + text(id, R.id.textWgtTask01) + " T2=" + text(id, R.id.textWgtTask02) + " title=" + text(id, R.id.textWgtListName));
        assertEquals("x", text(id, R.id.textWgtTask01));
    }
}

package com.iss.tasksplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class AgendaShotTmpTest extends AgendaTestSupport {
    void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/agenda-scratch/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        long today = todayStart(), day = 86400000L;
        prefs.edit().putInt("all_tasks_use_agenda", 1).putString("last_used_overview_show_no_due_date", "1").commit();
        task(home, "late", 1, today - 2 * day, false);
        task(home, "now", 2, today + 9 * 3600000L, false);
        task(home, "soon", 3, today + day, false);
        task(home, "week", 1, today + 3 * day, false);
        task(home, "next", 1, today + 9 * day, false);
        task(home, "someday", 1, 0L, false);
        launch(-1L);
        shot(main.getWindow().getDecorView(), "main-agenda");
        openFilter(R.id.btnSortFilter);
        shot(filter.getWindow().getDecorView(), "filter-alltasks");
        launch(home);
        openFilter(R.id.btnSortFilter);
        choose(filter, R.id.spnSortBy, 4);
        shot(filter.getWindow().getDecorView(), "filter-list");
    }
}

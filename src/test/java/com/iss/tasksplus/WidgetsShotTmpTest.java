package com.iss.tasksplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.content.ContentValues;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsShotTmpTest extends WidgetsTestSupport {
    static void shot(View v, String name, int w, int h) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/wg/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void shots() throws Exception {
        System.out.println("DISPLAY main=" + ((android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay());
        addTask("Buy milk", System.currentTimeMillis() + DAY, 1);
        addTask("Post letter", 0, 3);
        addTask("Call Anna", System.currentTimeMillis() - DAY, 2);
        ContentValues cv = new ContentValues(); cv.put("chk_b", 1);
        int id = placeWidget(7, Widget_4x4.class, cv);
        update(id, Widget_4x4.class);
        shot(widget(id), "w4x4", 480, 640);
        int id2 = placeWidget(8, Widget_4x2.class, null);
        update(id2, Widget_4x2.class);
        shot(widget(id2), "w4x2", 480, 320);
        int id3 = placeWidget(9, SimpleWidget.class, null);
        update(id3, SimpleWidget.class);
        shot(widget(id3), "w2x2", 320, 320);
        int id4 = placeWidget(10, Widget_Scrollable.class, null);
        update(id4, Widget_Scrollable.class);
        shot(widget(id4), "wscr", 480, 640);
    }
}

/*
 * Starts the main activity from the package's launcher intent under Robolectric with native
 * graphics, then drains the main looper so posted work, such as a dialog opened on start, has run.
 * The window's decor view is drawn into an ARGB bitmap of the same size, and its visible texts are
 * printed. If a dialog is still showing, its texts are printed too and its decor view is drawn
 * centred over the same canvas, so the PNG holds both. Texts come from a recursive walk of the
 * view tree that skips any view not VISIBLE, together with everything inside it.
 */
package com.iss.tasksplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command, not part of the regular test run (its name matches no test pattern): starts
 * TasksPlus from its launcher intent on a fresh install, prints the texts the screen shows and
 * saves a PNG of it (-Dmain.png=path, default target/tasksplus-start.png).
 *
 *   mvn -B -q test -Dtest=MainScreenShot -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MainScreenShot {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TasksPlus main = Robolectric.buildActivity(TasksPlus.class, launcher).setup().get();
        // Idling the main looper runs the callbacks posted during setup, so the screen is laid out
        // and any dialog opened on start exists before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("== " + main.getTitle());
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog can already have been dismissed, so it is only printed and drawn while
        // it is still showing.
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            print(box);
            // The shift centres the dialog's window on the screen: a 1080-pixel-wide screen and a
            // 900-pixel-wide box give a shift of 90 pixels to the right. The screen is drawn
            // before the shift, so only the box is moved.
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        File png = new File(System.getProperty("main.png", "target/tasksplus-start.png"));
        // The file is made absolute first, so a relative path such as the default still has a
        // parent directory that can be created.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + png.getAbsolutePath());
    }

    /** Prints the visible texts (and hints of empty fields), top to bottom. */
    private static void print(View view) {
        // A hidden view returns before its children are visited, so no text inside a hidden
        // container is printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, and a view with neither text nor hint prints
            // nothing.
            CharSequence s = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (s != null && s.length() > 0)
                System.out.println(s);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}

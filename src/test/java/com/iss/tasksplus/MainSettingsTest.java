/*
 * Checks how the main TasksPlus activity reacts to stored preferences and to the results of
 * screens it starts. It uses the launch, row and dialog helpers and the db, prefs, app and main
 * fields of MainTestSupport. Most tests change preferences through changeSettings: it opens the
 * settings screen from the menu, writes the given keys straight into prefs and returns RESULT_OK
 * so main picks them up. The tests then inspect row views, the spinner, drawn pixels or the
 * reaction to fake shake events. Some build the started screen as a real activity and pass its
 * actual result back to main.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.iss.tasksplus.utility.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the main screen takes from the settings and from the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest extends MainTestSupport {

    /** Opens the settings from the menu, changes the stored values as the screen would, and comes back. */
    private void changeSettings(Object... keysAndValues) {
        // Menu id 7 starts the settings screen, and its intent is kept so the result can be
        // delivered against that same request.
        shadowOf(main).clickMenuItem(7);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        android.content.SharedPreferences.Editor edit = prefs.edit();
        // keysAndValues alternates key and value. The value's type picks the putter, and anything
        // that is neither Integer nor Boolean is stored as a String, so font sizes are passed as
        // strings such as "24".
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof Integer)
                edit.putInt((String) keysAndValues[i], (Integer) v);
            else if (v instanceof Boolean)
                edit.putBoolean((String) keysAndValues[i], (Boolean) v);
            else
                edit.putString((String) keysAndValues[i], (String) v);
        }
        // Everything is committed before the result is delivered, so main reads the new values
        // when it handles the result.
        edit.commit();
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent());
        idle();
    }

    private List<String> spinnerNames() {
        List<String> names = new ArrayList<String>();
        Spinner spinner = main.listSpinner;
        for (int i = 0; i < spinner.getCount(); i++)
            names.add((String) spinner.getItemAtPosition(i));
        return names;
    }

    @Test
    public void theDisplaySettingsStyleTheListAndTheScreenWhenTheSettingsReturn() {
        addTask(home, "Milk");
        launch();
        TextView name = (TextView) rowView(0).findViewById(R.id.textListItemName);
        // The settings screen's own defaults: 16 and white.
        assertEquals(16f, name.getTextSize() / main.displayMetrics.density, 0.01f);
        // Font sizes go in as strings and colours as ints, matching the putters changeSettings
        // chooses.
        changeSettings("main_font_size", "24", "main_task_colour", 0xFF000000, "main_list_title_font_size", "12",
                "main_list_title_font_color", 0xFFFFFF00, "main_background_colour", 0xFF336633,
                "color_duedate_today", 0xFF0000FF);
        // The row view is looked up again because the rows are rebuilt after the settings return.
        name = (TextView) rowView(0).findViewById(R.id.textListItemName);
        // getTextSize is in pixels, so dividing by density gives 24 dp here. The title below is
        // divided by scaledDensity instead, giving its size in sp.
        assertEquals(24f, name.getTextSize() / main.displayMetrics.density, 0.01f);
        assertEquals(0xFF000000, name.getCurrentTextColor());
        TextView title = (TextView) main.listSpinner.getSelectedView();
        assertEquals(12f, title.getTextSize() / main.displayMetrics.scaledDensity, 0.01f);
        assertEquals(0xFFFFFF00, title.getCurrentTextColor());
        // The main layout's background becomes a plain ColorDrawable of the chosen colour.
        assertEquals(0xFF336633, ((ColorDrawable) main.findViewById(R.id.layoutMain).getBackground()).getColor());
        // The due-date colours are pro only: the lite user keeps the default.
        assertEquals(-16724992, main.viewSettings.dueTomorrowTextColour);
    }

    @Test
    public void theShakeSensitivitySetsHowHardAShakeMustBe() {
        long done = addTask(home, "Done");
        db.markCompletedSingle(done, true);
        prefs.edit().putBoolean("shake_to_clear_completed", true).commit();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Activity.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accel);
        launch();
        // A gentle shake is not enough at the default, medium sensitivity ...
        shake(sensors, accel, 7f, 3);
        // getLatestDialog stays null until some dialog has been shown, so null means the gentle
        // shake opened nothing.
        assertNull(ShadowDialog.getLatestDialog());
        // ... and is at high.
        changeSettings("shake_sensitivity", "2");
        shake(sensors, accel, 7f, 3);
        assertNotNull(ShadowDialog.getLatestDialog());
        // Dismissing the dialog and resetting ShadowDialog make the next null check see only
        // dialogs opened after this point.
        dialog().dismiss();
        ShadowDialog.reset();
        // Low: three hard shakes that medium takes are not enough.
        changeSettings("shake_sensitivity", "0");
        // At low sensitivity, three readings of ±20 open no dialog.
        shake(sensors, accel, 20f, 3);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Thin, then thick: a high-priority row carries a red bar of that width along its edge, on the screen's own background. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThinAndThickPriorityIndicatorsDrawBarsOfTheirWidth() {
        // The task is inserted directly with priority 3, the value this test treats as high, so
        // its row draws the priority bar.
        Task task = new Task();
        task.setTaskName("Call the bank");
        task.setOwnerList(home);
        task.setPriority(3);
        db.insertTask(task, 0);
        launch();
        // Each changeSettings call rebuilds the rows, so redBarWidth measures the first row afresh
        // after each indicator value.
        changeSettings("priority_indicator", "0");
        int thin = redBarWidth();
        changeSettings("priority_indicator", "1");
        int thick = redBarWidth();
        assertTrue("thin " + thin + ", thick " + thick, thin > 0 && thick > thin);
    }

    /** The red pixels from the left edge of the first row's background, the rest of the row left clear. */
    private int redBarWidth() {
        // Only the row's background drawable is drawn into a bitmap of the row's size, so text and
        // child views add no red pixels.
        View row = rowView(0).findViewById(R.id.rowItem);
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        // The bounds are set to the whole row so the drawable paints at the size it has on screen.
        row.getBackground().setBounds(0, 0, row.getWidth(), row.getHeight());
        row.getBackground().draw(new Canvas(drawn));
        // Counting starts at x 0 on the middle line and stops at the first pixel that is not
        // exactly the bar colour: a bar 6 pixels wide returns 6.
        int y = row.getHeight() / 2, width = 0;
        while (drawn.getPixel(width, y) == 0xFFE53935) width++;
        // The middle of the row must be fully transparent, so the bar is all the background paints
        // and the screen's own background shows through.
        assertEquals(0, Color.alpha(drawn.getPixel(row.getWidth() / 2, y)));
        return width;
    }

    private void shake(ShadowSensorManager sensors, Sensor accel, float force, int times) {
        // Readings alternate between +force and -force on the x axis: with times 3 they are force,
        // -force, force. The idle afterwards lets the activity handle them.
        for (int i = 0; i < times; i++)
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {i % 2 == 0 ? force : -force, 0f, 0f}).build());
        idle();
    }

    @Test
    public void aListPickedOnTheEditScreenMovesTheTaskThere() {
        long work = db.createList("Work");
        long milk = addTask(home, "Milk");
        addTask(home, "Bread");
        prefs.edit().putLong("first_run_edit_task", 1).commit(); // its help walkthrough has been seen
        launch();
        // Bread is row 0 and Milk row 1, so the second tap on row 1 starts the edit screen for
        // Milk.
        tapRow(1, 0.5f);
        tapRow(1, 0.5f);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        EditTaskActivity2 edit = Robolectric.buildActivity(EditTaskActivity2.class, open).setup().get();
        Spinner lists = (Spinner) edit.findViewById(R.id.spnListSmall);
        // The positions of the edit screen's spinner follow _dbListIds, so the position holding
        // Work's id is selected.
        for (int i = 0; i < edit._dbListIds.length; i++)
            if (edit._dbListIds[i] == work)
                lists.setSelection(i);
        idle();
        // Saving sets the edit screen's result, which is passed back so main reloads. Milk then
        // belongs to Work and leaves Home's rows.
        edit.findViewById(R.id.btnSave).performClick();
        idle();
        shadowOf(main).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        assertEquals(work, db.getTask(milk).getOwnerList());
        assertEquals(Arrays.asList("Bread"), rows());
    }

    @Test
    public void theListOrderFollowsTheSettingAtOnce() {
        db.createList("Beta");
        db.createList("Alpha");
        launch();
        assertTrue(spinnerNames().indexOf("Alpha") < spinnerNames().indexOf("Beta"));
        // With the alphabetical setting off, Beta, created first, comes before Alpha in the
        // spinner.
        changeSettings("order_lists_alphabetically", false);
        assertTrue(spinnerNames().indexOf("Beta") < spinnerNames().indexOf("Alpha"));
    }

    @Test
    public void theTutorialsLastPageCreatesTheSampleListsWhenAsked() {
        launch();
        // Page 7 is started directly, and the first result passes createsamplelists false, so no
        // sample list appears.
        main.showHelp(7);
        Intent help = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(help, Activity.RESULT_OK, new Intent().putExtra("helpPage", 8).putExtra("createsamplelists", false));
        idle();
        assertFalse(spinnerNames().contains("Shopping"));
        HelpActivity2 tutorial = Robolectric.buildActivity(HelpActivity2.class, help).setup().get();
        tutorial.findViewById(R.id.helpLayoutFull).performClick(); // the box is ticked as it opens
        shadowOf(main).receiveResult(help, shadowOf(tutorial).getResultCode(), shadowOf(tutorial).getResultIntent());
        idle();
        assertTrue(spinnerNames().containsAll(Arrays.asList("Shopping", "Work", "Chores")));
        // spinnerNames and listIds share positions, so the index of Shopping picks out its id,
        // which is then mapped back to a spinner position.
        main.listSpinner.setSelection(main.getSpinListPosFromId(main.listIds[spinnerNames().indexOf("Shopping")]));
        idle();
        assertEquals(Arrays.asList("Milk", "Bread", "Apples"), rows());
    }

    @Test
    public void settingsWipedFromThePreferencesFileComeBackFromTheCopyOnTheNextStart() {
        launch();
        prefs.edit().putString("main_font_size", "24").commit();
        // Pausing and stopping the activity leaves a copy of the preferences file behind. Clearing
        // prefs then leaves only that copy, from which the next launch restores main_font_size.
        controller.pause().stop();
        assertNotNull(Utilities.getSharedPreferenceFile(app, true));
        prefs.edit().clear().commit();
        launch();
        assertEquals("24", prefs.getString("main_font_size", "16"));
        // The restored string is also parsed into the view settings as the int 24.
        assertEquals(24, main.viewSettings.getFontsize());
    }
}

/*
 * Drives the widget configure screens the way the launcher and the widget's config button open
 * them, and checks what they store: saved styles on the styles screen and in the widget's style
 * choice, the sort kept for the All Tasks list, and the recalibrate flag. Each test places a
 * widget and starts SimpleWidgetConfigure through the shared helpers. It then works spinners and
 * buttons, idling the main looper after each step, and reads the widget's database row one column
 * at a time.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the configure jobs rest on: saved styles, the All Tasks sort, recalibration. */
@RunWith(RobolectricTestRunner.class)
public class WConfRulesTest extends WConfTestSupport {

    /** A saved style (custom id 0) with the given task text size. */
    long savedStyle(String name, int textSize) {
        // Style 1 is copied as the base, so the new style differs from it only in name and text
        // size; createWidgetStyle returns the new row's id.
        WidgetStyle style = db.getWidgetStyle(1);
        style.setCustomId(0);
        style.setName(name);
        style.setSizeText(textSize);
        return db.createWidgetStyle(style);
    }

    @Test
    public void aSavedStyleRestoresItsSettingsWhenChosenAgain() {
        long big = savedStyle("Big", 20);
        SimpleWidgetConfigure conf = configureNew(placeWidget(50, Widget_4x4.class, R.string.widget_4x4));
        click(conf, R.id.btnWgtConfigEditStyles);
        // The edit styles button asks for the styles screen, and startNext starts it with the
        // exact intent the configure screen built.
        SimpleWidgetConfigureStyles styles = startNext(conf, SimpleWidgetConfigureStyles.class);
        Spinner taskSize = (Spinner) styles.findViewById(R.id.spnWgtStyle_TaskTextSize);

        select(styles, R.id.spnWgtStyle_StyleList, styles.getSpinnerPosFromStyleId(big));
        assertEquals(20, styles.textSize);
        assertEquals("20", taskSize.getSelectedItem());
        // Switching to style 1 and back to the saved one shows that the size comes from the stored
        // style, not from the spinner's last state.
        select(styles, R.id.spnWgtStyle_StyleList, styles.getSpinnerPosFromStyleId(1));
        assertEquals(db.getWidgetStyle(1).getSizeText(), styles.textSize);
        select(styles, R.id.spnWgtStyle_StyleList, styles.getSpinnerPosFromStyleId(big));
        assertEquals("20", taskSize.getSelectedItem());
    }

    @Test
    public void aSavedStyleChosenForTheWidgetIsKeptAsLastUsed() {
        long big = savedStyle("Big", 20);
        int id = placeWidget(51, Widget_4x2.class, R.string.widget_4x2);
        SimpleWidgetConfigure conf = configureNew(id);
        select(conf, R.id.spnWgtConfigStyle, conf.getSpinnerPosFromStyleId(big));
        click(conf, R.id.btnWgtConfigSave);

        assertEquals(String.valueOf(big), widgetValue(id, "st"));
        // Style 2 is the Last Used style, and saving copies the chosen style's settings into it,
        // here text size 20.
        WidgetStyle lastUsed = db.getWidgetStyle(2);
        assertEquals("Last Used", lastUsed.getName());
        assertEquals(20, lastUsed.getSizeText());
    }

    @Test
    public void aStyleWithATextSizeOutsideTheRowTablesStillSavesA4x4Widget() {
        long mid = savedStyle("Mid", 15);
        int id = placeWidget(54, Widget_4x4.class, R.string.widget_4x4);
        SimpleWidgetConfigure conf = configureNew(id);
        select(conf, R.id.spnWgtConfigStyle, conf.getSpinnerPosFromStyleId(mid));
        click(conf, R.id.btnWgtConfigSave);

        // With text size 15 the save still ends with RESULT_OK, stores the chosen style's id and
        // saves a row count of 10.
        assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
        assertEquals(String.valueOf(mid), widgetValue(id, "st"));
        assertEquals("10", widgetValue(id, "n_r"));
    }

    @Test
    public void allTasksRefusesUserSortAndKeepsItsStoredSort() {
        int id = placeWidget(52, Widget_4x4.class, R.string.widget_4x4);
        SimpleWidgetConfigure conf = configureNew(id);
        select(conf, R.id.spnWgtConfigTaskList, 0);
        // Position 2 is chosen first so that choosing 1 is a change of selection; a spinner
        // reports only changes, so otherwise the refusal toast would not appear.
        select(conf, R.id.spnWgtConfigSortBy, 2);
        select(conf, R.id.spnWgtConfigSortBy, 1);

        assertEquals("User sort not available for All Tasks list", ShadowToast.getTextOfLatestToast());
        click(conf, R.id.btnWgtConfigSave);
        // the stored All Tasks sort, 13: key 3 descending
        assertEquals("-1", widgetValue(id, "lid"));
        assertEquals("3", widgetValue(id, "sb"));
        assertEquals("0", widgetValue(id, "s_as"));
    }

    @Test
    public void uncalibrateOnTheWidgetsScreenClearsTheRecalibration() {
        int id = placeWidget(53, Widget_4x4.class, R.string.widget_4x4);
        SimpleWidgetConfigure conf = configureNew(id);
        click(conf, R.id.btnWgtConfigRecalibrateResize);
        assertEquals("1", widgetValue(id, "rcl"));

        // The second screen opens as the widget's own config button opens it, with widget type 20.
        // The long click asks for confirmation in a dialog, and the idle calls let the dialog
        // appear and let its answer take effect.
        SimpleWidgetConfigure again = configureFromWidget(id, 20);
        again.findViewById(R.id.btnWgtConfigRecalibrateResize).performLongClick();
        idle();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming sets rcl back to 0 and closes the screen with RESULT_OK.
        assertEquals("0", widgetValue(id, "rcl"));
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}

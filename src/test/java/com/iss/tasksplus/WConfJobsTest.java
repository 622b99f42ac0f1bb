/*
 * Walks through the widget configure screen and the screens it opens, such as the style editor,
 * colour chooser, extra options and due-date options, as a user would. It then checks what saving
 * stored in the widget's row and its style. Each test registers a widget id, builds the configure
 * screen for it, opens each child screen from the activity its parent started and hands that
 * screen's result back. Stored values are read back as text through widgetValue under short column
 * keys. The last test checks what a lite user is refused.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the widget configure screens, started as the launcher and the widget do. */
@RunWith(RobolectricTestRunner.class)
public class WConfJobsTest extends WConfTestSupport {

    @Test
    public void launcherConfigureDoneStoresTheWidgetRow() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("widget_show_tips", false).commit();
        long home = db.createList("Home");
        db.createList("Work");
        int id = placeWidget(42, Widget_4x4.class, R.string.widget_4x4);
        SimpleWidgetConfigure conf = configureNew(id);
        // getSpinListPosFromId turns the list's row id into its spinner position, so the choice
        // does not depend on the order the lists appear in.
        select(conf, R.id.spnWgtConfigTaskList, conf.getSpinListPosFromId(home));
        click(conf, R.id.btnWgtConfigSave);

        assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
        assertEquals(id, shadowOf(conf).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The widget row keeps the chosen list's row id as text under "lid".
        assertEquals(String.valueOf(home), widgetValue(id, "lid"));
        // the new widget's own style is now tied to it
        assertTrue(db.getCustomStyleIfExists(id) > 0);
        assertEquals(UpdateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the update the screen asked for draws the widget with the chosen list
        Robolectric.buildService(UpdateService.class).create().get().run();
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertTrue(texts(widget).contains("Home"));
    }

    @Test
    public void launcherConfigureCancelLeavesNoWidgetRow() {
        int id = placeWidget(43, Widget_4x2.class, R.string.widget_4x2);
        SimpleWidgetConfigure conf = configureNew(id);
        click(conf, R.id.btnWgtConfigCancel);

        assertTrue(conf.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(conf).getResultCode());
        // No value under "_id" means no widget row was stored for this id.
        assertNull(widgetValue(id, "_id"));
        assertEquals(-1, db.getCustomStyleIfExists(-2));
    }

    @Test
    public void widgetConfigButtonReconfiguresThePlacedWidget() {
        long home = db.createList("Home");
        long work = db.createList("Work");
        int id = placeWidget(44, Widget_4x4.class, R.string.widget_4x4);
        SimpleWidgetConfigure first = configureNew(id);
        select(first, R.id.spnWgtConfigTaskList, first.getSpinListPosFromId(home));
        click(first, R.id.btnWgtConfigSave);

        // Reopening an already saved widget must preselect its stored list and label the save
        // button with the update text rather than the new-widget one.
        SimpleWidgetConfigure again = configureFromWidget(id, 20);
        Spinner lists = (Spinner) again.findViewById(R.id.spnWgtConfigTaskList);
        assertEquals(again.getSpinListPosFromId(home), lists.getSelectedItemPosition());
        assertEquals(again.getString(R.string.update),
                ((Button) again.findViewById(R.id.btnWgtConfigSave)).getText().toString());
        select(again, R.id.spnWgtConfigTaskList, again.getSpinListPosFromId(work));
        // One tap on the show-completed toggle is expected to store "0" under "sh_c".
        click(again, R.id.btnWgtShowCompleted);
        click(again, R.id.btnWgtConfigSave);

        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(String.valueOf(work), widgetValue(id, "lid"));
        assertEquals("0", widgetValue(id, "sh_c"));
    }

    @Test
    public void styleEditorChangeIsAppliedToTheWidget() {
        int id = placeWidget(45, Widget_4x4.class, R.string.widget_4x4);
        SimpleWidgetConfigure conf = configureNew(id);
        click(conf, R.id.btnWgtConfigEditStyles);
        SimpleWidgetConfigureStyles styles = startNext(conf, SimpleWidgetConfigureStyles.class);
        // The index comes from the screen's own textSizeLessValues array, so picking "18" still
        // works if the order of that array changes.
        select(styles, R.id.spnWgtStyle_TaskTextSize, Arrays.asList(styles.textSizeLessValues).indexOf("18"));

        // the style list follows the edit to the widget's own style
        Spinner styleList = (Spinner) styles.findViewById(R.id.spnWgtStyle_StyleList);
        assertEquals("Custom", styleList.getSelectedItem().toString());
        // a title colour from the colour chooser shows in its swatch
        click(styles, R.id.btnWgtStyle_TitleTextColour);
        ColorChooser chooser = startNext(styles, ColorChooser.class);
        click(chooser, R.id.back_colourRow2_02);
        click(chooser, R.id.btnColourChooserUpdate);
        returnResult(chooser, styles);
        // The chosen colour is taken from the chooser's result intent under "newColour".
        int colour = shadowOf(chooser).getResultIntent().getIntExtra("newColour", 0);
        // The chosen colour differs from preset style 1's title colour, so the equality checks
        // below can only pass if the new colour was saved.
        assertNotEquals(db.getWidgetStyle(1).getColorTitle(), colour);
        assertEquals(colour, ((ColorDrawable) styles.findViewById(R.id.backWgtStyle_TitleTextColour).getBackground()).getColor());
        click(styles, R.id.btnWgtStyle_Done);
        returnResult(styles, conf);
        click(conf, R.id.btnWgtConfigSave);

        // "st" holds the id of the widget's style row, stored as text.
        WidgetStyle saved = db.getWidgetStyle(Long.parseLong(widgetValue(id, "st")));
        assertEquals(18, saved.getSizeText());
        assertEquals(colour, saved.getColorTitle());
    }

    @Test
    public void extraAndDueDateOptionsAreKeptWithTheStyle() {
        // a due date size left behind by an earlier widget's settings
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wgt_size_duedate", "12").commit();
        int id = placeWidget(46, Widget_4x4.class, R.string.widget_4x4);
        SimpleWidgetConfigure conf = configureNew(id);
        click(conf, R.id.btnWgtConfigEditStyles);
        SimpleWidgetConfigureStyles styles = startNext(conf, SimpleWidgetConfigureStyles.class);

        click(styles, R.id.btnWgtStyle_MoreOptions);
        WidgetExtraPrefsActivity extra = startNext(styles, WidgetExtraPrefsActivity.class);
        ((ListPreference) extra.findPreference("widget_bullets")).setValue("2");
        Preference ok = extra.findPreference("ok");
        ok.getOnPreferenceClickListener().onPreferenceClick(ok);
        returnResult(extra, styles);

        click(styles, R.id.btnWgtStyle_DueDateSettings);
        WidgetDueDatePrefsActivity due = startNext(styles, WidgetDueDatePrefsActivity.class);
        // The size the due-date screen shows is recorded, and the saved style must end up with
        // that same value.
        String shownSize = ((ListPreference) due.findPreference("wgt_size_duedate")).getValue();
        ((ListPreference) due.findPreference("wgt_duedate_position")).setValue("1");
        due.onBackPressed();
        returnResult(due, styles);

        click(styles, R.id.btnWgtStyle_Done);
        returnResult(styles, conf);
        click(conf, R.id.btnWgtConfigSave);

        WidgetStyle saved = db.getWidgetStyle(Long.parseLong(widgetValue(id, "st")));
        assertEquals(2, saved.getBullets());
        assertEquals(1, saved.getDueDatePosition());
        assertEquals(Integer.parseInt(shownSize), saved.getDueDateSize());
    }

    @Test
    public void aToggleOnAPresetStyleIsSavedWithTheWidget() {
        int id = placeWidget(49, Widget_4x4.class, R.string.widget_4x4);
        SimpleWidgetConfigure conf = configureNew(id);
        click(conf, R.id.btnWgtConfigEditStyles);
        SimpleWidgetConfigureStyles styles = startNext(conf, SimpleWidgetConfigureStyles.class);
        click(styles, R.id.btnWgtStyle_ChkTaskRightClick);
        click(styles, R.id.btnWgtStyle_Done);
        returnResult(styles, conf);
        click(conf, R.id.btnWgtConfigSave);

        WidgetStyle saved = db.getWidgetStyle(Long.parseLong(widgetValue(id, "st")));
        // Compared with preset style 1, a single toggle must change the saved right-click action.
        assertNotEquals(db.getWidgetStyle(1).getActionTaskRight(), saved.getActionTaskRight());
    }

    @Test
    public void sortChosenOnTheConfigureScreenIsStored() {
        long home = db.createList("Home");
        int id = placeWidget(47, Widget_4x2.class, R.string.widget_4x2);
        SimpleWidgetConfigure conf = configureNew(id);
        select(conf, R.id.spnWgtConfigTaskList, conf.getSpinListPosFromId(home));
        // Two selections in a row; the stored value must come from the last one.
        select(conf, R.id.spnWgtConfigSortBy, 2);
        select(conf, R.id.spnWgtConfigSortBy, 1);
        click(conf, R.id.btnWgtConfigSave);

        // Picking spinner position 1 stores "0", so the stored sort value is not the spinner
        // position.
        assertEquals("0", widgetValue(id, "sb"));
    }

    @Test
    public void liteUserGetsNoProOptions() {
        int id = placeWidget(48, Widget_4x4.class, R.string.widget_4x4);
        SimpleWidgetConfigure conf = configureNew(id);
        Button checkboxes = (Button) conf.findViewById(R.id.btnWgtCheckboxes);
        // Pro-only buttons end with the pro label, and tapping one shows the go-pro toast instead
        // of changing the option.
        assertTrue(checkboxes.getText().toString().endsWith(conf.getString(R.string.pro)));
        click(conf, R.id.btnWgtCheckboxes);
        assertEquals(conf.getString(R.string.gopro_profeature), ShadowToast.getTextOfLatestToast());
        click(conf, R.id.btnWgtConfigAgendaOptions);
        // The agenda options button starts no activity for this user.
        assertNull(shadowOf(conf).peekNextStartedActivity());
        Spinner sorts = (Spinner) conf.findViewById(R.id.spnWgtConfigSortBy);
        for (int i = 0; i < sorts.getCount(); i++) // no agenda view among the sorts
            assertNotEquals(conf.getString(R.string.textAgendaView), sorts.getItemAtPosition(i).toString());

        click(conf, R.id.btnWgtConfigEditStyles);
        SimpleWidgetConfigureStyles styles = startNext(conf, SimpleWidgetConfigureStyles.class);
        assertTrue(styles.findViewById(R.id.textWgtStyle_ProOnly).isShown());
        // After position 5 is picked, the screen's backgroundType reads 4.
        select(styles, R.id.spnWgtStyle_BackgroundType, 5);
        assertEquals(4, styles.backgroundType);
        click(styles, R.id.btnWgtStyle_SaveStyle);
        // Saving a style opens no dialog for this user.
        assertNull(latestDialog());

        click(styles, R.id.btnWgtStyle_MoreOptions);
        WidgetExtraPrefsActivity extra = startNext(styles, WidgetExtraPrefsActivity.class);
        // On the extra options screen, widget_scrollable is shown but disabled.
        assertFalse(extra.findPreference("widget_scrollable").isEnabled());
        extra.onBackPressed();
        returnResult(extra, styles);
        click(styles, R.id.btnWgtStyle_DueDateSettings);
        WidgetDueDatePrefsActivity due = startNext(styles, WidgetDueDatePrefsActivity.class);
        // The due-date screen has no today-colour preference at all.
        assertNull(due.findPreference("wgt_color_duedate_today"));

        // The configure screen is still live under the child screens, so its save runs without
        // handing back their results. The checkbox option must still be stored as "0".
        click(conf, R.id.btnWgtConfigSave);
        assertEquals("0", widgetValue(id, "chk_b"));
    }
}

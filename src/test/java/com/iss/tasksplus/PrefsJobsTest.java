/*
 * Robolectric tests that drive the settings screens, colour chooser, help pages and shortcut
 * creator one job at a time, starting each screen from the intent its caller queued and handing
 * results back by hand. follow and returnResult share lastRequest: follow takes the next
 * for-result start of a screen, checks its class and builds that activity, and returnResult later
 * delivers the followed screen's result code and data to the starter under that same request, so
 * each returnResult must come after the follow that matches it. The inherited helpers open
 * preference screens, tap entries, pick dialog choices and read summaries.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.iss.tasksplus.database.TaskDatabase;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test for each job of the settings area, run through the screens as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class PrefsJobsTest extends PrefsTestSupport {

    /**
     * The accepted flag is committed before the activity is built, so it is already stored when
     * TasksPlus is created.
     */
    private TasksPlus mainScreen() {
        prefs.edit().putBoolean("eula_accepted", true).commit();
        return Robolectric.buildActivity(TasksPlus.class).setup().get();
    }

    /**
     * Request intent of the screen that follow built last; returnResult needs it to pair a result
     * with the request that started that screen.
     */
    private Intent lastRequest;

    /** Runs the screen that from started for a result. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Taking the next for-result start consumes it, and the class check makes a test fail at
        // once if the tap opened another screen.
        lastRequest = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), lastRequest.getComponent().getClassName());
        return Robolectric.buildActivity(type, lastRequest).setup().get();
    }

    /** Hands the result of the screen followed last back to the screen that started it. */
    private void returnResult(Activity from, Activity to) {
        // The result code and data are those the finished screen set on itself; the request intent
        // tells the starter which of its requests is being answered.
        shadowOf(to).receiveResult(lastRequest, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void settingsChangedFromTheMainMenuAreKeptAndUsed() {
        TasksPlus main = mainScreen();
        // The started intent is built into PrefsActivity directly below, so this menu item is
        // expected to open the settings for a result.
        shadowOf(main).clickMenuItem(7);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(PrefsActivity.class, started.intent).setup();
        prefsActivity = controller.get();

        tap(openScreen(root(), "cat_datetime_options"), "date_format");
        choose(1);
        tap(openScreen(root(), "cat_misc_options"), "search_in_notes");
        // Choice 1 of the date format dialog is expected to read back as the month-day-year
        // summary.
        assertEquals("Month-day-year (12-31-24)", summary("date_format").toString());

        prefsActivity.onBackPressed();
        // Delivering the settings result is what makes main re-read its settings; the single tap
        // on search_in_notes turned that option off, so it must now read false.
        shadowOf(main).receiveResult(started.intent, shadowOf(prefsActivity).getResultCode(),
                shadowOf(prefsActivity).getResultIntent());
        assertEquals(1, main.settings.dateFormat);
        assertFalse(main.settings.searchInNotes);

        // Reopening the settings shows that the chosen format was stored, not only shown.
        openSettings();
        assertEquals("Month-day-year (12-31-24)", summary("date_format").toString());
    }

    @Test
    public void presetColourComesBackToTheSetting() {
        openSettings();
        tap(openScreen(root(), "cat_main_display"), "main_background_colour");
        ColorChooser chooser = follow(prefsActivity, ColorChooser.class);
        chooser.findViewById(R.id.back_colourRow1_02).performClick();
        chooser.findViewById(R.id.btnColourChooserUpdate).performClick();
        assertTrue(chooser.isFinishing());

        ShadowActivity done = shadowOf(chooser);
        // A new intent for ColorChooser is used as the request; Robolectric matches it to the
        // earlier request by intent filter fields, which ignore extras.
        shadowOf(prefsActivity).receiveResult(new Intent(app, ColorChooser.class), done.getResultCode(), done.getResultIntent());
        // The preset tapped above must end up stored under the setting that opened the chooser.
        assertEquals(0xff3d0505, prefs.getInt("main_background_colour", 0));
    }

    @Test
    public void reusedRowOfAGreyedChoiceShowsAndSavesItsOwnEntry() {
        openSettings();
        tap(openScreen(openScreen(root(), "cat_reminder_options"), "cat_notifications_more"), "auto_snooze_type");
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // a scrolling list hands the row of the first entry back to show the last one
        android.view.View row = choices.getAdapter().getView(3, choices.getChildAt(0), choices);
        assertEquals("Per task (default on)", ((TextView) row.findViewById(R.id.custom_list_view_row_text_view)).getText().toString());
        // Clicking the reused row must store entry 3's value "3", not one left over from the row
        // it was made for.
        row.performClick();
        assertEquals("3", prefs.getString("auto_snooze_type", null));
    }

    @Test
    public void chosenLanguageIsAppliedAtStartAndOnConfigurationChange() {
        openSettings();
        tap(openScreen(root(), "cat_main_display"), "app_locale");
        choose(2);
        // Idling runs the posted work that shows the language help dialog checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", prefs.getString("app_locale", null));
        assertEquals(app.getString(R.string.help_language_selector_line01),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        prefsActivity.onBackPressed();
        // The localeChanged extra tells the caller that the language changed.
        assertTrue(shadowOf(prefsActivity).getResultIntent().getBooleanExtra("localeChanged", false));

        TasksPlusGS tasksPlusGS = (TasksPlusGS) app;
        // Running the application's onCreate again re-applies the stored language, as at a fresh
        // start.
        tasksPlusGS.onCreate();
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());

        // The resources are switched to English first, as the system would, before
        // onConfigurationChanged must put German back.
        Configuration english = new Configuration(app.getResources().getConfiguration());
        english.locale = Locale.ENGLISH;
        app.getResources().updateConfiguration(english, app.getResources().getDisplayMetrics());
        tasksPlusGS.onConfigurationChanged(english);
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void helpPagesOpenFromSettingsAndTheMainMenu() {
        openSettings();
        ListView other = openScreen(root(), "cat_misc_options");
        tap(other, "show_whats_new");
        HelpActivity2 whatsNew = follow(prefsActivity, HelpActivity2.class);
        Intent whatsNewRequest = lastRequest;
        // The older-news button starts page 102 without asking for a result.
        whatsNew.findViewById(R.id.btnTapForOlder).performClick();
        Intent older = shadowOf(whatsNew).getNextStartedActivity();
        assertEquals(102, older.getIntExtra("helpPage", 0));
        // lastRequest still holds the What's New request, so the result below is paired with the
        // screen that opened the settings asked for.
        lastRequest = whatsNewRequest;
        returnResult(whatsNew, prefsActivity);
        // On that result the settings screen itself opens help page 102 again.
        Intent reopened = shadowOf(prefsActivity).getNextStartedActivity();
        assertEquals(102, reopened.getIntExtra("helpPage", 0));

        tap(openScreen(root(), "cat_gtasks_sync"), "gtasks_help");
        HelpActivity2 syncHelp = follow(prefsActivity, HelpActivity2.class);
        assertEquals(app.getString(R.string.help_prefs_sync_lite_line02),
                ((TextView) syncHelp.findViewById(R.id.textLine2)).getText().toString());

        TasksPlus main = mainScreen();
        // This menu item is expected to open the About help page for a result.
        shadowOf(main).clickMenuItem(16);
        HelpActivity2 about = follow(main, HelpActivity2.class);
        assertEquals("Lite Version", ((TextView) about.findViewById(R.id.textLine2)).getText().toString());
        about.findViewById(R.id.btnViewEULA).performClick();
        // Handing the result of the EULA button back to main makes main show the licence dialog.
        returnResult(about, main);
        assertEquals(app.getString(R.string.textEulaTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void launcherShortcutsOpenTheirScreens() {
        TaskDatabase db = ((TasksPlusGS) app).getDB();
        long listId = db.createList("Groceries");

        // Actions 0, 1 and 2 are each saved as a shortcut for the Groceries list.
        for (int action = 0; action < 3; action++) {
            ShortcutCreator creator = Robolectric.buildActivity(ShortcutCreator.class,
                    new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
            Spinner actions = creator.findViewById(R.id.spnShortcutsAction);
            actions.setSelection(action);
            // Changing the action refills the list spinner, so the list is looked up by name after
            // idling rather than by a fixed position.
            shadowOf(Looper.getMainLooper()).idle();
            Spinner lists = creator.findViewById(R.id.spnShortcutsTaskList);
            for (int i = 0; i < lists.getCount(); i++)
                if ("Groceries".equals(lists.getItemAtPosition(i)))
                    lists.setSelection(i);
            ((Button) creator.findViewById(R.id.btnShortcutsSave)).performClick();

            Intent install = shadowOf(creator).getResultIntent();
            assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
            Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(listId, shortcut.getLongExtra("listid", 0));
            // Action 1's shortcut opens the add-task screen; the other two open the main screen on
            // the list.
            if (action == 1) {
                AddTaskActivity2 add = Robolectric.buildActivity(AddTaskActivity2.class, shortcut).setup().get();
                assertEquals(listId, add.selectedListId);
            } else {
                // The licence flag is committed again before each main screen built from a
                // shortcut.
                prefs.edit().putBoolean("eula_accepted", true).commit();
                TasksPlus main = Robolectric.buildActivity(TasksPlus.class, shortcut).setup().get();
                assertEquals(listId, main.currentListId);
            }
            // Only the agenda shortcut (action 2) is named after the agenda; the others take the
            // list's name.
            assertEquals(action == 2 ? app.getString(R.string.textAgenda) : "Groceries",
                    install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
    }

    @Test
    public void proOnlySettingsShowAsALiteUserSeesThem() {
        openSettings();
        assertFalse(prefsActivity.findPreference("use_wallpaper").isEnabled());
        assertEquals(app.getString(R.string.pro_only), summary("colour_notification_dialog").toString());
        assertFalse(prefsActivity.findPreference("hidden_lists").isEnabled());
        assertFalse(prefsActivity.findPreference("gtasks_sync_interval").isEnabled());
        ListView reminders = openScreen(root(), "cat_reminder_options");
        tap(reminders, "colour_notification_dialog");
        // Tapping the pro-only colour setting must start no screen.
        assertNull(shadowOf(prefsActivity).getNextStartedActivity());
        ListView appearance = openScreen(openScreen(root(), "cat_main_display"), "cat_task_appearance_options");
        for (int i = 0; i < appearance.getAdapter().getCount(); i++)
            assertFalse(((android.preference.Preference) appearance.getAdapter().getItem(i)).getKey().startsWith("color_duedate"));

        tap(appearance, "main_task_colour");
        ColorChooser chooser = follow(prefsActivity, ColorChooser.class);
        // The chooser opened from a lite setting hides the custom colour row and shows the lite
        // transparency seek bar.
        assertEquals(android.view.View.GONE, chooser.findViewById(R.id.colorRowCustom).getVisibility());
        assertEquals(android.view.View.VISIBLE, chooser.findViewById(R.id.colorRowLiteTransSeeker).getVisibility());
    }
}

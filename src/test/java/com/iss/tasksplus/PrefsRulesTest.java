/*
 * Robolectric tests of the rules the settings and their helper screens keep: summaries that track
 * stored values, settings enabled, hidden or reset by other values, the lite sync limit, tutorial
 * and help page results, colour results and shortcut names. Most tests open the settings through
 * the inherited helpers, act on one screen and then check stored preferences, summaries or the
 * result intent a screen set. shows scans the entries a preference screen lists, which is how
 * hidden settings are detected. The defaults test first builds the readers of each setting before
 * the settings screen has written anything, then again after, so both sets of values must match.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.iss.tasksplus.gtasks.SyncPrefs;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the settings screens, help pages, colour chooser and shortcut screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrefsRulesTest extends PrefsTestSupport {

    /**
     * Linear scan of the list's adapter by key; an empty list or a key not shown gives false.
     */
    private boolean shows(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
                return true;
        return false;
    }

    @Test
    public void summariesFollowTheChosenValues() {
        // An out-of-range stored value is planted to see what opening the settings does with it.
        prefs.edit().putString("default_reminder_from", "42").commit();
        openSettings();
        // Opening the settings is expected to replace the value with "0", which the summary shows
        // as the current time.
        assertEquals("0", prefs.getString("default_reminder_from", null));
        assertEquals("Default reminder current time", summary("default_reminder_from").toString());

        ListView tasks = openScreen(root(), "cat_task_options");
        tap(tasks, "days_until_purge_deleted");
        choose(0);
        assertEquals("Delete immediately. Deleted tasks cannot be recovered", summary("days_until_purge_deleted").toString());

        ListView display = openScreen(root(), "cat_main_display");
        tap(openScreen(display, "cat_task_appearance_options"), "max_lines_title");
        choose(5);
        assertEquals("Show all lines", summary("max_lines_title").toString());

        ListView dates = openScreen(root(), "cat_datetime_options");
        tap(dates, "week_start_day");
        choose(2);
        assertEquals("Monday", summary("week_start_day").toString());
        // One tap flips the due-date checkbox, and its summary follows to the off text.
        tap(dates, "show_due_date");
        assertEquals("Don't show due date", summary("show_due_date").toString());
        tap(dates, "24_hour");
        // The 12-hour summary starts with fixed text and goes on past the opening bracket.
        assertTrue(((CheckBoxPreference) prefsActivity.findPreference("24_hour")).getSummaryOff().toString()
                .startsWith("Using 12-hour clock ("));
    }

    @Test
    public void liteSyncWaitsADayAfterItsFifthSync() {
        long now = System.currentTimeMillis();
        // The last sync is 3,570,000 ms, that is 59.5 minutes, ago and the sync count is 5; a day
        // measured from that sync leaves 23 h 0.5 min, which the summary shows as 23hr 0min.
        prefs.edit().putString("gtasks_authkey", "key").putString("gtasks_email", "me@example.com")
                .putLong("gtask_sync_l_s", now - 3570000L).putInt("gtask_sync_s_c", 5).commit();
        openSettings();
        assertTrue(summary("gtasks_login").toString().startsWith("me@example.com\nLast successful sync: "));
        Preference sync = prefsActivity.findPreference("gtasks_do_synchronize");
        // With five syncs behind it the sync entry is off and shows when it will be possible,
        // while logout stays enabled.
        assertFalse(sync.isEnabled());
        assertTrue(sync.getSummary().toString().startsWith("Next synchronization possible:\n"));
        assertTrue(sync.getSummary().toString().endsWith("(23hr 0min)"));
        assertTrue(prefsActivity.findPreference("gtasks_logout").isEnabled());

        // With a count of 4 the same sync time no longer blocks, so the wait applies only from the
        // fifth sync.
        prefs.edit().putInt("gtask_sync_s_c", 4).commit();
        openSettings();
        assertTrue(prefsActivity.findPreference("gtasks_do_synchronize").isEnabled());
    }

    @Test
    public void advancedOptionsShowTheCompatibilityScreen() {
        openSettings();
        ListView other = openScreen(root(), "cat_misc_options");
        assertFalse(shows(other, "cat_compatibility"));
        // Turning advanced options on is stored and restarts PrefsActivity, after which the
        // compatibility screen is listed.
        tap(other, "show_advanced_options");
        assertTrue(prefs.getBoolean("show_advanced_options", false));
        assertEquals(PrefsActivity.class.getName(),
                shadowOf(prefsActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shows(openScreen(root(), "cat_misc_options"), "cat_compatibility"));
        // Tapping again turns it off and hides both the compatibility screen and the advanced sync
        // screen.
        tap(openScreen(root(), "cat_misc_options"), "show_advanced_options");
        assertFalse(shows(openScreen(root(), "cat_misc_options"), "cat_compatibility"));
        assertFalse(shows(openScreen(root(), "cat_gtasks_sync"), "cat_gtasks_sync_advanced"));
    }

    @Test
    public void switchesEnableTheSettingsThatDependOnThem() {
        openSettings();
        ListView more = openScreen(openScreen(root(), "cat_reminder_options"), "cat_notifications_more");
        // Turning quiet time on enables its start and end times.
        tap(more, "notification_quiet_time");
        assertTrue(prefsActivity.findPreference("notification_quiet_start").isEnabled());
        assertTrue(prefsActivity.findPreference("notification_quiet_end").isEnabled());

        ListView reminders = openScreen(root(), "cat_reminder_options");
        tap(reminders, "notification_sound");
        // Sound choice 3 enables the ringtone entry with the title Ringtone, and choice 1 disables
        // it again.
        choose(3);
        Preference ringtone = prefsActivity.findPreference("notification_ringtone");
        assertTrue(ringtone.isEnabled());
        assertEquals("Ringtone", ringtone.getTitle().toString());
        tap(reminders, "notification_sound");
        choose(1);
        assertFalse(ringtone.isEnabled());

        ListView checkboxes = openScreen(openScreen(root(), "cat_main_display"), "cat_checkbox");
        tap(checkboxes, "checkbox_size");
        // Checkbox size 0 removes the smaller-subtask-checkbox entry from the checkbox screen.
        choose(0);
        assertFalse(shows(openScreen(openScreen(root(), "cat_main_display"), "cat_checkbox"), "subtask_smaller_checkbox"));

        // No speech recognizer is installed here: the option turns itself off again.
        tap(openScreen(root(), "cat_misc_options"), "speech_to_text");
        assertFalse(prefs.getBoolean("speech_to_text", true));
        assertFalse(prefsActivity.findPreference("speech_to_text_suggestions").isEnabled());
    }

    @Test
    public void tutorialPagesReturnTheNextPageAndTheSampleListsChoice() {
        // Tutorial pages 1 to 7, each opened as from caller 1, answer a tap anywhere with
        // RESULT_OK and the next page number.
        for (int page = 1; page <= 7; page++) {
            Intent intent = new Intent(app, HelpActivity2.class).putExtra("calledFrom", 1).putExtra("helpPage", page);
            HelpActivity2 help = Robolectric.buildActivity(HelpActivity2.class, intent).setup().get();
            // Only page 7 carries the sample-lists choice, and after one tap on its checkbox the
            // extra reads false.
            if (page == 7)
                help.findViewById(R.id.btnCheckBox).performClick();
            help.findViewById(R.id.helpLayoutFull).performClick();
            Intent result = shadowOf(help).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
            assertEquals(page + 1, result.getIntExtra("helpPage", 0));
            assertEquals(page == 7, result.hasExtra("createsamplelists"));
            assertFalse(result.getBooleanExtra("createsamplelists", false));
        }
        HelpActivity2 help = Robolectric.buildActivity(HelpActivity2.class,
                new Intent(app, HelpActivity2.class).putExtra("calledFrom", 1).putExtra("helpPage", 2)).setup().get();
        // Leaving a tutorial page with back answers RESULT_CANCELED instead of a next page.
        help.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(help).getResultCode());
    }

    @Test
    public void helpPagesShowSentencesNotPlaceholders() {
        java.util.List<String> lines = new java.util.ArrayList<String>();
        // Page -1 stands for page 100, so 14 texts are read in all.
        for (int page = -1; page <= 12; page++) { // the edit screen's first-run tip (100), then its pages
            HelpActivity2 help = help(4, page < 0 ? 100 : page);
            TextView text = help.findViewById(R.id.textBottom);
            // Where the bottom text is hidden the page shows its text in the middle view instead.
            if (text.getVisibility() != android.view.View.VISIBLE)
                text = help.findViewById(R.id.textMiddle);
            lines.add(text.getText().toString());
        }
        HelpActivity2 reinstall = help(171, 0);
        // The reinstall page's lines are split at line breaks so each sentence is checked on its
        // own.
        for (int id : new int[] {R.id.textLine1, R.id.textLine3, R.id.textLine5})
            lines.addAll(Arrays.asList(((TextView) reinstall.findViewById(id)).getText().toString().split("\n")));
        for (String line : lines)
            assertTrue(line, line.matches(".+ .+[.:;]"));
        String quickAdd = ((TextView) help(1, 1).findViewById(R.id.textLine1)).getText().toString();
        // The quick-add tip must mention the bottom and the Add button's own label.
        assertTrue(quickAdd, quickAdd.contains("bottom") && quickAdd.contains(app.getString(R.string.textAdd)));
    }

    /**
     * Builds a help page from its caller code and page number, the two extras the tests above
     * vary.
     */
    private HelpActivity2 help(int calledFrom, int page) {
        return Robolectric.buildActivity(HelpActivity2.class, new Intent(app, HelpActivity2.class)
                .putExtra("calledFrom", calledFrom).putExtra("helpPage", page)).setup().get();
    }

    @Test
    public void chooserReturnsTheColourWithItsTransparencyOrCancels() {
        Intent taskColour = new Intent(app, ColorChooser.class).putExtra("calledFrom", 12).putExtra("colorToChange", 6);
        ColorChooser chooser = Robolectric.buildActivity(ColorChooser.class, taskColour).setup().get();
        chooser.findViewById(R.id.back_colourRow2_01).performClick();
        ((SeekBar) chooser.findViewById(R.id.seekBarLiteTrans)).setProgress(200);
        chooser.findViewById(R.id.btnColourChooserUpdate).performClick();
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(0x37ee0000, result.getIntExtra("newColour", 0));
        // The setting number 6 sent in is handed back so the caller knows which colour to change.
        assertEquals(6, result.getIntExtra("colorToChange", 0));

        chooser = Robolectric.buildActivity(ColorChooser.class, taskColour).setup().get();
        chooser.findViewById(R.id.btnColourChooserCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }

    @Test
    public void shortcutOffersAllTasksForListsAndAgendaAndShortensLongNames() {
        ((TasksPlusGS) app).getDB().createList("A list with a long name");
        ShortcutCreator creator = Robolectric.buildActivity(ShortcutCreator.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        Spinner actions = creator.findViewById(R.id.spnShortcutsAction);
        Spinner lists = creator.findViewById(R.id.spnShortcutsTaskList);
        for (int action = 0; action < 3; action++) {
            actions.setSelection(action);
            shadowOf(Looper.getMainLooper()).idle();
            // Actions 0 and 2 list All Tasks first; action 1 does not.
            assertEquals(action != 1, "All Tasks".equals(lists.getItemAtPosition(0)));
        }
        actions.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < lists.getCount(); i++)
            if ("A list with a long name".equals(lists.getItemAtPosition(i)))
                lists.setSelection(i);
        creator.findViewById(R.id.btnShortcutsSave).performClick();
        // The saved name keeps the first 15 characters of the list name, and an icon comes with
        // it.
        assertEquals("A list with a l", shadowOf(creator).getResultIntent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(shadowOf(creator).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }

    @Test
    public void settingsScreenDefaultsAreTheOnesInEffect() {
        // These readers run before the settings screen has written any defaults, so they hold the
        // code's own fallbacks.
        AppPreferences fresh = new AppPreferences(app);
        SyncPrefs sync = new SyncPrefs(app);
        boolean wakelock = sync.isUsingWakelock();
        int attempts = sync.getMaxAttempts();
        TaskReminderReceiver freshReceiver = new TaskReminderReceiver();
        // An empty intent is enough for the receiver to load its snooze and notify settings for
        // comparison.
        freshReceiver.onReceive(app, new Intent());
        boolean autoSnooze = new Reminder(app).isUseAutoSnooze();

        // Opening the settings writes the screen's defaults; every value read below must still
        // equal its fallback above.
        openSettings();
        AppPreferences shown = new AppPreferences(app);
        assertEquals(fresh.shakeToClearCompleted, shown.shakeToClearCompleted);
        assertEquals(fresh.gtasksSyncWhileAsleep, shown.gtasksSyncWhileAsleep);
        assertEquals(fresh.thenbyOrder, shown.thenbyOrder);
        assertEquals(fresh.quickaddQuickreminder, shown.quickaddQuickreminder);
        assertEquals(wakelock, sync.isUsingWakelock());
        assertEquals(attempts, sync.getMaxAttempts());
        TaskReminderReceiver receiver = new TaskReminderReceiver();
        receiver.onReceive(app, new Intent());
        assertEquals(freshReceiver.autoSnoozeType, receiver.autoSnoozeType);
        assertEquals(freshReceiver.notifyImmediateType, receiver.notifyImmediateType);
        assertEquals(autoSnooze, new Reminder(app).isUseAutoSnooze());
        // read with these fallbacks by the edit screen, the time picker and the backups
        assertFalse(prefs.getBoolean("uncomplete_all_subtasks", true));
        assertEquals("0", prefs.getString("default_reminder_from", null));
        assertEquals("5", prefs.getString("backup_max_files", null));
    }

    @Test
    public void languageWithARegionSetsLanguageAndCountry() {
        prefs.edit().putString("app_locale", "pt-BR").commit();
        ((TasksPlusGS) app).onCreate();
        Locale locale = app.getResources().getConfiguration().locale;
        assertEquals("pt", locale.getLanguage());
        assertEquals("BR", locale.getCountry());
    }
}

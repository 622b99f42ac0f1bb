/*
 * Checks which language the screens use: the phone's locale at start, a phone language change
 * before a start or while the app runs, and a language the user picks in the settings.
 * chooseLanguage drives the real settings path from the main screen and hands the settings' result
 * back to it. screens joins four texts from different screens with "|", so one assert covers a
 * whole language. main, controller, prefs, home and launch come from MainTestSupport.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The language chosen in the settings: the screens show its translations. */
@RunWith(RobolectricTestRunner.class)
public class MainLanguageTest extends MainTestSupport {

    /** Menu → Settings → Display → Language → the choice at index, then back to the main screen. */
    private PrefsActivity chooseLanguage(int index) {
        // Item 7 of the main screen's menu starts the settings for a result, and that intent is
        // reused to build the settings screen.
        shadowOf(main).clickMenuItem(7);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class, open).setup().get();
        tap(settings, settings.getListView(), "cat_main_display");
        // Display is a nested preference screen; tapping it opens a dialog whose list holds the
        // language entry.
        PreferenceScreen display = (PreferenceScreen) settings.findPreference("cat_main_display");
        tap(settings, (ListView) display.getDialog().findViewById(android.R.id.list), "app_locale");
        // Picks the language by its index in the choice dialog; the tests use 1 for English, 2 for
        // German and 6 for pt-BR.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
        settings.onBackPressed();
        // Pressing back sets the settings' result, which the main screen then receives as it would
        // when the user returns to it.
        shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle();
        // The main screen may have been recreated in the new language, so the field is read again
        // from the controller.
        main = controller.get();
        return settings;
    }

    private void tap(PrefsActivity settings, ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey()))
                list.performItemClick(null, i, adapter.getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the four screens: the main screen's button, its menu, the settings and the edit screen. */
    private String screens() {
        main.findViewById(R.id.btnMainMenu).performClick();
        idle();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String menuRow = menu.getListView().getAdapter().getItem(0).toString();
        menu.dismiss();
        shadowOf(main).clickMenuItem(7);
        PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        String display = settings.findPreference("cat_main_display").getTitle().toString();
        // The edit screen is opened on a new task, Milk in home, only to read its Save button.
        EditTaskActivity2 edit = Robolectric.buildActivity(EditTaskActivity2.class,
                new Intent(main, EditTaskActivity2.class).putExtra("taskIdToEdit", addTask(home, "Milk")).putExtra("calledFrom", 1)).setup().get();
        return ((Button) main.findViewById(R.id.btnQuickAdd)).getText() + "|" + menuRow + "|" + display + "|"
                + ((Button) edit.findViewById(R.id.btnSave)).getText();
    }

    @Test
    @Config(qualifiers = "b+fil-w360dp-h720dp")
    public void aPhoneInAThreeLetterLanguageStartsInIt() {
        // The three-letter code comes in through the b+ qualifier, and the app's configuration
        // must report fil.
        launch();
        assertEquals("fil", main.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    @Config(qualifiers = "de-w360dp-h720dp")
    public void aPhoneSwitchedToAnotherLanguageAfterTheFirstRunStartsInIt() {
        // The first run was in English; the next start of the app finds the phone in German.
        prefs.edit().putString("default_locale", "en").commit();
        // Running onCreate again stands for the next start of the app, which finds en stored while
        // the phone reports de.
        app.onCreate();
        launch();
        assertEquals("Hinzufügen", ((Button) main.findViewById(R.id.btnQuickAdd)).getText().toString());
    }

    @Test
    public void aPhoneSwitchedToAnotherLanguageWhileTheAppRunsShowsIt() {
        launch();
        // Changing the qualifiers at run time and passing the new configuration to the app stands
        // for a language change while it runs; the screen launched after it must show German.
        RuntimeEnvironment.setQualifiers("de");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        launch();
        assertEquals("Hinzufügen", ((Button) main.findViewById(R.id.btnQuickAdd)).getText().toString());
    }

    /**
     * Native graphics lay out text with real fonts, so getLineCount reports true wrapping, and the
     * fixed 360 by 720 dp screen keeps button widths the same each run.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp")
    public void germanShowsTheScreensInGermanAndEnglishBringsThemBack() {
        // Marks the edit screen's help walkthrough as seen, so the edit screen opened by screens()
        // starts without it.
        prefs.edit().putLong("first_run_edit_task", 1).commit();
        launch();
        chooseLanguage(2);
        assertEquals("Hinzufügen|Erledigte Aufgaben entfernen|Anzeige|Speichern", screens());
        // The German words fit their buttons whole: the voice button and the sort screen's order button.
        assertEquals(1, ((Button) main.findViewById(R.id.btnSpeak)).getLineCount());
        main.findViewById(R.id.btnSortFilter).performClick();
        AgendaFilterActivity sort = Robolectric.buildActivity(AgendaFilterActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The German order button reads "Folge" and must fit on one line.
        assertEquals("Folge", ((Button) sort.findViewById(R.id.btnSortByAscDec)).getText().toString());
        assertEquals(1, ((Button) sort.findViewById(R.id.btnSortByAscDec)).getLineCount());
        chooseLanguage(1);
        assertEquals("Add|Clear completed tasks|Display|Save", screens());
        // A language with a region: pt-BR takes the values-pt-rBR texts.
        chooseLanguage(6);
        assertEquals("Adicionar", ((Button) main.findViewById(R.id.btnQuickAdd)).getText().toString());
    }
}

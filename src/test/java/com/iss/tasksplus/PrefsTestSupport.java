package com.iss.tasksplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Shared steps of the settings tests: the settings screen opened as the main screen's menu opens
 * it, and taps on its rows, nested screens and list dialogs.
 */
public abstract class PrefsTestSupport {
    Application app;
    SharedPreferences prefs;
    ActivityController<PrefsActivity> controller;
    PrefsActivity prefsActivity;

    @Before
    public void setUpPrefs() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Every screen of the app opens the database; the application closes it when it ends.
        ((TasksPlusGS) app).getDB();
    }

    /** The settings screen, started with the intent TasksPlus's menu uses. */
    PrefsActivity openSettings() {
        Intent intent = new Intent(app, PrefsActivity.class).putExtra("currentListId", 1L);
        controller = Robolectric.buildActivity(PrefsActivity.class, intent).setup();
        prefsActivity = controller.get();
        return prefsActivity;
    }

    /** Taps the row of key in the list that shows it (the root list, or a nested screen's). */
    void tap(ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Taps the row of a nested screen and returns the list its dialog shows. */
    ListView openScreen(ListView list, String key) {
        tap(list, key);
        PreferenceScreen screen = (PreferenceScreen) prefsActivity.findPreference(key);
        return (ListView) screen.getDialog().findViewById(android.R.id.list);
    }

    ListView root() {
        return prefsActivity.getListView();
    }

    /** Picks item index in the list dialog that a tapped list preference opened. */
    void choose(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    CharSequence summary(String key) {
        return prefsActivity.findPreference(key).getSummary();
    }
}

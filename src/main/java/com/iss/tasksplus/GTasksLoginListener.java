/*
 * Opens GTasksLoginActivity with caller code 50 under request code 200, but only when the user is
 * not logged in and no sync is running.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class GTasksLoginListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    GTasksLoginListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        // Both checks must pass; when logged in or mid-sync the click is still consumed, with no
        // screen opened.
        if ((!activity.gtasksPrefs.isLoggedIn()) && (!activity.gtasksPrefs.isSyncing())) {
            Intent localIntent = new Intent(activity, GTasksLoginActivity.class);
            localIntent.putExtra("calledFrom", 50);
            activity.startActivityForResult(localIntent, 200);
        }

        return true;
    }
}

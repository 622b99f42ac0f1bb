/*
 * Opens HelpActivity2 with caller code 52 under request code 16 on every click of its preference,
 * and returns true to mark the click handled.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class HelpLaunchListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    HelpLaunchListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        Intent localIntent = new Intent(activity,
                HelpActivity2.class);
        localIntent.putExtra("calledFrom", 52);
        activity.startActivityForResult(localIntent, 16);
        return true;
    }
}

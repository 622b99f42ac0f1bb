/*
 * Opens HelpActivity2 with caller code 50 under request code 16 whenever its preference is
 * clicked.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class HelpPageListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    HelpPageListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        Intent localIntent = new Intent(activity,
                HelpActivity2.class);
        localIntent.putExtra("calledFrom", 50);
        // Unlike HelpLaunchListener, this adds a helpPage extra of 101.
        localIntent.putExtra("helpPage", 101);
        activity.startActivityForResult(localIntent, 16);
        return true;
    }
}

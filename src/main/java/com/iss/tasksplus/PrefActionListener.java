/*
 * On each click of its preference, asks PrefsActivity to recompute the quiet-time enabled state
 * via updateQuietTimeEnabled, and marks the click handled.
 */
package com.iss.tasksplus;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class PrefActionListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    PrefActionListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        activity.updateQuietTimeEnabled();
        return true;
    }
}

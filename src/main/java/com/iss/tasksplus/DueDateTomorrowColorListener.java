/*
 * Opens ColorChooser for tomorrow's due-date color with caller code 26 and color code 32, passing
 * the stored color. The result returns under request code 17.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class DueDateTomorrowColorListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    DueDateTomorrowColorListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        Intent localIntent = new Intent(activity.getApplicationContext(),
                ColorChooser.class);
        localIntent.putExtra("calledFrom", 26);
        localIntent.putExtra("colorToChange", 32);
        // -1 is the starting color only when color_duedate_tomorrow has never been stored.
        localIntent.putExtra("color", activity.prefs.getInt(
                "color_duedate_tomorrow", -1));
        activity.startActivityForResult(localIntent,
                17);
        return true;
    }
}

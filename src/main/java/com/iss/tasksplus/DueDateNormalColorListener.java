/*
 * Opens ColorChooser for the normal due-date color with caller code 26 and color code 30. It sends
 * the color now stored, and the result returns to PrefsActivity under request code 17.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class DueDateNormalColorListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    DueDateNormalColorListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        Intent localIntent = new Intent(activity.getApplicationContext(),
                ColorChooser.class);
        localIntent.putExtra("calledFrom", 26);
        localIntent.putExtra("colorToChange", 30);
        // The fallback -3355444 applies only while color_duedate_normal is unset.
        localIntent.putExtra("color", activity.prefs.getInt(
                "color_duedate_normal", -3355444));
        activity.startActivityForResult(localIntent,
                17);
        return true;
    }
}

/*
 * Opens ColorChooser for today's due-date color with caller code 26 and color code 31. It hands
 * over the stored color so editing starts there, and the result arrives under request code 17.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class DueDateTodayColorListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    DueDateTodayColorListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        Intent localIntent = new Intent(activity.getApplicationContext(),
                ColorChooser.class);
        localIntent.putExtra("calledFrom", 26);
        localIntent.putExtra("colorToChange", 31);
        // -16724992 is sent only while color_duedate_today has no stored value.
        localIntent.putExtra("color", activity.prefs.getInt(
                "color_duedate_today", -16724992));
        activity.startActivityForResult(localIntent,
                17);
        return true;
    }
}

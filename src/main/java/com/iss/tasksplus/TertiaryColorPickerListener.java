/*
 * Opens ColorChooser with caller code 12 and color code 5, sending no starting color, and receives
 * the pick under request code 17.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class TertiaryColorPickerListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    TertiaryColorPickerListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        Intent localIntent = new Intent(activity.getApplicationContext(), ColorChooser.class);
        localIntent.putExtra("calledFrom", 12);
        localIntent.putExtra("colorToChange", 5);
        activity.startActivityForResult(localIntent, 17);
        return true;
    }
}

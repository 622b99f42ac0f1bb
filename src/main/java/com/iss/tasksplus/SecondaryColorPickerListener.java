/*
 * Opens ColorChooser with caller code 12 and color code 4 under request code 17. Like the other
 * caller-code-12 listeners it sends no starting color, and it differs from them only in the color
 * code.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class SecondaryColorPickerListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    SecondaryColorPickerListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        Intent localIntent = new Intent(activity.getApplicationContext(),
                ColorChooser.class);
        localIntent.putExtra("calledFrom", 12);
        localIntent.putExtra("colorToChange", 4);
        activity.startActivityForResult(localIntent, 17);
        return true;
    }
}

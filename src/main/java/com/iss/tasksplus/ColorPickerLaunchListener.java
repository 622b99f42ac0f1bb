/*
 * Opens ColorChooser when its preference is clicked, passing caller code 12 and color code 40, and
 * expects the pick back under request code 17.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class ColorPickerLaunchListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    ColorPickerLaunchListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        Intent localIntent = new Intent(activity.getApplicationContext(), ColorChooser.class);
        localIntent.putExtra("calledFrom", 12);
        localIntent.putExtra("colorToChange", 40);
        // Unlike the due-date color listeners, no "color" extra is sent, so no current value is
        // handed over.
        activity.startActivityForResult(localIntent, 17);
        return true;
    }
}

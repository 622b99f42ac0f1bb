/*
 * Opens ColorChooser from WidgetExtraPrefsActivity with calledFrom 28 and colorToChange 27,
 * starting from dividerColor, and expects the result under request code 17. It sends exactly the
 * same extras as ExtraPrefsAccentColorClickListener.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;

final class ExtraPrefsColorChangeClickListener implements Preference.OnPreferenceClickListener {
    final WidgetExtraPrefsActivity activity;
    ExtraPrefsColorChangeClickListener (WidgetExtraPrefsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onPreferenceClick(Preference p) {
        String tag = "COLOR TO CHANGE = " + activity.dividerColor;
        Intent i = new Intent(activity.getApplicationContext(), ColorChooser.class);
        i.putExtra("calledFrom", 28);
        i.putExtra("colorToChange", 27);
        i.putExtra("color", activity.dividerColor);
        activity.startActivityForResult(i, 17);
        // Returning true marks the preference click as handled.
        return true;
    }
}

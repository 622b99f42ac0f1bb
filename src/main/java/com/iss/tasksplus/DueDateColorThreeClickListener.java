/*
 * Opens ColorChooser for one due-date colour of the widget settings and starts it with the current
 * tomorrowColor. The result comes back to WidgetDueDatePrefsActivity under request code 17.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;

final class DueDateColorThreeClickListener implements Preference.OnPreferenceClickListener {
    final WidgetDueDatePrefsActivity activity;
    DueDateColorThreeClickListener (WidgetDueDatePrefsActivity activity){
        this.activity = activity;
    }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent2 = new Intent(activity.getApplicationContext(), ColorChooser.class);
        intent2.putExtra("calledFrom", 25);
        // Apart from the starting colour, colorToChange 22 is the only extra that differs among
        // the six due-date listeners.
        intent2.putExtra("colorToChange", 22);
        intent2.putExtra("color", activity.tomorrowColor);
        activity.startActivityForResult(intent2, 17);
        return true;
    }
}

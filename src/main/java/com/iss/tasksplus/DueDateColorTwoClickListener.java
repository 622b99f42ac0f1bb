/*
 * Opens ColorChooser for one due-date colour of the widget settings and starts it with the current
 * todayColor. The result comes back to WidgetDueDatePrefsActivity under request code 17.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;

final class DueDateColorTwoClickListener implements Preference.OnPreferenceClickListener {
    final WidgetDueDatePrefsActivity activity;
    DueDateColorTwoClickListener (WidgetDueDatePrefsActivity activity){
        this.activity = activity;
    }
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent2 = new Intent(activity.getApplicationContext(), ColorChooser.class);
        intent2.putExtra("calledFrom", 25);
        // Apart from the starting colour, colorToChange 21 is the only extra that differs among
        // the six due-date listeners.
        intent2.putExtra("colorToChange", 21);
        intent2.putExtra("color", activity.todayColor);
        activity.startActivityForResult(intent2, 17);
        return true;
    }
}

/*
 * Opens TasksTimePicker with caller code 57 and picker type 10, preset to the stored
 * quick-reminder time for tomorrow. The stored value defaults to "08:00", and the picked time
 * comes back under request code 19.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.iss.tasksplus.utility.TasksTimePicker;

final class QuickReminderTimeListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    QuickReminderTimeListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        String defaultValue = "08:00";
        String str = this.activity.prefs.getString(
                "quick_reminder_tomorrow_time", defaultValue);
        String tempVal = "Value = " + str;
        // stored as "HH:mm"
        int hours = Integer.parseInt(str.substring(0, 2));
        // Relies on exactly two hour digits and a separator at index 2: "08:00" gives hours 8 and
        // mins 0, while "8:00" would make parseInt("8:") throw NumberFormatException.
        int mins = Integer.parseInt(str.substring(3));
        tempVal = "hours = " + hours + ", mins = " + mins;
        Intent launchTimePicker = new Intent(activity,
                TasksTimePicker.class);
        launchTimePicker.putExtra("calledFrom", 57);
        launchTimePicker.putExtra("timePickerType", 10);
        // Hours and minutes go as separate int extras, not as the stored string.
        launchTimePicker.putExtra("hours", hours);
        launchTimePicker.putExtra("mins", mins);
        activity.startActivityForResult(
                launchTimePicker, 19);
        return true;
    }
}

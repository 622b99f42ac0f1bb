package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.Toast;

/**
 * Each click of its preference is checked against the current state. When the box is on, it asks
 * the package manager whether any activity handles the RECOGNIZE_SPEECH intent. If one does, a
 * short confirmation toast appears; if none does, a short notice appears and the box is turned off
 * again.
 */
final class SpeechToTextClickListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    SpeechToTextClickListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        String msg = "Speech to text clicked. It is currently = "
                + activity.speechToTextPref.isChecked();
        // The branch reads the box state at click time, so a click that leaves it unchecked skips
        // the check entirely.
        if (activity.speechToTextPref.isChecked()) {
            if (activity
                    .getPackageManager()
                    .queryIntentActivities(
                            new Intent(
                                    "android.speech.action.RECOGNIZE_SPEECH"),
                                    0).size() != 0) {
                // Duration 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(activity, "Speech to text activated.", 0)
                        .show();
            } else {
                Toast.makeText(activity, "Speech recognizer not present.", 0)
                        .show();
                // Reverts the box so the stored setting never stays on without a recognizer
                // present.
                activity.speechToTextPref.setChecked(false);
            }
        }

        return true;
    }
}

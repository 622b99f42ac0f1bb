/*
 * Shows the help screen, with caller code 51 and request code 16, the first time this preference
 * is clicked. It then records the click time so that later clicks do nothing.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

final class FirstRunSyncListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    FirstRunSyncListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        // 0 means the key was never written; storing currentTimeMillis, which is non-zero, makes
        // this branch run only once.
        if (activity.prefs.getLong("first_run_prefs_sync", 0L) == 0L) {
            Intent localIntent = new Intent(activity,
                    HelpActivity2.class);
            localIntent.putExtra("calledFrom", 51);
            activity.startActivityForResult(localIntent, 16);
            activity.prefsEditor.putLong("first_run_prefs_sync", System.currentTimeMillis());
            // commit writes the timestamp synchronously, so the once-only flag is saved at this
            // point.
            activity.prefsEditor.commit();
        }

        return true;
    }
}

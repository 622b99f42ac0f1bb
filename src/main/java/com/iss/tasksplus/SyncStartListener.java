/*
 * Starts a BackupDatabaseTask2 when its preference is clicked. If a sync is already running, it
 * instead shows a long toast joining the in-progress and please-wait strings.
 */
package com.iss.tasksplus;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.Toast;

final class SyncStartListener implements OnPreferenceClickListener {
    final PrefsActivity activity;

    SyncStartListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference paramPreference) {
        // The running-sync check comes first, so a second task is not launched while one sync is
        // underway.
        if (activity.gtasksPrefs
                .isSyncing()) {
            Toast.makeText(
                    activity,
                    new StringBuilder(
                            String.valueOf(activity
                                    .getString(R.string.textSyncInProgress)))
                            .append(". ")
                            .append(activity
                                    .getString(
                                            R.string.textSyncPleaseWait))
                            .toString(), 1).show();
        } else {
            // Built with the activity and a byte argument of 0, then run with an empty string
            // array; the click counts as handled in both branches.
            new BackupDatabaseTask2(activity, (byte) 0).execute(new String[0]);
        }
        return true;
    }
}

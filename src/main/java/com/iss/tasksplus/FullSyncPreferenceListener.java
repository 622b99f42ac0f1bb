package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.iss.tasksplus.gtasks.GSyncService2;
import com.iss.tasksplus.utility.Utilities;

/**
 * Listener for action to trigger a full sync. If a sync is running or we
 * are not logged in, only the sync progress screen is opened.
 */
final class FullSyncPreferenceListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	FullSyncPreferenceListener(PrefsActivity prefsActivity) {
		activity = prefsActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// While a sync runs or the user is logged out, only the progress screen opens, with
		// fullSync false. No service is started.
		if (activity.gtasksPrefs.isSyncing() || !activity.gtasksPrefs.isLoggedIn()) {
			// Just go to Sync Progress screen
			Intent intent = new Intent(activity, SyncProgressActivity.class);
			intent.putExtra("calledFrom", 55);
			intent.putExtra("initialSync", false);
			intent.putExtra("fullSync", false);
			activity.startActivityForResult(intent, 210);
		} else {
			// Status is refreshed before the lite and connection checks.
			activity.updateGtasksLoginState();
			// Check if we are running the lite version
			if (activity.isPro || Utilities.checkLiteCanSync(activity.mContext)) {
				// Check if we're actually connected
				if (Utilities.checkConnected(activity.mContext, false) > 0) {
					// The progress screen is started before the service. Both this listener and
					// the Wi-Fi listener use request code 210.
					Intent intent = new Intent(activity, SyncProgressActivity.class);
					intent.putExtra("calledFrom", 55);
					intent.putExtra("initialSync", false);
					intent.putExtra("fullSync", true);
					activity.startActivityForResult(intent, 210);
					// Go ahead and do the sync, now we're logged in
					Intent syncIntent = new Intent(activity.getBaseContext(), GSyncService2.class);
					syncIntent.putExtra("sync_action", 14);
					activity.startService(syncIntent);
					// Both sync entries are disabled right after the service starts.
					activity.gtasksDoSyncPref.setTitle(activity.r.getString(R.string.textSyncInProgress));
					activity.gtasksDoSyncPref.setEnabled(false);
					activity.gtasksDoFullSyncPref.setEnabled(false);
					activity.initializePreference(activity.getPreferenceScreen());
					activity.updateGtasksLoginState();
				} else {
					Toast toast = Toast.makeText(activity, activity.getString(R.string.sync_not_connected_please_check), Toast.LENGTH_SHORT);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(activity, activity.getString(R.string.sync_lite_please_wait), Toast.LENGTH_SHORT);
				toast.show();
				// In the lite version, without sync allowance, the user gets a toast and sync is
				// disabled.
				activity.updateLiteSyncState();
			}
		}
		return true;
	}
}

/*
 * Starts a sync from the preferences screen when no sync is running and the user is logged in. It
 * checks in order that the pro flag is set or a lite sync is allowed, and that a network
 * connection exists. It then warns when that connection is not Wi-Fi, opens the sync progress
 * screen, and starts GSyncService2 with sync action 11. Each failed check shows a short toast
 * instead.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.iss.tasksplus.gtasks.GSyncService2;
import com.iss.tasksplus.utility.Utilities;

/**
 * Listener that starts a sync, recommending a Wi-Fi connection.
 */
final class WifiSyncPreferenceListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	WifiSyncPreferenceListener(PrefsActivity prefsActivity) {
		activity = prefsActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// While syncing or logged out, the click is consumed with no feedback at all.
		if (!activity.gtasksPrefs.isSyncing() && activity.gtasksPrefs.isLoggedIn()) {
			activity.updateGtasksLoginState();
			if (activity.isPro || Utilities.checkLiteCanSync(activity.mContext)) {
				// Check if we're actually connected
				if (Utilities.checkConnected(activity.mContext, false) > 0) {
					// Give Wi-Fi only suggestion
					if (!Utilities.checkWifi(activity.mContext)) {
						// Advisory only: the sync below still starts on a connection that is not
						// Wi-Fi.
						Toast toast = Toast.makeText(activity, "Wifi connection recommended.", Toast.LENGTH_LONG);
						toast.show();
					}
					Intent intent = new Intent(activity, SyncProgressActivity.class);
					intent.putExtra("calledFrom", 55);
					intent.putExtra("initialSync", false);
					intent.putExtra("fullSync", true);
					activity.startActivityForResult(intent, 210);
					// Go ahead and do the sync, now we're logged in
					Intent syncIntent = new Intent(activity.getBaseContext(), GSyncService2.class);
					syncIntent.putExtra("sync_action", 11);
					activity.startService(syncIntent);
					// Retitles the sync entry and disables both sync entries before the screen is
					// re-initialized and the login state refreshed.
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
				activity.updateLiteSyncState();
			}
		}
		return true;
	}
}

package com.iss.tasksplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class receives broadcasts when the preferences screen needs
 * to be quietly refreshed/updated.
 * @see PrefsActivity
 */
final class PrefsRefreshReceiver extends BroadcastReceiver {
	final PrefsActivity activity;

	PrefsRefreshReceiver(PrefsActivity prefsActivity) {
		activity = prefsActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The two action checks are independent. This one refreshes only the backup preference
		// entry.
		if (intent.getAction().equals("REFRESH_PREFS_INTENT")) {
			activity.refreshPref("backup_database_now");
		}
		// The action is compared against the literal string "20".
		if (intent.getAction().equals("20")) {
			activity.updateGtasksLoginState();
		}
	}
}

/*
 * Opens the help screen with recent sync history as its details text. While a sync is in progress,
 * the click does nothing visible but is still reported as handled.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;

/**
 * Listener for action to show the recent sync history on the help screen.
 */
final class SyncHistoryPreferenceListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	SyncHistoryPreferenceListener(PrefsActivity prefsActivity) {
		activity = prefsActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (!activity.gtasksPrefs.isSyncing()) {
			StringBuilder builder = new StringBuilder();
			builder.append("No Sync History");
			String text = activity.gtasksPrefs.getFormattedSyncHistoryFromTimeNormal(activity.mDb, 5, 10);
			// An empty history string leaves the "No Sync History" placeholder; otherwise the
			// builder is cleared and holds the history instead.
			if (text.length() > 0) {
				builder.setLength(0);
				builder.append(text);
			}
			Intent intent = new Intent(activity, HelpActivity2.class);
			intent.putExtra("calledFrom", 54);
			intent.putExtra("details", builder.toString());
			activity.startActivityForResult(intent, 16);
		}
		return true;
	}
}

package com.iss.tasksplus;

import android.preference.Preference;

import com.iss.tasksplus.utility.DialogUtil;

/**
 * Listener that asks for confirmation before logging out the user.
 */
final class LogOutPreferenceListener implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	LogOutPreferenceListener(PrefsActivity prefsActivity) {
		activity = prefsActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Check if they really meant it
		String message = activity.getString(R.string.textConfirm) + " " + activity.getString(R.string.textLogOut) + "?";
		// Logging out happens only in the OK listener. No cancel listener is passed.
		DialogUtil.okCancelDialog(activity, message, new LogOutConfirmListener(this), null);
		// Returning true marks the click as handled.
		return true;
	}
}

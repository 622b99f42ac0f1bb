package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * OK-button listener class for the Log Out confirmation
 * dialog.  Does the actual work of logging out the user.
 *
 * @see LogOutPreferenceListener
 */
final class LogOutConfirmListener implements DialogInterface.OnClickListener {
	final LogOutPreferenceListener parent;

	LogOutConfirmListener(LogOutPreferenceListener parent) {
		this.parent = parent;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Logs out first, so the re-initialised screen and status text reflect the logged-out
		// state.
		parent.activity.gtasksPrefs.logOut();
		parent.activity.initializePreference(parent.activity.getPreferenceScreen());
		parent.activity.updateGtasksLoginState();
	}
}

package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Listener class to handle clicking "Cancel" on the snooze dialog.
 */
final class CancelSnoozeListener implements DialogInterface.OnClickListener {
	final NotificationActivity2 activity;

	CancelSnoozeListener(NotificationActivity2 notificationActivity2) {
		activity = notificationActivity2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes only the dialog. The activity stays open and its dismiss button is updated.
		dialog.cancel();
		activity.updateDismissButton();
	}
}

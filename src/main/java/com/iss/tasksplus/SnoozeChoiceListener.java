package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Dialog listener: the first item applies the dismiss state (true, false),
 * any other item (false, false); the activity is then finished.
 */
final class SnoozeChoiceListener implements DialogInterface.OnClickListener {
	final NotificationActivity2 activity;

	SnoozeChoiceListener(NotificationActivity2 notificationActivity2) {
		activity = notificationActivity2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Item 0 passes (true, false). Any other which, including negative button constants,
		// passes (false, false). The dialog is dismissed after the activity finishes.
		if (which == 0) {
			activity.handleDismissState(true, false);
			activity.finishWithResult();
		} else {
			activity.handleDismissState(false, false);
			activity.finishWithResult();
		}
		dialog.dismiss();
	}
}

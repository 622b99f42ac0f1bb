package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Dialog listener that deletes the task and finishes the activity.
 */
final class DismissActionListener implements DialogInterface.OnClickListener {
	final NotificationActivity2 activity;

	DismissActionListener(NotificationActivity2 notificationActivity2) {
		activity = notificationActivity2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The button pressed makes no difference; every click deletes the task and finishes.
		activity.deleteTaskAndFinish();
	}
}

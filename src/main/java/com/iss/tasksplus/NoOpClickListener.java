/*
 * Dialog button listener whose onClick does nothing beyond the dialog's own default handling. The
 * stored activity is only assigned, never read.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * A no-op listener class.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	final NotificationActivity2 activity;

	NoOpClickListener(NotificationActivity2 notificationActivity2) {
		activity = notificationActivity2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// no-op
	}
}

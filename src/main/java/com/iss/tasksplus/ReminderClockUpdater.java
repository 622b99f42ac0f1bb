/*
 * Runnable that re-posts itself on activity.timerHandler every second and refreshes nowCalendar.
 * When the minute changes, it updates the quick buttons only in layoutMode 0 and stores the new
 * minute.
 */
package com.iss.tasksplus;

import java.util.Calendar;

final class ReminderClockUpdater implements Runnable {

	final ReminderActivity activity;

	ReminderClockUpdater(final ReminderActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.nowCalendar.setTimeInMillis(System.currentTimeMillis());

		if (activity.nowCalendar.get(Calendar.MINUTE) != this.activity.currentMinute) {
			if (activity.layoutMode == 0) {
				activity.updateQuickButtons();
			}
			this.activity.currentMinute = activity.nowCalendar
					.get(Calendar.MINUTE);
		}
		activity.timerHandler.postDelayed(this, 1000);
	}
}

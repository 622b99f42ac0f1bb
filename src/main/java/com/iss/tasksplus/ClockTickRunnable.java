/*
 * Polls the clock every 1000 ms through the activity's timerHandler and calls updateDueText only
 * when the minute in the shared calendar differs from currentMinute.
 */
package com.iss.tasksplus;

final class ClockTickRunnable implements Runnable
{
	final NotificationActivity2 activity;

	ClockTickRunnable(NotificationActivity2 act)
	{
		activity = act;
	}

	@Override
	public final void run()
	{
		activity.calendar.setTimeInMillis(System.currentTimeMillis());
		int min = activity.calendar.get(java.util.Calendar.MINUTE);
		// refresh the due text once per minute change
		if (min != activity.currentMinute)
		{
			activity.updateDueText();
			// Recording the new minute is what limits updateDueText to one call per minute;
			// without it every tick would refresh.
			activity.currentMinute = activity.calendar.get(java.util.Calendar.MINUTE);
		}
		activity.timerHandler.postDelayed(this, 1000);
	}
}

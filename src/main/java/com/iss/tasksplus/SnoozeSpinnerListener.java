package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener class which responds to the selection of an item in the
 * snooze and custom-units spinners on the snooze dialog. Shows or hides
 * the custom snooze panel and updates the snooze values accordingly.
 */
public final class SnoozeSpinnerListener implements AdapterView.OnItemSelectedListener {
	final NotificationActivity2 activity;

	public SnoozeSpinnerListener(NotificationActivity2 notificationActivity2) {
		activity = notificationActivity2;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int pid = parent.getId();
		if (pid == R.id.spnSnooze) {
			// The spinner layout is handled only in the pro version and when custom snooze is not
			// already in the spinner. Otherwise only the snooze info is refreshed.
			if (!activity.customSnoozeInSpinner && activity.proVersion) {
				int offset = 2;
				// One trailing extra item shifts the last two entries. Example: count 9 with 8
				// labels gives offset 3. Custom is then index 6 and snooze-until index 7.
				if (activity.snoozeSpinner.getCount() == activity.snoozeLabels.length + 1) {
					offset = 3;
				}
				if (position == activity.snoozeSpinner.getCount() - offset) {
					activity.customSnoozeLayout.setVisibility(View.VISIBLE);
					activity.setSnoozeUntil(0);
				} else if (position == activity.snoozeSpinner.getCount() - offset + 1) {
					activity.customSnoozeLayout.setVisibility(View.GONE);
					activity.chooseSnoozeUntil();
				} else {
					activity.customSnoozeLayout.setVisibility(View.GONE);
					activity.lastSnoozeMinutes = activity.snoozeMinuteValues[activity.snoozeSpinner.getSelectedItemPosition()];
					activity.setSnoozeUntil(0);
				}
			}
			activity.updateSnoozeInfo();
		} else if (pid == R.id.spnOtherUnits) {
			activity.snoozeUnitsIndex = position;
			// Sets the upper bound that the text watcher clamps to: 9999 minutes, 999 hours, 365
			// days or 52 weeks.
			switch (activity.snoozeUnitsIndex) {
				case 0: // Minutes
					activity.maxCustomValue = 9999;
					break;
				case 1: // Hours
					activity.maxCustomValue = 999;
					break;
				case 2: // Days
					activity.maxCustomValue = 365;
					break;
				case 3: // Weeks
					activity.maxCustomValue = 52;
					break;
				default: // Assume Minutes for anything else
					activity.maxCustomValue = 9999;
					break;
			}
			// Recompute the minutes for the current custom value under the new units
			activity.spareInt = activity.toMinutes(activity.getCustomSnoozeValue());
		}
		// Runs for either spinner, so the due text follows every selection.
		activity.updateDueText();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}

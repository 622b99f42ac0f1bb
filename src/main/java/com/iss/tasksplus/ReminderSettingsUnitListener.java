package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

public final class ReminderSettingsUnitListener implements OnItemSelectedListener {
	final ReminderSettings settings;

	/**
	 * Constructor.
	 * 
	 * @param settings
	 *            the current activity
	 */
	public ReminderSettingsUnitListener(final ReminderSettings settings) {
		this.settings = settings;
	}

	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		if (parent.getId() == R.id.spnOtherUnits) {
			settings.unitIndex = position;

			// Set limits
			switch (position) {
			// Upper bound for the custom value at each unit position; positions beyond 3 fall back
			// to 99999.
			case (0):
				settings.maxOtherValue = 99999;
				break;
			case (1):
				settings.maxOtherValue = 9999;
				break;
			case (2):
				settings.maxOtherValue = 365;
				break;
			case (3):
				settings.maxOtherValue = 52;
				break;
			default:
				settings.maxOtherValue = 99999;
				break;
			}
			// otherMinutes is recomputed for the new unit at once; text already entered is not
			// re-clamped to the new limit here.
			settings.otherMinutes = settings.toMinutes(settings.readOtherValue());
		}
	}

	public final void onNothingSelected(final AdapterView<?> parent) {
		// Do nothing
	}

}

package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

public final class ReminderUnitListener implements OnItemSelectedListener {
	final ReminderActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            the current activity
	 */
	public ReminderUnitListener(final ReminderActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		if (parent.getId() == R.id.spnOtherUnits) {
			activity.otherUnitsIndex = position;

			// Set limits
			switch (position) {
			// Upper bound for the custom value at each unit position; positions beyond 3 fall back
			// to 99999.
			case (0):
				activity.maxOtherValue = 99999;
				break;
			case (1):
				activity.maxOtherValue = 9999;
				break;
			case (2):
				activity.maxOtherValue = 365;
				break;
			case (3):
				activity.maxOtherValue = 52;
				break;
			default:
				activity.maxOtherValue = 99999;
				break;
			}
			// otherMinutes is recomputed for the new unit at once; text already entered is not re-clamped
			// to the new limit here.
			activity.otherMinutes = activity.toMinutes(activity.readOtherValue());
		}
	}

	public final void onNothingSelected(final AdapterView<?> parent) {
		// Do nothing
	}

}

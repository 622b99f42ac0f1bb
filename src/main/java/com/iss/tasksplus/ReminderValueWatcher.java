package com.iss.tasksplus;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the custom reminder value and clamps it to the limit of the selected
 * unit.
 */
final class ReminderValueWatcher implements TextWatcher {
	final ReminderActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            the current activity
	 */
	ReminderValueWatcher(final ReminderActivity activity) {
		this.activity = activity;
	}

	/**
	 * Empty text is ignored: otherMinutes keeps its last value until a number is entered.
	 */
	public final void afterTextChanged(final Editable s) {
		// Clamp value to between 1 and the unit's limit
		int parsedVal;
		int inputTextLength = s.toString().length();

		try {
			if (inputTextLength != 0) {
				parsedVal = Integer.parseInt(s.toString());
				if (parsedVal <= 0) {
					// setText fires this watcher again; the second pass sees an in-range value and
					// only recomputes otherMinutes. E.g. -4 or 0 becomes 1.
					activity.customOtherEdit.setText(Integer.toString(1));
					activity.customOtherEdit.selectAll();
					parsedVal = 1;
				} else if (parsedVal > activity.maxOtherValue) {
					parsedVal = activity.maxOtherValue;
					activity.customOtherEdit.setText(Integer
							.toString(parsedVal));
					activity.customOtherEdit.selectAll();
				}
				activity.otherMinutes = activity.toMinutes(parsedVal);
			}
		} catch (NumberFormatException e) {
			// Reached for text such as "-" or a number beyond int range; otherMinutes is set to 1 without
			// going through toMinutes.
			activity.otherMinutes = 1;
			activity.customOtherEdit.setText(Integer.toString(activity.otherMinutes));
			e.printStackTrace();
		}
	}

	public final void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}
}

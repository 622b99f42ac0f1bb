package com.iss.tasksplus;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the input value for the custom reminder number option and clamps it
 * to the limit of the selected unit.
 */
final class ReminderSettingsValueWatcher implements TextWatcher {
	final ReminderSettings settings;

	/**
	 * Constructor.
	 * 
	 * @param settings
	 *            the current activity
	 */
	ReminderSettingsValueWatcher(final ReminderSettings settings) {
		this.settings = settings;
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
					// setText fires this watcher again; the second pass sees 1 and only recomputes
					// otherMinutes. E.g. -4 or 0 becomes 1.
					settings.customOtherEdit.setText(Integer.toString(1));
					settings.customOtherEdit.selectAll();
					parsedVal = 1;
				} else if (parsedVal > settings.maxOtherValue) {
					parsedVal = settings.maxOtherValue;
					settings.customOtherEdit.setText(Integer.toString(parsedVal));
					settings.customOtherEdit.selectAll();
				}
				settings.otherMinutes = settings.toMinutes(parsedVal);
			}
		} catch (NumberFormatException e) {
			// Reached for text such as "-" or a number beyond int range; otherMinutes is set to 1
			// without going through toMinutes.
			settings.otherMinutes = 1;
			settings.customOtherEdit.setText(Integer.toString(settings.otherMinutes));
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

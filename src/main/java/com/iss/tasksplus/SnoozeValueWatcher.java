package com.iss.tasksplus;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Class to monitor the Custom Snooze text field counter:
 * Ensure the entered value is valid and enforces limits, also
 * updates the actual minutes to display.
 * @see NotificationActivity2
 */
final class SnoozeValueWatcher implements TextWatcher {
	/**
	 * Listens to the custom snooze field. An empty field leaves spareInt unchanged, so the user
	 * can clear the field and type a new value.
	 */
	final NotificationActivity2 activity;

	SnoozeValueWatcher(NotificationActivity2 notificationActivity2) {
		activity = notificationActivity2;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int len = s.toString().length();
		try {
			if (len != 0) {
				int num = Integer.parseInt(s.toString());
				// Out-of-range values are clamped. The field is rewritten and selected so the next
				// keystroke replaces it. The setText call fires this watcher again, and that
				// second pass sees an in-range value.
				if (num <= 0) {
					activity.customSnoozeEdit.setText(Integer.toString(1));
					activity.customSnoozeEdit.selectAll();
					num = 1;
				} else if (num > activity.maxCustomValue) {
					num = activity.maxCustomValue;
					activity.customSnoozeEdit.setText(Integer.toString(activity.maxCustomValue));
					activity.customSnoozeEdit.selectAll();
				}
				activity.spareInt = activity.toMinutes(num);
			}
		} catch (NumberFormatException e) {
			activity.spareInt = 1;
			activity.customSnoozeEdit.setText(Integer.toString(activity.spareInt));
			e.printStackTrace();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

/*
 * Opens the ColorChooser screen when a preference is clicked. It passes calledFrom 12 and
 * colorToChange 1, and waits for a result under request code 17 on the preferences activity.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;

/**
 * Listener that opens the color chooser for color 1.
 */
final class ColorChooserListener1 implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	ColorChooserListener1(PrefsActivity prefsActivity) {
		activity = prefsActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent chooseColorIntent = new Intent(activity.getApplicationContext(), ColorChooser.class);
		chooseColorIntent.putExtra("calledFrom", 12);
		chooseColorIntent.putExtra("colorToChange", 1);
		activity.startActivityForResult(chooseColorIntent, 17);
		// Returning true reports the click as handled.
		return true;
	}
}

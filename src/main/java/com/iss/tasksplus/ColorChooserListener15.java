/*
 * Opens the ColorChooser screen when a preference is clicked. It passes calledFrom 12 and
 * colorToChange 15, with request code 17 for the returned result.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;

/**
 * Listener that opens the color chooser for color 15.
 */
final class ColorChooserListener15 implements Preference.OnPreferenceClickListener {
	final PrefsActivity activity;

	ColorChooserListener15(PrefsActivity prefsActivity) {
		activity = prefsActivity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent chooseColorIntent = new Intent(activity.getApplicationContext(), ColorChooser.class);
		chooseColorIntent.putExtra("calledFrom", 12);
		chooseColorIntent.putExtra("colorToChange", 15);
		activity.startActivityForResult(chooseColorIntent, 17);
		// Returning true reports the click as handled.
		return true;
	}
}

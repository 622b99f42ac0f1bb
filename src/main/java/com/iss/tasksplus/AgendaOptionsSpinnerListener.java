/*
 * Listens to two spinners on the agenda display options screen and copies the selected position
 * straight into the matching field of the owning activity. Selections from any other spinner are
 * ignored, and nothing is saved to storage here.
 */
package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner selection listener for Agenda Display Options.
 * Responds to changes in the display options spinners.
 * @see AgendaDisplayOptionsActivity
 */
public final class AgendaOptionsSpinnerListener implements AdapterView.OnItemSelectedListener {
	/**
	 * Activity whose option fields receive the raw spinner positions, with no mapping or range
	 * check.
	 */
	final AgendaDisplayOptionsActivity activity;

	public AgendaOptionsSpinnerListener(AgendaDisplayOptionsActivity agendaDisplayOptionsActivity) {
		activity = agendaDisplayOptionsActivity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String text = "onItemSelected. pos = " + position;

		int pid = parent.getId();
		if (pid == R.id.spnSeparatorDisplayOptions) {
			activity.separatorOption = position;
		} else if (pid == R.id.spnAgendaShowCounts) {
			activity.showCountsPosition = position;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}

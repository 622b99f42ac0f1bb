package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

public final class ShortcutSpinnerListener implements OnItemSelectedListener {
	final ShortcutCreator creator;

	/**
	 * Constructor.
	 * 
	 * @param creator
	 *            the current activity
	 */
	public ShortcutSpinnerListener(final ShortcutCreator creator) {
		this.creator = creator;
	}

	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		int spinnerClicked = parent.getId();
		if (spinnerClicked == R.id.spnShortcutsTaskList) {
			// Nothing to do for the task list spinner
		} else if (spinnerClicked == R.id.spnShortcutsAction) {
			// On the first run the list spinner is set up and setActionSpinnerSel is called
			// without recording selectedTab. Afterwards the list is rebuilt only when the action
			// position actually changes.
			if (creator.firstRun == true) {
				creator.initListSpinner();
				creator.setActionSpinnerSel();
			} else {
				// Reinitialise list spinner only when the action changed
				if (creator.selectedTab != position) {
					creator.initListSpinner();
					creator.selectedTab = position;
				}
			}
			// The icon preview is refreshed for every action selection.
			creator.showIcon();
		} else if (spinnerClicked == R.id.spnIconStyle) {
			creator.iconStyle = position;
			creator.showIcon();

			// Transparency is hidden for icon styles 2 and above
			if (creator.iconStyle >= 2) {
				creator.transparencyButton.setVisibility(View.GONE);
			} else {
				creator.transparencyButton.setVisibility(View.VISIBLE);
			}

		}
	}

	public final void onNothingSelected(final AdapterView<?> parent) {
	}

}

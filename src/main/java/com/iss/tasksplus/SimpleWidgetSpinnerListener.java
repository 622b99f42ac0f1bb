package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Toast;

import com.iss.tasksplus.utility.Utilities;

public final class SimpleWidgetSpinnerListener implements
		OnItemSelectedListener {
	final SimpleWidgetConfigure configure;

	/**
	 * Constructor.
	 * 
	 * @param configure
	 *            the current activity
	 */
	public SimpleWidgetSpinnerListener(final SimpleWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		int spinnerClicked = parent.getId();
		if (spinnerClicked == R.id.spnWgtConfigTaskList) {
			// List of lists has been changed, reflect this in the Sort by and
			// Then by spinners
			configure.listId = configure.listIds[position];

			// (All Tasks uses stored all tasks sort by...)
			if (configure.listId == -1
					&& (configure.sortBy == 0 || (configure.sortBy == -1 && configure.allTasksSortBy == 0))) {
				// Update sort by spinner
				configure.loadAllTasksSortBy();
				// A non-numeric stored value makes parseInt throw; "1" is used when the key is
				// absent.
				configure.thenBy = Integer.parseInt(configure.prefs.getString(
						"all_tasks_then_by_order", "1"));

				// E.g. stored 13 gives then-by 3 descending. 10 itself stays ascending, whereas
				// listSortBy below treats 10 as descending.
				if (configure.thenBy > 10) {
					// Values above 10 mark descending order
					configure.thenBy = configure.thenBy - 10;
					configure.thenByAscending = false;
				} else {
					configure.thenByAscending = true;
				}

				String tasksPlusLogLocal = "4sort_by=" + configure.sortBy
						+ ", sb_asc=" + configure.sortAscending + ", then_by="
						+ configure.thenBy + ", then_by_asc="
						+ configure.thenByAscending;
			}
			// Runs after any list change, whether or not the All Tasks defaults were loaded.
			configure.setSortSpinnerPerList();

			if (configure.sortBy == -1) {
				// Choose the last-sorted user sort order for this
				// list
				configure.listSortBy = configure.taskDatabase
						.getListSortBy(configure.listId);

				// Check for descending flag...
				if (configure.listSortBy >= 10) {
					// Stored list sort codes of 10 and up are descending: 12 gives 2 descending,
					// and 10 gives 0 descending.
					configure.listSortBy = configure.listSortBy - 10;
					configure.listSortAscending = false;
				} else {
					configure.listSortAscending = true;
				}

				if (configure.listSortBy == 0) {
					// user sort is on
					configure.updateSubTasksButton();
					configure.updateShowNestedButton();
					configure.showSubTasksButtonState();
				}

				// Set access to regular sort by ascending/descending
				configure.sortAscending = configure.listSortAscending;
				configure.showIndentChk();
				configure.updateSortAscDescIcon();
				configure.showSortAscDec();
			}
		} else if (spinnerClicked == R.id.spnWgtConfigSortBy) {
			// While thenBySpinnerSuppressed is set, the new selection is ignored entirely; the flag
			// is then cleared, and the shared calls at the end run.
			if (!configure.thenBySpinnerSuppressed) {
				String tasksPlusLog = "14sort_by = "
						+ configure.sortBy;
				
				// sortByValues must line up with the spinner's entries, position for position.
				configure.sortBy = configure.sortByValues[position];
				
				tasksPlusLog = "15sort_by = "
						+ configure.sortBy;
				
				// Disable user sort option if list is ALL sort by
				if (configure.listId == -1
						&& (configure.sortBy == 0 || (configure.sortBy == -1 && configure.allTasksSortBy == 0))) {
					// On the All Tasks list (listId -1) a user-sort choice is rejected, and the
					// stored All Tasks sort by and then-by are reloaded.
					Toast.makeText(configure,
							"User sort not available for All Tasks list",
							Toast.LENGTH_SHORT).show();
					// Update sort by spinner
					configure.loadAllTasksSortBy();
					configure.thenBy = Integer.parseInt(configure.prefs
							.getString("all_tasks_then_by_order", "1"));
					if (configure.thenBy > 10) {
						configure.thenBy = configure.thenBy - 10;
						configure.thenByAscending = false;
					} else {
						configure.thenByAscending = true;
					}

					String tasksPlusLog1 = "5sort_by="
							+ configure.sortBy + ", sb_asc="
							+ configure.sortAscending + ", then_by="
							+ configure.thenBy + ", then_by_asc="
							+ configure.thenByAscending;
				}
				
				tasksPlusLog = "16sort_by = "
						+ configure.sortBy;
				
				if (configure.sortBy == -1) {
					// User sort
					// Choose the last-sorted user sort order for
					// this list

					configure.listSortBy = configure.taskDatabase
							.getListSortBy(configure.listId);

					// Check for descending flag...
					if (configure.listSortBy >= 10) {
						// Same encoding as above: 10 and up means descending, with 10 subtracted.
						configure.listSortBy = configure.listSortBy - 10;
						configure.listSortAscending = false;
					} else {
						configure.listSortAscending = true;
					}

					if (configure.listSortBy == 0) {
						// user sort is on
						configure.updateSubTasksButton();
						configure.updateShowNestedButton();
						configure.showSubTasksButtonState();
						configure.setShowNestedVisibility(true);

						// Always ascending for user sort
						configure.listSortAscending = true;

						// Set access to regular sort by
						// ascending/descending
						configure.sortAscending = configure.listSortAscending;
					} else {
						configure.showSubTasksButtonState();
						configure.setShowNestedVisibility(false);
					}
				} else if (configure.sortBy == 0) {
					configure.sortAscending = true;

					configure.updateSubTasksButton();
					configure.updateShowNestedButton();
					configure.showSubTasksButtonState();
				} else {
					// Replace thenBy with the default when it matches the
					// new sort by

					if (configure.sortBy != -2
							&& configure.thenBy == configure.sortBy) {
						tasksPlusLog = "then_by = "
								+ configure.thenBy;
						// Reached only when sortBy is not -2, so that code keeps whatever then-by
						// it had.
						configure.thenBy = Utilities
								.getDefaultThenBy(configure.sortBy);
						String tasksPlusLogLocal = "then_by NOW = "
								+ configure.thenBy;
					}

					configure.showSubTasksButtonState();
					configure.setShowNestedVisibility(false);
				}
				tasksPlusLog = "After SPIN - sortby = "
						+ configure.sortBy;
			
				configure.showIndentChk();
				
				configure.updateSortAscDescIcon();
				configure.showSortAscDec();
				
				configure.setThenBySpinner();
				

			}
			configure.clearThenBySpinnerSuppressed();
		} else if (spinnerClicked == R.id.spnWgtConfigStyle) {
			// styleIds must line up with the style spinner's entries, position for position.
			configure.styleId = configure.styleIds[position];

			String tasksPlusLog2 = "spinlist style = " + configure.styleId;
		}

		// Run after every selection, including style changes and spinner ids not handled above.
		configure.updateCheckBoxesLayoutVisibility();
		configure.updateAgendaRequiredText();
	}

	public final void onNothingSelected(final AdapterView<?> parent) {
	}

}

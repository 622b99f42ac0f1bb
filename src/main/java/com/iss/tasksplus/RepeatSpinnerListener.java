/*
 * Applies each repeat spinner's selection to activity.currentRepeat and then refreshes the
 * dependent layouts and texts. The spinner is identified by its view id. Some positions are read
 * differently depending on other state: the repeat-from spinner position, the repeat type and the
 * monthly/yearly type. Once a spinner is handled, the next-occurrence text and the summary are
 * rebuilt. initDeepCopy runs on every selection.
 */
package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import java.util.Calendar;

/**
 * Listener which handles selection of repeat-related spinners.
 */
public final class RepeatSpinnerListener implements OnItemSelectedListener {
	final RepeatActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            the current activity
	 */
	public RepeatSpinnerListener(final RepeatActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {

		// While nextOccurrenceActive is set, selections change nothing in currentRepeat and no
		// texts are refreshed.
		if (!activity.nextOccurrenceActive) {
			int spinnerClicked = parent.getId();
			if (spinnerClicked == R.id.spnRepeatFrom) {
				// Repeat-from position 3 means repeat from completion; each branch below sets the
				// flag again explicitly.
				activity.currentRepeat.setFromCompleted(position == 3);

				// Handle layout change
				if (position == 0) {
					// Position 0 sets complete action 1, repeats even if complete and shows the
					// next-occurrence layout and text.
					activity.currentRepeat.setFromCompleted(false);
					activity.currentRepeat
							.setAutoRepeat_CompleteAction(1);
					activity.currentRepeat.setRepeatEvenIfComplete(true);

					activity.setNextOccurenceSpinner();
					activity.layoutNextOcc.setVisibility(View.VISIBLE);

					activity.layoutNextOccurenceText
							.setVisibility(View.VISIBLE);
					activity.remainCompleteButton.setVisibility(View.GONE);
				} else if (position == 1) {
					// Position 1 also sets complete action 1, but does not repeat if complete and
					// hides the next-occurrence layout.
					activity.currentRepeat.setFromCompleted(false);
					activity.currentRepeat
							.setAutoRepeat_CompleteAction(1);
					activity.completeActionText
							.setText(activity.getString(R.string.textRepeatWillBeCleared));
					activity.currentRepeat.setRepeatEvenIfComplete(false);

					activity.layoutNextOcc.setVisibility(View.GONE);
					activity.remainCompleteButton.setVisibility(View.GONE);
				} else if (position == 2) {
					activity.currentRepeat.setFromCompleted(false);
					activity.currentRepeat
							.setAutoRepeat_CompleteAction(0);

					activity.setNextOccurenceSpinner();
					activity.remainCompleteButton.setVisibility(View.GONE);
				} else if (position == 3) {
					// repeat from completed
					activity.currentRepeat.setFromCompleted(true);

					activity.setNextOccurenceSpinner();
					// remainCompleteButton is visible only for position 3.
					activity.remainCompleteButton.setVisibility(View.VISIBLE);
				}
				activity.setLayoutFromRepeatType();
			} else if (spinnerClicked == R.id.spnRepeatType) {
				activity.currentRepeat.setRepeatType(position);

				// Set view based on repeat
				activity.setLayoutFromRepeatType();
			} else if (spinnerClicked == R.id.spnNextOcc) {
				// The next-occurrence position is stored as the due-time complete action for
				// repeat-from 0 and 2, and as the next occurrence type for 3. For 1 nothing is
				// stored, since its layout is hidden.
				if (activity.repeatFromSpinner.getSelectedItemPosition() == 0) {
					activity.currentRepeat
							.setRepeatAtDueTime_CompleteAction(position);
					activity.setUponCompletion_CompleteActionText();

				} else if (activity.repeatFromSpinner.getSelectedItemPosition() == 2) {
					activity.currentRepeat
							.setRepeatAtDueTime_CompleteAction(position);
					activity.setUponCompletion_CompleteActionText();

				} else if (activity.repeatFromSpinner.getSelectedItemPosition() == 3) {
					// repeat from completed
					activity.currentRepeat.setNextOccurrenceType(position);

					activity.setAtTaskCompletion_CompleteActionText();
				}
			} else if (spinnerClicked == R.id.spnMonthlyYearlyType) {
				activity.currentRepeat.setMonthlyYearlyType(position);
				// Set view based on repeat
				activity.setLayoutFromRepeatType();
				// Repeat type 5 gets the monthly layout; any other type gets the yearly one.
				if (activity.currentRepeat.getRepeatType() == 5) {
					activity.setMonthlyLayout();
				} else {
					activity.setYearlyLayout();
				}
			} else if (spinnerClicked == R.id.spnRepeatValue) {
				// For repeat type 2 the position is the hour count, starting at 0. Otherwise the
				// value is position + 1, so position 0 means every 1.
				if (activity.currentRepeat.getRepeatType() == 2) {
					activity.currentRepeat.setHours(position);
				} else {
					activity.currentRepeat.setRepeatValue(position + 1);
				}

				activity.setEveryUnits(activity.currentRepeat.getRepeatType());
			} else if (spinnerClicked == R.id.spnRepeatValue2) {
				activity.currentRepeat.setMinutes(position);

				activity.setEveryUnits(activity.currentRepeat.getRepeatType());
			} else if (spinnerClicked == R.id.spnDayPosition) {
				activity.currentRepeat.setDayPosition(position);
			} else if (spinnerClicked == R.id.spnMonth) {
				activity.currentRepeat.setMonth(position);

				// Adjust maximum dates for days
				activity.checkYearsDayOfMonthSpinner();
			} else if (spinnerClicked == R.id.spnYearlyMonth) {
				activity.currentRepeat.setMonth(position);

				// Adjust maximum dates for days
				activity.checkYearsDayOfMonthSpinner();
			} else if (spinnerClicked == R.id.spnDayOfWeek) {
				activity.currentRepeat.setDayOfWeek(position);
			} else if (spinnerClicked == R.id.spnDayOfMonth) {
				// For repeat type 6 with monthlyYearlyType 0, the day is capped at the chosen
				// month's length, using the due date's year.
				if (activity.currentRepeat.getRepeatType() == 6
						&& activity.currentRepeat.getMonthlyYearlyType() == 0) {
					// Get max days for month
					activity.monthCalendar
							.setTime(activity.dueDate.getTime());
					// The day is set to 1 before the month, so a due date on the 31st does not
					// roll into the following month when the target month is shorter.
					activity.monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
					activity.monthCalendar
							.set(
									Calendar.MONTH,
									activity.currentRepeat
											.getMonth());

					int maxDays = activity.monthCalendar
							.getActualMaximum(Calendar.DAY_OF_MONTH);

					// Example: February in a non-leap year gives maxDays 28. Position 30 (day 31)
					// stores 28 and moves the spinner to index 27.
					if (position + 1 > maxDays) {
						activity.currentRepeat.setDayOfMonth(maxDays);
						activity.dayOfMonthSpinner
								.setSelection(maxDays - 1);
					} else {
						activity.currentRepeat
								.setDayOfMonth(position + 1);
					}
				} else {
					activity.currentRepeat.setDayOfMonth(position + 1);
				}
			}
			activity.setNextOccurrenceText();
			activity.setSummaryText();
		}

		// Runs even when nextOccurrenceActive is set.
		activity.initDeepCopy();
	}

	public final void onNothingSelected(final AdapterView<?> parent) {
		// Do nothing
	}

}

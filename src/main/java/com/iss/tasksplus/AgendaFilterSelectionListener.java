/*
 * Reacts to a selection in any of the agenda filter screen's spinners. It tells the spinners apart
 * by view id and writes each choice back into fields of the owning AgendaFilterActivity. The range
 * spinners only refresh the range text. Subtask depth and minimum priority store values derived
 * from the row position, the sort spinner changes which related controls are shown, and the
 * then-by spinner stores the secondary sort key. Whatever spinner fired, it ends by setting the
 * completed-at-bottom button's visibility and calling refreshAgendaFilter, so the label and value
 * arrays it indexes must already be filled.
 */
package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.iss.tasksplus.utility.Utilities;

public final class AgendaFilterSelectionListener implements AdapterView.OnItemSelectedListener {

  /**
   * Owning screen; all filter state is read from and written to its fields.
   */
  final AgendaFilterActivity activity;

  public AgendaFilterSelectionListener(AgendaFilterActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    String msg = "AGENDA: onItemSelected pos = " + position;
    int parentId = parent.getId();
    if (parentId == R.id.spnAgendaFrom) {
      msg =
          "mFromOption (" + position + ") is " + activity.fromLabels[position]
              + " with value for mDaysBefore = " + activity.fromValues[position];
      // The position indexes fromLabels and fromValues, so both arrays need at least as many
      // entries as the spinner has rows.
      activity.setRangeText();
    } else if (parentId == R.id.spnAgendaTo) {
      msg =
          "mToOption (" + position + ") is " + activity.toLabels[position]
              + " with value for mDaysFuture = " + activity.toValues[position];
      activity.setRangeText();
    } else if (parentId == R.id.spnSubtaskDepth) {
      // Position 0 maps to -1 and every later position is shifted down by one: position 3 gives a
      // depth of 2.
      if (position == 0) {
        activity.subtaskDepth = -1;
      } else {
        activity.subtaskDepth = position - 1;
      }
      msg = "subtask_levels = " + activity.subtaskDepth;
    } else if (parentId == R.id.spnMinimumPriority) {
      // The row position is stored as the priority itself, so row n means minimum priority n.
      activity.minimumPriority = position;
      msg = "minimum_priority = " + activity.minimumPriority;
    } else if (parentId == R.id.spnSortBy) {
      msg = "firstLoad = " + activity.firstLoadCount;
      // The first selection comes from the initial spinner setup
      if (activity.firstLoadCount > 0) {
        // When the agenda view is available, the last sort row selects the special mode stored as
        // -2. Leaving that mode for another row first calls clearSortByOnlyMode. For example, with
        // 5 labels, position 4 sets -2.
        if (activity.agendaViewAvailable) {
          if (position == activity.sortByLabels.length - 1) {
            activity.sortBy = -2;
          } else if (activity.sortBy == -2) {
              activity.clearSortByOnlyMode();
              activity.sortBy = position;
          } else {
            activity.sortBy = position;
          }
        } else {
          activity.sortBy = position;
        }
        msg = "AGENDA: currentSortBy = " + activity.sortBy;
        // The all-tasks list has currentListId -1. Choosing position 0 there is forced to sort
        // option 1, and setSelection(1) moves the spinner to that row, which can fire this
        // listener again with position 1.
        if (activity.currentListId == -1 && position == 0) {
          // The all-tasks list cannot use this sort option
          activity.sortBy = 1;
          Toast
              .makeText(activity, activity.getString(R.string.textAllTasksListCannotBeUser),
                  Toast.LENGTH_SHORT).show();
          activity.sortBySpinner.setSelection(1);
          activity.thenByLayout.setVisibility(View.VISIBLE);
        } else if (activity.sortBy == 0) {
          activity.thenByLayout.setVisibility(View.GONE);
          activity.prepareSortByFilter();
          activity.setSortByAscDec(false);
          activity.setThenBy(false);
          activity.parentSortButton.setVisibility(View.GONE);
          activity.setSortFilterMode(true, activity.filterSortTaskType);
        } else if (activity.sortBy == 3) {
          activity.thenByLayout.setVisibility(View.GONE);
          activity.setSortByAscDec(true);
          activity.setThenBy(false);
          activity.setSortFilterMode(false, activity.filterSortTaskType);
        } else if (activity.sortBy == -2) {
          activity.setSortByOnlyMode();
          activity.thenByLayout.setVisibility(View.GONE);
          activity.setSortFilterMode(false, activity.filterSortTaskType);
        } else {
          msg = "AGENDA: currentsortby = " + activity.sortBy;
          activity.thenByLayout.setVisibility(View.VISIBLE);
          activity.setSortFilterMode(false, activity.filterSortTaskType);
          activity.currentThenBy = Utilities.getDefaultThenBy(activity.sortBy);
          msg = "currentsortby = " + activity.sortBy;
          msg = "currentthenby = " + activity.currentThenBy;
          msg = "currentsortbyASC = " + activity.sortByAscending;
          msg = "currentthenbyASC = " + activity.thenByAscending;
          activity.updateSortAscDecImage();
          activity.updateThenByAscDecImage();
          activity.setSortByAscDec(true);
          activity.setThenBy(true);
          activity.buildThenByOptions();
          activity.thenByAdapter.notifyDataSetChanged();
          activity.thenBySpinner.setSelection(activity.getSpinnerPosForThenBy(activity.currentThenBy), true);
        }
      } else {
        // On the first, setup-driven selection only visibility is restored from the stored sortBy.
        // For the all-tasks list with a non-zero sortBy, the parent sort button and then-by row
        // are left as they are.
        if (activity.sortBy == 0) {
          activity.parentSortButton.setVisibility(View.GONE);
          activity.thenByLayout.setVisibility(View.GONE);
        } else {
          if (activity.currentListId != -1) {
            activity.parentSortButton.setVisibility(View.VISIBLE);
            activity.thenByLayout.setVisibility(View.VISIBLE);
          }
        }
        if (activity.sortBy == -2) {
          activity.thenByLayout.setVisibility(View.GONE);
        }
      }
      // Counts every sort-spinner selection, so that from the second one on the branch above
      // treats selections as user changes.
      activity.firstLoadCount++;
    } else if (parentId == R.id.spnThenBy) {
      // Maps the row to its stored then-by key through thenByValues.
      activity.currentThenBy = activity.thenByValues[position];
      activity.updateThenByAscDecImage();
    }
    // The completed-at-bottom button is offered only for sort option 0 on a real list while
    // completed tasks are hidden.
    if (!activity.showCompleted && activity.currentListId != -1 && activity.sortBy == 0) {
      activity.completedAtBottomButton.setVisibility(View.VISIBLE);
    } else {
      activity.completedAtBottomButton.setVisibility(View.GONE);
    }
    // Runs after every selection, including ones from spinners matched by no branch above.
    activity.refreshAgendaFilter();
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }

}

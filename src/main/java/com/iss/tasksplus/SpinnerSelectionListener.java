/*
 * Selection listener shared by two spinners on the task edit screen, which it tells apart by view
 * id. The list spinner sets newOwnerListId and switches the label depending on whether the chosen
 * list differs from selectedListId. When calledFrom is 2, it also switches the move-up and
 * move-down flags. The priority spinner stores the priority on the activity and the current task,
 * then restyles the spinner adapter.
 */
package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listens for spinner events.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    final EditTaskActivity2 activity;

    public SpinnerSelectionListener(final EditTaskActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Spinners with any other id are ignored, as the switch has no default.
        switch (adapterView.getId()) {
            case R.id.spnListSmall:
                // position indexes _dbListIds, so the spinner's items must be in the same order as
                // that array.
                final long newListIndex = activity._dbListIds[position];
                // A different list switches the label to the move-to text and, when calledFrom is
                // 2, turns moving up and down off; reselecting the current list turns both back
                // on.
                if (newListIndex != activity.selectedListId) {
                    activity.textTaskList.setText(R.string.textTaskListMoveTo);
                    if (activity.calledFrom == 2) {
                        activity.setMoveUp(false);
                        activity.setMoveDown(false);
                    }
                } else {
                    activity.textTaskList.setText(R.string.textList);
                    if (activity.calledFrom == 2) {
                        activity.setMoveUp(true);
                        activity.setMoveDown(true);
                    }
                }
                // newOwnerListId is set in both cases, so choosing the current list again sets it
                // back to selectedListId.
                activity.newOwnerListId = newListIndex;
                final String msg02 = "newOwnerListId = " + activity.newOwnerListId;
                break;

            case R.id.spnPriorityList:
                activity.selectedPriority = position;
                activity.currentTask.setPriority(activity.selectedPriority);
                final String msg = "PRIORITY: DO REFRESH pos = " + position;

                // position also indexes DEFAULT_COLOURS, so that array needs an entry for every
                // priority item. Position 3 is also drawn bold.
                activity.spinnerAdapter.setColor(ColorChooser.DEFAULT_COLOURS[position]);
                activity.spinnerAdapter.setBold(position == 3);
                // notifyDataSetChanged makes the adapter redraw with the new colour and bold
                // state.
                activity.spinnerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

}

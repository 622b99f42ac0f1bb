/*
 * Handles a choice from a dialog on the main task screen. Item 2 clears the search, switches to
 * the list whose id is held in endTime and enters quick-add mode; any other item becomes hintMode.
 * Every choice then clears the selection, reloads the list and dismisses the dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class TasksPlusChoiceListener implements android.content.DialogInterface.OnClickListener
{
    final TasksPlus tasksPlus;

    TasksPlusChoiceListener(TasksPlus tasksplus)
    {
        tasksPlus = tasksplus;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch(i)
        {
        case 2:
            tasksPlus.clearSearch();
            // currentListId is set first, because both the sort lookup and the spinner position
            // lookup read it.
            tasksPlus.currentListId = tasksPlus.endTime;
            tasksPlus.getSortByThenByNew(tasksPlus.currentListId);
            int j = tasksPlus.getSpinListPosFromId(tasksPlus.currentListId);
            tasksPlus.listSpinner.setSelection(j);
            tasksPlus.setQuickAddMode();
            break;
        default:
            tasksPlus.hintMode = i;
            // Only hint modes 0 and 1 set the search hint, and only with showHints on; other
            // modes leave the hint unchanged.
            if(tasksPlus.hintMode == 0 && tasksPlus.settings.showHints)
            {
                tasksPlus.quickAddEditText.setHint(R.string.hintSearch);
                break;
            }
            if(tasksPlus.hintMode == 1 && tasksPlus.settings.showHints)
                tasksPlus.quickAddEditText.setHint(R.string.hintSearch);
            break;
        }
        tasksPlus.selectedPosition = -1;
        tasksPlus.reloadTaskList();
        dialoginterface.dismiss();
    }
}

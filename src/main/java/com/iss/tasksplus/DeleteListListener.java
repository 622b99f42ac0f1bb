/*
 * Confirm action for deleting a list. After a successful database delete it toasts, reloads the
 * spinner, sets a spinner selection and steps to a neighbouring list with changeListDown. It then
 * prunes unused alarms and refreshes upcoming ones. A failed delete only shows a toast when toasts
 * are on.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteListListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final long listId;
    private final String listName;

    DeleteListListener(final TasksPlus tasksPlus, final long listId, final String listName) {
        this.tasksPlus = tasksPlus;
        this.listId = listId;
        this.listName = listName;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The current list's spinner position is read before the delete, because the spinner is
        // reloaded afterward without the deleted entry.
        int pos = this.tasksPlus.getSpinListPosFromId(this.tasksPlus.currentListId);
        if (this.tasksPlus.taskDb.deleteList(this.listId)) {
            if (this.tasksPlus.settings.showToast) {
                Toast.makeText(this.tasksPlus, this.listName + ' ' + this.tasksPlus.getString(R.string.textDeleted),
                        Toast.LENGTH_SHORT).show();
            }
            this.tasksPlus.selectedPosition = -1;
            this.tasksPlus.loadListSpinner();
            // Trace: an old position of 3 decrements to 2, and the selection goes to 1. For old
            // positions 0 and 1 no selection is set before changeListDown runs.
            if (--pos > 0) {
                // changeListDown below moves one down from here, onto the list before the deleted one.
                this.tasksPlus.listSpinner.setSelection(pos - 1);
            }
            this.tasksPlus.changeListDown();
            this.tasksPlus.taskDb.removeUnusedTaskAlarms();
            this.tasksPlus.refreshNextAlarms();
        } else if (this.tasksPlus.settings.showToast) {
            Toast.makeText(this.tasksPlus, this.listName + " could not be deleted.", Toast.LENGTH_SHORT).show();
        }
    }
}

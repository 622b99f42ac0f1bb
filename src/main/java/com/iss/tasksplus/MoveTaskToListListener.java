/*
 * Confirm handler that moves a task to the list picked earlier in lastListId, passing keepDates to
 * the database. After a move returning 0 or more it may toast, refreshes alarms, selects a row
 * near where the task was and refreshes the list position. Picking the source list itself does
 * nothing.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class MoveTaskToListListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final long taskId;
    private final long sourceListId;
    private final boolean keepDates;

    MoveTaskToListListener(final TasksPlus tasksPlus, final long taskId, final long sourceListId, final boolean keepDates) {
        this.tasksPlus = tasksPlus;
        this.taskId = taskId;
        this.sourceListId = sourceListId;
        this.keepDates = keepDates;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // targetListId is set here to the picked list id.
        this.tasksPlus.targetListId = this.tasksPlus.lastListId;

        // The task's position is read before the move, while it is still part of the shown list.
        int pos = this.tasksPlus.getPos(this.taskId);
        if (this.tasksPlus.targetListId != this.sourceListId) {
            if (this.tasksPlus.taskDb.moveTaskToNewList(this.taskId, this.sourceListId, this.tasksPlus.targetListId, this.keepDates) >= 0) {
                if (this.tasksPlus.settings.showToast) {
                    Toast.makeText(this.tasksPlus,
                            this.tasksPlus.getString(R.string.textTaskMovedTo) + " '" + this.tasksPlus.taskDb.getListTitle(this.tasksPlus.targetListId) + '\'',
                            Toast.LENGTH_SHORT).show();
                }
                this.tasksPlus.refreshNextAlarms();
                // If the task was on the last row or beyond, the selection steps back one. For
                // example, with a count of 5 and pos 4, pos becomes 3; pos 2 stays 2.
                if (pos >= this.tasksPlus.listView.getCount() - 1) {
                    pos--;
                }

                // An empty view clears the selected task. A negative pos, such as -1 after
                // stepping back from 0, falls back to row 0.
                final int listCount = this.tasksPlus.listView.getCount() > 0 ? 1 : 0;
                if (listCount != 0) {
                    if (pos >= 0) {
                        this.tasksPlus.listView.setSelection(pos);
                        this.tasksPlus.selectedPosition = pos;
                    } else {
                        this.tasksPlus.listView.setSelection(0);
                        this.tasksPlus.selectedPosition = 0;
                    }
                } else {
                    this.tasksPlus.setNoSelectedTask();
                }

                this.tasksPlus.refreshListPosition();
            }
        }
    }
}

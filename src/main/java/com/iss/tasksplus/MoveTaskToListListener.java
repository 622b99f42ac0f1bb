package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class MoveTaskToListListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final long taskId;
    private final long targetListId;
    private final boolean keepDates;

    MoveTaskToListListener(final TasksPlus tasksPlus, final long taskId, final long targetListId, final boolean keepDates) {
        this.tasksPlus = tasksPlus;
        this.taskId = taskId;
        this.targetListId = targetListId;
        this.keepDates = keepDates;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // lastTaskId is reused here to hold the source list id.
        this.tasksPlus.lastTaskId = this.tasksPlus.lastListId;

        int pos = this.tasksPlus.getPos(this.taskId);
        // Moving to the list the task is already in does nothing.
        if (this.tasksPlus.lastTaskId != this.targetListId) {
            // A result below 0 is treated as failure, and the selection stays untouched.
            if (this.tasksPlus.taskDb.moveTaskToNewList(this.taskId, this.targetListId, this.tasksPlus.lastTaskId, this.keepDates) >= 0) {
                if (this.tasksPlus.settings.showToast) {
                    Toast.makeText(this.tasksPlus,
                            this.tasksPlus.getString(R.string.textTaskMovedTo) + " '" + this.tasksPlus.taskDb.getListTitle(this.tasksPlus.lastTaskId) + '\'',
                            Toast.LENGTH_SHORT).show();
                }
                this.tasksPlus.refreshNextAlarms();
                // If the moved task was the last row, the selection steps back one. For example,
                // with a count of 5 and pos 4, pos becomes 3.
                if (pos >= this.tasksPlus.listView.getCount() - 1) {
                    pos--;
                }

                // listCount is 1 when any rows remain, else 0.
                final int listCount = this.tasksPlus.listView.getCount() > 0 ? 1 : 0;
                if (listCount != 0) {
                    // A negative position falls back to the first row.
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

/*
 * Single-choice handler that records the picked list as both lastListId and targetListId.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class ListPositionSelectListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    ListPositionSelectListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Row which maps to listIds[which + 1], skipping the first entry; for example, row 0 picks
        // listIds[1].
        this.tasksPlus.lastListId = this.tasksPlus.listIds[which + 1];
        this.tasksPlus.targetListId = this.tasksPlus.lastListId;
    }
}

/*
 * Writes each checkbox change straight to the task database, setting the agenda value of the list
 * at the tapped position to 1 when checked and 0 when unchecked.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class AgendaListMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final TasksPlus tasksPlus;
    private final long[] listIds;

    AgendaListMultiChoiceListener(final TasksPlus tasksPlus, final long[] listIds) {
        this.tasksPlus = tasksPlus;
        this.listIds = listIds;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        // The write happens on every tap, before any dialog button is pressed, so listIds must
        // match the dialog item order.
        this.tasksPlus.taskDb.setListAgenda(this.listIds[which], isChecked ? 1 : 0);
    }
}

/*
 * Writes each checkbox toggle in the agenda-filter dialog straight to the database. The list at
 * the clicked row gets its agenda flag set to 1 when checked and 0 when unchecked, so nothing
 * waits for the dialog to close.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class AgendaFilterMultiChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {
    final AgendaFilterActivity activity;
    private final CharSequence[] items;
    /**
     * Indexed in step with items: the dialog's row index picks the list id here, so both arrays
     * must share one order and length.
     */
    private final long[] listIds;

    AgendaFilterMultiChoiceListener(AgendaFilterActivity activity,
                                    CharSequence[] items, long[] listIds) {
        this.activity = activity;
        this.items = items;
        this.listIds = listIds;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface,
                              int paramInt, boolean paramBoolean) {
        String temp = "Listname '" + items[paramInt].toString() + "' toggled";
        int onOff = paramBoolean ? 1 : 0;
        activity.db.setListAgenda(listIds[paramInt], onOff);
    }
}

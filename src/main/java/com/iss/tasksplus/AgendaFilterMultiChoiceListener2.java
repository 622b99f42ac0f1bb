/*
 * Records each checkbox toggle from a multi-choice list dialog into the activity's allListsChecked
 * table. Column 1 of the row at the tapped index becomes 1 when checked and 0 when unchecked.
 * listIds and listNames are indexed by the same position.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class AgendaFilterMultiChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener {
    private final CharSequence[] listNames;
    final AgendaFilterActivity activity;
    private final long[] listIds;

    AgendaFilterMultiChoiceListener2(final AgendaFilterActivity agendaFilterActivity, final long[] listIds, final CharSequence[] listNames) {
        this.activity = agendaFilterActivity;
        this.listIds = listIds;
        this.listNames = listNames;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        String s = listIds[which] + " - Listname \'" + listNames[which].toString() + "\' toggled";
        final AgendaFilterActivity agendaFilterActivity = activity;
        final int n = 1;
        // Dialog rows must be in the same order as allListsChecked rows. For example, unchecking
        // item 2 sets allListsChecked[2][1] to 0.
        agendaFilterActivity.allListsChecked[which][n] = (isChecked ? n : 0);
        for (int i = 0; i < activity.allListsChecked.length; ++i) {
            s = "- " + activity.allListsChecked[i][0] + " - " + activity.allListsChecked[i][n];
        }
    }
}

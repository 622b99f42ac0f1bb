/*
 * Handles the confirm click of the agenda list filter dialog. It rebuilds the activity's selected
 * lists from the allListsChecked table, shows a long toast when no list ends up selected, and then
 * dismisses the dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class AgendaFilterClickListener implements DialogInterface.OnClickListener {
    final AgendaFilterActivity activity;

    AgendaFilterClickListener(AgendaFilterActivity agendafilteractivity) {
        super();
        activity = agendafilteractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        for(int j = 0; j < activity.allListsChecked.length; j++) {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("- ");
            stringbuilder.append(activity.allListsChecked[j][0]);
            stringbuilder.append(" - ");
            stringbuilder.append(activity.allListsChecked[j][1]);
        }

        // The count is taken after the rebuild, so the warning reflects the selection just
        // confirmed. The dialog closes even when the count is zero.
        activity.setListsArrayFromAllListsArray();
        if(activity.getAgendaListCount() == 0)
            Toast.makeText(activity, "At least one list must be selected.", Toast.LENGTH_LONG).show();
        dialoginterface.dismiss();
    }
}

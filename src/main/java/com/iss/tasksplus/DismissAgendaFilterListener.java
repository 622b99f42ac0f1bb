/*
 * Dialog button handler for the agenda filter screen that dismisses the dialog; dismiss, unlike
 * cancel, does not trigger a cancel listener.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class DismissAgendaFilterListener implements android.content.DialogInterface.OnClickListener
{
    final AgendaFilterActivity activity;

    DismissAgendaFilterListener(AgendaFilterActivity agendafilteractivity)
    {
        activity = agendafilteractivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}

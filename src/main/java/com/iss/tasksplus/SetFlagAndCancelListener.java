/*
 * Marks in the editor that the sync warning has been shown and then cancels the dialog, so the
 * flag is set before the dialog closes.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

class SetFlagAndCancelListener implements DialogInterface.OnClickListener
{
	ListEditor editor = null;

    SetFlagAndCancelListener(ListEditor e)
    {
        editor = e;
    }

    public final void onClick(DialogInterface dialog, int id)
    {
        editor.syncWarningShown = true;
        dialog.cancel();
    }
}

/*
 * Button listener that cancels the clicked dialog; onClick does not read the stored editor.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener
{
	ListEditor editor = null;

    CloseDialogListener(ListEditor e)
    {
    	editor = e;
    }
    
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}

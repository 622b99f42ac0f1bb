/*
 * Dialog button listener whose onClick only cancels the dialog; it does not read the stored
 * editor.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener
{
	ListEditor editor = null;

    CancelDialogListener3(ListEditor editor)
    {
    	this.editor = editor;
    }
    
    public final void onClick(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }
}

package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.EditText;

class CreateListClickListener implements DialogInterface.OnClickListener
{
	ListEditor editor = null;

    private final EditText textField;

    CreateListClickListener(ListEditor editor, EditText textField) {
    	this.editor = editor;
        this.textField = textField;
    }

    public final void onClick(DialogInterface dialog, int id)
    {
        String listTitle = textField.getText().toString();
        // A name that is empty after trimming makes no list. Only a positive id from createList
        // counts as success. Otherwise the dialog closes and nothing is refreshed.
        if ((listTitle.trim().length() == 0) || (editor.tasksDb.createList(listTitle) <= 0)) {
        }
        else //Create list succeeded
        {
        	
            // Details and colours are rebuilt before refreshList redraws.
            editor.createAllDetails();
            editor.getListColours();
            editor.refreshList();
        }
    }
}

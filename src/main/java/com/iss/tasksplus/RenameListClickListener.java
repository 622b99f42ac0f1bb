/*
 * Renames a list from the dialog's text field when its button is clicked, and reloads the lists if
 * the rename succeeds.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.EditText;

class RenameListClickListener implements DialogInterface.OnClickListener
{
	ListEditor editor = null;

    private final EditText textField;
    private final long listId;

    RenameListClickListener(ListEditor editor, EditText textField, long listId) {
    	this.editor = editor;
        this.textField = textField;
        this.listId = listId;
    }

    public final void onClick(DialogInterface dialog, int id)
    {
        String listTitle = textField.getText().toString();
        // A title that is empty after trimming is ignored and the list keeps its name.
        if (listTitle.trim().length() > 0) {
            // The untrimmed text is stored, so leading and trailing spaces stay in the new title.
            boolean result = editor.tasksDb.renameList(listId, listTitle);
            // A false result from renameList leaves the shown lists as they are, with no reload.
            if (result) {
                String status = "Renamed list ok" + listTitle;
                editor.reloadLists();
            }
        }
    }
}

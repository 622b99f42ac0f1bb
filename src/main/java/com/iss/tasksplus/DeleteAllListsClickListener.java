/*
 * When clicked, deletes every list returned by fetchAllListsByPosition, then rebuilds the details,
 * refreshes the list and closes the dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.database.Cursor;

class DeleteAllListsClickListener implements DialogInterface.OnClickListener
{
	ListEditor editor = null;

	DeleteAllListsClickListener(ListEditor editor) {
		this.editor = editor;
    }

    public final void onClick(DialogInterface dialog, int id)
    {
        Cursor list_cursor = editor.tasksDb.fetchAllListsByPosition(true);

		try
		{
			if(list_cursor!=null){
				// Column 0 of each row is taken as the list id. Lists are deleted one by one with
				// false passed to doDeleteList.
				while (list_cursor.moveToNext()) {
					long listId = list_cursor.getLong(0);
					String logMessage = "DELETE LIST: " + listId;
					editor.doDeleteList(listId, false);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally
		{
			if(list_cursor!=null)
				list_cursor.close();
			editor.createAllDetails();
	        editor.refreshList();
	        dialog.cancel();
		}
    }
}

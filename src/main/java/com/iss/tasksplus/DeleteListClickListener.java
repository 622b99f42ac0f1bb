package com.iss.tasksplus;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * OK listener for delete list confirmation dialog box.
 * Actions to take when OK clicked.
 */
final class DeleteListClickListener implements DialogInterface.OnClickListener {

    /**
     * Activity instance (context) needed for calling methods in Activity
     */
    final ListEditor editor;

    private final long   listId;
    private final String listTitle;

    @SuppressWarnings("boxing")
    DeleteListClickListener (ListEditor anEditor, long anId, String theListTitle) {
        editor = anEditor;
        listId = anId;
        listTitle = theListTitle;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        // Only a successful delete rebuilds the caches, picks a new current list if needed and
        // refreshes the taskbar.
        boolean deleted =  editor.tasksDb.deleteList(listId);

        if (deleted) {

            // update internal cache arrays
            editor.createAllDetails();

            editor.getListColours();

            if (editor.showToasts)
                Toast.makeText(editor, "'" + listTitle + "' " + editor.getString(R.string.textDeleted), Toast.LENGTH_SHORT).show();

            // if we just deleted current list, need to find another list to select
            if (editor.currentListId == listId) {
                editor.selectNewList();
            }

            editor.updateTaskbar();
            editor.setupAllActionsListener();

            // remove any alarms that aren't linked to a task
            editor.tasksDb.removeUnusedTaskAlarms();

            editor.onStart3();

        } else {
            if (editor.showToasts)
                Toast.makeText(editor, "'" + listTitle + "' could not be deleted.", Toast.LENGTH_SHORT).show();
        }

        // refresh caller list to reselect last list
        int firstVisibleIndex = editor.listView.getFirstVisiblePosition();
        View v = editor.listView.getChildAt(0);
        int y;
        // getChildAt(0) is null when no rows are shown, and the offset then falls back to 0.
        if (v != null) {
            y = v.getTop();
        } else {
            y = 0;
        }

        editor.refreshList();

        editor.listView.setSelectionFromTop(deleted ? Math.max(firstVisibleIndex - 1, 0) : firstVisibleIndex, y);
    }
}

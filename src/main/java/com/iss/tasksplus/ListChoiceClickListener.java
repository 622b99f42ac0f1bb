package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Selected a local list from the list of local lists
 * List item click listener for list selection dialog box.
 * Actions to take when item selected.
 */
final class ListChoiceClickListener implements DialogInterface.OnClickListener {

    /**
     * Activity instance (context) needed for calling methods in Activity
     */
    final ListEditor editor;

    private final long[] listIds;
    private final int    type;
    private final long   sourceListId;

    @SuppressWarnings("boxing")
    ListChoiceClickListener (ListEditor anEditor,
                             long[]     newListIds,
                             int        newType,
                             long       srcListId) {

        editor = anEditor;
        listIds = newListIds;
        type = newType;
        sourceListId = srcListId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // get selected list internal ID
        long newListId = listIds[which];

        String listLog = "newListId = " + newListId + " - " + editor.tasksDb.getListTitle(newListId);

        switch (type) {

            // Types 30 and 40 restore the source list into the chosen list. Other types restore
            // nothing.
            case 30:
                ListRestoreTask task = new ListRestoreTask(editor, editor.appContext, sourceListId, newListId, type);
                task.execute();
                break;

            case 40:
                task = new ListRestoreTask(editor, editor.appContext, sourceListId, newListId, type);
                task.execute();
                break;

            default:
                break;
        }

        // The dialog is dismissed for every type, including unhandled ones.
        dialog.dismiss();
    }
}

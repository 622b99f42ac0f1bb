/*
 * Starts a ListRestoreTask on OK for the restore type fixed at construction. Type 10 restores
 * listId into targetListId either as type 20 with setKeepGTaskIds(true), when the first task id is
 * -100, or as type 10. Types 30 and 40 restore into targetListId with their own type. Type 20 uses
 * the constructor without a target list. Other types do nothing.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * OK listener for restore operation chosen from option dialogs
 * common to lists and tasks.
 * Actions to take when OK clicked.
 */
final class RestoreClickListener implements DialogInterface.OnClickListener {

    /**
     * Activity instance (context) needed for calling methods in Activity
     */
    final ListEditor editor;

    private final int type;

    private final long[] taskIds;
    private final long   listId;
    private final long   targetListId;

    @SuppressWarnings("boxing")
    RestoreClickListener (ListEditor anEditor,
                          int aType,
                          long[] theTaskIds,
                          long aListId,
                          long aTargetListId) {

        editor = anEditor;
        type = aType;
        taskIds = theTaskIds;
        listId = aListId;
        targetListId = aTargetListId;
    }
    @Override
    public void onClick (DialogInterface dialog, int i) {

        switch (type) {

        case 10:

            // For type 10 taskIds must hold at least one element, since its first entry is read to
            // pick the branch.
            if (taskIds[0] == -100) {

                ListRestoreTask task =
                    new ListRestoreTask(editor, editor.appContext, listId, targetListId, 20);
                task.setKeepGTaskIds(true);
                task.execute();

            } else {
                ListRestoreTask task =
                    new ListRestoreTask(editor, editor.appContext, listId, targetListId, type);
                task.execute();
            }
            break;

        case 20:
            // Only this branch leaves out targetListId.
            ListRestoreTask task =
                    new ListRestoreTask(editor, editor.appContext, listId, type);
                task.execute();
            break;

        case 30:


            task = new ListRestoreTask(editor, editor.appContext, listId, targetListId, type);
            task.execute();
            break;

        case 40:

            task = new ListRestoreTask(editor, editor.appContext, listId, targetListId, type);
            task.execute();
            break;

        default:
            break;
        }
    }
}

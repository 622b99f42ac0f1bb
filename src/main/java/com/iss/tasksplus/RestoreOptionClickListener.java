/*
 * Handles OK in a restore-option dialog by the type given at construction. Type 10 starts a
 * ListRestoreTask straight away as type 20 with the keep flag cleared. Types 30 and 40 pass
 * listId, targetListId and the type to the editor's list selector instead, so the restore waits
 * for a list choice. Other types do nothing.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class RestoreOptionClickListener implements DialogInterface.OnClickListener {

    /**
     * Activity instance (context) needed for calling methods in Activity
     */
    final ListEditor editor;

    private final int type;

    private final long listId;
    private final long targetListId;

    @SuppressWarnings("boxing")
    RestoreOptionClickListener (ListEditor anEditor,
                                int aType,
                                long aListId,
                                long aTargetListId) {

        editor = anEditor;
        type = aType;
        listId = aListId;
        targetListId = aTargetListId;
    }

    @Override
    public void onClick (DialogInterface dialog, int i) {

        switch (type) {

            case 10:

                ListRestoreTask task =
                        new ListRestoreTask(editor, editor.appContext, listId, targetListId, 20);
                // Cleared here, whereas the -100 path in RestoreClickListener sets it.
                task.setKeepGTaskIds(false);
                task.execute();
                break;

            case 30:
                editor.doRestoreToListSelector(listId, targetListId, type);
                break;

            case 40:
                editor.doRestoreToListSelector(listId, targetListId, type);
                break;

            default:
                break;
        }
    }
}

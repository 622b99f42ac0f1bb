package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * OK listener for delete backup file confirmation dialog box.
 * Actions to take when OK clicked.
 */
final class DeleteBackupFileClickListener implements DialogInterface.OnClickListener {

    /**
     * Activity instance (context) needed for calling methods in Activity
     */
    final ListEditor editor;

    private final long backupId;

    @SuppressWarnings("boxing")
    DeleteBackupFileClickListener (ListEditor anEditor, long anId) {
        editor = anEditor;
        backupId = anId;
    }

    @Override
    public void onClick (DialogInterface dialog, int i) {
        String strLog = "backup_item_id = " + backupId;

        // The file name has to be read from the backup record before the file can be deleted.
        String filename = editor.tasksDb.getBackupItem(backupId, "fname");
        strLog = "Filename = " + filename;

        // delete the backup file
        boolean result = ListEditor.deleteBackupFile(filename);

        // The backup list is reloaded only on success. These toasts ignore showToasts.
        if (result) {

            Toast.makeText(editor,"File deleted OK", Toast.LENGTH_SHORT).show();

            // reload backup file list
            RefreshBackupsTask task = new RefreshBackupsTask(editor, editor.appContext);
            task.execute();

        } else {
            Toast.makeText(editor, editor.getString(R.string.textErrorDeletingBackupFile), Toast.LENGTH_SHORT).show();
        }
    }
}

package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK listener for set backup comment prompt dialog box.
 * Sets the optional user comment of the backup file when OK clicked.
 */
final class SetBackupCommentClickListener implements DialogInterface.OnClickListener {

    /**
     * Activity instance (context) needed for calling methods in Activity
     */
    final ListEditor editor;

    private final EditText commentInput;

    private final String fileName;
    private final int    accountType;

    @SuppressWarnings("boxing")
    SetBackupCommentClickListener (ListEditor anEditor,
                                   EditText aCommentInput,
                                   String   aFileName,
                                   int      aType) {

        editor = anEditor;
        commentInput = aCommentInput;
        fileName = aFileName;
        accountType = aType;
    }

    @Override
    public void onClick (DialogInterface dialog, int i) {
        // The text is passed exactly as typed, including empty or blank text, with no check.
        String comment = commentInput.getText().toString();
        String strLog = "BACKUP: Try to set backup file COMMENT to '" + comment + "'";

        // The comment is applied by a background task. This listener only hands it over together
        // with the file name and account type.
        BackupFileLoadTask task =
            new BackupFileLoadTask(
                    editor,
                    editor.appContext,
                    fileName,
                    202,
                    0,
                    comment,
                    accountType);

        task.execute();
    }
}

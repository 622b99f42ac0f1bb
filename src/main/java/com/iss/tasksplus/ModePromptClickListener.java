package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * OK listener for request dialog box supplied with mode argument to allow different actions to take
 * when OK clicked.
 */
final class ModePromptClickListener implements DialogInterface.OnClickListener {

    final ListEditor editor;

    private final int mode;
    private final long noListId;

    @SuppressWarnings("boxing")
    ModePromptClickListener (ListEditor anEditor, int aMode) {
        editor = anEditor;
        mode = aMode;
        noListId = -2;
    }

    @SuppressWarnings("boxing")
    @Override
    public void onClick (DialogInterface dialog, int i) {

        // 100 and 200 are passed through unchanged. Other modes do nothing.
        switch (mode) {

            case 100:
                editor.restoreBackupLists(100);
                break;

            case 200:
                editor.restoreBackupLists(200);
                break;

            default:
                break;
        }
    }
}

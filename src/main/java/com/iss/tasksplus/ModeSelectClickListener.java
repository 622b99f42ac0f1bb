package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * OK listener for restore backup lists select mode dialog box.
 * Actions to take when OK clicked.
 */
final class ModeSelectClickListener implements DialogInterface.OnClickListener {

    /**
     * Activity instance (context) needed for calling methods in ListEditor
     */
    final ListEditor editor;

    private final int mode;

    private final long noListId;

    @SuppressWarnings("boxing")
    ModeSelectClickListener (ListEditor anEditor, int aMode) {
        editor = anEditor;
        mode = aMode;
        noListId = -2;
    }

    @SuppressWarnings("boxing")
    @Override
    public void onClick (DialogInterface dialog, int i) {

        // 100 and 110 both restore as 110, and 200 and 210 both restore as 200. Other modes do
        // nothing.
        switch (mode) {

            case 100:
                editor.restoreBackupLists(110);
                break;

            case 110:
                editor.restoreBackupLists(110);
                break;

            case 200:
                editor.restoreBackupLists(200);
                break;

            case 210:
                editor.restoreBackupLists(200);
                break;

            default:
                break;
        }
    }
}

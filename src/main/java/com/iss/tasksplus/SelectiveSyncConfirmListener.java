/*
 * On confirming the selective-sync warning, commits gtasks_selective_sync as true, shows the
 * account lists and records that the warning was shown before closing the dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Listener for selective sync confirmation warning dialog
 */
final class SelectiveSyncConfirmListener implements DialogInterface.OnClickListener {

    final ListEditor editor;

    SelectiveSyncConfirmListener (ListEditor anEditor) {
        editor = anEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        editor.prefsEditor.putBoolean(
                "gtasks_selective_sync", true).commit();

        editor.showAccountLists();

        editor.syncWarningShown = true;
        dialog.cancel();
    }
}

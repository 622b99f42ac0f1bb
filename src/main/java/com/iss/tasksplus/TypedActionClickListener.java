/*
 * Sends OK of a typed request dialog to the editor: action types 10, 20, 30 and 40 call
 * showRestoreListOptions with the item id and the same type, and any other type skips that call.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * OK listener for request dialog box supplied with mode argument to allow different actions to take
 * when OK clicked.
 */
final class TypedActionClickListener implements DialogInterface.OnClickListener {

    final ListEditor editor;

    private final int  actionType;
    private final long itemId;
    private final long actionId;

    @SuppressWarnings("boxing")
    TypedActionClickListener (ListEditor anEditor, int aMode, long anItemId) {
        editor = anEditor;
        actionType = aMode;
        itemId = anItemId;
        actionId = 0;
    }

    @SuppressWarnings("boxing")
    @Override
    public void onClick (DialogInterface dialog, int i) {

        switch (actionType) {

            case 10:
                editor.showRestoreListOptions(itemId, actionType);
                break;

            case 20:
                editor.showRestoreListOptions(itemId, actionType);
                break;

            case 30:
                editor.showRestoreListOptions(itemId, actionType);
                break;

            case 40:
                editor.showRestoreListOptions(itemId, actionType);
                break;

            default:
                break;
        }

        // Placed after the switch, so the dialog closes for unknown types too.
        dialog.cancel();
    }
}

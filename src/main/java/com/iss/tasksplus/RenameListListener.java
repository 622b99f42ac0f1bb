/*
 * OK handler for the rename dialog. It renames listId in the database to the typed text and
 * reloads the list spinner only when the rename reports success.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameListListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final EditText nameInput;
    private final long listId;

    RenameListListener(final TasksPlus tasksPlus, final EditText nameInput, final long listId) {
        this.tasksPlus = tasksPlus;
        this.nameInput = nameInput;
        this.listId = listId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String listName = this.nameInput.getText().toString();
        // A name that is empty after trimming is ignored, and the dialog closes with nothing
        // changed.
        if (listName.trim().length() <= 0) {
            return;
        }
        // The untrimmed text is stored. A failed rename leaves the spinner as it was and shows no
        // message.
        if (this.tasksPlus.taskDb.renameList(this.listId, listName)) {
            this.tasksPlus.loadListSpinner();
        }
    }
}

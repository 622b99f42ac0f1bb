/*
 * OK handler for the new-list dialog. It reads the typed name, creates the list in the database
 * and, when the returned id is above 0, makes it the current list, loads its sort settings and
 * rebuilds the spinner and task view. For the Italian locale the toast uses a fixed word instead
 * of the textCreated string.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class CreateListListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;
    private final EditText nameInput;

    CreateListListener(final TasksPlus tasksPlus, final EditText nameInput) {
        this.tasksPlus = tasksPlus;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String listName = this.nameInput.getText().toString();
        // A name that is empty after trimming makes no list.
        if (listName.trim().length() > 0) {
            // The untrimmed name is stored, so leading and trailing spaces are kept. A failed
            // create returning 0 or less changes nothing and shows no toast.
            final long newListId = this.tasksPlus.taskDb.createList(listName);
            if (newListId > 0L) {
                if (this.tasksPlus.settings.showToast) {
                    if (!this.tasksPlus.isItalian) {
                        Toast.makeText(this.tasksPlus, this.tasksPlus.getString(R.string.textList) + ' ' + this.tasksPlus.getString(R.string.textCreated),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.tasksPlus, this.tasksPlus.getString(R.string.textList) + " creata",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // The new id is set as current before its sort settings are loaded and the spinner
                // and task list are rebuilt. selectedPosition -1 clears any row selection.
                this.tasksPlus.currentListId = newListId;
                this.tasksPlus.getSortByThenByNew(this.tasksPlus.currentListId);
                this.tasksPlus.loadListSpinner();
                this.tasksPlus.selectedPosition = -1;
                this.tasksPlus.reloadTaskList();
            }
        }
    }
}

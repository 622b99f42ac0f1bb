/*
 * Reloads the task list on every change to the quick-add text so the list follows the typed
 * search, clearing the selected position first.
 */
package com.iss.tasksplus;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final TasksPlus tasksPlus;

    SearchTextWatcher(TasksPlus tasksplus) {
        super();
        tasksPlus = tasksplus;
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        if (tasksPlus.quickAddEditText.getText().length() > 0) {
            tasksPlus.selectedPosition = -1;
            tasksPlus.reloadTaskList();
        } else {
            tasksPlus.selectedPosition = -1;
            tasksPlus.reloadTaskList();
            // When the text is empty, the info line shows the searching message after the reload.
            tasksPlus.infoText.setText(tasksPlus.getString(R.string.textSearchSearching));
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}

/*
 * Dialog action that turns list coloring on, both in saved preferences and in the live settings.
 * It then opens ColorChooser with the current list's id and color, expecting a result under
 * request code 17, and cancels the dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.content.Intent;

final class ListColorChooserListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    ListColorChooserListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // commit writes synchronously, so the preference is stored before the chooser opens.
        this.tasksPlus.prefsEditor.putBoolean("use_list_coloring", true).commit();
        this.tasksPlus.settings.useListColoring = true;
        final Intent i = new Intent(this.tasksPlus, ColorChooser.class);
        i.putExtra("calledFrom", 1);
        i.putExtra("colorToChange", 11);
        i.putExtra("listid", this.tasksPlus.currentListId);
        i.putExtra("listColor", this.tasksPlus.taskDb.getListColor(this.tasksPlus.currentListId));
        this.tasksPlus.startActivityForResult(i, 17);
        dialog.cancel();
    }
}

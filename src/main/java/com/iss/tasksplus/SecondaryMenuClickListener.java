/*
 * Dispatches a four-row list menu: row 0 runs the default list action, 1 edits the current list's
 * title, 2 creates a list, and 3 refreshes the current list and its position. Unlike the main menu
 * it has no view-mode check, and it dismisses the dialog for any row, including unknown ones.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class SecondaryMenuClickListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    SecondaryMenuClickListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case 0:
                this.tasksPlus.doDefaultListAction();
                break;
            case 1:
                this.tasksPlus.doEditListTitle(this.tasksPlus.currentListId);
                break;
            case 2:
                this.tasksPlus.doCreateNewList();
                break;
            case 3:
                this.tasksPlus.doRefreshList(this.tasksPlus.currentListId);
                this.tasksPlus.refreshListPosition();
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}

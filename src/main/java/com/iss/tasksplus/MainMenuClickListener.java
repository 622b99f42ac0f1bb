/*
 * Dispatches the main menu dialog. Rows 0 to 8 each call a TasksPlus action on the current list:
 * default action, edit title, create list, check or uncheck all tasks, sync or refresh, extra
 * action, or drag mode. In view modes 100 and 50 no row runs anything, and the menu is dismissed
 * in every case.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class MainMenuClickListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    MainMenuClickListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        if (this.tasksPlus.viewMode != 100 && this.tasksPlus.viewMode != 50) {
            switch (whichButton) {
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
                    this.tasksPlus.checkAllTasks(true);
                    break;
                case 4:
                    this.tasksPlus.checkAllTasks(false);
                    break;
                case 5:
                    // Row 5 syncs online only when autoSyncEnabled is set. Otherwise it falls back
                    // to the same local refresh as row 6: doRefreshList, then refreshListPosition.
                    if (this.tasksPlus.autoSyncEnabled) {
                        this.tasksPlus.syncWithOnline();
                    } else {
                        this.tasksPlus.doRefreshList(this.tasksPlus.currentListId);
                        this.tasksPlus.refreshListPosition();
                    }
                    break;
                case 6:
                    this.tasksPlus.doRefreshList(this.tasksPlus.currentListId);
                    this.tasksPlus.refreshListPosition();
                    break;
                case 7:
                    this.tasksPlus.doExtraListAction();
                    break;
                case 8:
                    // Drag mode can start only in listMode 0, and only when
                    // settings.dragModeEnabled is on. Otherwise it silently stays off.
                    if (this.tasksPlus.listMode == 0) {
                        if (this.tasksPlus.settings.dragModeEnabled) {
                            this.tasksPlus.setDragMode(true);
                            break;
                        }
                        break;
                    } else {
                        // Only the listMode restriction is reported to the user. The toast ties
                        // listMode 0 to a user sorted list.
                        Toast.makeText(this.tasksPlus,
                                "Draggable tasks mode is only available in a User sorted list",
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                default:
                    break;
            }
        }
        // Dismissal sits outside the mode check, so the menu closes even when no action ran,
        // including for row indexes above 8.
        dialog.dismiss();
    }
}

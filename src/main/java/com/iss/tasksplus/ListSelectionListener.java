/*
 * Reacts to the list spinner in TasksPlus. Position 0 stands for all lists (id -1L), and every
 * other position maps through listIds. On a change it updates currentListId, the sort state and
 * the selection, recolours the bottom bar, and reloads the task list. The closing steps always
 * run: they clear isSyncing and bring the sort label, listView's list id and listPosition in line
 * with currentListId.
 */
package com.iss.tasksplus;

import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

public final class ListSelectionListener implements AdapterView.OnItemSelectedListener {
    final TasksPlus activity;

    public ListSelectionListener(TasksPlus activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // handled stays true only when a non-zero position picks the list that is already current.
        // Every other path sets it false, which triggers reloadTaskList below.
        boolean handled = true;


        // An event that arrives while isSyncing is set skips all switching and colouring. The flag
        // is cleared afterwards, so the next selection is processed normally.
        if (!activity.isSyncing) {
            if (position == 0) {
                // -1L is the all-lists id throughout this method, so groupCount is read for every
                // list here.
                activity.groupCount = activity.taskDb.getTaskWithDueDateCount(-1L);
                if (activity.isAGENDA_MODE()) {
                    // agendaLoading is raised only in agenda mode and only above 40: a count of 41
                    // sets it, 40 does not. This method never clears it.
                    if (activity.groupCount > 40) {
                        activity.agendaLoading = true;
                    }
                }

                // Leaving a specific list while viewMode is 50 turns drag mode off.
                if (activity.currentListId != -1L) {
                    if (activity.viewMode == 50) {
                        activity.setDragMode(false);
                    }
                }

                // Sort and selection are reset only when coming from a specific list. Picking all
                // lists again keeps them as they are.
                if (activity.currentListId != -1L) {
                    activity.getSortByThenByNew(-1L);
                    activity.selectedPosition = -1;
                    activity.resetSelection();
                }
                if (activity.listMode == 0) {
                    activity.getPreviousVisiblePosition();
                    activity.getPreviousTop();
                    activity.getLastVisiblePosition();
                    activity.getLastFromTop();
                }
                activity.filterSortTaskType = activity.settings.allTasksSortParents;
                activity.currentListId = -1L;
                // Position 0 always reloads, even when all lists was already shown.
                handled = false;
            } else {
                // listIds must hold an entry for every spinner position above 0, or this index
                // goes out of range.
                activity.groupCount = activity.taskDb.getTaskWithDueDateCount(activity.listIds[position]);
                if (activity.currentListId == -1L) {
                    if (activity.isAGENDA_MODE()) {
                        if (activity.groupCount > 40) {
                            activity.agendaLoading = true;
                        }
                    }

                    // getListMode runs before currentListId changes, while the old all-lists id is
                    // still set. The sort is read afterwards, so it uses the new id.
                    activity.getListMode();
                    activity.currentListId = activity.listIds[position];
                    activity.getSortByThenByNew(activity.currentListId);
                    activity.selectedPosition = -1;
                    activity.resetSelection();
                    handled = false;
                } else if (activity.currentListId == activity.listIds[position]) {
                    activity.currentListId = activity.listIds[position];
                } else {
                    if (activity.isAGENDA_MODE()) {
                        if (activity.groupCount > 40) {
                            activity.agendaLoading = true;
                        }
                    }

                    // Moving between two specific lists goes through setCurrentListId. The sort is
                    // read only after that call, so it comes from the new list.
                    activity.setCurrentListId(activity.listIds[position]);
                    activity.selectedPosition = -1;
                    activity.resetSelection();
                    activity.getSortByThenByNew(activity.currentListId);
                    handled = false;
                }

                // All lists use the global sort. A specific list uses its stored parent sort when
                // perListSorting is on, otherwise the shared list sort.
                if (activity.currentListId == -1L) {
                    activity.filterSortTaskType = activity.settings.allTasksSortParents;
                } else if (activity.settings.perListSorting) {
                    activity.filterSortTaskType = activity.taskDb.getListSortParents(activity.currentListId);
                } else {
                    activity.filterSortTaskType = activity.settings.allListsSortParents;
                }
            }
            // listCounts holds a colour per spinner position. 0 means none set, which falls back
            // to mainBackgroundColour.
            if (activity.autoSyncEnabled && activity.settings.useListColoring && activity.listCounts != null) {
                // Without wallpaper, the bar takes the colour stored at the event's position.
                if (!activity.settings.useWallpaper) {
                    if (activity.listCounts[position] != 0) {
                        activity.bottomBar.setBackgroundColor(activity.listCounts[position]);
                    } else {
                        activity.bottomBar.setBackgroundColor(activity.settings.mainBackgroundColour);
                    }
                } else {
                    // A null getWallpaperInfo means the wallpaper is not live, so its drawable is
                    // placed behind keyboardDetector.
                    WallpaperManager wm = WallpaperManager.getInstance(activity);
                    if (wm.getWallpaperInfo() == null) {
                        Drawable wallpaperDrawable = wm.peekFastDrawable();
                        activity.keyboardDetector.setBackgroundDrawable(wallpaperDrawable);
                        if (activity.currentListId == -1L) {
                            // For all lists, the overlay is used only if it is at least partly
                            // transparent. 0x80000000 has alpha 128 and is used; an alpha of 255
                            // falls back to mainBackgroundColour.
                            if (Color.alpha(activity.settings.wallpaperOverlayColour) < 255) {
                                activity.bottomBar.setBackgroundColor(activity.settings.wallpaperOverlayColour);
                            } else {
                                activity.bottomBar.setBackgroundColor(activity.settings.mainBackgroundColour);
                            }
                        } else if (activity.listCounts[activity.listSpinner.getSelectedItemPosition()] != 0) {
                            activity.bottomBar.setBackgroundColor(activity.listCounts[activity.listSpinner.getSelectedItemPosition()]);
                        } else {
                            activity.bottomBar.setBackgroundColor(activity.settings.mainBackgroundColour);
                        }
                    } else {
                        // A live wallpaper leaves the background drawable alone, and only the list
                        // colour or the main background is applied.
                        if (activity.listCounts[activity.listSpinner.getSelectedItemPosition()] != 0) {
                            activity.bottomBar.setBackgroundColor(activity.listCounts[activity.listSpinner.getSelectedItemPosition()]);
                        } else {
                            activity.bottomBar.setBackgroundColor(activity.settings.mainBackgroundColour);
                        }
                    }
                }
            }

            if (!handled) {
                activity.reloadTaskList();
            }
        }
        // This is cleared on every event, including skipped ones.
        activity.isSyncing = false;

        // These run whether or not the event was skipped, so they always follow the final
        // currentListId.
        activity.setSortByDisplay();
        activity.listView.setListId(activity.currentListId);
        activity.listPosition = activity.taskDb.getListTaskCount(activity.currentListId, false);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // With no spinner item selected, the selected task is cleared.
        activity.setNoSelectedTask();
    }
}

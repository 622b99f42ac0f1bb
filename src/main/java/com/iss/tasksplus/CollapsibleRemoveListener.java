package com.iss.tasksplus;

import com.iss.tasksplus.utility.RemoveListener;

/**
 * Remove callback for the collapsible task list that maps the removed row position in the current
 * list to a task id through the database.
 */
final class CollapsibleRemoveListener implements RemoveListener {
    final TasksPlus tasksPlus;

    CollapsibleRemoveListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void remove(final int from) {
        final long viewId = this.tasksPlus.taskDb.getTaskIdFromPosInCollapsibleList(this.tasksPlus.currentListId, from);
    }
}

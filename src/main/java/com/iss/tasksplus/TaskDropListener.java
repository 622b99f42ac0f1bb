/*
 * Drop callback for dragging tasks in the current list. Only nested drops change data: positions
 * are turned into task ids, then the task moves to the top, to the bottom, or before the target
 * position with its new indent and parent. Every drop, nested or not, then re-lays out the list
 * view and refreshes the list position.
 */
package com.iss.tasksplus;

import com.iss.tasksplus.utility.DropListener;

final class TaskDropListener implements DropListener {
    final TasksPlus tasksPlus;

    TaskDropListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void drop(final boolean nested, final int from, final int to, final int newIndent, final long newParentId) {
        if (nested) {
            String s = "newIndent = " + newIndent;
            s = "newParent = " + newParentId + " - '" + tasksPlus.taskDb.getTaskTitle(newParentId) + '\'';
            // Dropping a task on its own position does nothing, unless the target is 0, -10 or
            // -11.
            if (to != from || to == 0 || to == -10 || to == -11) {
                final long toid = tasksPlus.taskDb.getTaskIdFromListPosition(tasksPlus.currentListId, to);
                final long fromid = tasksPlus.taskDb.getTaskIdFromListPosition(tasksPlus.currentListId, from);
                s = "fromid = " + fromid;
                s = "toid = " + toid;
                // Targets above getMaxListPos, or equal to -11, move the task to the bottom, and 0
                // or -10 move it to the top. For example, with a maximum of 7, a target of 9 moves
                // it to the bottom.
                if (to <= tasksPlus.taskDb.getMaxListPos(tasksPlus.currentListId) && to != -11) {
                    if (to != 0 && to != -10) {
                        // The positional insert runs only when both positions resolve to ids above
                        // 0; otherwise nothing moves.
                        if (fromid > 0L && toid > 0L) {
                            s = "THIS IS THE CALL TO: insertTaskBeforePos(" + tasksPlus.currentListId + ", " + from + ", " + to + ", " + newIndent + ", " + newParentId + ")";
                            tasksPlus.taskDb.insertTaskBeforePos(tasksPlus.currentListId, from, to, newIndent, newParentId, true);
                        }
                    } else {
                        tasksPlus.taskDb.moveTaskTop(fromid);
                    }
                } else {
                    tasksPlus.taskDb.moveTaskBottom(fromid);
                }
            }
        }
        this.tasksPlus.listView.requestLayout();
        this.tasksPlus.refreshListPosition();
    }
}

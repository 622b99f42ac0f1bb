package com.iss.tasksplus;

import com.iss.tasksplus.utility.ListenerMarker;

/**
 * Holds a TasksPlus reference behind the ListenerMarker interface and declares no methods of its
 * own.
 */
final class TasksPlusItemListener implements ListenerMarker {
    final TasksPlus tasksPlus;

    TasksPlusItemListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }
}

/*
 * Background thread that refreshes the current list through the database, then sends an empty
 * message with what 0 to the given handler. Any exception is printed and the message is still
 * sent.
 */
package com.iss.tasksplus;

import android.os.Handler;

final class RefreshListThread extends Thread {
    private final Handler handler;
    final TasksPlus tasksPlus;

    RefreshListThread(final TasksPlus tasksPlus, final Handler handler) {
        this.tasksPlus = tasksPlus;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // currentListId is read when run executes, not when the thread is built.
            this.tasksPlus.taskDb.refreshList(this.tasksPlus.currentListId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.sendEmptyMessage(0);
    }
}

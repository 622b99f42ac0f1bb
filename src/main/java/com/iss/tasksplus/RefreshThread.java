/*
 * Runs the database refresh off the UI thread. It keeps refreshing_database true while the refresh
 * runs and false afterwards, then sends an empty message so RefreshDismissHandler can close the
 * progress dialog.
 */
package com.iss.tasksplus;

import android.os.Handler;

final class RefreshThread extends Thread {

    final DatabaseRefreshListener parent;
    private final Handler handler;

    RefreshThread(DatabaseRefreshListener parent, Handler handler) {
        super();
        this.parent = parent;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // The flag is committed before the refresh starts, so anything reading it during the
            // refresh sees true.
            parent.activity.prefsEditor.putBoolean(
                    "refreshing_database", true).commit();
            parent.activity.mDb.refreshDatabase();
        } catch (Exception e) {
            parent.activity.prefsEditor.putBoolean(
                    "refreshing_database", false);
            e.printStackTrace();
        }
        // Reached whether or not refreshDatabase threw, since any Exception is caught above; the
        // dismiss message is always sent after it.
        parent.activity.prefsEditor.putBoolean(
                "refreshing_database", false).commit();
        handler.sendEmptyMessage(0);
    }
}

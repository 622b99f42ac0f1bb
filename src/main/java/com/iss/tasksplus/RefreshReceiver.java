package com.iss.tasksplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver that refreshes the backups list when a
 * REFRESH_LISTEDITOR broadcast is received.
 */
final class RefreshReceiver extends BroadcastReceiver {

    final ListEditor editor;

    RefreshReceiver (ListEditor anEditor) {
        editor = anEditor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // catch the refresh broadcast
        if (!intent.getAction().equals("REFRESH_LISTEDITOR")) {
            return;
        }

        // refresh backups list
        RefreshBackupsTask task = new RefreshBackupsTask(editor, context);
        task.setNoProgress(true);
        task.execute();
    }
}

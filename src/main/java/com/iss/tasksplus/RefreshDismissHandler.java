/*
 * Closes the activity's refresh progress dialog when RefreshThread's message arrives, on the
 * thread that created this handler; the message content is ignored.
 */
package com.iss.tasksplus;

import android.os.Handler;
import android.os.Message;

final class RefreshDismissHandler extends Handler {

    final DatabaseRefreshListener parent;

    RefreshDismissHandler(DatabaseRefreshListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        parent.activity.progressDialog.dismiss();
    }
}

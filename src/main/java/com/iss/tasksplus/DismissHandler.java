package com.iss.tasksplus;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the activity's progressDialog on any message, ignoring its contents. It is built without
 * a Looper, so it runs on its creating thread.
 */
final class DismissHandler extends Handler {
    final TasksPlus tasksPlus;

    DismissHandler(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void handleMessage(final Message msg) {
        this.tasksPlus.progressDialog.dismiss();
    }
}

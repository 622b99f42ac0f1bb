/*
 * Runnable holding the login activity whose run method returns without doing anything.
 */
package com.iss.tasksplus;

/**
 * Does nothing.
 */
final class NoopRunnable implements Runnable {

    final GTasksLoginActivity activity;

    NoopRunnable(final GTasksLoginActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // no-op
    }

}

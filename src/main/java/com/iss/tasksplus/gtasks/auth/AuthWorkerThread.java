/*
 * Runs the AccountUtils callback on a separate thread rather than on the caller's thread.
 */
package com.iss.tasksplus.gtasks.auth;

final class AuthWorkerThread extends Thread {
    final AccountUtils modernAuth;

    AuthWorkerThread(AccountUtils modernAuth) {
        this.modernAuth = modernAuth;
    }

    @Override
    public final void run() {
        modernAuth.callback.run();
    }
}

/*
 * Asks GoogleLogin to invalidate the legacy manager's current token with its activity and request
 * code; invalidateAndRefresh posts it to the UI thread.
 */
package com.iss.tasksplus.gtasks.auth;

final class InvalidateTokenTask implements Runnable {
    final LegacyAuthManager legacyAuth;

    InvalidateTokenTask(LegacyAuthManager legacyAuth) {
        this.legacyAuth = legacyAuth;
    }

    @Override
    public final void run() {
        com.google.android.login.GoogleLogin.invalidateAuthToken(legacyAuth.activity, legacyAuth.requestCode, legacyAuth.authToken);
    }
}

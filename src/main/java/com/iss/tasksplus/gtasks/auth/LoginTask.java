/*
 * Asks GoogleLogin for credentials using the legacy manager's stored settings, passing true as the
 * last argument; doLogin posts it to the UI thread.
 */
package com.iss.tasksplus.gtasks.auth;

final class LoginTask implements Runnable {
    final LegacyAuthManager legacyAuth;

    LoginTask(LegacyAuthManager legacyAuth) {
        this.legacyAuth = legacyAuth;
    }

    @Override
    public final void run() {
        com.google.android.login.GoogleLogin.getCredentials(legacyAuth.activity, legacyAuth.requestCode, legacyAuth.extras, legacyAuth.interactive, legacyAuth.accountName, true);
    }
}

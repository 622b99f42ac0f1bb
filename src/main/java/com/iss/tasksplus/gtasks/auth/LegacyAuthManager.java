/*
 * Obtains tokens through GoogleLogin. doLogin and invalidateAndRefresh queue caller callbacks and
 * post LoginTask or InvalidateTokenTask to the UI thread, and the result arrives later through
 * authResult. A result carrying a token stores it, runs the queued callbacks under the queue lock
 * and then empties the queue; a result without a token asks for credentials again.
 */
package com.iss.tasksplus.gtasks.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Vector;

/**
 * Prior to 2.0 simple Auth Manager
 *
 */
public final class LegacyAuthManager implements AuthManager {
    final Activity activity;
    final int requestCode;
    final Bundle extras;
    final boolean interactive;
    final String accountName;
    String authToken;
    private final Vector<Runnable> pendingCallbacks = new Vector<Runnable>();
    /**
     * This is never assigned here, so it stays 0, and setSize in authResult clears the queue.
     */
    private int pendingSize;

    public LegacyAuthManager(Activity activity, int requestCode, Bundle extras, boolean interactive, String accountName)  {
        this.activity = activity;
        this.requestCode = requestCode;
        this.extras = extras;
        this.interactive = interactive;
        this.accountName = accountName;
    }

    @Override
    public final void doLogin(Runnable runnable, Object account) {
        synchronized (pendingCallbacks) {
            if (runnable != null) {
                pendingCallbacks.add(runnable);
            }
        }
        activity.runOnUiThread(new LoginTask(this));
    }

    @Override
    public final boolean authResult(int requestCode, Intent data) {
        // Only a requestCode argument of -1 is handled; any other value returns false and leaves
        // the queue untouched.
        if (requestCode == -1) {
            authToken = data.getStringExtra("authtoken");
            if (authToken != null) {
            	/** At this point we have our valid Google Auth Token */
                synchronized (pendingCallbacks) {
                    for (Runnable runnable : pendingCallbacks) {
                        // Callbacks run synchronously on the thread that delivered the result, in
                        // the order they were queued.
                        runnable.run();
                    }
                    pendingCallbacks.setSize(pendingSize);
                }
                return true;
            }
            // no token returned, request the credentials again
            com.google.android.login.GoogleLogin.getCredentials(this.activity, this.requestCode, this.extras, this.interactive, this.accountName, false);
            return true;
        }
        return false;
    }

    @Override
    public final String getAuthToken() {
        return authToken;
    }

    @Override
    public final void invalidateAndRefresh(Runnable runnable) {
        synchronized (pendingCallbacks) {
            if (runnable != null) {
                pendingCallbacks.add(runnable);
            }
        }
        // invalidate the token on the UI thread
        activity.runOnUiThread(new InvalidateTokenTask(this));
    }
}

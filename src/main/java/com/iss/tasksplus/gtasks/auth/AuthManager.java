/*
 * Common contract for the token strategies that AuthManagerFactory chooses between by platform
 * level.
 */
package com.iss.tasksplus.gtasks.auth;

import android.content.Intent;

public interface AuthManager {
    public boolean authResult(int requestCode, Intent data);

    public String getAuthToken();

    public void invalidateAndRefresh(Runnable callback);

    public void doLogin(Runnable callback, Object account);
}

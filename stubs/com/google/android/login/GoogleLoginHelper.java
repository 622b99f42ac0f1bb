package com.google.android.login;

import android.content.Context;

import com.google.android.googleapps.GoogleLoginCredentialsResult;
import com.google.android.googleapps.IGoogleLoginService;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the login helper of old Android's Google apps package (platform internals). That
 * login service is not on this device, so opening the helper reports it missing (error code 0),
 * as the real helper does when it cannot find the service.
 */
final class GoogleLoginHelper {
  final ReentrantLock lock = new ReentrantLock();
  final Condition connectedCondition = lock.newCondition();
  final Context context;
  boolean googleAppsVerified;
  Thread connectingThread;
  IGoogleLoginService service;

  GoogleLoginHelper(Context context) throws LoginException {
    this.context = context;
    throw new LoginException(0);
  }

  String getAccount(boolean requireGoogle) throws LoginException {
    throw new LoginException(0);
  }

  GoogleLoginCredentialsResult getCredentials(String account, String service, boolean notify)
      throws LoginException {
    throw new LoginException(0);
  }

  String peekCredentials(String account, String service) throws LoginException {
    throw new LoginException(0);
  }

  void invalidateAuthToken(String authToken) throws LoginException {
    throw new LoginException(0);
  }

  void close() {
  }
}

package com.google.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Entry points for login. Each starts a worker thread and reports back through the activity's
 * onActivityResult.
 */
public final class GoogleLogin {
  // Sentinel account values, compared by reference, that select an account lookup.
  static String TRUE_ARG = new String("true");
  static String FALSE_ARG = new String("false");

  /**
   * Requests credentials for authTokenType on a background thread. The
   * account is looked up by the helper, with pickAccount passed to its
   * getAccount(). The result is delivered to the activity's
   * onActivityResult() under requestCode.
   */
  public static void getCredentials(
      Activity activity, int requestCode, Bundle callerExtras,
      boolean pickAccount, String authTokenType, boolean requiresGoogleAccount) {
    // The boolean maps to a sentinel instance that can never be a real account name, so the thread
    // knows to look the account up.
    getCredentials(activity, requestCode, callerExtras,
        pickAccount ? TRUE_ARG : FALSE_ARG,
        authTokenType, requiresGoogleAccount);
  }

  /**
   * Requests credentials for authTokenType for the given account on a
   * background thread.
   */
  public static void getCredentials(
      Activity activity, int requestCode, Bundle callerExtras, String account,
      String authTokenType, boolean requiresGoogleAccount) {

    // A Handler created here binds to the calling thread's Looper, so callers need a thread with a
    // Looper, normally the main thread. Results are posted back to that thread.
    Handler mainThreadHandler = new Handler();
    CredentialsThread thread = new CredentialsThread(
        activity, account, authTokenType, requiresGoogleAccount, callerExtras,
        mainThreadHandler, requestCode);
    thread.start();
  }

  /**
   * Invalidates an auth token on a background thread and reports the outcome
   * under requestCode.
   */
  public static void invalidateAuthToken(
      Activity activity, int requestCode, String authTokenType) {

    Handler mainThreadHandler = new Handler();
    InvalidateTokenThread thread = new InvalidateTokenThread(
        activity, authTokenType, mainThreadHandler, requestCode);
    thread.start();
  }

}

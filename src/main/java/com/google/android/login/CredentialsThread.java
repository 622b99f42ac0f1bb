/*
 * Runs one credentials request off the main thread: it opens a GoogleLoginHelper, resolves the
 * account, asks the helper for credentials, and posts at most one Runnable to the handler. That
 * Runnable either returns the token through onActivityResult or launches the credentials activity.
 * A LoginException becomes a cancelled result with an errorCode extra, and the helper is closed on
 * every path.
 */
package com.google.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.googleapps.GoogleLoginCredentialsResult;

final class CredentialsThread extends Thread {
  final Activity activity;
  final String accountName;
  final String service;
  final boolean requiresAccount;
  final Bundle callerExtras;
  final Handler handler;
  final int requestCode;

  CredentialsThread(Activity activity, String accountName, String service,
      boolean requiresAccount, Bundle callerExtras, Handler handler,
      int requestCode) {
    super();
    this.activity = activity;
    this.accountName = accountName;
    this.service = service;
    this.requiresAccount = requiresAccount;
    this.callerExtras = callerExtras;
    this.handler = handler;
    this.requestCode = requestCode;
  }

  @Override
  public final void run() {
    Bundle resultBundle = new Bundle();
    GoogleLoginHelper googleLoginHelper = null;
    try {
      googleLoginHelper = new GoogleLoginHelper(activity.getApplication());
      String account = accountName;
      String authtoken;
      String authAccount;

      boolean activating;

      // Reference comparison: only GoogleLogin's sentinel strings select a lookup, so a caller's
      // own "true" string is used as an account name.
      if (accountName == GoogleLogin.FALSE_ARG) {
        activating = false;
        account = googleLoginHelper.getAccount(false);
      } else if (accountName == GoogleLogin.TRUE_ARG) {
        activating = true;
        account = googleLoginHelper.getAccount(true);
      } else {
        activating = false;
      }

      GoogleLoginCredentialsResult credentialsResult = googleLoginHelper
          .getCredentials(account, service, !requiresAccount);

      resultBundle.putBundle("callerExtras", callerExtras);

      if (credentialsResult.getCredentialsString() != null) {
        authtoken = credentialsResult.getCredentialsString();
        authAccount = credentialsResult.getAccount();
        resultBundle.putString("authtoken", authtoken);
        resultBundle.putString("authAccount", authAccount);
        // For the youtube service, the YouTubeUser value for the same account is added to the
        // result.
        if ("youtube".equals(service)) {
          String youtubeUser = googleLoginHelper.peekCredentials(
              credentialsResult.getAccount(), "YouTubeUser");
          resultBundle
              .putString("YouTubeUser", youtubeUser);
        }
        handler.post(
            new ActivityResultRunnable(
                activity, Activity.RESULT_OK, requestCode, resultBundle));
      } else if (credentialsResult.getCredentialsIntent() != null) {
        // When an intent is returned but no account is required, the result is RESULT_OK with only
        // callerExtras and no authtoken.
        if (requiresAccount) {
          handler.post(
              new CredentialsResultRunnable(this, credentialsResult, activating));
        } else {
          handler.post(
              new ActivityResultRunnable(
                  activity, Activity.RESULT_OK, requestCode, resultBundle));
        }
      } else {
        throw new RuntimeException(
            "Malformed credentialsResult from helper.getCredentials()");
      }
    } catch (LoginException e) {
      // callerExtras is present only if the exception came after it was stored.
      resultBundle.putInt("errorCode", e.getErrorCode());
      handler.post(
          new ActivityResultRunnable(
            activity, Activity.RESULT_CANCELED, requestCode, resultBundle));
    } finally {
      if (googleLoginHelper != null) {
        googleLoginHelper.close();
      }
    }
  }
}

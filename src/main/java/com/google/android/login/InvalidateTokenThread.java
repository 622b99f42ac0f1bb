/*
 * Invalidates an auth token of the given type off the main thread, then posts one result to the
 * handler: RESULT_CANCELED with an errorCode extra on LoginException, otherwise RESULT_OK with no
 * extras.
 */
package com.google.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

final class InvalidateTokenThread extends Thread {
  final Activity activity;
  final String authTokenType;
  final Handler handler;
  final int requestCode;

  InvalidateTokenThread(Activity activity, String authTokenType,
      Handler handler, int requestCode) {
    super();
    this.activity = activity;
    this.authTokenType = authTokenType;
    this.handler = handler;
    this.requestCode = requestCode;
  }

  @Override
  public final void run() {
    GoogleLoginHelper googleLoginHelper = null;
    try {
      // If construction throws, the helper stays null and the finally block skips close.
      googleLoginHelper = new GoogleLoginHelper(activity.getApplication());
      googleLoginHelper.invalidateAuthToken(authTokenType);
    } catch (LoginException e) {
      Bundle bundle = new Bundle();
      bundle.putInt("errorCode", e.getErrorCode());
      handler.post(new ActivityResultRunnable(
          activity, Activity.RESULT_CANCELED, requestCode, bundle));
      // Returning skips the success post; finally still closes the helper.
      return;
    } finally {
      if (googleLoginHelper != null) googleLoginHelper.close();
    }
    // The helper is closed before the success result is posted.
    handler.post(new ActivityResultRunnable(
        activity, Activity.RESULT_OK, requestCode, null));
  }
}

/*
 * Holds the intent that names the Google login service component and maps LoginException error
 * codes to messages.
 */
package com.google.android.login;

import android.content.Intent;

/** Google services constants. */
public final class LoginConstants {
  public static final Intent LOGIN_SERVICE_INTENT = new Intent()
      .setClassName("com.google.android.googleapps", "com.google.android.googleapps.GoogleLoginService");

  /** get the error message given the error code */
  static String getErrorMessage(int errorCode) {
    String message;
    // Only codes 0 and 1 have messages; any other value yields Unknown error.
    switch (errorCode) {
      case 0:
        message = "The Google login service cannot be found.";
        break;
      case 1:
        message = "The Google login service cannot be verified.";
        break;
      default:
        message = "Unknown error";
        break;
    }
    return message;
  }
}

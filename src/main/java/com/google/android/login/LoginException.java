/*
 * Carries an integer error code whose message comes from LoginConstants.getErrorMessage.
 */
package com.google.android.login;

import android.util.AndroidException;

/** Exceptions thrown by the {@link GoogleLoginHelper}. */
public final class LoginException extends AndroidException {
  private int errorCode;

  public LoginException(int errorCode) {
    super(LoginConstants.getErrorMessage(errorCode));
    this.errorCode = errorCode;
  }

  /**
   * Read by the worker threads for the errorCode extra.
   */
  final int getErrorCode() {
    return errorCode;
  }
}

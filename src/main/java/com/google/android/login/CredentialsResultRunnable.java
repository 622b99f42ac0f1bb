/*
 * Launches the login service's credentials activity for result on the handler's thread, forwarding
 * the owner's caller extras, request code and service in the intent.
 */
package com.google.android.login;

import android.content.Intent;

import com.google.android.googleapps.GoogleLoginCredentialsResult;

final class CredentialsResultRunnable implements Runnable {
  final CredentialsThread owner;
  final GoogleLoginCredentialsResult credentials;
  final boolean requiresAccount;

  CredentialsResultRunnable(CredentialsThread owner,
      GoogleLoginCredentialsResult credentials, boolean requiresAccount) {
    this.owner = owner;
    this.credentials = credentials;
    this.requiresAccount = requiresAccount;
  }

  @Override
  public final void run() {
    Intent intent = credentials.getCredentialsIntent();
    // optional_message is copied only when caller extras exist, but callerExtras itself is added
    // even when null.
    if (owner.callerExtras != null) {
      intent.putExtra("optional_message", owner.callerExtras.getCharSequence("optional_message"));
    }
    intent.putExtra("callerExtras", owner.callerExtras);
    intent.putExtra("requestCode", owner.requestCode);
    intent.putExtra("service", owner.service);
    // This flag is the constructor argument, which CredentialsThread fills with its activating
    // state.
    intent.putExtra("requiresGoogleAccount", requiresAccount);
    owner.activity.startActivityForResult(intent, owner.requestCode);
  }
}

/*
 * Delivers a result to the activity's onActivityResult by creating a pending result for the
 * request code and sending it with the result code and any extras; the worker threads post it to a
 * Handler so delivery runs on that handler's thread.
 */
package com.google.android.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

/**
 * A Runnable that fires a pending activity result on the thread it is
 * posted to.
 */
final class ActivityResultRunnable implements Runnable {
  final Activity activity;
  final int requestCode;
  final int resultCode;
  final Bundle extras;

  /**
   * resultCode comes before requestCode here, unlike the field order.
   */
  ActivityResultRunnable(
      Activity activity, int resultCode, int requestCode, Bundle extras) {
    this.activity = activity;
    this.requestCode = requestCode;
    this.resultCode = resultCode;
    this.extras = extras;
  }

  @Override
  public final void run() {
    PendingIntent pending = activity.createPendingResult(requestCode, null, 0);
    if (pending != null) {
      try {
        Intent intent = new Intent();
        if (extras != null) {
          intent.putExtras(extras);
        }
        // A null extras bundle still sends an empty intent, and a cancelled pending result is
        // dropped silently.
        pending.send(activity, resultCode, intent);
      } catch (PendingIntent.CanceledException e) {
      }
    }
  }
}

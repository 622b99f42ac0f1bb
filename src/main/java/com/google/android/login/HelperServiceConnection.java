package com.google.android.login;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service connection for the service connect.  A reference is kept to the GoogleLoginHelper
 * to be able to notify the locking primitives when the connection is up.
 */
final class HelperServiceConnection implements ServiceConnection {
  /**
   * The helper's lock, condition and fields are shared with the connection. Every write below
   * happens while helper.lock is held.
   */
  final GoogleLoginHelper helper;

  HelperServiceConnection(GoogleLoginHelper helper) {
    super();
    this.helper = helper;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    try {
      helper.lock.lock();
      // The verification result is stored before service is set and waiters are woken. A thread
      // that sees a non-null service therefore also sees this result.
      helper.googleAppsVerified = GoogleAppsVerifier.isGoogleAppsVerified(helper.context);
      helper.connectingThread = Thread.currentThread();
      helper.service = com.google.android.googleapps.IGoogleLoginService.Stub.asInterface(service);
      helper.connectedCondition.signalAll();
    } finally {
      helper.lock.unlock();
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    helper.lock.lock();
    helper.service = null;
    helper.lock.unlock();
  }
}

package com.google.android.googleapps;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder interface of old Android's Google login service (platform internals).
 */
public interface IGoogleLoginService extends IInterface {

    public static abstract class Stub {
        static final String DESCRIPTOR = "com.google.android.googleapps.IGoogleLoginService";

        public static IGoogleLoginService asInterface(IBinder binder) {
            return binder == null ? null : (IGoogleLoginService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}

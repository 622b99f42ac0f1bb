package com.iss.tasksplus.utility;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocks{
	private static PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Acquires a partial wake lock to keep the device awake, releasing any previously held one.
	 * 
	 * @param context Context used to obtain the PowerManager. 
	 */
	public synchronized static void acquire(Context context) {
		// Any lock held before is released first, so this class holds at most one lock.
		if (wakeLock != null){
			wakeLock.release();
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.iss.tasksplus.wakelock");
		wakeLock.acquire();
	}

	/**
	 * Releases the wake lock, if one is held. 
	 */
	public synchronized static void release() {
		if (wakeLock != null){
			wakeLock.release();
			wakeLock = null;
		}
	}
}

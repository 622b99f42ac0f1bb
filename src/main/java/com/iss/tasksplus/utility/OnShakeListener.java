package com.iss.tasksplus.utility;

/**
 * Listener for ShakeDetector events.
 * 
 */
public interface OnShakeListener{
	/**
	 * Called from ShakeDetector.onSensorChanged once for each detected shake.
	 */
	public void onShake();
}

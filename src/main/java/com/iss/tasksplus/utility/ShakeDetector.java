package com.iss.tasksplus.utility;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * This class watches for device shaking. When the device is shaken
 * an onShake event is fired.<br>
 * <br>
 * The force and maximum duration of the shaking required for it to be
 * registered are configurable.
 * 
 */
public final class ShakeDetector implements SensorEventListener{
	//data for configuring the proper amount of shakage
	private int minForce, minDirectionChange, maxPause, maxTotalDuration;
	
	//internal data
	private long shakeStartTime = 0, lastShakeTime;
	private int shakeCount = 0; 
	private float lastX = 0, lastY = 0, lastZ = 0;
	
	private OnShakeListener shakeListener;
	
	public ShakeDetector(){}
	
	/**
	 * This also resets all four thresholds to their defaults, so call the setSetting methods after
	 * this one.
	 */
	public final void setOnShakeListener(OnShakeListener listener){
		//default thresholds
		maxTotalDuration = 500;
		maxPause = 160;
		minDirectionChange = 3;
		minForce = 10;
		
		shakeListener = listener;
	}
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Compares the axis sum with the sum at the last counted reading; e.g. sums of 12 then 0
		// give 12, which is above the default 10.
		float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);
		
		if (totalMovement > minForce) {
			long now = System.currentTimeMillis();
			// A zero start time means no shake is in progress, so this reading starts one and is
			// counted as its first.
			if (shakeStartTime == 0) { 
				shakeStartTime = now;
				lastShakeTime = now;
			}	
			long sinceLastShake = now - lastShakeTime;
			// A strong reading that comes maxPause or more after the last counted one is not
			// counted; it falls through to the reset below.
			if (sinceLastShake < maxPause) {
				shakeCount++;
				lastShakeTime = now; 
				lastX = x;
				lastY = y;
				lastZ = z;
				
				// only call listener if we get enough shakes in a short enough amount of time
				if (shakeCount < minDirectionChange ||
					(now - shakeStartTime) >= maxTotalDuration) {
					return;
				}
				// Reached only after at least minDirectionChange counted readings within
				// maxTotalDuration of the first; the state is then reset.
				shakeListener.onShake();
			}
			// reset after a detected shake or a too long pause
			shakeStartTime = 0; 
			shakeCount = 0;
			lastShakeTime = 0;
			lastX = 0;
			lastY = 0;
			lastZ = 0;
		}
	}
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	public final void setSettingMinForce(int minForce){
		this.minForce = minForce;
	}
	
	public final void setSettingMinDirectionChange(int minDirectChange){
		minDirectionChange = minDirectChange;
	}
	
	public final void setSettingMaxPause(int maxPause){
		this.maxPause = maxPause;
	}
	
	public final void setSettingMaxTotalDuration(int maxTotalDur){
		this.maxTotalDuration = maxTotalDur;
	}
}

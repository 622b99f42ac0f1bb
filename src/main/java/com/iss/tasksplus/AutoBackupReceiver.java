/*
 * When the alarm fires and backup_interval is positive, it reschedules itself one interval ahead
 * and starts AutoBackupService with an action. If the gtasks_syncing preference is set, it only
 * reschedules three minutes later. Any exception is shown as a toast. setNextAutoBackupTime sets
 * the AlarmManager broadcast that brings control back here.
 */
package com.iss.tasksplus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.WakeLocks;

public class AutoBackupReceiver extends BroadcastReceiver {
	    
	private int action;
    private long backupInterval;
    SharedPreferences prefs;
    private boolean useWakeLock;
    private boolean useDefaultAction;
    
    @Override
    public void onReceive(Context context, Intent intent) 
	{
    	this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	backupInterval = prefs.getLong("backup_interval", 0);
		useDefaultAction = true;
		
		// An interval of 0 (the default) schedules nothing, so the alarm chain stops.
		if (backupInterval > 0)
		{
			try{
				if (useWakeLock) WakeLocks.acquire(context.getApplicationContext());
				boolean syncing = prefs.getBoolean("gtasks_syncing", false);
				if (! syncing)
				{
					// Rescheduling before starting the service keeps the chain going even if
					// startService throws.
					setNextAutoBackupTime(context, backupInterval, false);
					
					Bundle extras = intent.getExtras();
					
					if (extras != null)
					{
						if (extras.containsKey("action"))
						{
							action = extras.getInt("action");
							useDefaultAction = false;
						}
					}
					action = 13;
			
					Intent serviceIntent = new Intent(context, AutoBackupService.class);
					
			
					if (useDefaultAction) // No action extra: request an auto-backup
					{
						serviceIntent.putExtra("autobackup_action", 101);
					} else {
						serviceIntent.putExtra("autobackup_action", action);
					}
			
					context.startService(serviceIntent);
				} else {
					// There is a sync already in progress, so delay the backup by 3 minutes
					setNextAutoBackupTime(context, 3 * 60 * 1000, false);
				}
			} catch (Exception ex) {
				Toast.makeText(context, "Error, but still received an alarm", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			} finally {
				if (useWakeLock) WakeLocks.release();
			}
	    }
	}
	
	/**
	 * Alarm time is now plus the delay; for example, a delay of 180000 ms fires three minutes from
	 * now. Each request code (6969 or 6868) with FLAG_UPDATE_CURRENT reuses its own PendingIntent,
	 * so set() replaces the earlier alarm for that code instead of adding another one. RTC does
	 * not wake the device; the alarm is delivered when it next wakes.
	 */
	public void setNextAutoBackupTime(Context context, long autoBackupDelay, boolean createNew)
	{
		long alarmTime = System.currentTimeMillis() + autoBackupDelay;
		String tmp = "AutoBackupReceiver, Next auto-backup time is " +
				DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(alarmTime), 0);
				
		Intent alarmIntent = new Intent(context, AutoBackupReceiver.class);
		if (createNew)
		{
			PendingIntent pending = PendingIntent.getBroadcast(context, 6969, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarm.set(AlarmManager.RTC, alarmTime, pending);
		} else {
			PendingIntent pending = PendingIntent.getBroadcast(context, 6868, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarm.set(AlarmManager.RTC, alarmTime, pending);
		}
	}
}

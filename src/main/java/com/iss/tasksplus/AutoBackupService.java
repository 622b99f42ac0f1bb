package com.iss.tasksplus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.iss.tasksplus.utility.Utilities;

/**
 * Starts the auto-backup task when an auto-backup action is received.
 */

public class AutoBackupService extends Service
{
	private long backupInterval;
    private AutoBackupTask backupTask;
    private int action;
    Context context;
    SharedPreferences prefs;
    boolean backupInProgress;
    private int maxFiles;
    
	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) 
	 {
		context = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	     
	    // A new task is created on each start command, because an AsyncTask can execute only once.
	    backupTask = new AutoBackupTask(this);
	    
		backupInterval = prefs.getLong("backup_interval", 0);
		
		// Stored as a string with default "5". A non-numeric value throws here, outside the try
		// block.
		maxFiles = Integer.parseInt(prefs.getString("backup_max_files", "5"));
		
		// Runs only with a positive interval and available external storage. Otherwise nothing is
		// done and nothing is rescheduled.
		if (backupInterval > 0 && Utilities.isExternalStorageAvailable())
		{
			if (intent!= null)
			{				
				// A missing autobackup_action extra is treated as a backup request. Only an
				// explicit value other than 101 is ignored.
				if(intent.hasExtra("autobackup_action"))
				{
					Bundle extras = intent.getExtras();
					if(extras != null)
					{
						action = extras.getInt("autobackup_action");
						if (action != 101)
						{
							return START_STICKY; // If this is not an autobackup action - ignore it
						}
					}
				}
			}
			try
			{
				if (backupTask.getStatus() != AsyncTask.Status.RUNNING)
				{
					boolean syncing = prefs.getBoolean("gtasks_syncing", false);
					if (! syncing)
					{
						backupInProgress = false;
						backupTask.execute(context);
					} else {
						// There is a sync already in progress, so delay the backup by 3 minutes
						Utilities.setNextAutoBackupTime(context, 3 * 60 * 1000);
					}
				}
			} catch (Exception ex) {
			}
		}
		// If the service is killed, the system may restart it with a
		// null intent, which the check above allows.
		return START_STICKY;
	 }
	 
	 @Override
	    public IBinder onBind(Intent intent) {
	        return null;
	    }
}

package com.iss.tasksplus.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Copies the shared preferences file to a backup file in the same directory.
 * 
 */
public final class PreferencesBackupTask extends AsyncTask{
	private String backupFileName = "com.iss.tasksplus_preferences.bak";
	private boolean force = true;
	Context context;
	
	/**
	 * Main constructor.
	 * @param c Context used for file operations.
	 * @param force stored, but not used by the backup itself.
	 */
	public PreferencesBackupTask(Context c, boolean force){
		this.context = c;
		this.force = force;
	}
	
	@Override
	protected final void onPreExecute(){
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// The raw AsyncTask hands over an Object[]; the backup does not read its arguments,
		// so an empty String[] is passed on.
		return doInBackground(new String[0]);
	}
	
	protected final Boolean doInBackground(String... params) {
		// Returns false without copying when the preferences are at their reset state.
		if (Utilities.preferencesHaveBeenReset(context, 
				Utilities.getSharedPreferenceFile(context, false))){
			//there's no point in backing up default preferences!
			return false;
		}
		File prefsFile = Utilities.getSharedPreferenceFile(context, false);
		
		if (prefsFile == null){
			return false;
		}
		
		// The backup is written next to the live file as com.iss.tasksplus_preferences.bak.
		File xmlCopy = new File(prefsFile.getParent(), backupFileName);

		try {
			Utilities.copyFile(prefsFile, xmlCopy);
			return true;
		} catch (IOException e) {
			Log.e("TasksPlusBackup", e.getMessage(), e);
		}
		
		return false;
	}
	
	@Override
    protected final void onPostExecute(Object param){
		((Boolean) param).booleanValue();
	}
}

package com.iss.tasksplus.utility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Copies the preferences file returned by Utilities.getSharedPreferenceFile(c, true)
 * over the app's preferences XML file, on the calling thread.
 * 
 */
public final class PrefsBackupHelper{
	/**
	 * Copies the file returned for true over com.iss.tasksplus_preferences.xml in that file's own
	 * directory. Returns false when there is no such file or when the copy throws.
	 */
	public static final boolean noThreadRestorePrefs(Context c){
		File prefsFile = Utilities.getSharedPreferenceFile(c, true);
		
		if (prefsFile == null){
			return false;
		}
		
		String msg = "prefsFile.getPath() = " + prefsFile.getPath();
		File xmlCopy = new File(prefsFile.getParent(), "com.iss.tasksplus_preferences.xml");

		try {
			Utilities.copyFile(prefsFile, xmlCopy);
			return true;
		} catch (IOException e) {
			Log.e("TasksPlusBackup", e.getMessage(), e);
		}
		
		return false;
		
	}
}

/*
 * Backs up a database on a background thread. The database is copied to a temp file and zipped
 * into an inner archive, which is AES-encrypted when a password is set. That archive and a small
 * nfo file holding the backup name go into an uncompressed outer archive, which is copied to a
 * TasksPlus folder on external storage under the database's name. onPreExecute checks that storage
 * is available, and doInBackground stops at once if it is not. onPostExecute records the result in
 * the backup prefs, notifies the UI for manual backups, and after a conversion starts a follow-up
 * auto backup.
 */
package com.iss.tasksplus.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.iss.tasksplus.TasksPlusGS;
import com.iss.tasksplus.database.BackupPrefs;
import com.iss.tasksplus.database.TaskDatabase;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Does the backup operations: zips the database (optionally password protected) together
 * with an nfo file and copies the result to external storage.
 * 
 */
@TargetApi(8)
public final class BackupTask extends AsyncTask<String, Void, Boolean>{
	private Context context;
	private TasksPlusGS app;
	private TaskDatabase db;
	private boolean autoBackup = false;
	private String db_name, details, backup_name, pwd = "", secondPass = "";
	private boolean doConvertOldGNBackup = false, backuppable = false;
	
	public BackupTask(Context c, String dbName, String fileName, String details, boolean isAutoBackup){
		this.context = c;
		// The context must be the TasksPlusGS application object, or this cast throws
		// ClassCastException.
		this.app = (TasksPlusGS) context;
		this.db = app.getDB();
		db_name = dbName;
		autoBackup = isAutoBackup;
		this.details = details;
		// A null name gives "nada.nfo" and "daily" gives "daily.nfo". backup_name is both the nfo
		// file's name (after the "tp-" prefix) and its only content.
		if (fileName == null){
			fileName = "nada.nfo";
		}else{
			fileName += ".nfo"; //include file extension
		}
		backup_name = fileName;
		
		// An empty password leaves the inner archive unencrypted. setPassword must be called
		// before execute to have any effect.
		this.setPassword("");
	}
	
	/**
	 * Conversion mode adds an archive comment. On success it skips toasts and broadcasts and
	 * starts a follow-up backup.
	 */
	public final boolean doConvertOldBackup() {
		doConvertOldGNBackup = true;
		return true;
	}
	
	public final boolean setPassword(String pword){
		pwd = pword;
		return true;
	}
	
	@Override
	protected final void onPreExecute(){
		// This runs on the UI thread before doInBackground, so backuppable is set before it is
		// read there.
		backuppable = Utilities.isExternalStorageAvailable();
	}
	
	@Override
	protected final Boolean doInBackground(String... params){
		if (backuppable == false){
			return false;
		}
		
		File origName = context.getDatabasePath(db_name),
			origNFO = context.getDatabasePath("tp-"+backup_name),
			tempDB = context.getDatabasePath("tpb"),
			innerZipDB = context.getDatabasePath("tpbak");
		// Leftover intermediate archives are deleted so that each run builds fresh archives
		// instead of adding entries to old ones.
		if (innerZipDB.exists()){
			innerZipDB.delete();
			innerZipDB = context.getDatabasePath("tpbak");
		}
		File outerZipDB = context.getDatabasePath("tpbackupint");
		if (outerZipDB.exists()){
			outerZipDB.delete();
			outerZipDB = context.getDatabasePath("tpbackupint");
		}
		
		// For example, db_name "tasks.db" ends up as TasksPlus/tasks.db under the external storage
		// root.
		File dir = new File(Environment.getExternalStorageDirectory(), "TasksPlus"), ext = new File(dir, db_name);

		//see if the directories pointed to exist, or have been created
		if (!dir.exists()){
			dir.mkdirs();
		}
		
		try{
			tempDB.createNewFile();
			// The archive entry takes this temp file's name, "tpb", not the database's name.
			Utilities.copyFile(origName, tempDB);
			
			//++ New nfo file
			origNFO.createNewFile();
			try{
				FileWriter writer = new FileWriter(origNFO);
				BufferedWriter bw = new BufferedWriter(writer);
				try{
					bw.write(backup_name);
				}finally{
					bw.close();
				}
			
			}catch(IOException e2){
				// If the nfo cannot be written, the task fails before any archive is built.
				return false;
			}
			
			ZipFile inner = new ZipFile(innerZipDB);
			ArrayList<File> filesToAdd = new ArrayList<File>(1);
			filesToAdd.add(tempDB);
			
			ZipParameters zipParams = new ZipParameters();
			zipParams.setCompressionMethod(8); // deflate
			zipParams.setCompressionLevel(7);
			
			// Only a non-null, non-empty password turns on encryption. In zip4j, key strength 3
			// means 256-bit AES.
			if (pwd != null && pwd.length() != 0){
				zipParams.setEncryptFiles(true);
				zipParams.setEncryptionMethod(99); // AES
				zipParams.setAesKeyStrength(3);
				zipParams.setPassword(pwd);
			}			
			inner.addFiles(filesToAdd, zipParams);
    		
			//now the outer zp
			ZipFile outer = new ZipFile(outerZipDB);
			filesToAdd.clear(); //set up to contain what we want
			filesToAdd.add(innerZipDB);
			
			//add the nfo too
			origNFO = context.getDatabasePath("tp-"+backup_name);
			filesToAdd.add(origNFO);
			
			zipParams = new ZipParameters();
			// The outer archive stores the inner archive and the nfo without compressing them.
			zipParams.setCompressionMethod(0); // store
			if (secondPass.length() != 0 && secondPass != null){
				zipParams.setEncryptFiles(true);
				zipParams.setEncryptionMethod(99); // AES
				zipParams.setAesKeyStrength(3);
				zipParams.setPassword(secondPass);
			}
			outer.addFiles(filesToAdd, zipParams);
			
			if (doConvertOldGNBackup){
				outer.setComment("Converted original backup"+" "+ " (pre v0.9.990)");
			}
			
			//now copy this outer file to the external sd
			//first, ensure that the file exists
			ext.createNewFile();
			// This external copy is the only lasting output. Every intermediate file is deleted
			// below.
			Utilities.copyFile(outerZipDB, ext);
			//and delete the temps
			innerZipDB.delete();
			outerZipDB.delete();
			tempDB.delete();
			// After the copy, the original database file and its journal are deleted as well.
			origName.delete();
			File journalFile = context.getDatabasePath(db_name+"-journal");
			final boolean file_deletion = journalFile.delete();
			new StringBuilder("journalFile ")
									.append(file_deletion ? " SUCCESSFULLY " : " *UN*SUCCESSFULLY ")
									.append("deleted")
									.toString();
			
			//delete the temporary nfo file
			origNFO.delete();
			return true;
		}catch (ZipException e2) {
			e2.printStackTrace();
			return false;
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected final void onPostExecute(Boolean param){
		//update the database prefs
		if (param){
			// Runs on the UI thread with doInBackground's result.
			BackupPrefs.setLastBackup(db, System.currentTimeMillis());
			BackupPrefs.setLastBackupDbVer(db, db.getVersion());
			BackupPrefs.setLastBackupDetails(db, details);
			if (doConvertOldGNBackup == false){
				//now update any necessary data
				if (autoBackup == false){
					Toast.makeText(context, "Tasks+ Backup Success!", Toast.LENGTH_LONG).show();
					Intent i = new Intent();
					i.setAction("REFRESH_LISTEDITOR");
					context.sendBroadcast(i);
					i.setAction("REFRESH_PREFS_INTENT");
					context.sendBroadcast(i);
				}else{
					// The limit is stored as a string and defaults to "5". A value of -2 skips the
					// call, and non-numeric text throws NumberFormatException.
					int maxBackupsAllowed = Integer.parseInt(PreferenceManager.
							getDefaultSharedPreferences(context).
							getString("backup_max_files", "5"));
					if (maxBackupsAllowed != -2){
						db.getAutoBackupFileCount(maxBackupsAllowed);
					}
				}
			}
		}else{
			if (doConvertOldGNBackup == true){
				Toast.makeText(context, "Could not convert old auto-backup", Toast.LENGTH_LONG).show();
			}else{
				BackupPrefs.setLastBackupDetails(db, "Backup failure");
				if (autoBackup == false){
					Toast.makeText(context, "Tasks+ Backup Failure", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		//after converting an old backup, delete the old temp file and back up the converted database
		if (doConvertOldGNBackup && param){
			// Per the reads below, a non-null result holds the database name, the file name and
			// the details, in that order.
			String[] converted = db.createBackupDatabase(null, true, "");
			
			File oldFilename = new File(Environment.getExternalStorageDirectory(), "TasksPlus/temp.db");
			if (oldFilename.exists()){
				oldFilename.delete();
			}

			if (converted != null){
				String db_name = converted[0];
				String file_name = converted[1], details = converted[2];
				
				// The follow-up is a plain auto backup without conversion. On success it records
				// the prefs and applies the backup-count limit rather than converting again.
				BackupTask backup = new BackupTask(context, db_name, file_name, details, true);
				backup.execute(new String[]{});
			}
		}
	}
}

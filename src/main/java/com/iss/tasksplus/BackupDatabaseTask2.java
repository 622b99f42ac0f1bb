/*
 * Runs a database backup in the background behind a progress dialog. onPreExecute shows the
 * dialog. doInBackground checks external storage, asks activity.mDb.createBackupDatabase for a
 * name, details and backup file name, and starts a BackupTask with them. It returns one of three
 * result codes. onPostExecute dismisses the dialog, shows a toast when there is no SD card, and
 * refreshes the "backup_database_now" preference.
 */
package com.iss.tasksplus;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iss.tasksplus.utility.BackupTask;
import com.iss.tasksplus.utility.Utilities;

import java.io.File;

/**
 * Backs up the database to external storage in the background.
 */
final class BackupDatabaseTask2 extends AsyncTask<String, Void, Integer> {
	final PrefsActivity activity;
	private final ProgressDialog progressDialog;
	/**
	 * The constructor sets the codes to 1 for success, 0 for error and -1 for no SD card;
	 * onPostExecute compares the returned Integer against them.
	 */
	private int successResult;
	private int errorResult;
	private int noSdCardResult;
	/**
	 * Taken from the third element of the array that createBackupDatabase returns.
	 */
	private String backupFileName;

	private BackupDatabaseTask2(final PrefsActivity activity) {
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		successResult = 1;
		errorResult = 0;
		noSdCardResult = -1;
	}

	// Entry point used by PrefsActivity; the byte argument is ignored
	BackupDatabaseTask2(final PrefsActivity activity, final byte unused) {
		this(activity);
	}

	@Override
	protected final void onPreExecute() {
		progressDialog
				.setMessage(this.activity.getString(R.string.textBackingUpDatabase));
		progressDialog.show();
	}

	@Override
	protected final Integer doInBackground(final String... params) {
		Integer sqlResult;
		boolean isSDPresent = Utilities.isExternalStorageAvailable();
		if (!isSDPresent) {
			sqlResult = Integer.valueOf(noSdCardResult);
		} else
			try {
				// Writes backup .db file to SD card
				String[] dbInfo = activity.mDb.createBackupDatabase(
						null, false, "");
				// Any temp.db already in the TasksPlus folder on external storage is deleted
				// before the new BackupTask starts.
				String fileName = Environment.getExternalStorageDirectory()
						+ "/TasksPlus/temp.db";
				File file = new File(fileName);
				if (file.exists())
					file.delete();

				// A null result or an array with fewer than three elements throws inside the try,
				// so the task returns error code 0.
				String db_name = dbInfo[0];
				String details = dbInfo[1];
				backupFileName = dbInfo[2];

				String details2 = "db_name = " + db_name;
				details2 = "details = " + details;

				final BackupTask task = new BackupTask(activity.mContext,
						db_name, details, backupFileName, false);

				task.execute();
				// Success means only that the BackupTask was started with execute, not that it has
				// finished.
				sqlResult = Integer.valueOf(successResult);
			} catch (Exception ex) {
				Log.e("PrefsActivity", ex.getMessage(), ex);
				sqlResult = Integer.valueOf(errorResult);
			}

		return sqlResult;
	}

	@Override
	protected final void onPostExecute(final Integer result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result.intValue() == successResult) {
			// Backup task started
		} else if (result.intValue() == errorResult) {
			// Error already logged
		} else if (result.intValue() == noSdCardResult) {
			Toast.makeText(activity.mContext, activity
					.getString(R.string.textSDCardNotAvailable),
					Toast.LENGTH_SHORT).show();
		}
		// Reached on every result, including error and no SD card.
		activity.refreshPref("backup_database_now");
	}
}

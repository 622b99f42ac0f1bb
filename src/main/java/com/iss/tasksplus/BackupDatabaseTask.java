/*
 * Shows a progress dialog while the task database builds a backup, then passes the returned save
 * name, details and backup name to a BackupTask. The dialog is created in the constructor from the
 * editor, shown in onPreExecute and dismissed in onPostExecute, whatever doInBackground returned.
 */
package com.iss.tasksplus;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.iss.tasksplus.utility.BackupTask;

import java.io.File;

final class BackupDatabaseTask extends AsyncTask<String, Void, Boolean> {

	private final ProgressDialog progressDialog;
	ListEditor editor = null;

    BackupDatabaseTask(ListEditor editor) {
    	this.editor = editor;
        progressDialog = new ProgressDialog(editor);
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.setMessage(editor.getString(R.string.textBackingUpDatabase));
        progressDialog.show();
    }

	private String backupName;
    @Override
    protected final Boolean doInBackground(final String... args) {
        try {
        	// The returned array is read by position: index 0 is where to save, 1 the details and
        	// 2 the backup name. An array shorter than three throws, which the catch below turns
        	// into false.
        	String[] infos = editor.tasksDb.createBackupDatabase(null, false, "");
        	String db_name;
        	String details;
        	// Any temp.db already under TasksPlus on external storage is deleted before the new
        	// backup starts. The result of delete is not checked.
        	File tempFile = new File(Environment.getExternalStorageDirectory(), "TasksPlus/temp.db");
        	if(tempFile.exists()){
        		tempFile.delete();
        	}
        	db_name = infos[0]; //where to save file
        	details = infos[1];
        	backupName = infos[2];
        	String dbNameMessage = "db_name = " + db_name;
        	String detailsMessage = "details = " + details;
        	
        	BackupTask backupTask = new BackupTask(editor.appContext, db_name, details, backupName, false);
			// True means only that BackupTask.execute returned without throwing.
			backupTask.execute();
            return true;
        } catch (final Exception e) {
            Log.e("ListEditor", e.getMessage(), e);
            return false;
        }
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        // The Boolean result is not read here; this step only closes the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

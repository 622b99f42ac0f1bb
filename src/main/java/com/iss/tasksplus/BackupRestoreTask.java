/*
 * Builds a backup of the task database while a progress dialog is shown. doInBackground gets a
 * three-element array from createBackupDatabase: backup name, file name and task count. It clears
 * leftover files, then hands those values to a BackupTask, which runs doConvertOldBackup and is
 * then executed. A null array means no backup was produced, and the task returns false.
 */
package com.iss.tasksplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.iss.tasksplus.utility.BackupTask;

import java.io.File;

public final class BackupRestoreTask extends AsyncTask<String, Void, Boolean> {
    final TasksPlus tasksPlus;
    private boolean includeCompleted;
    private final ProgressDialog progressDialog;
    private Context context;

    public BackupRestoreTask(TasksPlus tasksplus, Context context1, boolean flag) {
        super();
        includeCompleted = false;
        tasksPlus = tasksplus;
        progressDialog = new ProgressDialog(tasksplus);
        context = context1;
        includeCompleted = flag;
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.setMessage("Updating Tasks+\nPlease wait...");
        progressDialog.show();
    }

    @Override
    protected final Boolean doInBackground(String... params) {
        String convertedDB[] = tasksPlus.taskDb.createBackupDatabase("backup.bck", includeCompleted, "");
        // The temp.db file in the TasksPlus folder on external storage is deleted whether or not
        // the backup succeeded.
        File temp = new File(Environment.getExternalStorageDirectory(), "TasksPlus/temp.db");
        if(temp.exists())
            temp.delete();
        if(convertedDB != null) {
            String backupName = convertedDB[0];
            String fileName = convertedDB[1];
            String taskCount = convertedDB[2];
            // backup.bck is the name passed to createBackupDatabase above; its file in the app's
            // database directory is deleted before BackupTask is created.
            File backup = context.getDatabasePath("backup.bck");
            if(backup.exists())
                backup.delete();
            BackupTask backupTask = new BackupTask(context, backupName, fileName, taskCount, includeCompleted);
            backupTask.doConvertOldBackup();
            backupTask.execute();
            return true;
        } else
            return false;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // The dialog is dismissed only if it is still showing.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        if(result.booleanValue());
    }
}

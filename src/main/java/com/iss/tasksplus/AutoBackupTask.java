/*
 * Background task that makes one automatic backup for AutoBackupService and then stops that
 * service. doInBackground reads the backup interval and maximum-file preferences and asks the task
 * database to create a backup. It then deletes any leftover temp.db in the TasksPlus folder on
 * external storage and hands the returned name, details and path to a BackupTask. onPostExecute
 * calls stopSelf whatever the result. Progress goes out as a broadcast with action "101", and
 * sendProgress uses the context that doInBackground sets.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.BackupTask;
import com.iss.tasksplus.utility.WakeLocks;

import java.io.File;

final class AutoBackupTask extends AsyncTask<Context, Integer, Integer> {

  final AutoBackupService service;
  private String backupPath;
  /**
   * Sent as the progress_type extra of each progress broadcast.
   */
  public int progressType = 0;
  public int errorCount;
  private long startTime = 0;
  private Context context;
  private long backupIntervalMillis;
  private int maxBackupFiles;
  private boolean wakeLockHeld;

  AutoBackupTask(AutoBackupService service) {
    this.service = service;
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected final void onProgressUpdate(Integer... values) {
    String text = "";
    String msg = "TEST OF PROGRESS TYPE = " + progressType;
    int value = values[0];
    text = "AUTO BACKUP";
    msg = "onProgressUpdate() - value = " + value + ", text = " + text;
    sendProgress(progressType, value, text);

  }

  @Override
  protected final Integer doInBackground(Context... contexts) {
    // Start point of the elapsed time worked out in onPostExecute.
    startTime = System.currentTimeMillis();
    context = service.getApplicationContext();

    TaskDatabase taskDatabase = ((TasksPlusGS) service.getApplication()).getDB();

    service.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    backupIntervalMillis = service.prefs.getLong("backup_interval", 0L);
    String msg = "prefs_AutoBackupInterval = " + backupIntervalMillis;
    // The max-file preference is stored as a string. A non-numeric value makes parseInt throw
    // here, before the try block.
    maxBackupFiles = Integer.parseInt(service.prefs.getString("backup_max_files", "5"));
    msg = "prefs_AutoBackupMaxFiles = " + maxBackupFiles;
    errorCount = 0;

    int result = -1;

    try {
      // The returned array holds the database name, the details text and the backup path at
      // indices 0, 1 and 2.
      String[] backupInfo = taskDatabase.createBackupDatabase(null, true, "");
      File backupFile = new File(Environment.getExternalStorageDirectory(), "TasksPlus/temp.db");
      if (backupFile.exists()) {
        backupFile.delete();
      }
      String db_name = backupInfo[0];
      String details = backupInfo[1];
      backupPath = backupInfo[2];

      msg = "db_name = " + db_name;
      msg = "details = " + details;

      BackupTask backupTask = new BackupTask(context, db_name, details, backupPath, true);
      backupTask.execute();

      // Set once BackupTask has been started without an exception.
      result = 10; // Backup - successful
    } catch (Exception e) {
      e.printStackTrace();
      result = -1;
      if (wakeLockHeld) {
        WakeLocks.release();
      }
    }

    return result;
  }

  @Override
  protected final void onPostExecute(Integer result) {
    super.onPostExecute(result);
    service.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String msg = "onPostExecute - result = " + result;
    switch (result) {
      case 10:
        break;
      default:
        break;
    }
    // The service is stopped on every result, success or failure.
    service.stopSelf();
    long endTime = System.currentTimeMillis();
    msg = "Auto-backup time taken = " + (endTime - startTime) + "millis";
  }

  @Override
  protected final void onCancelled() {
    // Cancelling releases the wake lock unconditionally, whereas the error path in doInBackground
    // first checks wakeLockHeld.
    WakeLocks.release();
    super.onCancelled();
    super.cancel(true);
    service.backupInProgress = true;
  }

  // Broadcasts the backup progress
  public final void sendProgress(int type, int value, String text) {
    String msg = "sendProgress value = " + value;
    Intent intent = new Intent();
    // Receivers must match this action string; the extras are progress_type, value and text.
    intent.setAction("101");
    intent.putExtra("progress_type", type);
    intent.putExtra("value", value);
    intent.putExtra("text", text);
    context.sendBroadcast(intent);
  }

}

/*
 * On each broadcast, it enables or disables the scrollable widget component, stores the current
 * time under "pwrn", and schedules up to four alarms: a due-task check and a reminder check 30
 * seconds out, a Google Tasks sync alarm when a positive sync interval is set, and an auto-backup
 * alarm when a positive backup interval is set. onReceive assigns the context and database fields
 * first. setNextDueTask and setNextReminder read that context field, so they must run after it is
 * assigned.
 */
package com.iss.tasksplus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.iss.tasksplus.database.BackupPrefs;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

public class BootReceiver extends BroadcastReceiver
{
  /**
   * Fetched from the application on every receive; here it is only used to read the last backup
   * time.
   */
  private com.iss.tasksplus.database.TaskDatabase database;
  
  /**
   * Parsed from the gtasks_sync_interval string preference. Only its sign matters here, since any
   * positive value schedules the sync 4 minutes out.
   */
  private int syncIntervalMinutes;
  private boolean syncWhileAsleep;
  
  private Context context;
  
  /**
   * Compared directly against elapsed milliseconds, so the stored value is treated as
   * milliseconds; zero or negative skips backup scheduling.
   */
  private  long backupInterval;
  
  TasksPlusGS app;
  
  @Override
  public void onReceive(Context context, Intent aIntent)
  {

      this.context = context;
      // The cast requires the application object to be a TasksPlusGS; any other Application class
      // would throw ClassCastException here.
      app = (TasksPlusGS) this.context.getApplicationContext();
      database = app.getDB();

      // Widgets
      int th = Build.VERSION.SDK_INT;
      // Widget_Scrollable is enabled only on API 12 or later and only when Utilities.getVersion
      // returns true; in every other case it is disabled. DONT_KILL_APP keeps the running process
      // alive while the component state changes.
      if (th >= 12 && Utilities.getVersion(this.context)) {
          this.context.getPackageManager().setComponentEnabledSetting(
                  new ComponentName(this.context, Widget_Scrollable.class),
                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                  PackageManager.DONT_KILL_APP);
        
      } else {
          this.context.getPackageManager().setComponentEnabledSetting(new ComponentName(this.context, Widget_Scrollable.class),
                  PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      }

      // GTasks Auto-Sync / Auto-Backup
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

      // A separate editor, but on the same default preferences that prefs reads; commit writes
      // synchronously before the sync settings are read.
      Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
      Long dateMilli = System.currentTimeMillis();
      editor.putLong("pwrn", dateMilli);
      editor.commit();
      // The interval is stored as a string, so parseInt throws NumberFormatException on a
      // non-numeric value; the default "0" leaves sync off.
      String syncInterval = prefs.getString(
              "gtasks_sync_interval", "0");
      syncIntervalMinutes = Integer.parseInt(syncInterval);
      syncWhileAsleep = prefs.getBoolean(
              "gtasks_sync_while_asleep", false);
      setNextDueTask();
      setNextReminder();
      if (syncIntervalMinutes > 0)
      {
          long currentTime = System.currentTimeMillis();
          String desc = "Current time is " + DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(currentTime), 0);
          // Regardless of the configured interval, the next sync is placed 240000 ms after now:
          // running at 10:00:00 schedules it for 10:04:00.
          long syncInt = 240000; //4 minutes in milliseconds
          long nextSyncTime = currentTime + syncInt;

          Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
          // Persists the same time the sync alarm below is set for, under gtasks_next_sync_time.
          edit.putLong("gtasks_next_sync_time", nextSyncTime);
          edit.commit();
          desc = "Next sync time is " + DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(nextSyncTime), 0);
          
          // set sync alarm
          Intent syncIntent = new Intent(this.context, SyncReceiver.class);
          // Request code 2828 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every run,
          // so setting the alarm again replaces the pending sync alarm instead of adding a second
          // one.
          PendingIntent syncPendingIntent = PendingIntent.getBroadcast(this.context, 2828, syncIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          AlarmManager syncAlarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
          // RTC_WAKEUP wakes the device for the sync only when syncing while asleep is allowed.
          syncAlarmManager.set(syncWhileAsleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, nextSyncTime, syncPendingIntent);        
      }
      
      // getLong throws ClassCastException if backup_interval was stored as another type.
      backupInterval = prefs.getLong("backup_interval", 0);

      if (backupInterval > 0)
      {
          long lastBackup = BackupPrefs.getLastBackup(database);
          
          String lbdebug = "Last backup time was " + DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(lastBackup), 0);
          
          long currentTime = System.currentTimeMillis();
          
          String desc = "Current time is " + DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(currentTime), 0);
          
          // nextAlarm first holds the remaining wait: the interval minus the time since the last
          // backup. With a one-day interval (86,400,000 ms), a backup 12 hours ago leaves
          // 43,200,000, so the alarm fires in 12 hours. A backup 23h55m ago leaves 300,000, which
          // is at most 600,000, so the alarm moves to 10 minutes from now.
          long nextAlarm = backupInterval - (currentTime - lastBackup);
          
          // overdue or due within 10 minutes: back up in 10 minutes
          if (currentTime - lastBackup >  backupInterval || nextAlarm <= 600000L)
          {
              nextAlarm = currentTime + 600000L;
          } else {
              // Turns the remaining wait into an absolute wall-clock time for AlarmManager.
              nextAlarm += currentTime;
          }

          String dbg =  "Next auto-backup time will now be: " + DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(nextAlarm), 0);
          desc = "Next sync time is " + DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(nextAlarm), 0);

          // set auto-backup alarm
          Intent autoBackupIntent = new Intent(this.context, AutoBackupReceiver.class);
          // Request code 6868 with FLAG_UPDATE_CURRENT means a rerun replaces the pending backup
          // alarm. RTC does not wake the device, so a sleeping device receives it only after it
          // next wakes.
          PendingIntent abPendingIntent = PendingIntent.getBroadcast(this.context, 6868, autoBackupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          AlarmManager abAlarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
          abAlarmManager.set(AlarmManager.RTC, nextAlarm, abPendingIntent);       
      }


  }

    /**
     * Schedules a one-off broadcast to TaskDueReceiver with taskid -1, setNextDueTaskAlarm false
     * and both duedate and reminder true.
     */
    public void setNextDueTask() {
        Uri myContentUri = Uri.parse("com.iss.tasksplus");
        Intent alertIntentTaskDue = new Intent(context, TaskDueReceiver.class);

        alertIntentTaskDue.setData(myContentUri);
        alertIntentTaskDue.putExtra("taskid", -1l);
        alertIntentTaskDue.putExtra("setNextDueTaskAlarm", false);
        alertIntentTaskDue.putExtra("duedate", true);
        alertIntentTaskDue.putExtra("reminder", true);
        PendingIntent pendingIntentTaskDue;
        // The reminder PendingIntent shares request code 45464748, but PendingIntent matching also
        // compares the target component, so the two remain distinct and neither replaces the
        // other.
        pendingIntentTaskDue = PendingIntent.getBroadcast(context, 45464748, alertIntentTaskDue,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // create the alarm in 30 seconds
        AlarmManager amTaskDue = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // MINUTE_IN_MILLIS / 2 is 30,000 ms; RTC_WAKEUP fires even if the device is asleep.
        amTaskDue.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (DateUtils.MINUTE_IN_MILLIS / 2),
                pendingIntentTaskDue);

    }

    /**
     * Mirrors setNextDueTask but targets TaskReminderReceiver with only taskid -1 and
     * setNextReminderAlarm true as extras.
     */
    public void setNextReminder() {
        Uri myContentUri = Uri.parse("com.iss.tasksplus");
        Intent alertIntentTaskReminder = new Intent(context, TaskReminderReceiver.class);

        alertIntentTaskReminder.setData(myContentUri);
        alertIntentTaskReminder.putExtra("taskid", -1l);
        alertIntentTaskReminder.putExtra("setNextReminderAlarm", true);
        PendingIntent pendingIntentTaskReminder ;
        pendingIntentTaskReminder = PendingIntent.getBroadcast(context, 45464748, alertIntentTaskReminder,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // create the alarm in 30 seconds
        AlarmManager amTaskReminder = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        amTaskReminder.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (DateUtils.MINUTE_IN_MILLIS / 2),
                pendingIntentTaskReminder);
    }
}

package com.iss.tasksplus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.iss.tasksplus.gtasks.GSyncService2;
import com.iss.tasksplus.gtasks.SyncPrefs;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.WakeLocks;

/**
 * Autosync alarm receiver. Each alarm schedules the next one before starting GSyncService2, so the
 * chain continues while the frequency stays above 0.
 */
public class SyncReceiver extends BroadcastReceiver {

    private boolean useWakelock;
    private boolean wifiOnly;
    SyncPrefs settings;
    private boolean useDefaultAction;
    private int autoSyncFrequency, syncAction;
    private int maxAttempts, attemptCount, attemptInterval;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // This is the main autosync receiver.
        // It receives wakeup information from the AlarmManager,
        // and then starts the main sync service (GSyncService2).
        // The correct settings for autosyncing are also queried
        // in this class, which is why it needs the
        // context to get the settings from the SyncPrefs.

        settings = new SyncPrefs(context);

        useWakelock = settings.isUsingWakelock();
        wifiOnly = settings.isWifiOnly();
        maxAttempts = settings.getMaxAttempts();
        attemptCount = settings.getAttemptCount();
        attemptInterval = settings.getAttemptInterval();
        autoSyncFrequency = settings.getSyncAutoSyncFrequency();

        useDefaultAction = true;

        // A frequency of 0 or less disables autosync. No alarm is rescheduled, so the chain stops
        // here.
        if (autoSyncFrequency > 0) {
            try {
                // **********************************************
                // Acquire a wakelock, only if we're using it
                // ************************************************
                if (useWakelock) {
                    WakeLocks.acquire(context.getApplicationContext());
                }

                // *************************************
                // Set the next sync time!
                // *************************************
                setNextSyncTime(context, autoSyncFrequency, false);

                Bundle extras = intent.getExtras();
                if (extras != null) {
                    if (extras.containsKey("action")) {
                        syncAction = extras.getInt("action");
                        useDefaultAction = false;
                    }
                }
                if (useDefaultAction) {
                    syncAction = 13;
                }

                Intent syncIntent = new Intent(context, GSyncService2.class);
                if (useDefaultAction) {
                    syncIntent.putExtra("sync_action", 13);
                } else {
                    syncIntent.putExtra("sync_action", syncAction);
                }

                context.startService(syncIntent);
            } catch (Exception e) {
                Toast.makeText(context, "Error, but still received an alarm", Toast.LENGTH_SHORT)
                        .show();
                e.printStackTrace();
            } finally {
                // Released under the same flag that guarded the acquire. The lock is held only
                // until startService returns.
                if (useWakelock) {
                    WakeLocks.release();
                }
            }
        }
    }

    /**
     * interval is in minutes: 30 gives 1,800,000 ms ahead. interval * 60000 is int arithmetic and
     * overflows above 35,791 minutes.
     */
    public void setNextSyncTime(final Context context, final int interval, final boolean live) {
        // Work out the next sync time and store it.
        long nextsync = System.currentTimeMillis() + interval * 60000;

        PreferenceManager.getDefaultSharedPreferences(context).edit() //
                .putLong("gtasks_next_sync_time", nextsync).commit();

        String nst = "SYNCRECEIVER, Next sync time is "
                + DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(nextsync), 0);

        final Intent alarmIntent = new Intent(context, SyncReceiver.class);
        // The alarm wakes the device only when syncing while asleep is allowed, as at boot.
        final int alarmType = settings.isSyncWhileAsleep() ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        PendingIntent syncIntent;
        // Request codes 2929 and 2828 keep two separate alarms. Reusing a code with
        // FLAG_UPDATE_CURRENT replaces that pending alarm instead of adding another.
        if (live) {
            syncIntent = PendingIntent.getBroadcast(context, 2929, alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP and RTC fire at wall-clock time; only RTC_WAKEUP wakes the device.
            alarmManager.set(alarmType, nextsync, syncIntent);
        } else {
            syncIntent = PendingIntent.getBroadcast(context, 2828, alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(alarmType, nextsync, syncIntent);
        }
        String timeMessage = "SYNCRECEIVER - After all that direct next sync time is - "
                + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
                        PreferenceManager.getDefaultSharedPreferences(context).getLong(
                                "gtasks_next_sync_time", 0), 0);

    }

}

/*
 * Runs as a started Android service that launches, cancels or reports a background sync, driven by
 * an integer "sync_action" extra in each start intent. Each start command builds a fresh
 * GSyncAsyncTask and sets its flags according to the action. Actions 1 and 2 return early. Other
 * actions, and intents without the extra, fall through to a shared block that executes the task
 * only when activeTask is not running. SyncPrefs holds the syncing state and last error text,
 * broadcasts tell listeners to start or stop a spinner, and an optional wake lock is taken for
 * action 13.
 */
package com.iss.tasksplus.gtasks;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.iss.tasksplus.utility.Utilities;
import com.iss.tasksplus.utility.WakeLocks;

public class GSyncService2 extends Service {

    boolean cancelled;
    /**
     * Rebuilt on every start command because an AsyncTask instance can be executed only once; the
     * action branches configure it before it runs.
     */
    private GSyncAsyncTask syncTask;
    /**
     * The task most recently executed; it outlives single calls and is the only way this service
     * tells whether a sync is still running.
     */
    private GSyncAsyncTask activeTask;
    Context appContext;

    private SyncPrefs prefs;
    private int syncAction;


    /**
     * Reset to -1 on each call and overwritten only when the intent carries "single_list_id".
     */
    long singleListId;


    /**
     * Every path returns START_STICKY, so the system may restart the service with a null intent;
     * that skips the action parsing and starts a sync with the task's default flags.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appContext = getApplicationContext();
        prefs = new SyncPrefs(appContext);
        syncTask = new GSyncAsyncTask(this);
        singleListId = -1;

        // When both checks fail, the error text is recorded and no task is started.
        if (!Utilities.getVersion(appContext) && !Utilities.checkLiteCanSync(appContext))
        {
            prefs.setLastErrorText("Lite version. Please wait till next available sync");
            return START_STICKY;
        }

        if (intent != null && intent.hasExtra("sync_action"))
        {
            Bundle extras = intent.getExtras();

            if (extras != null)
            {
                syncAction = extras.getInt("sync_action");

                if (extras.containsKey("single_list_id"))
                {
                    singleListId = extras.getLong("single_list_id");
                }

                // Action 2 starts nothing: it rebroadcasts the spinner state that matches whether
                // activeTask is running.
                if (syncAction == 2)
                {
                    if (activeTask == null || activeTask.getStatus() != AsyncTask.Status.RUNNING) {
                        stopSpinner();
                    }
                    else {
                        startSpinner();
                    }

                    if (prefs.isUsingWakelock()) {
                        WakeLocks.release();
                    }

                    return START_STICKY;
                }
                else if (syncAction == 1)
                {
                    // cancel(true) may interrupt the running task; with no task the short-circuit
                    // yields false and nothing else happens.
                    boolean cancelResult = activeTask != null && activeTask.cancel(true);

                    if (prefs.isUsingWakelock()) {
                        WakeLocks.release();
                    }

                    return START_STICKY;
                }
                else if (syncAction == 10)
                {
                    syncTask.resetPositions = true;
                    syncTask.notifyProgress = true;
                    syncTask.checkWifi = false;
                }
                else if (syncAction == 11)
                {
                    syncTask.resetPositions = true;
                    syncTask.notifyProgress = true;
                    syncTask.forceListOrdering = true;
                    syncTask.forceSync = true;
                    syncTask.checkWifi = false;
                }
                else if (syncAction == 14)
                {
                    syncTask.prepareListSync();
                    syncTask.forceListOrdering = false;
                    syncTask.notifyProgress = true;
                    syncTask.forceSync = false;
                    syncTask.checkWifi = false;
                }
                else if (syncAction == 12)
                {
                    syncTask.prepareListSync();
                    syncTask.resetPositions = false;
                    syncTask.forceListOrdering = false;
                    syncTask.notifyProgress = true;
                    syncTask.checkWifi = false;
                }
                else if (syncAction == 13)
                {
                    // check global and account sync settings
                    if (prefs.isUseAccountSettings())
                    {
                        boolean masterSync = ContentResolver.getMasterSyncAutomatically();

                        if (!masterSync)
                        {
                            prefs.setLastErrorText("Global sync is off");
                            return START_STICKY;
                        }

                        boolean syncThisAccount = Utilities.isCurrentAccountEnabledForSync(appContext);

                        if (!syncThisAccount)
                        {
                            prefs.setLastErrorText("Account sync is off");
                            return START_STICKY;
                        }
                    }

                    // Acquired only after both settings checks pass, so the early returns above
                    // never leave a lock held.
                    if (prefs.isUsingWakelock()) {
                        WakeLocks.acquire(appContext);
                    }
                    syncTask.resetPositions = false;
                    syncTask.notifyProgress = false;
                    syncTask.checkWifi = true;
                    syncTask.autoSync = true;
                }
            }
        }

        try {
            // A new task runs only if none is running. Otherwise the request is dropped and any
            // wake lock is released.
            if (activeTask == null || activeTask.getStatus() != AsyncTask.Status.RUNNING) {
                // A stored syncing flag with no running task is stale, so it is cleared and the
                // spinner stopped before the new start is recorded.
                if (prefs.isSyncing()) {
                    prefs.stopSyncing();
                    stopSpinner();
                }

                cancelled = false;
                prefs.recordSyncStart();
                startSpinner();


                syncTask.execute(appContext);
                // Assigned after execute, so if execute throws, activeTask keeps the previous
                // task.
                activeTask = syncTask;
            }
            else if (prefs.isUsingWakelock()) {
                WakeLocks.release();
            }
        }
        catch (Exception ex) {
            // Undoes the start bookkeeping so the spinner and syncing flag do not stay on after a
            // failed launch.
            stopSpinner();
            prefs.stopSyncing();

            if (prefs.isUsingWakelock()) {
                WakeLocks.release();
            }
        }


        return START_STICKY;

    }


    /**
     * Binding is not supported; the service is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public void startSpinner()
    {
        Intent intent = new Intent();
        // The receiver acts on this action string; it must stay in step with the "20" used by
        // stopSpinner.
        intent.setAction("21");
        appContext.sendBroadcast(intent);
    }

    public void stopSpinner()
    {
        Intent intent = new Intent();
        intent.setAction("20");
        appContext.sendBroadcast(intent);
    }

}

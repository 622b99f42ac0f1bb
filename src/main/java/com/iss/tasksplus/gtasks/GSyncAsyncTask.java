/*
 * Runs one Google Tasks sync for GSyncService2 as an AsyncTask. doInBackground checks the
 * preferences, the stored auth key and the connection, then fetches the server front page through
 * GTasksSyncer and walks the local lists from the database, syncing each eligible list inside its
 * own transaction. Progress and errors leave as broadcasts built by sendProgress, and list names
 * pass from the worker thread to the UI thread through a synchronized queue. onPostExecute turns
 * the SyncResult error code into stored error text, retry alarms and sync history, schedules the
 * due-task and reminder alarms, and stops the service. The flag fields are read by doInBackground,
 * so they must be set before execute.
 */
package com.iss.tasksplus.gtasks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iss.tasksplus.SyncReceiver;
import com.iss.tasksplus.TaskDueReceiver;
import com.iss.tasksplus.TaskReminderReceiver;
import com.iss.tasksplus.TasksPlusGS;
import com.iss.tasksplus.UpdateService;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;
import com.iss.tasksplus.utility.WakeLocks;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Single-use task: doInBackground runs on a worker thread, while onProgressUpdate, onPostExecute
 * and onCancelled run on the main thread. The fields written in doInBackground (context, prefs,
 * db, result) exist only once a run has started, and onPostExecute reuses db and context from that
 * run.
 */
final class GSyncAsyncTask extends AsyncTask<Context, Integer, SyncResult>
{
    /**
     * The owning service supplies the context, singleListId and the shared cancelled flag, and
     * onPostExecute stops it.
     */
    final GSyncService2 service;
    /**
     * Assigned at the start of doInBackground; sendProgress, stopSpinner and the alarm methods
     * need a run to have begun.
     */
    private Context context;
    private TaskDatabase db;
    private SyncResult result;

    private String authKey;
    /**
     * Stays false unless checkWifi and versionOk are both true when the run starts.
     */
    private boolean wifiOnly;
    /**
     * Read once per run; decides whether the exception path in doInBackground releases the wake
     * lock.
     */
    private boolean usingWakelock;
    private boolean selectiveSync, usingAccountManager, versionOk, devMode;

    private	GTasksSyncer syncer;
    TasksPlusGS app;

    /**
     * Mirrors the skipped-list count that result.incNoSync returns.
     */
    private int noSyncCount;
    /**
     * False marks the result as manual; true enables the Wi-Fi-only rejection with code 9.
     */
    public boolean autoSync = false;
    /**
     * Holds the latest value from checkConnection; onPostExecute copies it into the result's data
     * mode.
     */
    public int dataConnectionType = SyncStats.MODE_DEFAULT;
    public int syncState;

    private SyncPrefs prefs;
    private ConnectivityManager connectivityManager;

    /**
     * forceMobile lifts the Wi-Fi restriction in checkConnection and forces a position reset for
     * every synced list; resetPositions and forceListOrdering change what happens per list and in
     * the syncer.
     */
    boolean forceMobile, resetPositions,forceListOrdering;
    /**
     * checkWifi gates reading the Wi-Fi-only preference, and forceSync is passed to the syncer.
     * notifyProgress enables only the list-level updates; percentage, completion and error
     * broadcasts are sent regardless.
     */
    boolean checkWifi, forceSync, notifyProgress;

    /**
     * Each publishProgress call carries its type ahead of its value. onProgressUpdate takes the
     * list name queued with the update, not the value currentListName has when it runs.
     */
    public int progressType = 0;
    /**
     * Written alongside each queued name but never read in this class; onProgressUpdate takes its
     * names from the queue.
     */
    public String currentListName = "";
    // Names queued in publish order; updates with a third value take one each on the UI thread.
    private final List<String> pendingListNames = Collections.synchronizedList(new LinkedList<String>());
    /**
     * Holds the last name taken from the queue.
     */
    private String shownListName = "";


    /**
     * Only stores the service; all other state is built in doInBackground.
     */
    GSyncAsyncTask(GSyncService2 service)
    {
        super();
        this.service = service;
    }

    /**
     * A sync the user starts for the lists goes ahead on any connection, Wi-Fi or not.
     */
    final void prepareListSync()
    {
        // Because checkConnection and the position-reset test both read forceMobile, this also
        // resets task positions for every list that gets synced.
        forceMobile = true;
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Integer... values)
    {
        // Every publishProgress call in this class passes at least a type and a value, so index 1
        // always exists.
        int value = values[1];
        String text = null;

        // Only three-value updates are published right after a name joins the queue, so each
        // removal pairs with one add, and AsyncTask delivers updates in publish order. Example:
        // after 'Home' is queued and (5, 999999, 1) is published, this removes 'Home'.
        if (values.length > 2) {
            shownListName = pendingListNames.remove(0);
        }
        // shownListName is never cleared. Once a list name is set, every later update carries
        // it, percentage updates included; an empty name sends null text.
        if (shownListName.length() > 0) {
            text = shownListName;
        }

        // Forwards the type, the value and the name (or null) as one broadcast.
        sendProgress(values[0], value, text);
    }

    // ==================================================================================================
    // DO SYNC IN BACKGROUND ============================================================================
    // ==================================================================================================

    @Override
    protected final SyncResult doInBackground(Context... args)
    {
        String dbg = "";
        // All per-run state is built here on the worker thread.
        context = service.getApplicationContext();
        app = (TasksPlusGS)service.getApplication();
        prefs = new SyncPrefs(context);
        connectivityManager = (ConnectivityManager)service.getSystemService(Context.CONNECTIVITY_SERVICE);
        authKey = prefs.getAuthKey();

        db = app.getDB();
        result = new SyncResult();
        // A run counts as manual unless the service set autoSync before execute.
        result.setManual(!autoSync);

        // A positive singleListId restricts this run to that one list.
        if (service.singleListId > 0) {
            result.setSingleList(true);
        }
        versionOk = Utilities.getVersion(service.getApplicationContext());
        syncState = 0;
        noSyncCount = 0;

        devMode = Utilities.getDevMode();

        if (checkWifi && versionOk) {
            wifiOnly = prefs.isWifiOnly();
        }
        usingWakelock = prefs.isUsingWakelock();
        selectiveSync = prefs.isSelectiveSync();
        usingAccountManager = prefs.isUsingAccManager();

        dbg = "prefs_SyncInterval is " + prefs.getSyncAutoSyncFrequency() + " minutes";

        String dbg2 = "##Sync status : " + prefs.isSyncing();

        // =====================================
        // CHECK IF OK TO SYNC
        // =====================================
        if ( prefs.checkAnyPreventSyncFlags() > 0) {
            // Any positive flag blocks the run. Only 600 gets a code and a message here; other
            // values fail with neither set here, and onPostExecute handles whatever code the
            // result already holds.
            result.setSuccess(false);

            // 600: database refresh in progress
            if ( prefs.checkAnyPreventSyncFlags() == 600) {
                result.setErrorCode(600);
                result.setError("Cannot sync while refreshing database.");
            }
            return result;
        }

        // =====================================
        // CHECK IF ACCOUNT LOGGED IN
        // =====================================
        dbg = "authkey from Prefs = " + authKey;

        // A missing key fails with code 2, and onPostExecute answers that by logging out.
        if (authKey == null) {
            result.setSuccess(false);
            result.setErrorCode(2);
            result.setError("No authkey. - Can't login");
            return result;
        }

        dataConnectionType = checkConnection(wifiOnly);
        dataConnectionType = checkConnection(false);

        dbg = "data_connection_type = " + dataConnectionType;

        // =====================================
        // CHECK FOR WIFI ONLY
        // =====================================
        if (wifiOnly && autoSync && (dataConnectionType > SyncStats.MODE_DEFAULT && dataConnectionType != SyncStats.MODE_LISTS ) )
        {
            // Only automatic runs are rejected here. Modes above MODE_DEFAULT other than
            // MODE_LISTS fail with code 9, which onPostExecute sends to its default branch, where
            // a retry can be scheduled.
            result.setSuccess(false);
            result.setErrorCode(9);
            result.setError("Auto-sync. No WIFI available.");
            result.setDataMode(SyncStats.MODE_DEFAULT);
            return result;
        }
        // =====================================
        // CHECK WEBPAGE CONNECTION
        // =====================================
        else if (dataConnectionType  == SyncStats.MODE_DEFAULT)	{
            result.setSuccess(false);
            result.setErrorCode(6);
            result.setError("No connection.");
            result.setDataMode(SyncStats.MODE_DEFAULT);
            return result;
        }

        // =====================================
        // ALL CHECKS OK - LET'S SYNC
        // =====================================

        long lastSyncTime = prefs.getLastSyncDate();
        if (lastSyncTime > 0) {
            dbg = "LastSyncTime was " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(lastSyncTime), 0);
        }

        // A fresh syncer is made for each run and stamped with the start time before its tables
        // are cleared; the counters it fills are copied into the result at the end.
        syncer = new GTasksSyncer(context, 0, app);
        long syncStartTime = System.currentTimeMillis();
        result.setSyncStartTime(syncStartTime);
        syncer.syncCounters.syncStartTime = syncStartTime;
        syncer.clearTheTables();
        syncer.setRealLastSyncTime(lastSyncTime);

        if (forceListOrdering) {
            syncer.setForceListOrdering(true);
        }
        if (forceSync) {
            syncer.setForceSync(true);
        }

        try
        {
            // Blocking network call. AUTHERROR and IOEXCEPTION1 end the run; any other reply is
            // handed to syncTheLists.
            String reply = syncer.getTheFrontPage(authKey);
            if (reply.equals("AUTHERROR")) {
                // The key is refreshed through AccountManager right away on this worker thread,
                // then the run fails with code 3 so onPostExecute can schedule a quick retry.
                invalidateAndRefreshAuthKey();
                result.setSuccess(false);
                result.setErrorCode(3);
                result.setError("Probable AuthKey error");
                return result;
            }
            else if (reply.equals("IOEXCEPTION1")) {
                result.setSuccess(false);
                result.setErrorCode(22);
                result.setError("Connection error. No connection.");
                return result;
            }

            if (notifyProgress) {
                progressType = 6;
                publishProgress(progressType, 999999);
            }
            // A false return ends the run with code 20, which onPostExecute handles in its default
            // branch.
            boolean getListsOK = syncer.syncTheLists(reply, service.singleListId,selectiveSync);
            dbg = "getListsOK = " + getListsOK;

            if (getListsOK) {
                // The syncer's count is the divisor for the percentage updates below; the loop
                // itself is driven by the local cursor.
                int numLists = syncer.getListCount();
                result.setTotalLists(numLists);

                dbg = "Create account if not exist: " + syncer.getEmail() + ", " + syncer.getGAccount();

                // Runs on every successful list fetch, before the lists are compared with the
                // account name from the syncer.
                db.createAccount(syncer.getEmail(), syncer.getGAccount() );

                if (notifyProgress) {
                    progressType = 2;
                    publishProgress(progressType, numLists);
                }

                // Counts every cursor row visited, skipped or not. It drives the percentage
                // updates and the code 8 check on cancel.
                int allLocal = 0;
                String gaccount = syncer.getGAccount();
                dbg = "GAccount = " + gaccount;

                // =====================================
                // SYNC THE LOCAL LISTS
                // =====================================

                syncer.setActionLastSyncTime(lastSyncTime);    // fetch all local lists :

                boolean sel = selectiveSync;
                // A single-list run fetches without the selective-sync filter, so that flag does
                // not narrow the cursor.
                if (service.singleListId > 0) {
                    sel = false;
                }
                // Column indexes read below: 0 is the id, 2 the name, 8 the list's last sync time,
                // 10 the hidden flag (1 means hidden), 12 the account name.
                Cursor lists = db.fetchAllLocalListsSince(0, sel);

                if(lists != null) {
                    String listName = "";
                    // stays set once the single list has been reached
                    boolean gotPosition = false;

                    // The finally closes the cursor on every exit, including the returns for a
                    // lost connection and for cancellation inside the loop.
                    try {
                    while (lists.moveToNext()) {
                        long cursor_id = 0;
                        long listLastSyncTime = 0;
                        boolean listHidden = false;

                        cursor_id = lists.getLong(0);

                        listName = lists.getString(2);
                        listLastSyncTime = lists.getLong(8);
                        dbg = "LAST SUCCESSFUL SYNC TIME = " + listLastSyncTime;

                        int hidden = lists.getInt(10);
                        listHidden = hidden == 1 ? true : false;
                        String a_name = "";
                        a_name = lists.getString(12);

                        progressType = 1;
                        // Gives the share of rows started so far, computed before the increment.
                        // With numLists 4 the rows report 0, 25, 50 and 75, so this line never
                        // sends 100. With numLists 0 the float division gives NaN, cast to 0, on
                        // the first row, and Infinity, cast to Integer.MAX_VALUE, on later rows.
                        publishProgress(progressType, (int)(((float)allLocal/ (float)numLists)*100f));
                        ++allLocal;

                        // Rows with a null or empty account name match no branch. They are neither
                        // synced nor counted as skipped, but still get the connection and cancel
                        // checks.
                        if(a_name != null && a_name.length() != 0) {

                            // Lists that belong to another account are only reported, as type 11,
                            // and are not counted in noSync.
                            if(gaccount.equals(a_name) == false) {
                                if (notifyProgress) {
                                    progressType = 11;
                                    currentListName = listName;
                                    pendingListNames.add(listName);
                                    publishProgress(progressType, 999999, 1);
                                }
                            }

                            // if we are only updating one list then check for the matching id
                            else if ((service.singleListId > 0) && cursor_id != service.singleListId ) {
                                // In a single-list run, every other list of this account is
                                // reported as skipped (type 9) and counted.
                                dbg = "DON'T SYNC SINGLE LIST: " + listName;
                                if (notifyProgress) {
                                    progressType = 9;
                                    currentListName = listName;
                                    pendingListNames.add(listName);
                                    publishProgress(progressType, 999999, 1);
                                }
                                noSyncCount = result.incNoSync();
                            }

                            // is the list hidden. then don't sync it if it's not a single list sync... ************
                            else if ((listHidden && selectiveSync) && service.singleListId == -1) {
                                // Hidden lists are skipped only when selective sync is on and
                                // singleListId is exactly -1.
                                dbg = "Don't sync the list: " + listName;
                                if (notifyProgress) {
                                    progressType = 9;
                                    currentListName = listName;
                                    pendingListNames.add(listName);
                                    publishProgress(progressType, 999999, 1);
                                }
                                noSyncCount = result.incNoSync();
                            }

                            // =====================================
                            // GET VALUES AND DO THE SYNC
                            // =====================================
                            else {
                                // An eligible list gives the syncer its last modified task time,
                                // its local task count and its last sync time before the task
                                // sync.
                                dbg = "***Sync the list*** : " + listName;
                                if (notifyProgress) {
                                    progressType = 5;
                                    currentListName = listName;
                                    pendingListNames.add(listName);
                                    publishProgress(progressType, 999999, 1);
                                }
                                long lastModified = db.getLastModifiedTask(cursor_id, true);

                                int localTaskCount = db.getListTaskCount(cursor_id, false);

                                long tPosTime = System.currentTimeMillis();
                                // Reaching the single target list turns on both the position reset
                                // and the position flag passed to doTaskSync.
                                if (service.singleListId == cursor_id) {
                                    gotPosition = true;
                                }
                                // forceMobile resets positions here but is not passed to
                                // doTaskSync; only gotPosition and resetPositions reach it.
                                if (resetPositions || forceMobile || gotPosition) {
                                    // check tasks positions
                                    db.resetTaskPositions(cursor_id);
                                    dbg = "resetTaskPositions time taken = " + (System.currentTimeMillis() - tPosTime) + " millis";
                                }
                                syncer.setActionParams(lastModified, localTaskCount, listLastSyncTime);

                                // DO TASK SYNC ==================================================================
                                // retval: 1 = synced, -1 = list error, 2 = resync (at most 2 cycles)
                                int cycleCount = 0;
                                int retval = 2;

                                try {
                                    // All task changes for this list share one transaction.
                                    db.beginTransaction();

                                    // retval starts at 2, so the syncer runs at least once. Trace:
                                    // 2 then 1 records success on the second pass. 2 then 2 leaves
                                    // after two passes, and the list is then neither recorded as
                                    // synced nor reported as an error.
                                    while (retval == 2
                                            && cycleCount < 2)
                                    {
                                        dbg = "SYNCING LIST - Count = " + cycleCount;

                                        retval = syncer.doTaskSync(cursor_id, (gotPosition || resetPositions));

                                        // Only a return of 1 bumps listsSynced and records a
                                        // successful sync for the list.
                                        if (retval == 1) {
                                            dbg = "Synced List OK - '" + listName;
                                            syncer.syncCounters.listsSynced++;
                                            db.recordListSuccessfulSync( cursor_id);
                                        }
                                        else if (retval == -1) {
                                            if (notifyProgress) {
                                                progressType = 10;
                                                currentListName = listName;
                                                pendingListNames.add(listName);
                                                publishProgress(progressType, 999999, 1);
                                            }
                                            // break leaves only the while loop, so
                                            // setTransactionSuccessful below still runs for a list
                                            // that returned -1.
                                            break;
                                        }
                                        else {
                                            dbg = "Doing resync of list: " + listName;
                                        }

                                        ++cycleCount;
                                    }    // while

                                    db.setTransactionSuccessful();

                                } catch (Exception e) {
                                    // An exception skips setTransactionSuccessful, so the finally
                                    // ends the transaction without marking it successful. The loop
                                    // still goes on to the next list, and code 21 later makes the
                                    // whole run unsuccessful.
                                    dbg = "getTasks Exception " +e;
                                    result.setSuccess(false);
                                    result.setErrorCode(21);
                                    result.setError("getTasks Exception" + e);
                                    sendError(result.getErrorCode(), result.getError());
                                } finally {
                                    db.endTransaction();
                                }
                            }
                        }

                        // CHECK CONNECTION AGAIN
                        dataConnectionType = checkConnection(wifiOnly);
                        dbg = "data_connection_type = " + dataConnectionType;

                        // Checked after every row, whether it was skipped or synced. A drop to
                        // MODE_DEFAULT stops the run with code 6, and lists already committed stay
                        // synced.
                        if (dataConnectionType  == SyncStats.MODE_DEFAULT)
                        {
                            result.setSuccess(false);
                            result.setErrorCode(6);
                            result.setError("Lost connection during sync");
                            result.setDataMode(SyncStats.MODE_DEFAULT);
                            return result;
                        }

                        // The run stops only between lists, never inside one; service.cancelled ends it
                        // just as cancel() does.
                        if (isCancelled() || service.cancelled) {
                            result.setSuccess(false);
                            result.setErrorCode(7);
                            result.setError("Sync was cancelled");
                            syncState = 0;

                            // More than 50 rows visited while versionOk is false turns the cancel
                            // into code 8, which onPostExecute records as a lite success.
                            if (allLocal > 50 && !versionOk) {
                                result.setErrorCode(8);
                            }
                            sendError(result.getErrorCode(), result.getError());
                            return result;
                        }
                    }    // end while
                    } finally {
                    lists.deactivate();
                    lists.close();
                    }

                    long endTime = System.currentTimeMillis();
                    syncer.syncCounters.syncEndTime = endTime;

                    // Code 21 alone decides failure here: a run in which a list threw still walks
                    // the rest of the lists but ends unsuccessful. Lists that returned -1 or ran
                    // out of resync cycles do not affect it.
                    result.setSuccess(result.getErrorCode() != 21);
                    result.setSyncEndTime(endTime);

                    dbg = "TOTAL SYNC TIME = " + (endTime - result.getSyncStartTime()) + " millis";

                    progressType = 12;
                    // Type 12 is sent whether or not notifyProgress is set.
                    publishProgress(progressType, 999999);

                    // EXTRACT THE SYNC COUNTERS TO RESULT
                    result.listsSynced = syncer.syncCounters.listsSynced;
                    result.newLocalTasks = syncer.syncCounters.newLocalTasks;
                    result.newServerTasks = syncer.syncCounters.newServerTasks;
                    result.deletedLocalTasks = syncer.syncCounters.deletedLocalTasks;
                    result.deletedServerTasks = syncer.syncCounters.deletedServerTasks;
                    result.updatedTasks = syncer.syncCounters.updatedTasks;

                    String v = result.getInfo(context).toString();
                    return result;
                }
                else {
                    // Reached when fetchAllLocalListsSince returns null. An empty cursor instead
                    // ends successfully with nothing synced.
                    result.setSuccess(false);
                    result.setErrorCode(4);
                    result.setError("No lists");
                    sendError(result.getErrorCode(), result.getError());
                    return result;
                }
            }
            else {
                result.setSuccess(false);
                result.setErrorCode(20);
                result.setError("Sync unsuccessful. Sync Lists failed");
                sendError(result.getErrorCode(), result.getError());
                return result;
            }
        }
        catch (Exception ex)
        {
            // Any exception outside the per-list transaction, such as from the front-page fetch or
            // the list sync, ends the run with code 22, the same code as IOEXCEPTION1.
            ex.printStackTrace();
            result.setSuccess(false);
            result.setErrorCode(22);
            result.setError("Exception" + ex);
            sendError(result.getErrorCode(), result.getError());
            if (usingWakelock) {
                WakeLocks.release();
            }
        }

        return result;
    }

    /**
     * forceMobile overrides any Wi-Fi-only request, so a list sync the user starts is measured
     * against any connection.
     */
    private int checkConnection(boolean wifiOnly) {
        if (forceMobile) {
            wifiOnly = false;
        }
        return Utilities.checkConnected(context, wifiOnly);
    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute once cancel() has been requested. On
     * this path stopSyncing, stopSpinner, history and stopSelf do not run. It runs after
     * doInBackground has returned, so cancelled set here is not seen by this run's list loop.
     */
    @Override
    protected final void onCancelled()
    {
        // The wake lock is released whatever the usingWakelock preference says, and
        // service.cancelled stays set on the shared service after this task ends.
        WakeLocks.release();
        super.onCancelled();
        cancel(true);
        service.cancelled = true;
    }

    /**
     * Blocking, so it must run off the main thread, as it does when called from doInBackground. It
     * takes the current token for the stored email, invalidates it in AccountManager, then
     * requests a new one and stores it in prefs. If the first request yields null, nothing is
     * invalidated or stored and "FAILED" is returned. The second request's result is stored even
     * if it is null.
     */
    public final String invalidateAndRefreshAuthKey() {
        String a_name = prefs.getEmail();
        String authKey ="FAILED";

        final String ACCOUNT_TYPE = "com.google";
        Account account = new Account(a_name, ACCOUNT_TYPE);

        String authToken = getAuthToken(context, account);
        if ( authToken == null) {
            return "FAILED";
        }
        AccountManager.get(context).invalidateAuthToken(account.type, authToken);

        authToken = getAuthToken(context, account);

        authKey = authToken;
        prefs.setAuthKey(authKey);

        return authKey ;
    }

    /**
     * Uses the AccountManager overload with notifyAuthFailure false and waits on getResult. When
     * the account needs user approval, the bundle carries an intent instead of KEY_AUTHTOKEN, so
     * this returns null. Each of the three caught exceptions also yields null, after logging its
     * message when there is one.
     */
    private static String getAuthToken(Context c, Account account) {
        AccountManager accountManager = AccountManager.get(c);
        try {
            final Bundle bundle = accountManager.getAuthToken(account, "goanna_mobile",
                    false, null, null).getResult();
            return bundle.getString(AccountManager.KEY_AUTHTOKEN);
        }
        catch (OperationCanceledException e) {
            if (e.getMessage() != null) {
                Log.w("GSyncASyncTask", e.getMessage());
            }
        }
        catch (AuthenticatorException e) {
            if (e.getMessage() != null) {
                Log.w("GSyncASyncTask", e.getMessage());
            }
        }
        catch (IOException e) {
            if (e.getMessage() != null) {
                Log.w("GSyncASyncTask", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Called from onPostExecute after every finished run. It broadcasts action "20", then starts
     * UpdateService with the UPDATE_ALL action.
     */
    public final void stopSpinner() {
        Intent akBroadcast = new Intent();
        akBroadcast.setAction("20");
        context.sendBroadcast(akBroadcast);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            Intent intent = new Intent("com.iss.tasksplus.UPDATE_ALL");
            intent.setClass(service, UpdateService.class);
            service.startService(intent);
        }
        else {
            Intent intent = new Intent("com.iss.tasksplus.UPDATE_ALL");
            intent.setClass(service, UpdateService.class);
            service.startService(intent);
        }
    }

    /**
     * Every progress, error and completion broadcast in this class goes through here with action
     * "101". text can be null, for example on percentage updates sent before any list name is
     * shown.
     */
    public final void sendProgress(int progressType, int value, String text) {
        Intent akBroadcast = new Intent();
        akBroadcast.setAction("101");
        akBroadcast.putExtra("progress_type", progressType);
        akBroadcast.putExtra("value", value);
        akBroadcast.putExtra("text", text);
        context.sendBroadcast(akBroadcast);
    }

    /**
     * Errors reuse the progress broadcast, with the code in "value" and the message in "text".
     */
    public final void sendError(int errorCode, String theerror) {
        // progress type 7 = error
        sendProgress(7, errorCode, theerror);
    }

    /**
     * Schedules SyncReceiver time minutes from now; for example, time 15 gives now plus 900000 ms.
     * live picks request code 2929, otherwise 2828. With FLAG_UPDATE_CURRENT and AlarmManager.set,
     * a new alarm on the same code replaces the earlier one, so each code keeps at most one
     * pending sync alarm.
     */
    public final void setNextSyncTime(int time, boolean live) {
        long now = System.currentTimeMillis();
        long futureTime = now + time * 60000;
        Date d = DateTimeUtil.unixtimeToDate(futureTime);
        String dbg = "Next sync time is " + DateTimeUtil.getDateStringWithTime24(d, 0);
        Intent syncIntent = new Intent(context, SyncReceiver.class);
        PendingIntent sync_pending;
        AlarmManager alarms;
        // The alarm wakes the device only when syncing while asleep is allowed.
        int alarmType = prefs.isSyncWhileAsleep() ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;

        if (live) {
            sync_pending = PendingIntent.getBroadcast(context, 2929, syncIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarms.set(alarmType, futureTime,sync_pending);
        }
        else {
            sync_pending = PendingIntent.getBroadcast(context, 2828, syncIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarms.set(alarmType, futureTime,sync_pending);

        }
    }

    /**
     * Same as setNextSyncTime, but time is already in milliseconds. onPostExecute uses it for the
     * 5000 ms and 10000 ms auth-key retries, both on the live code 2929.
     */
    public final void setNextSyncTimeMillis(long time, boolean live) {
        long now = System.currentTimeMillis();
        long futureTime = now + time;
        Date d = DateTimeUtil.unixtimeToDate(futureTime);
        String dbg = "Next sync time is " + DateTimeUtil.getDateStringWithTime24(d, 0);
        Intent syncIntent = new Intent(context, SyncReceiver.class);
        PendingIntent sync_pending;
        AlarmManager alarms;
        // The alarm wakes the device only when syncing while asleep is allowed.
        int alarmType = prefs.isSyncWhileAsleep() ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;

        if (live) {
            sync_pending = PendingIntent.getBroadcast(context, 2929, syncIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarms.set(alarmType, futureTime,sync_pending);
        }
        else {
            sync_pending = PendingIntent.getBroadcast(context, 2828, syncIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarms.set(alarmType, futureTime,sync_pending);

        }
    }

    @Override
    protected final void onPostExecute(SyncResult result)
    {
        super.onPostExecute(result);
        String dbg;

        // prefs is rebuilt from the service context on the main thread instead of reusing the
        // worker's instance.
        prefs = new SyncPrefs(service.getApplicationContext());

        // These steps run after every finished run, success or failure, before the result is
        // examined.
        prefs.stopSyncing();
        stopSpinner();
        syncState = 0;

        int syncFreq = prefs.getSyncAutoSyncFrequency();
        // SUCCESSFUL
        if (result.isSuccess()) {
            // A success also resets the attempt count below, so the next failure starts retrying
            // from zero.
            prefs.recordSuccessfulSync();
            sendProgress(8, (int)result.getSyncDuration(), null);
            db.clearGTaskIDsFromAllDeletedTasks();
            dbg = "After Succesful sync the current prefs value is: " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(prefs.getNextSyncTime(), 0);

            prefs.setSyncInfoText(result.getInfo(context));
            // The data mode is set just before the history entry is created, so the history
            // records the connection type.
            result.setDataMode(dataConnectionType);
            prefs.addSuccessfulSyncToHistory(db, prefs.createSyncStatus(result));

            prefs.setAttemptCount(0);
        }
        // ERROR
        else {
            // Codes without their own case, such as 9, 20 and 21, fall to default, which schedules
            // a retry while auto-sync is on.
            result.setDataMode(dataConnectionType);
            int retries = 0;
            switch (result.getErrorCode()) {
                case 1:
                    prefs.setLastError("Sync unsuccessful. Can't login.");
                    prefs.setLastErrorText("Can't authenticate. Please check username and password and try again.");
                    prefs.logOut();
                    break;

                // Code 2 (no stored key) is handled the same way as 1 and logs the user out.
                case 2:
                    prefs.setLastError("Sync unsuccessful. Can't login.");
                    prefs.setLastErrorText("Can't authenticate. Please check username and password and try again.");
                    prefs.logOut();
                    break;

                // Escalates on the invalidate attempt stored in prefs: at 0 it retries in 5 s, at
                // 1 in 10 s, and at 2 it logs out and resets to 0. Without the account-manager
                // preference only the error text is set and no retry is scheduled.
                case 3:
                    prefs.setLastError("AuthKey error.");
                    prefs.setLastErrorText("Trying again.");
                    if (prefs.isUsingAccManager() && prefs.getInvalidateAttempt() == 0) {
                        prefs.setInvalidateAttempt(1);
                        setNextSyncTimeMillis(5000, true);
                    }
                    else if (prefs.isUsingAccManager() && prefs.getInvalidateAttempt() == 1) {
                        prefs.setInvalidateAttempt(2);
                        setNextSyncTimeMillis(10000, true);
                    }
                    else if (prefs.isUsingAccManager() && prefs.getInvalidateAttempt() == 2) {
                        prefs.logOut();
                        prefs.setInvalidateAttempt(0);
                        prefs.setLastError("Invalid AuthKey.");
                        prefs.setLastErrorText("Can't authenticate. Please logout and login again");
                    }
                    break;

                case 4:
                    prefs.setLastError("No lists.");
                    break;

                // Code 5 does nothing here and is the only code that keeps the service from being
                // stopped below.
                case 5:
                    break;

                case 6:
                    prefs.setLastError("Sync unsuccessful");
                    prefs.setLastErrorText("No connection.");

                    // This path caps at three attempts. Example: counts 0, 1 and 2 become 1, 2 and
                    // 3, each with an alarm interval minutes away, and the code becomes 61. Unlike
                    // scheduleRetry, it does not reset the count at the cap, so at 3 later code 6
                    // failures schedule nothing until something else resets the count.
                    retries = prefs.getAttemptCount();
                    int interval = prefs.getAttemptInterval();
                    if (syncFreq > 0) {
                        if (retries < 3) {
                            ++retries;
                            prefs.setAttemptCount(retries);
                            setNextSyncTime(interval, true);
                            result.setRetries(retries);
                            result.setErrorCode(61);
                        }
                    }
                    else {
                        // With auto-sync off (a frequency of 0 or less), the user is told at once;
                        // this is safe here because the code runs on the main thread.
                        Toast.makeText(context, "Not connected.", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 7:
                    prefs.setLastError("Sync was cancelled.");
                    prefs.setLastErrorText("Sync cancelled by user");
                    // With auto-sync on, the stored info text shows the next scheduled time; no
                    // new alarm is set.
                    if (syncFreq > 0) {
                        result.setNextSyncTime(prefs.getNextSyncTime());
                        prefs.setSyncInfoText(result.getInfo(context));
                    }
                    break;

                case 8:
                    prefs.setLastError("Sync was cancelled.");
                    prefs.setLastErrorText("Sync cancelled by user");
                    prefs.setSyncInfoText(result.getInfo(context));
                    prefs.recordLiteSuccess();
                    break;

                case 10:
                    prefs.setLastError("Sync unsuccessful. Sync Lists failed.");

                    if (syncFreq > 0) {
                        scheduleRetry(syncFreq);
                    }
                    result.setNextSyncTime(prefs.getNextSyncTime());
                    prefs.setSyncInfoText(result.getInfo(context));
                    break;

                case 22:
                    prefs.setLastError("Sync unsuccessful. Connection error: No connection.");

                    if (syncFreq > 0) {
                        scheduleRetry(syncFreq);
                    }
                    result.setNextSyncTime(prefs.getNextSyncTime());
                    prefs.setSyncInfoText(result.getInfo(context));
                    break;

                case 600:
                    prefs.setLastError("Sync unsuccessful. Cannot sync while refreshing database.");

                    if (syncFreq > 0)
                    {
                        scheduleRetry(syncFreq);
                    }
                    result.setNextSyncTime(prefs.getNextSyncTime());
                    prefs.setSyncInfoText(result.getInfo(context));
                    break;

                default:
                    prefs.setLastError("Sync unsuccessful.");

                    if (syncFreq > 0)
                    {
                        scheduleRetry(syncFreq);
                    }
                    result.setNextSyncTime(prefs.getNextSyncTime());
                    prefs.setSyncInfoText(result.getInfo(context));
                    break;
            }

            // The broadcast carries the code as it stands after the switch, so a code 6 retry goes
            // out as 61. Cases that set no error text reuse whatever text prefs already holds.
            sendError(result.getErrorCode(), prefs.getLastError() + "\n" + prefs.getLastErrorText());
            prefs.addFailedSyncToHistory(db, prefs.createSyncStatus(result));
        }

        // Runs after every finished run and queues broadcasts to the due-task and reminder
        // receivers half a second later.
        setNextDueTask();
        setNextReminder();

        long s1 = System.currentTimeMillis();
        boolean deleted = db.cleanupSyncHistory(7, 100);
        dbg = "SyncStatuses deleted = " + (deleted ? "success" : "failed");
        dbg = "Time taken for cleanup SyncHistory is " + (System.currentTimeMillis()-s1) + " millis";

        if (result.getErrorCode() != 5) {
            service.stopSelf();
        }
        // Reads the preference again from the rebuilt prefs instead of using the usingWakelock
        // field.
        if (prefs.isUsingWakelock()) {
            WakeLocks.release();
        }

    }

    /**
     * Schedules a one-shot RTC_WAKEUP broadcast to TaskDueReceiver 500 ms from now, with taskid
     * -1. It shares request code 45464748 with setNextReminder, but the two PendingIntents name
     * different receiver classes, so neither replaces the other. A repeat call here does replace
     * this method's earlier alarm.
     */
    public final void setNextDueTask() {
        Intent intent = new Intent(service, TaskDueReceiver.class);
        intent.setData(Uri.parse("com.iss.tasksplus"));
        intent.putExtra("taskid", (long)-1);
        intent.putExtra("setNextDueTaskAlarm", false);
        intent.putExtra("duedate", true);
        intent.putExtra("reminder",true);
        PendingIntent taskdue_pending = PendingIntent.getBroadcast(service, 45464748, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarms = (AlarmManager)service.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+500, taskdue_pending);
    }

    /**
     * Same pattern for TaskReminderReceiver, with the extra that asks it to set the next reminder
     * alarm.
     */
    public final void setNextReminder() {
        Intent intent = new Intent(service, TaskReminderReceiver.class);
        intent.setData(Uri.parse("com.iss.tasksplus"));
        intent.putExtra("taskid", (long)-1);
        intent.putExtra("setNextReminderAlarm", true);
        PendingIntent taskdue_pending = PendingIntent.getBroadcast(service, 45464748, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarms = (AlarmManager)service.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+500, taskdue_pending);

    }

    /**
     * Schedules a retry interval minutes later while the stored attempt count is below the
     * maximum. Example: with a maximum of 3, counts 0, 1 and 2 each schedule a retry and become 1,
     * 2 and 3. At 3 the count resets to 0 with no alarm, so the following failure starts a new
     * round.
     */
    private void scheduleRetry(int syncFreq)
    {
        int retries;
        int maxRetries;
        int interval;
        retries = prefs.getAttemptCount();
        maxRetries = prefs.getMaxAttempts();
        interval = prefs.getAttemptInterval();

        if (syncFreq > 0) {
            if (retries < maxRetries) {
                ++retries;
                prefs.setAttemptCount(retries);
                setNextSyncTime(interval, true);
            }
            else {    // set back to minimal retries
                prefs.setAttemptCount(0);
            }
        }
    }
}

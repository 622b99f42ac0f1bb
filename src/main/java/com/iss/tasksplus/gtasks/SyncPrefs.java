/*
 * Keeps sync settings, credentials and run bookkeeping in the app's default SharedPreferences, and
 * turns stored sync history into display text. Every setter opens an editor and commits
 * synchronously, so the next getter sees the new value. recordSyncStart marks a run as in progress
 * and clears the last error. createSyncStatus copies a SyncResult into a SyncStats and may push
 * the stored next-sync time forward. The add…ToHistory methods stamp that record before
 * TaskDatabase stores it, and getFormattedSyncHistoryFromTimeNormal reads the stored records back
 * as text.
 */
package com.iss.tasksplus.gtasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;

public final class SyncPrefs {

	/**
	 * Default preferences for the context, fetched once in the constructor; the history formatter
	 * fetches its own copy for the date format.
	 */
	SharedPreferences prefs;
	Context context;

	public SyncPrefs(Context c) {
		this.context = c;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	protected SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * putString with null removes the key, so afterwards getEmail and getAuthKey return null and
	 * isLoggedIn turns false. Each step commits on its own.
	 */
	public void logOut() {
		setEmail(null);
		setPassword(null);
		stopSyncing();
		clearLastSyncDate();
		setAuthKey(null);
	}

	/**
	 * Returns 600 while the refreshing_database flag is set and 0 otherwise, including when the
	 * key was never written.
	 */
	public int checkAnyPreventSyncFlags() {
		boolean refreshing = prefs.getBoolean("refreshing_database", false);
		if (!refreshing) {
			return 0;
		} else {
			return 600;
		}
	}

	public boolean isUsingAccManager() {
		// Defaults to true when the key has never been written.
		return getPrefs().getBoolean("gtasks_using_accountmanager", true);
	}

	public void setUsingAccManager(boolean on) {
		Editor ed = getPrefs().edit();
		ed.putBoolean("gtasks_using_accountmanager", on);
		ed.commit();
	}

	public boolean isWifiOnly() {
		// Defaults to true, unlike the wakelock, asleep and selective flags below, which default
		// to false.
		return getPrefs().getBoolean("gtasks_sync_wifi_only", true);
	}

	public boolean isUsingWakelock() {
		return getPrefs().getBoolean("gtasks_sync_wakelock", false);
	}

	public boolean isSyncWhileAsleep() {
		return getPrefs().getBoolean("gtasks_sync_while_asleep", false);
	}

	public boolean isSelectiveSync() {
		return getPrefs().getBoolean("gtasks_selective_sync", false);
	}

	public int getAttemptCount() {
		return getPrefs().getInt("gtasks_sync_attempt_count", 0);
	}

	public void setAttemptCount(int i) {
		Editor ed = getPrefs().edit();
		ed.putInt("gtasks_sync_attempt_count", i);
		ed.commit();
	}

	public int getMaxAttempts() {
		// Stored as a string and parsed here; a missing key gives 3, but a non-numeric stored
		// value throws NumberFormatException rather than falling back.
		return Integer.parseInt(getPrefs().getString("gtasks_max_attempts", "3"));
	}

	public int getAttemptInterval() {
		// Same parsing as getMaxAttempts, with 2 when the key is missing.
		return Integer.parseInt(getPrefs().getString("gtasks_sync_attempt_interval", "2"));
	}

	public long getNextSyncTime() {
		return getPrefs().getLong("gtasks_next_sync_time", 0L);
	}

	/**
	 * Stores the epoch-millisecond time with one commit, then reads it back through
	 * getNextSyncTime.
	 */
	public void setNextSyncTime(long time) {
		String wasNst = DateTimeUtil.getDateStringWithTime24(
				DateTimeUtil.unixtimeToDate(time),
				0);

		Editor ed = getPrefs().edit();
		ed.putLong("gtasks_next_sync_time", time);
		ed.commit();
		// read back the stored value
		long savedTime = getNextSyncTime();
		wasNst = DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(savedTime, 0);
		wasNst = "setNextSyncTime() AFTER SAVE - " + wasNst;
		return;
	}

	public boolean isLoggedIn() {
		// Logged-in state depends only on the auth key being present; email and password are not
		// checked.
		return getPrefs().getString("gtasks_authkey", null) != null;
	}

	public String getEmail() {
		return getPrefs().getString("gtasks_email", null);
	}

	public void setEmail(String email) {
		Editor ed = getPrefs().edit();
		ed.putString("gtasks_email", email);
		ed.commit();
	}

	public void setPassword(String password) {
		Editor ed = getPrefs().edit();
		ed.putString("gtasks_password", password);
		ed.commit();
	}

	public void setDomain(boolean useDomain) {
		Editor ed = getPrefs().edit();
		ed.putBoolean("gtasks_domain", useDomain);
		ed.commit();
	}

	public String getAuthKey() {
		return getPrefs().getString("gtasks_authkey", null);
	}

	public void setAuthKey(String authKey) {
		Editor ed = getPrefs().edit();
		ed.putString("gtasks_authkey", authKey);
		ed.commit();
	}

	public long getLastSyncDate() {
		return getPrefs().getLong("gtasks_last_sync_time", 0L);
	}

	public long getLastAttemptedSyncDate() {
		// In this class it is set to now by recordSyncStart and reset to 0 only by
		// recordSuccessfulSync, so a nonzero value means the latest started run has not recorded a
		// success.
		return getPrefs().getLong("gtasks_last_attempted", 0L);
	}

	public int getSuccessCount() {
		return getPrefs().getInt("gtask_sync_s_c", 0);
	}

	public String getLastError() {
		return getPrefs().getString("gtasks_last_error", null);
	}

	public String getLastErrorText() {
		return getPrefs().getString("gtasks_last_error_text", null);
	}

	public boolean isSyncing() {
		// Set true by recordSyncStart and false by stopSyncing; recordSuccessfulSync leaves it
		// unchanged.
		return getPrefs().getBoolean("gtasks_syncing", false);
	}

	public void clearLastSyncDate() {
		Editor ed = getPrefs().edit();
		// Removing the key rather than writing 0 still makes getLastSyncDate return 0 through its
		// default.
		ed.remove("gtasks_last_sync_time");
		ed.commit();
	}

	public void setLastError(String error) {
		Editor ed = getPrefs().edit();
		ed.putString("gtasks_last_error", error);
		ed.commit();
	}

	public void setLastErrorText(String text) {
		Editor ed = getPrefs().edit();
		ed.putString("gtasks_last_error_text", text);
		ed.commit();
	}

	public void setSyncInfoText(String text) {
		Editor ed = getPrefs().edit();
		ed.putString("gtasks_sync_info_text", text);
		ed.commit();
	}

	public void stopSyncing() {
		Editor ed = getPrefs().edit();
		ed.putBoolean("gtasks_syncing", false);
		ed.commit();
	}

	/**
	 * Increments the success count (for example 4 becomes 5) and resets the invalidate-attempt
	 * counter to 0 in a commit of its own. It then writes now as both the last sync time and
	 * gtask_sync_l_s and zeroes the last-attempted time in a second commit.
	 */
	public void recordSuccessfulSync() {
		long timeNow = System.currentTimeMillis();
		int sCount = getSuccessCount();
		String message = "recordSuccessfulSync() - success_count was = " + sCount;
		sCount++;
		message = "recordSuccessfulSync() - success_count is now = " + sCount;

		message = "recordSuccessfulSync() - Next time currently showing is " +

		DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
				getNextSyncTime(),
				0);

		message = "recordSuccessfulSync() - Current sync interval is " + getSyncAutoSyncFrequency();

		setInvalidateAttempt(0);

		Editor ed = getPrefs().edit();
		ed.putLong("gtasks_last_sync_time", timeNow);
		ed.putLong("gtasks_last_attempted", 0L);
		ed.putLong("gtask_sync_l_s", timeNow);
		ed.putInt("gtask_sync_s_c", sCount);
		ed.commit();
	}

	/**
	 * Touches only gtask_sync_l_s; the success count, the last sync time and the last-attempted
	 * time stay as they were.
	 */
	public void recordLiteSuccess() {
		long timeNow = System.currentTimeMillis();

		Editor ed = getPrefs().edit();
		ed.putLong("gtask_sync_l_s", timeNow);
		ed.commit();
	}

	/**
	 * All four values go in one commit; the null error strings remove those keys, so getLastError
	 * and getLastErrorText return null until a new error is written.
	 */
	public void recordSyncStart() {
		Editor ed = getPrefs().edit();
		ed.putLong("gtasks_last_attempted", System.currentTimeMillis());
		ed.putString("gtasks_last_error", null);
		ed.putString("gtasks_last_error_text", null);
		ed.putBoolean("gtasks_syncing", true);
		ed.commit();
	}

	/**
	 * The interval is stored as a string and treated as minutes by createSyncStatus. A missing or
	 * unparsable value gives 0, for example "30" gives 30 and "abc" gives 0, and both
	 * createSyncStatus and the history text treat 0 as manual-only sync.
	 */
	public int getSyncAutoSyncFrequency() {
		int ret = 0;
		String interval = getPrefs().getString("gtasks_sync_interval", null);
		if (interval != null) {
			try {
				ret = Integer.parseInt(interval);
			} catch (Exception e) {
				ret = 0;
			}
		}
		return ret;
	}

	public int getSelectedAccIndex() {
		// -1 when no index has been stored.
		return getPrefs().getInt("gtasks_selected_account_index", -1);
	}

	public boolean isUseAccountSettings() {
		return getPrefs().getBoolean("gtasks_use_account_settings", true);
	}

	public void setSelectedAccIndex(int index) {
		Editor ed = getPrefs().edit();
		ed.putInt("gtasks_selected_account_index", index);
		ed.commit();
	}

	public int getInvalidateAttempt() {
		// Reset to 0 by recordSuccessfulSync.
		return getPrefs().getInt("gtasks_invalidate_attempt", 0);
	}

	public void setInvalidateAttempt(int i) {
		Editor ed = getPrefs().edit();
		ed.putInt("gtasks_invalidate_attempt", i);
		ed.commit();
	}

	/**
	 * Builds a multi-line report. The record returned for (when, current time) is shown in detail,
	 * then up to howmany further records appear on one or two lines each. Each further query
	 * passes the last shown record's start time as the second argument. Returns an empty string
	 * when the first query finds nothing. The date_format preference is parsed as an int, so a
	 * non-numeric value throws.
	 */
	public String getFormattedSyncHistoryFromTimeNormal(TaskDatabase myDb, long when, int howmany) {
		StringBuilder f1 = new StringBuilder();

		SyncStats theSync;
		SyncStats previous;

		theSync = new SyncStats();

		String whatDateFormatDoImUsing;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

		whatDateFormatDoImUsing = prefs.getString("date_format", "0");

		int myDateFormatPrefInt = Integer.parseInt(whatDateFormatDoImUsing);

		theSync = myDb.getPrevSyncStatus(when, System.currentTimeMillis());

		if (theSync == null) {

			String message = "No Sync Status' in history from this time - " +
					DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
							when,
							0);
			return (f1.toString());
		}

		// Duration in whole seconds, for example 95,400 ms gives 95; it is appended only for
		// successful runs.
		int seconds = (int) (theSync.getEndTime() - theSync.getStartTime()) / 1000;

		f1.append(DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
				theSync.getStartTime(), myDateFormatPrefInt));

		if (theSync.isSuccess()) {
			f1.append("  (").append(seconds).append("s)");
		}

		// Single-list wins over manual; a record that is neither is labelled auto.
		if (theSync.isSingleList()) {
			f1.append("  [single]");
		} else if (theSync.isManualSync()) {
			f1.append("  [manual]");
		} else {
			f1.append("  [auto]");
		}

		// Maps the three data-mode constants to fixed labels; MODE_DEFAULT or any other value adds
		// no label.
		if (theSync.getDataMode() == SyncStats.MODE_LISTS) {
			f1.append("  WIFI");
		} else if (theSync.getDataMode() == SyncStats.MODE_TASKS) {
			f1.append("  3G");
		} else if (theSync.getDataMode() == SyncStats.MODE_FULL) {
			f1.append("  4G");
		}

		if (theSync.isSuccess()) {
			f1.append("\nSuccess:");
			// "No update required" appears only when all five task counters are zero; the list
			// counts play no part in this test.
			if (theSync.getUpdatedTasks() == 0 && theSync.getNewToServerTasks() == 0 &&
					theSync.getNewToLocalTasks() == 0 && theSync.getDeletedServerTasks() == 0 &&
					theSync.getDeletedLocalTasks() == 0) {
				//nothing changed
				f1.append(" No update required.");
			} else {

				if (theSync.isSingleList()) {
					f1.append("\n Lists synced:   1 (single list)");
				} else if (theSync.getUpdatedTasks() == 0) {
					f1.append("\n Lists synced:   0/").append(theSync.getTotalListCount());
				} else {
					int listsSynced = theSync.getListsSynced();

					if (listsSynced == 1 && theSync.getUpdatedTasks() == 0) {
						listsSynced = 0;
					}

					f1.append("\n Lists synced:  ").append(listsSynced)
							.append("/").append(theSync.getTotalListCount());

				}
				f1.append("\n Updated tasks:  ").append(theSync.getUpdatedTasks());
				f1.append("\n New Tasks+ to Server:  ").append(theSync.getNewToServerTasks());
				f1.append("\n New Server to Tasks+:  ").append(theSync.getNewToLocalTasks());
				f1.append("\n Deleted from Server:  ").append(theSync.getDeletedServerTasks());
				f1.append("\n Deleted from Tasks+:  ").append(theSync.getDeletedLocalTasks());
			}
		} else {
			f1.append("\nFailed:");
			f1.append("\n").append(theSync.getErrorText());
		}

		// The next-sync line uses the current preferences, not the values saved in the record.
		if (getSyncAutoSyncFrequency() > 0) {
			f1.append("\nNext sync: ").append(
					DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
							getNextSyncTime(), 0));
		} else {
			f1.append("\nNext sync: Manual sync");
		}

		previous = myDb.getPrevSyncStatus(when, theSync.getStartTime());
		// The header is added only when at least one older record exists. A howmany of 0 or less
		// then leaves the header with no entries under it.
		if (previous != null) {
			f1.append("\n\nSync history:");
		}

		int j = 0;
		while (previous != null && j < howmany) {

			f1.append("\n");

			seconds = (int) (previous.getEndTime() - previous.getStartTime()) / 1000;

			f1
					.append(DateTimeUtil.getDateStrForButtonNoWeekday(previous.getStartTime(),
							myDateFormatPrefInt))
					.append(" ")
					.append(DateTimeUtil.getTimeString(DateTimeUtil.unixtimeToDate(previous
							.getStartTime()), true));

			if (previous.isSuccess()) {
				f1.append("  (").append(seconds).append("s)");
			}

			if (previous.isSingleList()) {
				f1.append("  [single]");
			} else if (previous.isManualSync()) {
				f1.append("  [manual]");
			} else {
				f1.append("  [auto]");
			}

			if (previous.getDataMode() == SyncStats.MODE_LISTS) {
				f1.append("  WIFI");
			} else if (previous.getDataMode() == SyncStats.MODE_TASKS) {
				f1.append("  3G");
			} else if (previous.getDataMode() == SyncStats.MODE_FULL) {
				f1.append("  4G");
			}

			if (previous.isSuccess()) {
				f1.append(" - Success");
			} else {
				f1.append("\n   - Failed: ").append(previous.getErrorText());
			}

			// Steps back with the shown record's start time, so the loop ends when the database
			// returns null or howmany entries have been written.
			previous = myDb.getPrevSyncStatus(when, previous.getStartTime());
			j++;
		}

		return (f1.toString());
	}

	/**
	 * Marks the record successful and stamps it with the number of statuses already stored, for
	 * example 12, before inserting it. It returns whatever TaskDatabase.createSyncStatus returns.
	 */
	public long addSuccessfulSyncToHistory(TaskDatabase myDb, SyncStats syncStatusData) {
		syncStatusData.setSuccess(true);
		syncStatusData.setSyncCount(myDb.getSyncStatusCount());
		return (myDb.createSyncStatus(syncStatusData));
	}

	/**
	 * Same as the success path but marks the record failed.
	 */
	public long addFailedSyncToHistory(TaskDatabase myDb, SyncStats syncStatusData) {
		syncStatusData.setSuccess(false);
		syncStatusData.setSyncCount(myDb.getSyncStatusCount());
		return (myDb.createSyncStatus(syncStatusData));
	}

	/**
	 * Copies counters and flags from the result into a new SyncStats. The stored next-sync time
	 * and interval are saved into the record before any update, so the record keeps the older
	 * next-sync time. Only an automatic, multi-list run with a positive interval then stores a new
	 * next-sync time.
	 */
	public SyncStats createSyncStatus(SyncResult result) {
		SyncStats syncStatus = new SyncStats();

		syncStatus.setStartTime(result.getSyncStartTime());
		syncStatus.setEndTime(result.getSyncEndTime());
		syncStatus.setErrorCode(result.getErrorCode());
		syncStatus.setTotalListCount(result.getTotalLists());
		syncStatus.setListsSynced(result.getListsSynced());
		syncStatus.setUpdatedTasks(result.getUpdatedTasks());
		syncStatus.setNewToServerTasks(result.getNewServerTasks());
		syncStatus.setNewToLocalTasks(result.getNewLocalTasks());
		syncStatus.setDeletedServerTasks(result.getDeletedServerTasks());
		syncStatus.setDeletedLocalTasks(result.getDeletedLocalTasks());
		syncStatus.setHiddenLists(result.getNoSync());
		syncStatus.setManualSync(result.isManual());
		syncStatus.setSingleList(result.isSingleList());

		String message;
		message = "createSyncStatus() - " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
				getNextSyncTime(), 0);

		message = "createSyncStatus()direct - " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
				PreferenceManager.getDefaultSharedPreferences(this.context).getLong
						("gtasks_next_sync_time", 0),
				0);

		//set in status and in prefs
		syncStatus.setNextSyncTime(getNextSyncTime());
		syncStatus.setSyncInterval(getSyncAutoSyncFrequency());
		if (syncStatus.getSyncInterval() > 0 &&
				!syncStatus.isManualSync() &&
				!syncStatus.isSingleList()) {
			// Interval in minutes converted to milliseconds and added to the run's start time, for
			// example 30 gives 1,800,000 ms after the start.
			long nst = syncStatus.getSyncInterval() * 60000;
			nst += syncStatus.getStartTime();
			message = "NEW: next_sync_time = " +
					DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(nst, 0);
			setNextSyncTime(nst);
		}
		syncStatus.setDataMode(result.getDataMode());

		message = "createSyncStatus() after set - " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
				syncStatus.getNextSyncTime(),
				0);

		message = "createSyncStatus() sync interval is  - " + syncStatus.getSyncInterval();

		return syncStatus;
	}

}

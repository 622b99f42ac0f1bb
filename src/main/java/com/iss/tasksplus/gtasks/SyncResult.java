/*
 * Holds the counters, timing and flags of one sync run, and getInfo renders them as a readable
 * summary. SyncPrefs.createSyncStatus copies these values into a SyncStats for the stored history.
 * A new instance starts with every counter at 0, success false, manual true, singleList false and
 * the MODE_DEFAULT data mode. The start, end and next-sync times stay 0 until set.
 */
package com.iss.tasksplus.gtasks;

import android.content.Context;
import com.iss.tasksplus.utility.DateTimeUtil;
import java.util.Date;

public final class SyncResult {
	public int totalLists;
	public int listsSynced;
	public int newServerTasks;
	public int newLocalTasks;
	public int deletedLocalTasks;
	public int deletedServerTasks;
	public int tasksTotal;
	public int updatedTasks;
	public int errorCode;
	/**
	 * Compared against the SyncStats MODE_ constants when history is formatted.
	 */
	private int dataMode;
	/**
	 * Number of lists hidden from sync; it only grows through incNoSync and is copied into
	 * SyncStats as the hidden-list count.
	 */
	private int noSync;
	public boolean success;
	public String error;
	public long syncStartTime;
	public long syncEndTime;
	public long nextSyncTime;
	private int retries;
	private boolean manual;
	private boolean singleList;

	public int itemsSkipped;
	public int itemsFailed;
	public int listsUpdated;

	public SyncResult() {
		this.itemsSkipped = 0;
		this.itemsFailed = 0;

		this.totalLists = 0;
		this.listsSynced = 0;

		this.success = false;

		this.newServerTasks = 0;
		this.newLocalTasks = 0;
		this.deletedLocalTasks = 0;
		this.deletedServerTasks = 0;
		this.tasksTotal = 0;
		this.updatedTasks = 0;
		this.listsUpdated = 0;

		this.retries = 0;
		// Defaults to true, so an automatic run must call setManual(false), otherwise
		// createSyncStatus will not move the next-sync time.
		this.manual = true;
		this.singleList = false;

		this.dataMode = SyncStats.MODE_DEFAULT;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setNextSyncTime(long nst) {
		nextSyncTime = nst;
	}

	/**
	 * Returns 0 unless both times are set and the end comes after the start, for example a start
	 * of 1000 and an end of 4500 give 3500.
	 */
	public long getSyncDuration() {
		long ret = 0;
		if (syncEndTime > 0 && syncStartTime > 0 && syncEndTime > syncStartTime) {
			ret = syncEndTime - syncStartTime;
		}
		return ret;
	}

	/**
	 * Unset times print "---", and a next-sync time of 0 prints "manual". The next-sync value
	 * comes only from setNextSyncTime on this object.
	 */
	public String getInfo(Context context) {

		StringBuilder b = new StringBuilder();

		Date date;
		b.append("Sync started: ");
		if (syncStartTime > 0) {
			date = DateTimeUtil.unixtimeToDate(syncStartTime);
			b.append(DateTimeUtil.getDateStringWithTimeAndWeekday24(date, 0));
		} else {
			b.append("---");
		}
		b.append("\n");

		b.append("Sync finished: ");
		if (syncEndTime > 0) {
			date = DateTimeUtil.unixtimeToDate(syncEndTime);
			b.append(DateTimeUtil.getDateStringWithTimeAndWeekday24(date, 0));
		} else {
			b.append("---");
		}
		b.append("\n");

		b.append("Total sync time: ");
		if (syncEndTime > 0 && syncStartTime > 0 && syncEndTime > syncStartTime) {
			// Whole seconds, truncated: 3,500 ms prints as 3 sec.
			int totalSeconds = (int) ((syncEndTime - syncStartTime) / 1000);
			b.append(totalSeconds + " sec");
		} else {
			b.append("---");
		}
		b.append("\n");

		b.append("Next sync: ");
		if (nextSyncTime > 0) {
			date = DateTimeUtil.unixtimeToDate(nextSyncTime);
			b.append(DateTimeUtil.getDateStringWithTimeAndWeekday24(date, 0));
		} else {
			b.append("manual");
		}

		b.append("\n");
		b.append("Total lists: ").append(totalLists);
		b.append("\n");
		b.append("Lists synced: ").append(listsSynced);
		b.append("\n");
		// The hidden-lists line appears only when at least one list was hidden.
		if (noSync > 0) {
			b.append("Lists hidden from sync: ").append(noSync);
			b.append("\n");
		}
		b.append("Google Tasks -> Tasks+ tasks: ").append(newLocalTasks);
		b.append("\n");
		b.append("Tasks+ -> Google Tasks tasks: ").append(newServerTasks);
		b.append("\n");
		b.append("Deleted Tasks+ tasks: ").append(deletedLocalTasks);
		b.append("\n");
		b.append("Deleted Google Tasks tasks: ").append(deletedServerTasks);
		b.append("\n");
		b.append("Updated tasks: ").append(updatedTasks);

		return b.toString();
	}

	/**
	 * @return the syncStartTime
	 */
	public long getSyncStartTime() {
		return syncStartTime;
	}

	/**
	 * @param syncStartTime the syncStartTime to set
	 */
	public void setSyncStartTime(long syncStartTime) {
		this.syncStartTime = syncStartTime;
	}

	/**
	 * @return the syncEndTime
	 */
	public long getSyncEndTime() {
		return syncEndTime;
	}

	/**
	 * @param syncEndTime the syncEndTime to set
	 */
	public void setSyncEndTime(long syncEndTime) {
		this.syncEndTime = syncEndTime;
	}

	/**
	 * @return the totalLists
	 */
	public int getTotalLists() {
		return totalLists;
	}

	/**
	 * @param totalLists the totalLists to set
	 */
	public void setTotalLists(int totalLists) {
		this.totalLists = totalLists;
	}

	/**
	 * @return the listsSynced
	 */
	public int getListsSynced() {
		return listsSynced;
	}

	/**
	 * @return the newServerTasks
	 */
	public int getNewServerTasks() {
		return newServerTasks;
	}

	/**
	 * @return the newLocalTasks
	 */
	public int getNewLocalTasks() {
		return newLocalTasks;
	}

	/**
	 * @return the deletedLocalTasks
	 */
	public int getDeletedLocalTasks() {
		return deletedLocalTasks;
	}

	/**
	 * @return the deletedServerTasks
	 */
	public int getDeletedServerTasks() {
		return deletedServerTasks;
	}

	/**
	 * @return the updatedTasks
	 */
	public int getUpdatedTasks() {
		return updatedTasks;
	}

	/**
	 * @return the noSync
	 */
	public int getNoSync() {
		return noSync;
	}

	/**
	 * Returns the count after incrementing, so the first call returns 1.
	 */
	public int incNoSync() {
		noSync++;
		return noSync;
	}

	/**
	 * @param manual the manual to set
	 */
	public void setManual(boolean manual) {
		this.manual = manual;
	}

	/**
	 * @return the manual
	 */
	public boolean isManual() {
		return manual;
	}

	/**
	 * @param retries the retries to set
	 */
	public void setRetries(int retries) {
		this.retries = retries;
	}

	/**
	 * @return the singleList
	 */
	public boolean isSingleList() {
		return singleList;
	}

	/**
	 * @param singleList the singleList to set
	 */
	public void setSingleList(boolean singleList) {
		this.singleList = singleList;
	}

	/**
	 * @param dataMode the dataMode to set
	 */
	public void setDataMode(int dataMode) {
		this.dataMode = dataMode;
	}

	/**
	 * @return the dataMode
	 */
	public int getDataMode() {
		return dataMode;
	}

}

package com.iss.tasksplus.gtasks;

/**
 * Sync statistics/log entity class
 */
public final class SyncStats {
    private static String statusTag = "SyncStatus";

    /**
     * Default sync mode
     */
    public static int MODE_DEFAULT = 0;

    /**
     * These modes are public static but not final, so they are not compile-time constants and
     * cannot be case labels. Reassigning MODE_DEFAULT also changes what the constructor stores in
     * dataMode.
     */
    public static int MODE_LISTS = 1;

    public static int MODE_TASKS = 2;

    public static int MODE_FULL = 3;

    /**
     * Both times start at 0 and are only changed through their setters. Nothing here checks that
     * endTime is not before startTime.
     */
    private long startTime = 0;
    private long endTime = 0;

    private boolean success = false;

    /**
     * errorText is kept separately from errorCode. getErrorText ignores it and derives its text
     * from errorCode alone.
     */
    private int errorCode = 0;
    private String errorText = "";

    // sync stats
    private int updatedTasks;
    /**
     * These counters are plain ints that nothing here increments. Callers set the totals and may
     * pass any value, including negatives.
     */
    private int newToServerTasks;
    private int newToLocalTasks;
    private int deletedServerTasks;
    private int deletedLocalTasks;

    /**
     * Nothing keeps listsSynced or hiddenLists within totalListCount.
     */
    private int totalListCount;
    private int listsSynced;
    private int hiddenLists;

    // sync mode data
    private boolean manualSync;
    /**
     * retriesCount and syncCount are stored as given and never reset here after a sync.
     */
    private int retriesCount;
    private boolean singleList;
    private int syncCount;

    /**
     * nextSyncTime is a long and syncInterval an int. The class never derives one from the other.
     */
    private long nextSyncTime;
    private int syncInterval;

    /**
     * Expected to hold one of the MODE_ values, but setDataMode accepts any int.
     */
    private int dataMode;

    /**
     * Default constructor
     */
    public SyncStats()
    {
        // Every counter starts at zero, so a fresh instance reports an empty sync.
        this.updatedTasks = 0;
        this.newToServerTasks = 0;
        this.newToLocalTasks = 0;
        this.deletedServerTasks = 0;
        this.deletedLocalTasks = 0;

        this.setTotalListCount(0);
        this.setListsSynced(0);
        this.hiddenLists = 0;

        // A fresh instance counts as a manual sync until setManualSync(false) is called.
        this.manualSync = true;
        this.retriesCount = 0;
        this.singleList = false;
        this.syncCount = 0;

        this.setNextSyncTime(0);
        this.setSyncInterval(0);
        // This reads MODE_DEFAULT when the constructor runs, so it stores whatever that field
        // holds at that moment.
        this.setDataMode(MODE_DEFAULT);
    }

    /**
     * Get sync start time
     */
    public final long getStartTime() {
        return startTime;
    }

    /**
     * Set sync start time
     */
    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Get sync end time
     */
    public final long getEndTime() {
        return endTime;
    }

    /**
     * Set sync end time
     */
    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Is syncing successful
     */
    public final boolean isSuccess() {
        return success;
    }

    /**
     * Set syncing successful flag
     */
    public final void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Get error code
     */
    public final int getErrorCode() {
        return errorCode;
    }

    /**
     * Set error code
     */
    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Get sync error text (based on error code)
     */
    public final String getErrorText() {
        // Only errorCode is used here, so setting an error code changes the text this returns.
        return SyncErrors.getErrorText(this.getErrorCode());
    }

    /**
     * Set error text
     */
    public final void setErrorText(String errorText) {
        // The value is stored, but getErrorText never returns it.
        this.errorText = errorText;
    }

    /**
     * Get updated tasks count
     */
    public final int getUpdatedTasks() {
        return updatedTasks;
    }

    /**
     * Set updated tasks count
     */
    public final void setUpdatedTasks(int updatedTasks) {
        this.updatedTasks = updatedTasks;
    }

    /**
     * Get uploaded to server new tasks count
     */
    public final int getNewToServerTasks() {
        return newToServerTasks;
    }

    /**
     * Set uploaded to server  new tasks count
     */
    public final void setNewToServerTasks(int newToServerTasks) {
        this.newToServerTasks = newToServerTasks;
    }

    /**
     * Get new tasks added to local database
     */
    public final int getNewToLocalTasks() {
        return newToLocalTasks;
    }

    /**
     * Set new tasks added to local database
     */
    public final void setNewToLocalTasks(int newToLocalTasks) {
        this.newToLocalTasks = newToLocalTasks;
    }

    /**
     * Get number of tasks deleted from server
     */
    public final int getDeletedServerTasks() {
        return deletedServerTasks;
    }

    /**
     * Set number of tasks deleted from server
     */
    public final void setDeletedServerTasks(int deletedServerTasks) {
        this.deletedServerTasks = deletedServerTasks;
    }

    /**
     * Get number of tasks deleted from local database
     */
    public final int getDeletedLocalTasks() {
        return deletedLocalTasks;
    }

    /**
     * Set number of tasks deleted from local database
     */
    public final void setDeletedLocalTasks(int deletedLocalTasks) {
        this.deletedLocalTasks = deletedLocalTasks;
    }

    /**
     * Get number of hidden lists
     */
    public final int getHiddenLists() {
        return hiddenLists;
    }

    /**
     * Set number of hidden lists
     */
    public final void setHiddenLists(int hiddenLists) {
        this.hiddenLists = hiddenLists;
    }

    /**
     * Get is manual sync started flag
     */
    public final boolean isManualSync() {
        return manualSync;
    }

    /**
     * Sets is manual sync started flag
     */
    public final void setManualSync(boolean manualSync) {
        this.manualSync = manualSync;
    }

    /**
     * Get sync retries cycles done count
     */
    public final int getRetriesCount() {
        return retriesCount;
    }

    /**
     * Set sync retries cycles done count
     */
    public final void setRetriesCount(int retriesCount) {
        this.retriesCount = retriesCount;
    }

    /**
     * Set total lists count
     */
    public final void setTotalListCount(int totalListCount) {
        this.totalListCount = totalListCount;
    }

    /**
     * Get total lists count
     */
    public final int getTotalListCount() {
        return totalListCount;
    }

    /**
     * Set total synced lists count
     */
    public final void setListsSynced(int listsSynced) {
        this.listsSynced = listsSynced;
    }

    /**
     * Get total synced lists count
     */
    public final int getListsSynced() {
        return listsSynced;
    }

    /**
     * Set sync single list data flag
     */
    public final void setSingleList(boolean singleList) {
        this.singleList = singleList;
    }

    /**
     * Is sync single list data
     */
    public final boolean isSingleList() {
        return singleList;
    }

    /**
     * Set sync cycles done count
     */
    public final void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }

    /**
     * Get sync cycles done count
     */
    public final int getSyncCount() {
        return syncCount;
    }

    /**
     * Set next sync start time
     */
    public final void setNextSyncTime(long nextSyncTime) {
        this.nextSyncTime = nextSyncTime;
    }

    /**
     * Get next sync start time
     */
    public final long getNextSyncTime() {
        return nextSyncTime;
    }

    /**
     * Set next sync interval
     */
    public final void setSyncInterval(int syncInterval) {
        this.syncInterval = syncInterval;
    }

    /**
     * Get next sync interval
     */
    public final int getSyncInterval() {
        return syncInterval;
    }

    /**
     * The value is not checked against the MODE_ constants.
     */
    public final void setDataMode(int dataMode) {
        this.dataMode = dataMode;
    }

    public final int getDataMode() {
        return dataMode;
    }
}

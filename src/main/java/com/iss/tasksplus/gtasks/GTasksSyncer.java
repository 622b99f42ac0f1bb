package com.iss.tasksplus.gtasks;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.iss.tasksplus.Repeat;
import com.iss.tasksplus.Task;
import com.iss.tasksplus.TasksPlusGS;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

/**
 * Synchronises the local lists and tasks with Google Tasks.
 */
public final class GTasksSyncer {
	
	TasksPlusGS tasksPlus;
	private SyncPrefs prefs;
	private TaskDatabase db = null;
	private Context context;
	private long actionRowId;
	private GoogleTasksClient gtaskClient;

	public ArrayList<GTaskList> gLists;
	public ArrayList<GTask> gTasks;
	private HashMap<String, Long> gListIds;
	private HashMap<String, Long> syncedListIds;
	private HashMap<String, Boolean> deletedTaskIds;
	public SyncResult syncCounters;

	public String lastSyncDate;
	private long realLastSyncTime;
	private String lastSyncNote;
	public int errorCode;
	public String errorText;
	private int listCount;

	private boolean forceListOrdering;
	private boolean forceSync;
	private int updateTriesCount;
	
	
	public GTasksSyncer(Context context, long actionRowId, TasksPlusGS tasksPlusG) {
		this.context = context;
		this.actionRowId = actionRowId;
		
		realLastSyncTime = 0;
		updateTriesCount = 0;
		lastSyncNote = "";
		
		tasksPlus = tasksPlusG;
		db = tasksPlus.getDB();
		prefs = new SyncPrefs(this.context);
		
		gtaskClient = new GoogleTasksClient(this.context, db);
		
		gLists = new ArrayList<GTaskList>();
		gTasks = new ArrayList<GTask>();
		
		gListIds = new HashMap<String, Long>(); // maps Google list IDs to their row IDs
		syncedListIds = new HashMap<String, Long>(); // maps Google list IDs we've synced to local list IDs
		deletedTaskIds = new HashMap<String, Boolean>(); // maps deleted google tasks id's to boolean - true
		
		syncCounters = new SyncResult();

		forceListOrdering = false;
		forceSync = false;
		gtaskClient.setForceSync(forceSync);
	}
	

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

	//FUNCTION METHODS
	public long getRealLastSyncTime() {
		return realLastSyncTime;
	}
	/**
	 * Returns the same string it stores in lastSyncDate, which doTaskSync sends as the since-date
	 * when refetching after deletions. "1970-1-1" is the fallback value.
	 */
	public String setRealLastSyncTime(long time) {
		String retVal = "";
		realLastSyncTime = time;
		
		String lastSyncDateString = DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(realLastSyncTime, 0);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String modifiedDate = sdf.format(realLastSyncTime);
		
		if(modifiedDate != null && !TextUtils.isEmpty(modifiedDate)){
			lastSyncDate=modifiedDate;
			retVal = modifiedDate;
		}
		else{
			lastSyncDate="1970-1-1";
			retVal = "1970-1-1";
		}
		
		return retVal;
	}

	public String getEmail() {
		return gtaskClient.getEmail();
	}
	public void setErrorCode(int param) {
		errorCode = param;
	}
	public void setErrorText(String param) {
		errorText = param;
	}
	public void setForceSync(boolean force) {
		forceSync = force;
		gtaskClient.setForceSync(forceSync);
	}
	public void setForceListOrdering(boolean order) {
		forceListOrdering = order;
	}
	
	/**
	 * Sets the auth token, clears the client tables and fetches the front page.
	 */
	public String getTheFrontPage(String authToken){
		// The client tables are cleared before the fetch, so nothing from an earlier sync carries
		// over.
		gtaskClient.setAuthKey(authToken);
		gtaskClient.clearTables();
		return gtaskClient.getFrontPage();
	}
	/**
	 * Reads the Google lists from the front page and syncs them with the local lists.
	 * @param singleListId - List ID of an only list to sync, 0 for all
	 * @return true if the lists were synced, false otherwise
	 */
	public boolean syncTheLists(String frontPage, long singleListId, boolean selectiveSync){
		// Error code 20 means the server lists could not be read. Code 10 means the local lists
		// could not be fetched.
		boolean retVal = false;
		String googleTasksListsResponse = gtaskClient.doPatternMatch(frontPage);
		try {
			gLists = gtaskClient.getLists(googleTasksListsResponse);
			gListIds = gtaskClient.listRowIds;
		} 
		catch (Exception e) {
			setErrorCode(20);
			setErrorText("getLists Exception" + e);
			return retVal;
		}
		// sync the lists
		if (doListSync(singleListId, selectiveSync))
			retVal = true;
		else
			setErrorCode(10);
		
		return retVal;
	}
	/**
	 * Get the count of lists we synced
	 */
	public int getListCount() {
		return listCount;
	}
	/**
	 * Get the account we are using
	 */
	public String getGAccount() {
		return gtaskClient.accountId;
	}
	
	
	public void setActionLastSyncTime(long
			l) {
		gtaskClient.cutoffTime = l;
		gtaskClient.lastSyncDate = setRealLastSyncTime(l);
	}
	public void setActionParams(long stamp, int taskCount, long fetchTime) {
		gtaskClient.lastSyncStamp = stamp;
		gtaskClient.localTaskCount = taskCount;
		gtaskClient.lastFetchTime = fetchTime;
	}
	public void clearTheTables() {
		gtaskClient.clearTables();
	}
	
	
	/**
	 * Synchronize the GLISTS against the local LISTS.
	 * @param singleListId - List ID of an only list to sync, 0 for all
	 * @return false if no lists could be fetched locally, true otherwise
	 */
	public boolean doListSync(long singleListId, boolean selectiveSync) {
		Cursor listCursor;
		// A positive ID syncs only that list and skips creating local lists for unmatched server
		// lists.
		if (singleListId > 0) {
			listCursor = db.fetchListById(singleListId);
		}
		else {
			listCursor = db.fetchAllLocalListsSince(0L, false);
		}

		
		if (listCursor != null) {
			long list_key = 0;
			String listTitle;
			String gListId;
			long list_lastmodified = 0;
			int listOrderNum = 0;
			int isListHidden = 0;
			String localListGAccount = ""; 

			while (listCursor.moveToNext()) {
				list_key = listCursor.getLong(0);
				listOrderNum = listCursor.getInt(1);
				listTitle = listCursor.getString(2);
				list_lastmodified = listCursor.getLong(5);
				gListId = listCursor.getString(6);
				if (listCursor.getInt(10) == 1) {isListHidden = 1;} else {isListHidden = 0;}
				
				// A single-list sync ignores the hidden flag.
				if (singleListId > 0){
					isListHidden = 0;
				}
				localListGAccount = listCursor.getString(12);
				// Lists with no account set are synced and are given the current account below.
				if (localListGAccount != null && localListGAccount.length() != 0) {
					if (!localListGAccount.equals(getGAccount())) {
						// The list belongs to another Google account, leave it alone
						continue;
					}
				}
				
				if (gListId == null) {
					gListId = "";
				}

				// An isDeleted value of -1 removes the list locally only, with no server call.
				if ((listCursor.getInt(7) == -1) && (isListHidden == 0)) {
					// we got -1 in the list isDeleted column so lets fully delete the list
					db.fullDeleteListOnly(list_key); 
				}
				else {
					// isDeleted 1, or an order number of -1, marks a list for deletion. It is
					// deleted on the server first if it has a Google ID.
					if (((listCursor.getInt(7) == 1) || (listOrderNum == -1)) && (isListHidden == 0)) {
						if (gListId.length() > 0) {
							// Delete it on the server as well
							gtaskClient.deleteServerGList(0, gListId);

							// Remove this list ID from map
							gListIds.remove(gListId);
							// The ID was removed from gListIds above so the loop that creates
							// local lists for unmatched server lists does not bring this one back.
							db.fullDeleteListOnly(list_key);

						}
						else {
							// It's a list we created locally
							db.fullDeleteListOnly(list_key);
						}
					}
					else {
						if ((listCursor.getInt(7) != 1) && (isListHidden == 0)) { // Not deleted locally
							if ((gListId != null) && (gListId.length() != 0)) {
								// There's a Google List ID assigned, make sure it exists in Google lists
								Long foundGListRowId = gListIds.get(gListId);
								if (foundGListRowId != null) {
									String foundGListName = db.getGListName(foundGListRowId);
									if (localListGAccount == null || localListGAccount.length() == 0){
										// No account set locally yet. Set the account here
										db.updateListGAcc(list_key, getGAccount());
									}
									if (!listTitle.equals(foundGListName)) {
										// The name differs - use the latest one, whether on the server or local
										long foundGListLastModified = db.getGListLastMod(foundGListRowId);
										// Equal modification times leave both names as they are.
										if (list_lastmodified > foundGListLastModified) {
											// The local record was modified last, so rename the server list
											gtaskClient.renameServerGList(1, gListId, listTitle, list_lastmodified);
										}
										else if (list_lastmodified < foundGListLastModified){
											// local record modified before server, so update local record with the server's name.
											db.updateLocalListFromServer(list_key, db.getGListName(foundGListRowId), foundGListLastModified);
										}										
									}
								}
								else {
									// The list is not among the lists on the server
									if (gtaskClient.accountId.equals(localListGAccount)){
										// A task modified locally since the last sync means the
										// list is kept and recreated on the server. The Google IDs
										// of its tasks are cleared so every task is recreated in
										// the new list.
										if (db.getLastModifiedTask(list_key, true) > getRealLastSyncTime()){
											// There was a task modified locally since last sync. Push local list to server.
											String newGListId = gtaskClient.createServerGList(1, 1, listTitle, list_lastmodified);

											db.setListGListIdAndAcc(list_key, newGListId);
											db.clearGTaskIDsFromAllTasksInList(list_key);
										}
										else{
											// Nothing touched locally. The list was deleted on the server
											db.deleteList(list_key);
											db.markLocalListAsDeletedFromServer(list_key);
										}
									}
								}
							}
							else {
								// New local list since last sync. Create on server and assign new gid locally
								String newGListId = gtaskClient.createServerGList(1, 1, listTitle, list_lastmodified);
								db.setListGListIdAndAcc(list_key, newGListId);								
							}
							// The key is the Google ID read from the cursor. For a list created on
							// the server in this pass it is the empty string, not newGListId.
							// Deleted and hidden lists are never added.
							syncedListIds.put(gListId, list_key);
						}						
					}
				}
			}
			listCursor.close();
			listCursor = null;

		}
		else {
			return false;
		}
		
		// Create locally the Google lists that have no local list yet
		if (singleListId <= 0) {

			// Only server lists that no local list matched in the loop above get a local list.
			Iterator<Map.Entry<String, Long>> entries = gListIds.entrySet().iterator();
			while(entries.hasNext()){
				Map.Entry<String, Long> thisEntry = entries.next();
				Long gListRowId = thisEntry.getValue();
				String gListIdString = thisEntry.getKey();
				Long localListId = syncedListIds.get(gListIdString);
				if (localListId == null) {
					boolean localListNoSync = false;
					
					// The no-sync setting is checked only when selectiveSync is true. Otherwise
					// every unmatched server list is created locally.
					if (selectiveSync) {
						if (db.isLocalListNoSync(gListIdString)) {
							// User has 'no_sync' checked for this list. Don't add it back.
							localListNoSync = true;
						}
					}
					if (localListNoSync == false) {
						// Create a list locally
						long newListId = db.createList(db.getGListName(gListRowId));
						db.setListGListIdAndAcc(newListId, gListIdString);
					}						
				}						
			}
			
		}
		listCount = db.getListCount();
		return true;

	}
	
	
	
	/**
	 * Syncs the tasks of a local list with its Google list.
	 * 
	 * @param listId - List ID of the local list to sync
	 * @param doDELETEALL - passed to the task fetch; also forces the local reordering
	 * @return -1 on failure, 2 if a local task had to be reset or a repeating task was completed, 1 otherwise
	 */
	public int doTaskSync(long listId, boolean doDELETEALL) {
		// Cleared on every call, so it only holds IDs deleted for the current list.
		deletedTaskIds.clear(); // THIS CLEARS ACROSS LISTNUMS

		String googleListId = db.getListGListId(listId);
		try {
			String getPostResponse = gtaskClient.getPOSTGetDeletedResponse(googleListId, "1970-1-1");
			if (gtaskClient.getTasks(getPostResponse, doDELETEALL, true) == false) {
				return -1;
			}
		}
		catch (Exception e) {
			return -1;
		}

		// Delete from the server the tasks that have been deleted locally
		boolean resyncNeeded = false;
		Iterator<GTask> listItemIterator = gtaskClient.tasks.iterator();
		boolean repositionAndRenumber = false;
		int localDeletedCount = 0;
		long taskLocalId = 0;
		String GIdOfLastDeletedItem = "";
		GTask deletedTask = null;
		String deletedTaskGId = "";
		long gLocalTaskDeleted = 0L;
		String gTaskParentId = googleListId;
		while (listItemIterator.hasNext()) {
			deletedTask = listItemIterator.next();
			deletedTaskGId = deletedTask.getId();
			// Check if we have deleted this task locally
			gLocalTaskDeleted = db.getTaskDeleted(deletedTaskGId);
			// The value is the local row ID of the deleted task, used below to clear its Google
			// ID.
			if (gLocalTaskDeleted > 0) {
				if (deletedTask.getChild_id().isEmpty() == false) {
					// The task being deleted has children on the server. Move them out of it first
					Long parentPos = 0L;
					parentPos = gtaskClient.parentRowIds.get(deletedTask.getDb_RowId());
					gTaskParentId = googleListId;
					
					if (parentPos != null) {
						gTaskParentId = gtaskClient.tasks.get(parentPos.intValue() - 1).getId();
					}
					String gTaskChildId = "TOP";
					String gTaskDeletedId = deletedTask.getId();

					// Children are moved last-first, each placed right after the deleted task
					// under its parent. Because each move lands directly after gTaskDeletedId, the
					// first child ends up first and the original order is kept.
					ListIterator<?> lItr = deletedTask.childIds.listIterator(deletedTask.childIds.size());
					while ((lItr.hasPrevious())) {
						gTaskChildId = lItr.previous().toString();
						gtaskClient.moveServerGTask(0, googleListId, gTaskChildId, gTaskParentId, gTaskDeletedId);
					}
				}
				if (gtaskClient.deleteServerGTask(0, googleListId, deletedTaskGId) == true) {
					db.setTaskGTaskId(gLocalTaskDeleted, "", false);
					deletedTaskIds.put(deletedTaskGId, true);
					syncCounters.updatedTasks += 1;
					syncCounters.deletedServerTasks += 1;
					GIdOfLastDeletedItem = deletedTaskGId;
					localDeletedCount = localDeletedCount + 1;
				}
			}
		}			
		// If a task has been deleted, fetch the tasks again until the server no longer lists the last deleted one
		if (GIdOfLastDeletedItem.length() != 0) {
			if (localDeletedCount > 0)  {
				boolean doneLoop = false;
				updateTriesCount = 0;
				// At most two refetches are made. The loop ends early once taskPositions no longer
				// holds the last deleted ID.
				while (updateTriesCount < 2 && doneLoop == false) {
					try {
						String getPostResponse;
						getPostResponse = gtaskClient.getPOSTGetDeletedResponse(googleListId, lastSyncDate);

						gtaskClient.getTasks(getPostResponse, true, true);
						gtaskClient.deletedTaskDates.containsKey(GIdOfLastDeletedItem);

						if (gtaskClient.taskPositions.containsKey(GIdOfLastDeletedItem) == false) {
							updateTriesCount = 0;
							doneLoop = true;
						}
						else {
							updateTriesCount = updateTriesCount + 1;
							if (updateTriesCount == 1) {
								Thread.sleep(500);
							}
							else {
								Thread.sleep(1000);
							}
						}
					}
					catch (Exception e) {
						return -1;
					}	
				}
			}						
		}
		
		ArrayList<Integer> indentsList = new ArrayList<Integer>();
		HashMap<Long, String> local_to_g_gtask_ids = new HashMap<Long, String>();
		HashMap<String, Long> g_gtask_id_to_local = new HashMap<String, Long>();
		HashMap<Integer, String> positions = new HashMap<Integer, String>();
		HashMap<String, Long> gIdsToLocals = new HashMap<String, Long>();
		
		String g_task_id = "";
		
		Cursor taskCursorOrdered;
		long local_list_id = listId;
		taskCursorOrdered = db.fetchAllTasksInOwnerListByListPos(local_list_id);
		if (taskCursorOrdered != null) {
			String taskLocalTaskName;
			String local_task_notes;
			String local_task_duedate_str = ""; // Google due date string format
			long local_last_modified = 0;
			long local_task_duedate_long;
			boolean localTaskCompleted;
			int localTaskHasDueDate;
			int localDueTimeType;
			long local_task_completed_date;

			String gTaskName;
			String gTaskNote;
			String gTaskDate;
			boolean gTaskCompleted;
			long gTaskCompletedDate;
			long gTaskLastModified;			
			long gTaskDbRowId;
			
			String local_gtask_id = "";
			long local_parent_in_db = 0L;
			
			int parentPos;

			String g_prior_sibling = "";
			
			int local_repeat_type = 0; 
			
			int lCount = 0;
	
			while (taskCursorOrdered.moveToNext()) {
				taskLocalId = taskCursorOrdered.getLong(0);
				// A null Google ID is stored as a null key. The map answers whether a server prior
				// sibling already exists locally.
				gIdsToLocals.put(taskCursorOrdered.isNull(24) ?  null : taskCursorOrdered.getString(24), taskLocalId);
			}
	
			// A value above 0 marks a pending restore: the server may not overwrite local tasks,
			// and the stored flag is reset further down. This local copy keeps its value for the
			// rest of the call.
			int bRestore = db.getListDELETEALL(listId);
			taskCursorOrdered.close();
			taskCursorOrdered  = db.fetchAllTasksInOwnerListByListPos(listId);
			while (taskCursorOrdered.moveToNext()) {
				localTaskCompleted = false;
				localTaskHasDueDate = 0;
				taskLocalId = taskCursorOrdered.getLong(0);
				local_last_modified = taskCursorOrdered.getLong(1);
				taskLocalTaskName = taskCursorOrdered.getString(2);
				local_task_notes = taskCursorOrdered.getString(3);
				int local_task_position = taskCursorOrdered.getInt(5);
				int local_task_completed_int = taskCursorOrdered.getInt(6);
				if (local_task_completed_int == 1) {
					localTaskCompleted = true;
				}
				int local_task_has_duedate_int = taskCursorOrdered.getInt(9);
				if (local_task_has_duedate_int == 1) {
					localTaskHasDueDate = 1;
				}
				localDueTimeType = taskCursorOrdered.getInt(10);
				int local_task_starred =  taskCursorOrdered.getInt(12);
				long local_repeat_id = taskCursorOrdered.getLong(28);
				long local_parent_sole = taskCursorOrdered.getLong(29);
				int local_task_state = taskCursorOrdered.getInt(30);
				// local_task_duedate_str keeps the previous row's value when this task has no due
				// date. The later checks on localTaskHasDueDate blank it before it is sent or
				// compared.
				if (localTaskHasDueDate == 1) {
					local_task_duedate_long = taskCursorOrdered.getLong(8);
					local_task_duedate_str = taskCursorOrdered.getString(15);
				}
				
				local_parent_in_db = taskCursorOrdered.getLong(18); // Get any local parent the item might have from db
				int local_task_indent = taskCursorOrdered.getInt(19);

				if (localTaskCompleted){					
					local_task_completed_date = taskCursorOrdered.getLong(22);
				}
				local_repeat_type = taskCursorOrdered.getInt(23);
				if (taskCursorOrdered.isNull(24)) {
					local_gtask_id = ""; 
				}
				else {
					local_gtask_id = taskCursorOrdered.getString(24);
				}

				indentsList.add(local_task_indent); 
				if (local_gtask_id.length() == 0) {
					// We don't have a Google ID value for this local item. Need to create it.
					if (local_parent_in_db != 0){
						
						// A sub task is created on the server only when its parent got a Google ID
						// earlier in this pass. Otherwise nothing is done for it this time.
						g_task_id = local_to_g_gtask_ids.get(local_parent_in_db);
						if (g_task_id != null) {
							// Sub task whose parent is on the server. Find its position from the indents above it
							int ind_diff = local_task_position - 1;
							int ind = indentsList.get(ind_diff);
							if (ind >= local_task_indent){
								ind = indentsList.get(ind_diff);
								while(ind != local_task_indent){
									ind_diff = ind_diff - 1;
									ind = indentsList.get(ind_diff);
								}
								g_prior_sibling = positions.get(ind_diff);						
							}
							else{
								// first sub task of its parent
								g_prior_sibling = "TOP";									
							}
							g_task_id = gtaskClient.createServerGTask(0, googleListId, g_task_id, 0, taskLocalTaskName, g_prior_sibling);
							// Notes, completion and due date are set with an update
							if ((local_task_notes.length() > 0) || (localTaskCompleted == true) || (local_task_duedate_str.length() > 0)) {
								// The create call carries only the title, so notes, completion and
								// due date are sent with a separate update.
								if (localTaskHasDueDate == 0) {
									//not setting the due date - use an empty string
									local_task_duedate_str = "";
								}
								gtaskClient.updateServerGTask(0, googleListId, g_task_id, taskLocalTaskName, local_task_notes, local_task_duedate_str, localTaskCompleted);
							}
										
							db.setTaskGTaskId(taskLocalId,   g_task_id, true); // Set the task's remote GTask ID locally
							local_to_g_gtask_ids.put(taskLocalId,g_task_id); // put local gtask id
							g_gtask_id_to_local.put(g_task_id,taskLocalId); // put remote gtask id to local gtask id
							positions.put(local_task_position, g_task_id); 
							syncCounters.newServerTasks += 1;
						}				
					}
					else {
						// Top level task without a Google ID. Find its prior sibling from the tasks above it
						int t = local_task_position - 1;
						if (t >= 0) {
							if ((indentsList.get(t) >= local_task_indent)){
								int k = indentsList.get(t); 
								while(k != local_task_indent){
									t = t - 1;
									k = indentsList.get(t);
								}
								g_prior_sibling =  positions.get(t);						
							}
							else{
								g_prior_sibling = "TOP";									
							}
				
						}
						else{
							g_prior_sibling = "TOP";
						}						
						g_task_id = gtaskClient.createServerGTask(0, googleListId, googleListId, 0, taskLocalTaskName, g_prior_sibling);
						// Notes, completion and due date are set with an update
						if ((local_task_notes.length() > 0) || (localTaskCompleted == true) || (local_task_duedate_str.length() > 0)) {
							if (localTaskHasDueDate == 0) {
								//not setting the due date - use an empty string
								local_task_duedate_str = "";
							}
							gtaskClient.updateServerGTask(0, googleListId, g_task_id, taskLocalTaskName, local_task_notes, local_task_duedate_str, localTaskCompleted);
						}
									
						db.setTaskGTaskId(taskLocalId,   g_task_id, true); // Set the task's remote GTask ID locally
						local_to_g_gtask_ids.put(taskLocalId,g_task_id); // put local gtask id
						g_gtask_id_to_local.put(g_task_id,taskLocalId); // put remote gtask id to local gtask id
						positions.put(local_task_position, g_task_id); 
						syncCounters.newServerTasks += 1;
					}
			    }
				else{
					// It already has a gId assigned
					Integer pureTaskPosition = gtaskClient.taskIndexes.get(local_gtask_id);
					// A missing entry or -1 means the Google ID is not among the tasks fetched
					// from the server.
					if ((pureTaskPosition != null) && (pureTaskPosition != -1)) {
						// The task exists on the server
						g_task_id = local_gtask_id;
						local_to_g_gtask_ids.put(taskLocalId,g_task_id);
						g_gtask_id_to_local.put(g_task_id,taskLocalId);	
						positions.put(local_task_position, g_task_id);
						
				    	gTaskName = gtaskClient.tasks.get(pureTaskPosition).getName();
				    	gTaskNote = gtaskClient.tasks.get(pureTaskPosition).getNotes();
				    	gTaskDate = gtaskClient.tasks.get(pureTaskPosition).getTaskDate();
				    	gTaskCompleted = gtaskClient.tasks.get(pureTaskPosition).getCompleted();
						if (gTaskCompleted == true) {
							gTaskCompletedDate = gtaskClient.tasks.get(pureTaskPosition).getCompletedDate();
						}
						else {
							gTaskCompletedDate = 0L;
						}
				    	gTaskLastModified = gtaskClient.tasks.get(pureTaskPosition).getLastModified();
				    	gTaskDbRowId = gtaskClient.tasks.get(pureTaskPosition).getDb_RowId();
				    	// No parent entry gives parentPos 0, which means a top-level task whose
				    	// parent is the list itself.
				    	Long aParent =  gtaskClient.parentRowIds.get(gTaskDbRowId);
						if (aParent == null) { // Might return null if there's no parent row id in our map
							parentPos = 0;
						}
						else {
							parentPos = aParent.intValue();

						}
						
						int gTaskPriorSibling = gtaskClient.tasks.get(pureTaskPosition).getPriorSibling();
						if ((localTaskHasDueDate == 0)) {
							local_task_duedate_str = "";
						}
						boolean dueDateMatches = true;
						// A server task without a due date never counts as a due date mismatch.
						if(local_task_duedate_str.equals(gTaskDate) || (gTaskDate.length() <= 0)){
							dueDateMatches =  true;
						}
						else{
							dueDateMatches = false;
						}
						if ((taskLocalTaskName.equals(gTaskName) == false) || (local_task_notes.equals(gTaskNote) == false) || (localTaskCompleted != gTaskCompleted) || localTaskHasDueDate != (gTaskDate.length() > 0 ? 1:0) || dueDateMatches == false){
							// Conflict rule: the server wins when the local task is not newer
							// (equal times go to the server) and no restore is pending for this
							// list. Otherwise the local values are pushed to the server.
							if (local_last_modified <= gTaskLastModified && bRestore <= 0) {
								// Update local task from the server
								if (db.updateTaskFromGTask(taskLocalId, gTaskName, gTaskNote, gTaskDate, local_task_duedate_str, gTaskCompleted, gTaskCompletedDate, localTaskCompleted, local_task_state, localDueTimeType) == 1) 
								{
									// After the local task is updated from the server, its due
									// date is read back and sent to the server, marked as not
									// completed.
									long taskDueDate = db.getTaskDueDate(taskLocalId);
									if(taskDueDate > 0){
										String newTimeStr = getDueDateGTaskFormat(taskDueDate);
										if(newTimeStr != null)
										{
											gtaskClient.updateServerGTask(0, googleListId, g_task_id, gTaskName,
													gTaskNote, newTimeStr, false);
										}
									}
								}
							}
							else {									
								// Update Server task
								gtaskClient.updateServerGTask(0, googleListId, g_task_id, taskLocalTaskName, local_task_notes, local_task_duedate_str, localTaskCompleted);									
							}
							syncCounters.updatedTasks += 1;
						}				

						// Compare the parent and prior sibling on the server with the local ones
						String parentGId;
						if (parentPos != 0) {
							parentGId = gtaskClient.tasks.get(parentPos - 1).getId();
						}
						else {
							parentGId = googleListId; // If no parent, use the Google list ID
						}
						
						String priorSiblingGId;
						// -1 marks the first task under its parent, which the server-side calls
						// name "TOP".
						if (gTaskPriorSibling != -1) {
							priorSiblingGId =  gtaskClient.tasks.get(gTaskPriorSibling - 1).getId();
						}
						else {
							priorSiblingGId = "TOP";
						}

						String localParentGId;
						if (local_parent_in_db != 0) {
							localParentGId = local_to_g_gtask_ids.get(local_parent_in_db);
						}
						else {
							localParentGId = googleListId;
						}
						
						String localPriorSibling;
						// Get the position of the local GTask above $local_task_position
						int localSiblingGIdPos = local_task_position - 1;
						if (local_task_position == 0) {
							localPriorSibling = "TOP";
						}
						else {
							if ((indentsList.get(localSiblingGIdPos) >= local_task_indent)){
								int k = indentsList.get(localSiblingGIdPos);
								while(k != local_task_indent){
									localSiblingGIdPos = localSiblingGIdPos - 1;
									k = indentsList.get(localSiblingGIdPos); 
								}
								localPriorSibling = positions.get(localSiblingGIdPos);
							}
							else{
								localPriorSibling = "TOP";								
							}								
						}
						if ((parentGId.equals(localParentGId) == false) || (priorSiblingGId.equals(localPriorSibling) == false)){
							// The task might have been moved
							if ((local_last_modified <= gTaskLastModified) && (bRestore <= 0)){
								// Moved on the server - the local list is reordered to the server order afterwards
								repositionAndRenumber = true;
							}
							else{
								// Check to see if g_prior_sibling exists Locally. If not, then it is new, and the task may not have moved
								priorSiblingGId.equals("TOP");
								// A server prior sibling that is unknown locally is a new server
								// task, so a differing position does not prove a local move. The
								// server task is moved only when that sibling is known locally or
								// is "TOP".
								if ((gIdsToLocals.containsKey(priorSiblingGId)) || (priorSiblingGId.equals("TOP"))){
									// The task has been moved locally, move it on the server
									if(gtaskClient.moveServerGTask(0, googleListId, g_task_id, localParentGId, localPriorSibling))
									{								
										syncCounters.updatedTasks += 1;
									}
								}
							}
						}							
					}
					else{
						// Didn't find a google task for the local ID
						if (bRestore <= 0) {
							// A Google ID with a deletion date on the server means the task was
							// deleted there, so the local task goes too.
							if (gtaskClient.deletedTaskDates.containsKey(local_gtask_id)) {
								// Deleted on server. Now delete local task.
								db.deleteTaskNotChildren(taskLocalId, false);
								syncCounters.deletedLocalTasks += 1;					
							}
							else {
								// It may have been cleared on the server; the cleared tasks are fetched while none are known
								String clearedResponse;
								boolean gClearedError = false;
								// Cleared tasks are fetched only while the map is empty. A result
								// of -1 counts as an error, and then nothing is deleted or reset.
								if (gtaskClient.clearedTaskModified.size() == 0) {
									clearedResponse = gtaskClient.getPOSTGetClearedResponse(googleListId, "1970-1-1");
									long last_modified_cleared_task = 0;
									try {
										last_modified_cleared_task = gtaskClient.getClearedTasks(clearedResponse);
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (last_modified_cleared_task == -1) {
										gClearedError = true;
									}
								}

								if (gClearedError == false) {
									if (gtaskClient.clearedTaskModified.size() > 0) {
										if (gtaskClient.clearedTaskModified.containsKey(local_gtask_id)) {
											// The task is in the cleared list on the server
											if (gtaskClient.clearedTaskCompleted.containsKey(local_gtask_id) == true) {
												// Completed and cleared on the server - delete it locally, unless it repeats
												if(Utilities.isUsingGoogleTasksClearCompletedToRepeat())
												{
													Task testTask = db.getTask(taskLocalId);

													if(testTask.getRepeatType() > 0){

														Repeat testRepeat = db.getRepeat(testTask.getRepeatId());
														if(testRepeat != null){
															boolean completeUncompleteSubtasks = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("complete_all_subtasks", true);
															boolean uncompleteUncompleteSubtasks = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("uncomplete_all_subtasks", false);

															// Repeat types 2/8 and 3/9 are sent back to the
															// server as not completed with the current local due
															// date, then completed locally. Types 1, 5 and 6 are
															// only completed locally. Any other repeat type
															// falls through to the local delete.
															if(testTask.getRepeatType() == 2 || testTask.getRepeatType() == 8){
																// Update instead of deleting the task on the server
																gtaskClient.updateServerGTask(0, googleListId, local_gtask_id, testTask.getTaskName(),
																		testTask.getTaskNotes(), getDueDateGTaskFormat(testTask.getDueDateLong()), false);

																db.markCompletedWithSubtasks(taskLocalId, true, completeUncompleteSubtasks, uncompleteUncompleteSubtasks);
																// Returning here ends the whole task sync for this
																// list. The remaining local rows, the server-only
																// tasks and the reordering are not handled in this
																// call.
																taskCursorOrdered.close();
																return 2;
															}
															else if(testTask.getRepeatType() == 3 || testTask.getRepeatType() == 9)
															{
																gtaskClient.updateServerGTask(0, googleListId, local_gtask_id, testTask.getTaskName(),
																		testTask.getTaskNotes(), getDueDateGTaskFormat(testTask.getDueDateLong()), false);

																db.markCompletedWithSubtasks(taskLocalId, true, completeUncompleteSubtasks, uncompleteUncompleteSubtasks);
																taskCursorOrdered.close();
																return 2;
															}
															else if(testTask.getRepeatType() == 1)
															{
																db.markCompletedWithSubtasks(taskLocalId, true, completeUncompleteSubtasks, uncompleteUncompleteSubtasks);
																taskCursorOrdered.close();
																return 2;
															}
															else if(testTask.getRepeatType() == 5 || testTask.getRepeatType() == 6)
															{
																db.markCompletedWithSubtasks(taskLocalId, true, completeUncompleteSubtasks, uncompleteUncompleteSubtasks);
																taskCursorOrdered.close();
																return 2;
															}
														}
													}
												}

												db.deleteTaskNotChildren(taskLocalId, false);
												syncCounters.deletedLocalTasks += 1;
											}
										}
										else {								
											// The task does not exist on the server at all - clear its Google ID locally
											db.setTaskGTaskId(taskLocalId, "", true);
											// The Google ID was cleared above, so the next sync
											// takes the create branch for this task; the flag
											// makes this call return 2.
											resyncNeeded = true;
										}
									}
								}
							}
						}
					}
				}
			}

			// Now insert the tasks of the server list which don't exist locally
		    lCount = 0;
		    GTask gTask = null;
		    String gTaskId = "";
		    String localTaskSibling = "";
		    Long localID = null;
			int gTaskIndex = 0;

		    while (lCount < gtaskClient.tasks.size()) {
		    	gTask = gtaskClient.tasks.get(lCount);
		    	gTaskId = gTask.getId();
		    	// Positions in the client maps (parentRowIds, priorSiblings and their values)
		    	// start at 1, while tasks is indexed from 0. That is why every lookup into tasks
		    	// subtracts one: a parent value of 3 refers to tasks.get(2).
		    	gTaskIndex = lCount + 1; // positions in the client maps start at 1
				// Tasks deleted from the server earlier in this call may still be listed if the
				// server has not caught up, and must not be inserted locally again.
				if (deletedTaskIds.containsKey(gTaskId) == true) {
					// This task was deleted from the server above, but the server had not refreshed yet
				}
				else{
					localID = g_gtask_id_to_local.get(gTaskId);
					
					// With bRestore exactly 1, server tasks missing locally are deleted from the
					// server. With any other value they are inserted locally.
					if (localID == null) {
						// New gtask on the server
						if (bRestore == 1) {
							// Delete items that don't exist locally from the server
							gtaskClient.deleteServerGTask(0, googleListId, gTask.getId());
						}
						else{	
							
							Task t = new Task(listId,gTaskId,gTask.getName(),gTask.getNotes(),gTask.getCompleted(),gTask.getCompletedDate(
									),gTask.getTaskDate());
							// A parent whose local ID is not mapped yet, or a prior sibling not
							// yet inserted locally, leaves this server task out of this pass.
							Long gparent = gtaskClient.parentRowIds.get((long) gTaskIndex);
							long localTaskRowId = 0;
							//check here if it has a parent as this will determine where it will be placed
							if (gparent != null){					
								// Local id of the parent
								localID = g_gtask_id_to_local.get(gtaskClient.tasks.get( gparent.intValue() - 1).getId());
								//get sibling position
								Integer gPosition = gtaskClient.priorSiblings.get((long) gTaskIndex);
								// Prior sibling inside a parent: insert after that sibling.
								// Without one, the task goes directly below the parent's list
								// position.
								if (gPosition != null && gPosition!=-1) {
									localTaskSibling = gtaskClient.tasks.get(gPosition - 1).getId();
									localID = g_gtask_id_to_local.get(localTaskSibling); // Get local id of sibling
									if(localID != null){
							    		//insert inside a parent under a sibling 
										localTaskRowId = db.insertTaskAfterSibling(t, localID);
								    	local_to_g_gtask_ids.put(localTaskRowId , gTaskId ); // put local gtask id
							    		g_gtask_id_to_local.put(gTaskId, localTaskRowId);
							    		syncCounters.newLocalTasks += 1;				
									}						
								}
								else{
									// It has a parent but no sibling - add it right under the parent
									int pos = db.getTaskListPos(localID);
						    		localTaskRowId = db.insertTaskUnder(t, pos + 1);
								    local_to_g_gtask_ids.put(localTaskRowId, gTaskId ); // put local gtask id
								    g_gtask_id_to_local.put(gTaskId, localTaskRowId);
								    syncCounters.newLocalTasks += 1;	
								    
								}
								
					    	}
							//check if it has a sibling. if it has then make it a sibling of that
							else {
								Integer gPosition = gtaskClient.priorSiblings.get((long) gTaskIndex);
								if ((gPosition != null) && (gPosition != -1)) {
									// We need the Google ID of the sibling element
									localTaskSibling = gtaskClient.tasks.get(gPosition - 1).getId();
									localID = g_gtask_id_to_local.get(localTaskSibling);
									if(localID != null){
										localTaskRowId = db.insertTaskAfterSibling(t, localID);
								    	local_to_g_gtask_ids.put(localTaskRowId , gTaskId ); // put local gtask id
							    		g_gtask_id_to_local.put(gTaskId, localTaskRowId);
							    		syncCounters.newLocalTasks += 1;				
									}
								}
								else {
									//no parent, no sibling - must be at top
						    		localTaskRowId = db.insertTask(t, 0);
								    local_to_g_gtask_ids.put(localTaskRowId, gTaskId ); // put local gtask id
								    g_gtask_id_to_local.put(gTaskId, localTaskRowId);
								    syncCounters.newLocalTasks += 1;
								}

					    	}						
						}								
					}
				}
				// Runs once per server task, but it only resets the stored flag to 0.
				if (bRestore > 0)
				{
					// Restore complete - set DELETEALL = 0 for this list
					db.markLocalListToDELETEALL(listId, 0);
				}
				lCount = lCount + 1;
			}
		
			taskCursorOrdered.close();
			taskCursorOrdered = null;

			// Both calls refetch the full server list. When both conditions hold, the reorder runs
			// twice.
			if (repositionAndRenumber == true){
				// Reorder the local list to match the server order
				doLocalOrderFromNewServerOrder(listId, googleListId);
			}
			if (forceListOrdering || doDELETEALL) {
				doLocalOrderFromNewServerOrder(listId, googleListId);
			}

			if (resyncNeeded) {
				return 2;
			} 
			else {
				return 1;
			}
		}
		return -1;
	}


	/**
	 * Takes the local list of a specific listID, and makes its sorting identical to the TaskList order from Google.
	 * It is intended to be used after a full sync of tasks for a list.
	 * @param listId - List (local_list_id) to sync
	 * @param googleListId - List (google_task_list_id) to sync
	 * @return true if the local order was updated, false otherwise
	 */
	public boolean doLocalOrderFromNewServerOrder(long listId, String googleListId) {

		try {
			String getPostResponse = gtaskClient.getPOSTGetAllResponse(googleListId);
			if (gtaskClient.getTasks(getPostResponse, true,false) == false) {
				return false;
			}								
		}
		catch (Exception e) {
			return false;
		}

		// Reordering only happens when the local and server counts match and are not zero.
		// Otherwise the local order is left as it is.
		int localTaskCount = db.getListTaskCount(listId, false);
		int serverTaskCount = gtaskClient.tasks.size();
	
		// Only reorder when both lists hold the same number of tasks
		if ((localTaskCount == serverTaskCount) && serverTaskCount > 0) {
			try {
				Iterator<GTask> listItemIterator = gtaskClient.tasks.iterator();	
				long local_parent_of_g_parent_id;
				local_parent_of_g_parent_id = 0L;
				int taskPosition = 0;
      	  
				// UPDATING TASK ORDER FROM SERVER
				String g_task_id;
				while(listItemIterator.hasNext()){							
					GTask gTask = listItemIterator.next();
					g_task_id = gTask.getId();
					
					if (gTask.getParentId() >0){
						local_parent_of_g_parent_id = db.getRowIdForGTaskId_TASKTABLE(gTask.getParentid_as_gtaskid() );
					}
					else{
						local_parent_of_g_parent_id = 0;
					}
					
					// Local positions are assigned 0, 1, 2 in server order, together with the
					// parent's local row ID and the server indent.
					db.setLocalTaskFromServerForFinalSync(g_task_id, taskPosition, local_parent_of_g_parent_id, gTask.getIndent());
					taskPosition = taskPosition + 1;  			    	    
				}
				db.finalSyncSortCollapsed(listId);
      	  
			}
			catch(Exception e) {
				e.printStackTrace();
			}

			// Also reached when an exception stopped the reorder partway; such exceptions are only
			// printed.
			return true;
		}
		return false;
	}


	/**
	 * Returns null for values of 0 or less, otherwise eight digits (year, month, day) in the
	 * default time zone. Callers that send the result must allow for null.
	 */
	public String getDueDateGTaskFormat(long dueDateValue){
		String dueDateString=null;
		if(dueDateValue > 0){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			dueDateString = sdf.format(dueDateValue);
		}
		return dueDateString;
	}


}

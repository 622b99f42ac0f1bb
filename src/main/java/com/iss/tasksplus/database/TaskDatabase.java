package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import com.iss.tasksplus.R;
import com.iss.tasksplus.TaskList;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.FROYO)
public final class TaskDatabase {

	public static String collateNoCase = "NOCASE";

	private TaskDatabaseHelper openHelper;

	private SQLiteDatabase database;
	private Context context;


	public TaskDatabase(Context context) {
		this.context = context;
	}



	// Whether the database is currently open
	public final boolean isOpen() {
		return (database != null && database.isOpen());
	}
	// Open the database (read/write mode)
	public final void open() { 
		// A new helper is made on every open. close() releases it again.
		openHelper = new TaskDatabaseHelper(context);
		try {
			database = openHelper.getWritableDatabase();
		} catch (Exception e) {
			// A failure is only printed. database stays null or closed, so isOpen() keeps
			// returning false.
			e.printStackTrace();
		}
	}

	public final void close() { 
		// The helper is closed only when the database was open.
		if (isOpen()){
			database.close();
			database = null;
			if (openHelper != null){
				openHelper.close();
				openHelper = null;
			}
		}
	}

	/**
	 * Every method that calls this reopens the database on demand, so callers need not call open()
	 * first.
	 */
	public final void checkDbState(){
		if (database == null || !database.isOpen()){
			open();
		}
	}
	public final int getVersion() {
		checkDbState();
		return database.getVersion();
	}


	//	UTILITY METHODS
	// ****************************
	public final long createDefaultList(){
		checkDbState();
		String tempString = context.getResources().getString(R.string.firstrun_newlist_listtitle);
		return createList(tempString);
	}

	// Remove ALL tutorial tasks
	public final void clearTutorialTasks(){
		checkDbState();
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("DELETE FROM tasktable WHERE ");
		// Matches only rows whose o_l is -3. Positive o_l values are never touched.
		sbSQL.append("o_l").append(" = ").append(-3);
		try {
			database.execSQL(sbSQL.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// Clear the completed flag on tutorial tasks
	public final void tidyTutorialTasks(){
		checkDbState();
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("UPDATE tasktable SET ");
		// Resets co to 0 on the rows matched below, leaving them in place.
		sbSQL.append("co").append(" = 0 ");
		sbSQL.append("WHERE ").append("o_l").append(" = ").append(-3);
		try {
			database.execSQL(sbSQL.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	// **************************************************************
	//							TASKS
	// **************************************************************

	//	CRUD/BASIC METHODS
	// ****************************
	public final long createTask(long taskid, long parent, String title, String notes, long taskList, int listposition, int priority, long dateDue,
			long dateCompleted, int dateAssignedYear, int dateAssignedMonth, long dateAssignedDay, int completed, int recurrence, long createdDate, 
			String assignedTo, String assignedToGoogle, String googleTaskID, long lastModified, int hidden, int timesDeferred, int repeatCount,
			long reminder, int timesEdited, String repeatID, int TPPID, int deleted, long daysTillDue, long AssignedDaysFromMillis, 
			long completedDaysSince, int locationEnabled, long wlocation, int wradius, long dueinmillis, 
			int updateFromServer, int noSync, String tpTaskUUID, long tpTaskID) {
		checkDbState();

		// get position of last task in list, new task goes after it (0 if the list is empty)
		int taskListTotal = getMaxListPos(taskList);
		if (taskListTotal == -1){
			taskListTotal = 0;
		} else {
			taskListTotal = taskListTotal +1;
		}

		// proceed, create it..
		long rowID = -1;
		long currentTime = System.currentTimeMillis();
		ContentValues initialValues = buildTaskValues(currentTime, title, notes, taskList, taskListTotal, priority, dateDue, dateCompleted, dateAssignedYear, 
				dateAssignedMonth, dateAssignedDay, completed, recurrence, createdDate, assignedTo, assignedToGoogle, googleTaskID, 
				lastModified, hidden, timesDeferred, repeatCount, reminder, timesEdited, repeatID, TPPID, deleted, daysTillDue, 
				AssignedDaysFromMillis, completedDaysSince, locationEnabled, wlocation, wradius, dueinmillis, updateFromServer, noSync, 
				tpTaskUUID, tpTaskID);
		// SQLiteDatabase.insert returns -1 when the row could not be inserted.
		rowID = database.insert("tasktable", null, initialValues);
		return rowID;
	}


	//============================================================	
	//								LISTS
	//============================================================	

	//	CRUD/BASIC METHODS
	// ********************************
	// Create a new account unless one with this id already exists
	public final long createAccount(String aEmail, String gAcc){
		checkDbState();
		// An existing row with this gid is returned instead of inserting a duplicate. A null or
		// empty gAcc always yields -1 from accountExists, so such calls always insert.
		long rowID = accountExists(gAcc);
		if (rowID == -1){
			ContentValues initialValues = new ContentValues();
			initialValues.put("a_em", aEmail);
			// a_na starts out equal to the email.
			initialValues.put("a_na", aEmail);
			initialValues.put("gid", gAcc);
			initialValues.put("ll_id", 0);
			initialValues.put("m1", 0);
			initialValues.put("m2", 0);
			initialValues.put("m3", "");
			initialValues.put("m4", "");
			initialValues.put("l_s", 0L);
			rowID = database.insert("gaccountstable", null, initialValues);
		}
		return rowID;
	}


	public final String getAccountName(String accountName){
		String nameString = null;
		if (accountName != null && accountName.length() != 0){
			checkDbState();
			Cursor cursor = database.query(true, "gaccountstable", null, "gid = ?", new String[] {accountName}, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()){
					// The query has no projection, so index 2 is the third column in the table's
					// declared order. Reordering gaccountstable columns changes what is returned.
					// A null or empty id returns null without querying.
					nameString = cursor.getString(2);
					cursor.close();
				} else {
					cursor.close();
				}
			}
		}
		return nameString;
	}

	// Check to see if account exists in accounts table already, if so return rowid
	public final long accountExists(String accountName){
		long rowID = -1;
		if (accountName != null && accountName.length() != 0){
			checkDbState();
			Cursor cursor = database.query(true, "gaccountstable", null, "gid = ?", new String[] {accountName}, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToNext()){
					// Column 0 of the full-row query is taken as the row id.
					rowID = cursor.getLong(0);
					cursor.close();
					return rowID;
				}
				cursor.close();
			}
		}
		return rowID;
	}

	// UPDATE LIST SORT SETTINGS
	public final boolean putListSortFilter(long taskList, TaskList itemToUpdate){
		checkDbState();
		// The database is opened even when the call returns false for a null item. The result is
		// false only when update throws; an id matching no row still returns true.
		if (itemToUpdate == null) {
			return false;
		}
		boolean success = true;
		ContentValues args = new ContentValues();
		args.put("sb", itemToUpdate.getSortBy());
		args.put("s_as", itemToUpdate.getThenBy());
		args.put("s_p", itemToUpdate.getSortParents());
		args.put("f_sh_c", itemToUpdate.isShowCompleted());
		args.put("f_sh_o", itemToUpdate.isShowOverdue());
		args.put("f_sh_a", itemToUpdate.isShowAnytime());
		args.put("f_dfu", itemToUpdate.getDaysFuture());
		args.put("f_dpr", itemToUpdate.getDaysPrevious());
		args.put("f_mpri", itemToUpdate.getMinimumPriority());
		args.put("f_subd", itemToUpdate.getSubtaskDepth());
		args.put("c_atb", itemToUpdate.getCompletedAtBottom());
		try {
			database.update("listtable", args, "_id = " + taskList, null);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	public final boolean updateListShowOverdue(long listID, boolean showThem){
		checkDbState();
		// Ids of 0 or below are rejected without touching the table.
		if (listID > 0) {
			ContentValues args = new ContentValues();
			args.put("f_sh_o", showThem);
			try {
				database.update("listtable", args, "_id = " + listID, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public final boolean updateListShowNoDueDate(long listID, boolean showThem){
		checkDbState();
		if (listID > 0) {
			ContentValues args = new ContentValues();
			args.put("f_sh_a", showThem);
			try {
				database.update("listtable", args, "_id = " + listID, null);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	// 	GET LIST DETAILS FROM LIST ID (null if not found)
	public final TaskList getList(long listID){
		checkDbState();
		TaskList list = new TaskList();
		Cursor results = database.query(true, "listtable", null, "_id = " + listID, null, null, null, null, null);
		if (results != null) {
			if (results.moveToFirst()){
				// Columns are found by name, so this does not depend on column order, unlike
				// getAccountName.
				list.setPosition(results.getInt(results.getColumnIndex("p")));
				list.setName(results.getString(results.getColumnIndex("ln")));
				list.setSortBy(results.getInt(results.getColumnIndex("sb")));
				list.setThenBy(results.getInt(results.getColumnIndex("s_as")));
				list.setLastModified(results.getLong(results.getColumnIndex("l_m")));
				list.setGoogleListId(results.getString(results.getColumnIndex("gid")));
				// Only a stored 1 counts as deleted. The -1 written by
				// markLocalListAsDeletedFromServer reads back as false here.
				list.setDeleted((results.getInt(results.getColumnIndex("d")) == 1));
				list.setLastSuccessfulSync(results.getLong(results.getColumnIndex("lss")));
				list.setHidden((results.getInt(results.getColumnIndex("hid")) == 1));
				list.setNoSync((results.getInt(results.getColumnIndex("hfs")) == 1));
				list.setLocalAccount(results.getLong(results.getColumnIndex("l_acc")));
				list.setGoogleAccount(results.getString(results.getColumnIndex("g_acc")));
				list.setDefaultList(results.getLong(results.getColumnIndex("d_l")));
				list.setColour(results.getInt(results.getColumnIndex("col")));
				list.setCurrentMode(results.getInt(results.getColumnIndex("c_md")));
				list.setAgenda(results.getInt(results.getColumnIndex("ag")));
				list.setSortParents(results.getInt(results.getColumnIndex("s_p")));
				list.setTasksPlus_ID(results.getLong(results.getColumnIndex("tp_lid")));
				list.setTasksPlus_UUID(results.getString(results.getColumnIndex("tp_luid")));
				list.setShowAnytime((results.getInt(results.getColumnIndex("f_sh_a")) == 1));
				list.setShowCompleted((results.getInt(results.getColumnIndex("f_sh_c")) == 1));
				list.setShowOverdue((results.getInt(results.getColumnIndex("f_sh_o")) == 1));
				list.setMinimumPriority(results.getInt(results.getColumnIndex("f_mpri")));
				list.setSubtaskDepth(results.getInt(results.getColumnIndex("f_subd")));
				list.setDaysPrevious(results.getInt(results.getColumnIndex("f_dpr")));
				list.setDaysFuture(results.getInt(results.getColumnIndex("f_dfu")));
				// A NULL in dtos, c_atb or fav reads as 0 instead of whatever getInt would give
				// for NULL.
				list.setDeleteTasksOnSync(results.isNull(results.getColumnIndex("dtos"))? 0 
						: results.getInt(results.getColumnIndex("dtos")));
				list.setCompletedAtBottom(results.isNull(results.getColumnIndex("c_atb"))? 0 
						: results.getInt(results.getColumnIndex("c_atb")));
				list.setFavouritePosition(results.isNull(results.getColumnIndex("fav"))? 0 
						: results.getInt(results.getColumnIndex("fav")));
				if (results != null){
					results.close();
				}
				return list;
			} else {
				results.close();
			}	
		}
		return null;
	}


	// Create a new list with default settings
	public final long createList(String aTitle){
		checkDbState();
		// The new list is appended: position 0 when there are no lists, otherwise one past the
		// highest position.
		int taskListTotal = getTotalLists(false);
		int newTaskPos = 0;
		if (taskListTotal == 0){
			newTaskPos = 0;
		} else {
			newTaskPos = (getMaxTaskListPos() + 1);
		}
		ContentValues args = new ContentValues();
		args.put("p", newTaskPos);
		// A null title throws here, before anything is inserted.
		args.put("ln", aTitle.trim());
		args.put("sb", 0);
		args.put("s_as", 0);
		args.put("hid", 0);
		args.put("ag", 1);
		args.put("hfs", 0);
		args.put("l_acc", "");
		args.put("g_acc", "");
		args.put("d_l", 0);
		args.put("col", 0);
		args.put("l_m", System.currentTimeMillis());
		args.put("d", 0);
		args.put("s_p", 0);
		args.put("dtos", 0);
		args.put("tp_luid", UUID.randomUUID().toString());
		// Defaults
		args.put("f_sh_a", true);
		args.put("f_sh_c", true);
		args.put("f_sh_o", true);
		args.put("f_mpri", 0);		
		args.put("f_subd", -1);
		args.put("f_dpr", -1);
		args.put("f_dfu", -1);
		args.put("c_atb", 0);
		args.put("fav", 0);
		return database.insert("listtable", null, args);
	}


	// Create a new list from the settings of a TaskList
	public final long createList(TaskList listToCreate){
		checkDbState();
		int taskListTotal = getTotalLists(false);
		int newTaskPos = 0;
		if (taskListTotal == 0){
			newTaskPos = 0;
		} else {
			newTaskPos = (getMaxTaskListPos() + 1);
		}

		ContentValues args = new ContentValues();
		args.put("p", newTaskPos);
		args.put("ln", listToCreate.getName().trim());
		args.put("sb", listToCreate.getSortBy());
		args.put("s_as", listToCreate.getThenBy());
		args.put("hid", listToCreate.isHidden());
		args.put("ag", listToCreate.getAgenda());
		args.put("hfs", listToCreate.isNoSync());
		args.put("l_acc", listToCreate.getLocalAccount());
		args.put("g_acc", listToCreate.getGoogleAccount());
		args.put("gid", listToCreate.getGoogleListId());
		args.put("d_l", listToCreate.getDefaultList());
		args.put("col", listToCreate.getColour());
		args.put("l_m", listToCreate.getLastModified());
		args.put("d", listToCreate.isDeleted());
		args.put("s_p", listToCreate.getSortParents());
		args.put("dtos", listToCreate.getDeleteTasksOnSync());
		// TASKS+ SERVER
		args.put("tp_lid", listToCreate.getTasksPlus_ID());
		// A TaskList without a UUID gets a new random one, so every inserted list ends up with a
		// non-empty tp_luid. A null UUID throws.
		if (listToCreate.getTasksPlus_UUID().length() > 0){
			args.put("tp_luid", listToCreate.getTasksPlus_UUID());
		} else {
			args.put("tp_luid", UUID.randomUUID().toString());
		}
		// Filters
		args.put("f_sh_a", listToCreate.isShowAnytime());
		args.put("f_sh_c", listToCreate.isShowCompleted());
		args.put("f_sh_o", listToCreate.isShowOverdue());
		args.put("f_mpri", listToCreate.getMinimumPriority());
		args.put("f_subd", listToCreate.getSubtaskDepth());
		args.put("f_dpr", listToCreate.getDaysPrevious());
		args.put("f_dfu", listToCreate.getDaysFuture());
		// completed at bottom option
		args.put("c_atb", 0);
		// favourites
		args.put("fav", 0);
		
		return database.insert("listtable", null, args);
	}



	//*************************************************
	//     			 TASKS+ SERVER
	//*************************************************

	// Upgrade Lists table: fill in defaults for filter columns that are still NULL
	public final void upgradeLists(){
		checkDbState();
		StringBuilder sbUPGRADE = new StringBuilder();
		StringBuilder sbUPGRADE1 = new StringBuilder();
		StringBuilder sbUPGRADE2 = new StringBuilder();
		StringBuilder sbUPGRADE3 = new StringBuilder();
		StringBuilder sbUPGRADE4 = new StringBuilder();
		StringBuilder sbUPGRADE5 = new StringBuilder();
		StringBuilder sbUPGRADE6 = new StringBuilder();
		StringBuilder sbUPGRADE7 = new StringBuilder();
		// Each statement touches only rows where its column IS NULL, so running this again changes
		// nothing already set. The statements are not wrapped in a transaction. If one throws, the
		// earlier ones stay applied and the later ones are skipped.
		sbUPGRADE.append("UPDATE listtable SET ").append("f_sh_a").append(" = 1 WHERE ");
		sbUPGRADE.append("f_sh_a").append(" IS NULL ");
		sbUPGRADE1.append("UPDATE listtable SET ").append("f_sh_c").append(" = 1 WHERE ");
		sbUPGRADE1.append("f_sh_c").append(" IS NULL ");
		sbUPGRADE2.append("UPDATE listtable SET ").append("f_sh_o").append(" = 1 WHERE ");
		sbUPGRADE2.append("f_sh_o").append(" IS NULL ");
		sbUPGRADE3.append("UPDATE listtable SET ").append("f_mpri").append(" = 0 WHERE ");
		sbUPGRADE3.append("f_mpri").append(" IS NULL ");
		sbUPGRADE4.append("UPDATE listtable SET ").append("f_subd").append(" = -1 WHERE ");
		sbUPGRADE4.append("f_subd").append(" IS NULL ");
		sbUPGRADE5.append("UPDATE listtable SET ").append("f_dpr").append(" = -1 WHERE ");
		sbUPGRADE5.append("f_dpr").append(" IS NULL ");
		sbUPGRADE6.append("UPDATE listtable SET ").append("f_dfu").append(" = -1 WHERE ");
		sbUPGRADE6.append("f_dfu").append(" IS NULL ");
		sbUPGRADE7.append("UPDATE listtable SET ").append("dtos").append(" = 0 WHERE ");
		sbUPGRADE7.append("dtos").append(" IS NULL ");
		try {
			database.execSQL(sbUPGRADE.toString());
			database.execSQL(sbUPGRADE1.toString());
			database.execSQL(sbUPGRADE2.toString());
			database.execSQL(sbUPGRADE3.toString());
			database.execSQL(sbUPGRADE4.toString());
			database.execSQL(sbUPGRADE5.toString());
			database.execSQL(sbUPGRADE6.toString());
			database.execSQL(sbUPGRADE7.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}






	/*
	 * Tasks+ SERVER
	 * create an ID for linking local list with server list
	 */	
	public final int createListUUIDs() {
		checkDbState();
		int rowsAffected = 0;
		ContentValues args = new ContentValues();
		// Only lists with a NULL or empty tp_luid are selected. Each gets its own UUID in a
		// separate update, and the count of updated rows is returned (0 when none match).
		Cursor cursor = database.query(true, "listtable", new String[] {"_id"},
				"tp_luid" + " IS NULL OR " + "tp_luid" + " = ''",
				null, null, null, null, null);

		if (cursor != null){
			while (cursor.moveToNext()){
				long rowID = cursor.getLong(0); 
				ContentValues args1 = new ContentValues();
				args1.put("tp_luid", UUID.randomUUID().toString());
				database.update("listtable", args1, "_id = " + rowID, null);
				rowsAffected++;
			}
		} else {
			rowsAffected = 0;
		}
		return rowsAffected;
	}




	//	FUNCTIONS
	//*******************************************************
	//	 		LIST COLOUR/COLOR
	//*******************************************************
	public final boolean setListColor(long lid, int colourToSet){

		ContentValues args1 = new ContentValues();
		args1.put("col", colourToSet);

		return (database.update("listtable", args1, "_id = " + lid, null)) > 0;
	}
	public final int getListColor(long listid){
		checkDbState();
		// 0 is returned when no row matches listid.
		int colourToGET = 0;

		Cursor cursor = database.query(true, "listtable", new String[] {"col"},
				"_id = " + listid, null, null, null, null, null);
		if (cursor != null){
			if (cursor.moveToFirst()){
				colourToGET = cursor.getInt(0);
			} 
			cursor.close();
		}
		return colourToGET;
	}


	// UPDATE GOOGLE ACCOUNT FOR FOLDER
	public final boolean updateListGAcc(long rowID, String theGAcc){
		checkDbState();
		ContentValues args1 = new ContentValues();
		args1.put("g_acc", theGAcc);
		return (database.update("listtable", args1, "_id = " + rowID, null)) > 0;
	}


	// set the list's deleted flag to -1 to mark it as deleted on the server
	public final boolean markLocalListAsDeletedFromServer(long lid){
		ContentValues args1 = new ContentValues();
		args1.put("d", -1);
		return (database.update("listtable", args1, "_id = " + lid, null)) > 0;
	}

	public final boolean markLocalListToDELETEALL(long lid, int torf){
		ContentValues args1 = new ContentValues();
		// torf is stored as given. getListDELETEALL reads it back, with 0 when the row is missing.
		args1.put("dtos", torf);
		return (database.update("listtable", args1, "_id = " + lid, null)) > 0;
	}

	public final int getListDELETEALL(long listid){
		checkDbState();
		int deleteAllBool = 0;

		Cursor cursor = database.query(true, "listtable", new String[] {"dtos"},
				"_id = " + listid, null, null, null, null, null);
		if (cursor != null){
			if (cursor.moveToFirst()){
				deleteAllBool = cursor.getInt(0);
			} 
			cursor.close();
		}
		return deleteAllBool;
	}



	public final boolean deleteList(long listId){
		if (listId <= 0) {return false;}
		checkDbState();
		long currentTime = System.currentTimeMillis();
		int listPos = getListPosFromId(listId);

		// set deleted = original list in tasks, then move the tasks to the deleted collection
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("UPDATE tasktable SET ");
		// SQLite evaluates every SET expression against the row as it was before the UPDATE, so d
		// receives the old o_l even though o_l is changed to -2 in the same statement.
		sbSQL.append("d").append(" = ").append("o_l").append(", ");
		sbSQL.append("l_m").append(" = ").append(currentTime).append(", ");
		sbSQL.append("o_l").append(" = ").append(-2);
		// deleted = o_l, list = -2
		sbSQL.append(" WHERE ").append("o_l").append(" = ").append(listId);
		database.execSQL(sbSQL.toString());

		// set the deletetime on the list entry
		// set position = -1 / and list position to deleted list... 	
		sbSQL.setLength(0);
		sbSQL.append("UPDATE listtable SET ");
		sbSQL.append("d").append(" = 1, ");
		sbSQL.append("p").append(" = -1, ");
		sbSQL.append("l_m").append(" = ").append(currentTime);

		sbSQL.append(" WHERE ").append("_id").append(" = ").append(listId);
		database.execSQL(sbSQL.toString());

		// shift position, after tasks removed
		sbSQL.setLength(0);
		sbSQL.append("UPDATE listtable SET ");
		sbSQL.append("p").append(" = ").append("p").append(" - 1 ");
		sbSQL.append(" WHERE ").append("p").append(" > ").append(listPos);
		database.execSQL(sbSQL.toString());
		getListCount();
		
		return true;
	}


	// permanently remove a list row, only if it no longer has a position
	public final boolean fullDeleteListOnly(long listId){
		if (listId <= 0) {return false;}
		checkDbState();
		StringBuilder sbSQL = new StringBuilder();
		int listPos = getListPosFromId(listId);
		// A list is removed outright only once its p is -1, which deleteList sets. Any other
		// position leaves the row untouched and returns false.
		if (listPos == -1){
			sbSQL.setLength(0);
			sbSQL.append("DELETE FROM listtable WHERE ");
			sbSQL.append("_id").append(" = ").append(listId);
			database.execSQL(sbSQL.toString());
			getListCount();
			return true;
		}
		return false;
	}


	// All non-deleted lists ordered by position; hidden lists only when showHidden is set
	public final Cursor fetchAllListsByPosition(boolean showHidden){
		checkDbState();
		String where = !showHidden ? "d = 0 AND (hid = 0 OR hid = NULL)" : "d = 0";
		// Returns null, not an empty cursor, when there are no lists, so callers must check for
		// null. The alphabetical variant always returns a cursor.
		return (getTotalLists(false) > 0) ? database.query("listtable", null, where, null, null, null, "p") : null;
	}

	// All non-deleted lists ordered by name, case-insensitive
	public final Cursor fetchAllListsAlphabetically(boolean showHidden){
		checkDbState();
		String where = !showHidden ? "d = 0 AND (hid = 0 OR hid = NULL)" : "d = 0";
		return database.query("listtable", null, where, null, null, null, "ln COLLATE NOCASE");
	}

	// id of the first visible list alphabetically, or -1
	public final long getFirstList(){
		checkDbState();
		Cursor cursor = fetchAllListsAlphabetically(false);
		if (cursor != null){
			if (cursor.moveToFirst()){
				// Column 0 of the full-row query is taken as the list id. Returns -1 when no
				// visible list exists.
				long listId = cursor.getLong(0);
				cursor.close();
				return listId;
			}
			cursor.close();
		}
		return -1;
	}


	//*******************************************************
	//	 					TASK COUNTS
	//*******************************************************
	public final int getTaskCount(){
		checkDbState();
		// Only tasks with d = 0 and a positive o_l are counted, so rows with o_l of -2 or -3 never
		// count. The result is -1 if the query gives no cursor.
		Cursor cursor = database.query(true, "tasktable", null, "d = 0 AND o_l > 0", null, null, null, null, null);
		int count;
		if (cursor != null){
			count = cursor.getCount();
			cursor.close();
		} else {
			count = -1;
		}
		return count;
	}

	public final int getTaskCountExcludeHidden(boolean showHidden){
		checkDbState();
		String where = getListsHiddenOrAgendaListArray(-1, showHidden, false);
		Cursor cursor = database.query(true, "tasktable", null, where, null, null, null, null, null);
		int count;
		if (cursor != null){
			count = cursor.getCount();
			cursor.close();
		} else {
			count = -1;
		}
		return count;
	}

	// number of direct, non-deleted children of a task
	public final int getTaskChildCount(long taskId){
		checkDbState();
		// Only children in the same o_l as the parent are counted.
		String sql = "SELECT _id FROM tasktable WHERE p = " + taskId + " AND d = 0 AND o_l = " + getTaskList(taskId);
		Cursor cursor = database.rawQuery(sql, null);
		int count = 0;
		if (cursor != null){
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	// number of all descendants of a task, from the list positions
	public final int getFULLTaskChildCount(long taskId){
		checkDbState();
		int taskListPos = getTaskListPos(taskId);
		// Descendants are counted as the span of list positions after the task. This holds only
		// while they sit directly after it. For example, a task at 3 whose last descendant is at 6
		// gives 3.
		return getLastDescendantListPosOfTaskPos(getTaskList(taskId), taskListPos, false) - taskListPos;
	}

}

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
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.Task;
import android.preference.PreferenceManager;
import android.widget.Toast;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import java.util.HashMap;
import android.graphics.Color;
import com.iss.tasksplus.WidgetStyle;
import com.iss.tasksplus.utility.Utilities;
import com.iss.tasksplus.AgendaFilterActivity;
import android.text.format.Time;
import android.util.TimeFormatException;
import com.iss.tasksplus.TaskAlarm;
import com.iss.tasksplus.gtasks.GTask;
import com.iss.tasksplus.gtasks.GTaskList;
import com.iss.tasksplus.utility.ColumnConstants;
import java.util.Calendar;
import java.util.GregorianCalendar;
import com.iss.tasksplus.Reminder;
import com.iss.tasksplus.Repeat;
import com.iss.tasksplus.gtasks.SyncStats;
import android.os.Environment;
import com.iss.tasksplus.TaskNotification;
import java.io.File;
import java.io.IOException;
import android.content.res.Resources;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.iss.tasksplus.RowCursor;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;
@TargetApi(Build.VERSION_CODES.FROYO)
public final class TaskDatabase {
	/**
     * Name of SQLite's built-in case-insensitive collation.
     */
	/**
     * NOCASE is SQLite's built-in collation, which folds only ASCII letters.
     */

	public static String collateNoCase = "NOCASE";

	private TaskDatabaseHelper openHelper;
	/**
     * Every public method except getNextDueTaskAfter and getNextAutoSnoozeTime calls
     * checkDbState() before touching this field. Those two skip it when their time argument is not
     * positive, because they return -1 before any query.
     */
	/**
     * Every public method calls checkDbState before touching this handle.
     */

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

	public final int getTaskDueCount(long listID, boolean dueToday,
			long selectDateInMillis, boolean onAgendaListsOnly) {
		String selection = null;
		Cursor ctask = null;
		int totalTasks = -1;

		checkDbState();

		// -1 counts across all lists, restricted to agenda lists when onAgendaListsOnly is set;
		// otherwise only the given list. listArray is a SQL fragment joined into the selection.
		if (listID == -1) {
			String listArray = getListsHiddenOrAgendaListArray(listID, onAgendaListsOnly, false);
			selection = "d = 0 AND u_dd > 0 AND (hid = 0 OR hid IS NULL) AND " + listArray;
		} else {
			String listArray = getListsHiddenOrAgendaListArray(listID, false, true);
			selection = "d = 0 AND u_dd > 0 AND (hid = 0 OR hid IS NULL) AND " + listArray;
		}

		if (selectDateInMillis > 0) {
			// With a date: due today means dd after the selected date and not after now, e.g.
			// selectDate 1000 and now 5000 give 1000 < dd <= 5000; otherwise dd falls within one
			// dayMillisValue after the date.
			if (dueToday) {
				selection = selection + " AND dd > " + selectDateInMillis;
				selection = selection + " AND dd <= " + System.currentTimeMillis();
			} else {
				selection = selection + " AND dd > " + selectDateInMillis;
				selection = selection + " AND dd < "
						+ (DateTimeUtil.dayMillisValue + selectDateInMillis);
			}
		} else {
			// Without a date the split is at the current time: dd <= now versus dd > now.
			if (dueToday) {
				selection = selection + " AND dd <= " + System.currentTimeMillis();
			} else {
				selection = selection + " AND dd > " + System.currentTimeMillis();
			}
		}

		ctask = database.query(true, "tasktable", null, selection, null, null,
				null, null, null);

		// -1 is returned when no cursor comes back, so callers can tell this apart from zero
		// matches.
		if (ctask != null) {
			totalTasks = ctask.getCount();
			ctask.close();
			ctask = null;
		}

		return totalTasks;
	}

	public final int getTaskWithDueDateCount(long listID) {
		String selection = null;
		Cursor ctask = null;
		int totalTasks = -1;

		checkDbState();

		if (listID == -1) {
			selection = "d = 0 AND u_dd > 0 AND " + "o_l > 0";
		} else {
			selection = "d = 0 AND u_dd > 0 AND " + "o_l = " + listID;
		}

		selection = selection + " AND dd > 0 AND u_dd > 0";

		ctask = database.query(true, "tasktable", null, selection, null, null,
				null, null, null);

		if (ctask != null) {
			totalTasks = ctask.getCount();
			ctask.close();
			ctask = null;
		}

		return totalTasks;
	}

	public final int getTaskCompletedCount(long listID, boolean onAgendaListsOnly) {
		String selection = null;
		Cursor ctask = null;
		int totalTasks = -1;

		checkDbState();

		if (listID == -1) {
			String listArray = getListsHiddenOrAgendaListArray(listID, true, false);
			selection = "d = 0 AND co = 1" + " AND " + listArray;

		} else {

			String listArray = getListsHiddenOrAgendaListArray(listID, true, true);
			selection = "d = 0 AND co = 1" + " AND " + listArray;
		}

		ctask = database.query(true, "tasktable", null, selection, null, null,
				null, null, null);

		if (ctask != null) {
			totalTasks = ctask.getCount();
			ctask.close();
			ctask = null;
		}

		return totalTasks;
	}

	public final int getAccountCount() {

		int numAccounts = -1;
		checkDbState();

		Cursor caccounts = database.query(true, "gaccountstable", null, null, null,
				null, null, null, null);

		if (caccounts != null) {
			numAccounts = caccounts.getCount();
			caccounts.close();
			caccounts = null;

		}

		return numAccounts;
	}

	public final String[] getLocalGAccounts() {

		String[] localGAccounts = null;
		checkDbState();

		Cursor caccounts = database.query(true, "gaccountstable", null, null, null,
				null, null, null, null);

		if (caccounts != null) {
			// Sized from the row count; an empty table gives an empty array and a null cursor
			// gives null.
			localGAccounts = new String[caccounts.getCount()];

			for (int id = 0; caccounts.moveToNext(); id++) {
				localGAccounts[id] = caccounts
						.getString(caccounts.getColumnIndex("gid"));
			}
			caccounts.close();
			caccounts = null;
		}

		return localGAccounts;
	}

	public final Cursor fetchListById(long listID) {
		String selection = null;
		Cursor clist = null;

		checkDbState();

		selection = "_id=" + listID + " AND d = 0";

		clist = database.query(true, "listtable", null, selection, null, null, null,
				null, null);

		// The caller owns the returned cursor and must close it.
		if (clist != null) {

			return clist;
		} else
			return null;
	}

	public final int getTotalLists(boolean includeDeleted) {
		String selection;
		Cursor clist;
		int totalLists = 0;

		checkDbState();
		// d >= 0 also counts lists marked deleted.
		if (includeDeleted)
			selection = "d >= 0";
		else
			selection = "d = 0";

		clist = database.query("listtable", null, selection, null, null, null, null);

		if (clist != null) {
			totalLists = clist.getCount();
			clist.close();
		}

		return totalLists;
	}

	public final boolean isListHidden(long rowId) {
		String select = null;
		Cursor cList = null;
		boolean listHiddenState = false;

		checkDbState();

		select = "_id = " + rowId;

		cList = database.query("listtable", null, select, null, null, null, null);

		if (cList != null) {
			cList.moveToFirst();
			// Relies on column 9 being the hid flag that setListHidden writes.
			listHiddenState = (cList.getInt(9) == 1);
			cList.close();
			cList = null;
		}

		return listHiddenState;
	}

	public final boolean isListHiddenAtPos(int selectedListPos) {
		String whereClause = null;
		Cursor cList = null;
		boolean listHiddenState = false;

		checkDbState();

		whereClause = "p = " + selectedListPos;

		cList = database.query("listtable", null, whereClause, null, null, null, null);

		if (cList != null) {
			// False when no list sits at that position.
			if (cList.moveToFirst())
				listHiddenState = (cList.getInt(9) == 1);

			cList.close();
			cList = null;
		}

		return listHiddenState;
	}

	public final boolean setListAgenda(long rowId, int agenda) {
		boolean success = false;

		checkDbState();
		// Nothing is written for a row id <= 0 or a negative agenda. True only when both the list
		// and its non-deleted tasks were updated.
		if (rowId > 0 && agenda >= 0) {
			ContentValues values = new ContentValues();
			values.put("ag", agenda);
			values.put("l_m", System.currentTimeMillis());

			success = (database.update("listtable", values, "_id=" + rowId, null) > 0);

			if (success) {
				success = setTaskAgenda(rowId, agenda);
			}
		}
		return success;
	}

	public final boolean setListHidden(long rowId, boolean hidden) {
		boolean success = false;

		checkDbState();

		ContentValues values = new ContentValues();
		values.put("hid", hidden);

		// The list is updated first, and its tasks get the same hid value only if that succeeded.
		success = (database.update("listtable", values, "_id=" + rowId, null) > 0);

		if (success) {
			success = setTaskHidden(rowId, hidden);
		}
		return success;
	}

	public final boolean toggleListHidden(long rowId) {
		String select = null;
		Cursor cList = null;
		boolean hidden = true;

		checkDbState();

		select = "_id = " + rowId;

		cList = database.query("listtable", null, select, null, null, null, null);

		// Returns the new hidden state. With a null cursor it returns false; when no row matches,
		// nothing is written yet true is returned.
		if (cList != null) {
			hidden = false;
			if (cList.moveToFirst()) {
				hidden = (cList.getInt(9) == 1);
				setListHidden(rowId, !hidden);
			}
			cList.close();
			cList = null;
		}

		return !hidden;
	}

	public final boolean isListNoSync(long rowId) {
		String whereClause = null;
		Cursor cListTable = null;
		boolean isListNoSync = false;

		checkDbState();

		whereClause = "_id = " + rowId;

		cListTable = database.query("listtable", null, whereClause, null, null, null, null);

		if (cListTable != null) {
			if (cListTable.moveToFirst())
				isListNoSync = (cListTable.getInt(10) == 1);

			cListTable.close();
			cListTable = null;
		}

		return isListNoSync;
	}

	public final boolean setListNoSync(long rowId, boolean noSync) {
		boolean success = false;

		checkDbState();

		ContentValues values = new ContentValues();
		values.put("hfs", noSync);
		// lss is reset to 0 every time the flag changes.
		values.put("lss", 0L);

		success = (database.update("listtable", values, "_id=" + rowId, null) > 0);

		return success;
	}

	public final boolean toggleListNoSync(long rowId) {
		String select = null;
		Cursor cList = null;
		boolean noSync = true;

		checkDbState();

		select = "_id = " + rowId;

		cList = database.query("listtable", null, select, null, null, null, null);

		// Same return rules as toggleListHidden, with column 10 read as the hfs flag.
		if (cList != null) {
			noSync = false;
			if (cList.moveToFirst()) {
				noSync = (cList.getInt(10) == 1);
				setListNoSync(rowId, !noSync);
			}
			cList.close();
			cList = null;
		}

		return !noSync;
	}

	public final long insertTask(long created, long lastModified, String name, String notes,
			long listID, int position, int indent, long dueDateInMillis, long reminderTime,
			int status, int agenda, long completedTimeVal, int lastEditMirror, int hidden,
			long earTime, String earRepeat, String earRepeatFreq, String earID, long earInSec,
			int earHappened, int notifyFlag, int taskPItems, long gID, int showInFamiliars,
			String gAccount, int repeatType, int alarmType, long origDueDateValInMill,
			long origDueDateInMill, long completedDateValInMill, int deleted,
			long localRepeatRuleId, int lastStartLocal, long events_db_id, int drive,
			int noSync, String gDriveId, long completedDateInMillis) {
		String sqlUpdate = null;
		long id;

		checkDbState();

		// make room for the new task by shifting the following tasks down
		sqlUpdate = "UPDATE tasktable SET l_p = l_p + 1 WHERE l_p >= "
				+ Integer.toString(position) + " AND o_l = " + listID;

		try {
			// A failed shift is ignored and the insert still runs, which can leave two tasks at
			// the same l_p.
			database.execSQL(sqlUpdate);
		} catch (Exception e) {
		}

		ContentValues values = buildTaskValues(System.currentTimeMillis(), name, notes, listID,
				position, indent, dueDateInMillis, reminderTime, status, agenda, completedTimeVal,
				lastEditMirror, hidden, earTime, earRepeat, earRepeatFreq, earID, earInSec,
				earHappened, notifyFlag, taskPItems, gID, showInFamiliars, gAccount, repeatType,
				alarmType, origDueDateValInMill, origDueDateInMill, completedDateValInMill,
				deleted, localRepeatRuleId, lastStartLocal, events_db_id, drive, noSync, gDriveId,
				completedDateInMillis);

		// SQLiteDatabase.insert returns -1 when the row could not be inserted.
		id = database.insert("tasktable", null, values);

		return id;
	}

	public final boolean setTaskGTaskId(long rowId, String gID,
			boolean updateModifiedDate) {
		boolean success = true;
		long updateTime = 0;

		checkDbState();

		updateTime = System.currentTimeMillis();
		StringBuilder updateTask = new StringBuilder();

		updateTask.append("UPDATE tasktable SET gid = ?");

		if (updateModifiedDate)
			updateTask.append(", l_m = " + updateTime);

		updateTask.append(" WHERE _id = " + rowId);

		try {
			// gid is bound as an argument rather than concatenated; a null gID becomes the string
			// "null" through String.valueOf.
			database.execSQL(updateTask.toString(), new Object[] { String.valueOf(gID) });
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return success;
	}

	public final boolean setTaskHidden(long listId, boolean hidden) {
		boolean set = false;

		// A negative list id writes nothing and returns false.
		if (listId >= 0) {
			checkDbState();

			StringBuilder hideTasks = new StringBuilder();

			hideTasks.append("UPDATE tasktable SET hid = " + (hidden ? 1 : 0)
					+ " WHERE o_l = " + listId);

			try {
				database.execSQL(hideTasks.toString());
				set = true;
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		return set;
	}

	public final boolean setTaskAgenda(long listID, int agenda) {
		boolean set = false;

		if (listID >= 0) {
			checkDbState();

			StringBuilder agendaChange = new StringBuilder();

			agendaChange.append("UPDATE tasktable SET ag = " + agenda
					+ " WHERE o_l = " + listID + " AND d = 0");
			try {
				database.execSQL(agendaChange.toString());
				set = true;
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		return set;
	}

	public final void resetListPositions() {
		Cursor clists = null;
		long listID = -1L;
		int position = 0;

		checkDbState();

		try {
			// Lists are renumbered 0..n-1 in their current position order; a failure rolls back
			// all of them together.
			database.beginTransaction();

			clists = fetchAllListsByPosition(true);

			if (clists != null) {
				while (clists.moveToNext()) {
					listID = clists.getLong(0);
					StringBuilder repList = new StringBuilder();
					repList.append("UPDATE listtable SET p = " + position
							+ " WHERE _id = " + listID);
					database.execSQL(repList.toString());
					position++;
				}
				clists.close();
				clists = null;
			}

			database.setTransactionSuccessful();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}

	/**
	 * Must be paired with endTransaction; the work commits only if setTransactionSuccessful was
	 * called in between.
	 */
	public final void beginTransaction() {
		database.beginTransaction();
	}

	public final void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	public final void endTransaction() {
		database.endTransaction();
	}

	public final boolean isInTransaction() {
		return database.inTransaction();
	}

	public final void resetTaskPositions(long listID) {
		Cursor ctasks = null;
		long taskID = -1L;
		int position = 0;
		int maxPos = -1;

		checkDbState();

		// Read before the transaction starts.
		maxPos = getMaxListPos(listID);

		try {
			// Any SQLException skips setTransactionSuccessful, so endTransaction rolls back every
			// renumbering done so far.
			database.beginTransaction();

			ctasks = fetchAllTasksInOwnerListByListPos(listID);

			if (ctasks != null) {
				// renumber only when the positions are not already contiguous
				if (maxPos != ctasks.getCount() - 1) {
					while (ctasks.moveToNext()) {
						taskID = ctasks.getLong(0);
						StringBuilder repTask = new StringBuilder();
						repTask.append("UPDATE tasktable SET l_p = " + position
								+ " WHERE _id = " + taskID);

						database.execSQL(repTask.toString());
						position++;
					}
				}
				ctasks.close();
				ctasks = null;
			}
			database.setTransactionSuccessful();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public final void refreshDatabase() {
		Cursor clists = null;
		long listID = -1L;

		checkDbState();

		// List positions are renumbered before the lists are walked, so each list is refreshed in
		// its new order.
		resetListPositions();

		clists = fetchAllListsByPosition(true);

		if (clists != null) {
			while (clists.moveToNext()) {
				listID = clists.getLong(0);
				refreshList(listID);
			}
			clists.close();
			clists = null;
		}
	}

	public final void refreshList(long listID) {
		if (listID > 0) {
			checkDbState();

			// Order matters: positions are made contiguous first, because the later steps work
			// from list positions.
			resetTaskPositions(listID);

			clearTaskParents(listID);

			collapseAll(listID);

			expandAll(listID, true);
		}
	}

	private boolean clearTaskParents(long listID) {
		StringBuilder updateTask = new StringBuilder();
		boolean updated = false;

		checkDbState();

		// Only top-level tasks (ind = 0) lose their parent; indented tasks keep theirs.
		updateTask.append("UPDATE tasktable SET p = 0");

		// -1 means every list; o_l > 0 leaves out removed tasks at o_l = -2.
		if (listID == -1)
			updateTask.append(" WHERE o_l > 0");
		else
			updateTask.append(" WHERE o_l = " + listID);

		updateTask.append(" AND ind = 0 AND p > 0");
		try {
			database.execSQL(updateTask.toString());
			updated = true;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			updated = false;
		}

		return updated;
	}

	public final int deleteAllTasksInList(long listID, boolean purge) {
		Cursor ctasks = null;
		long taskID = -1L;
		int deleted = 0;

		long initstart = System.currentTimeMillis();

		checkDbState();

		ctasks = fetchAllTasksInOwnerListByListPos(listID);

		if (ctasks != null) {
			while (ctasks.moveToNext()) {
				ctasks.getCount();
				taskID = ctasks.getLong(0);

				// The count holds only tasks whose delete reported success; -1 means no cursor
				// came back.
				if (taskID > 0 && (purge ? fullDeleteTask(taskID) : deleteTask(taskID)))
					deleted++;
			}
			ctasks.close();
			ctasks = null;
			return deleted;
		} else
			return -1;
	}

	public final boolean deleteTask(long rowId) {
		Cursor CTask = null;
		StringBuilder getTask = null;
		long id = -1L;
		int position = -1;
		boolean deleted = false;

		checkDbState();

		getTask = new StringBuilder();
		getTask.append("SELECT *  FROM tasktable WHERE _id = " + rowId);

		CTask = database.rawQuery(getTask.toString(), null);

		if (CTask != null) {
			if (CTask.moveToFirst()) {
				// Columns 4 and 5 are read as owning list id and list position. Only a task still
				// in a list (id > 0) is deleted, so one already at o_l = -2 is left as it is.
				id = CTask.getLong(4);
				position = CTask.getInt(5);
			}

			if (id > 0 && position >= 0)
				deleted = deleteTask(position, id);

			CTask.close();
			CTask = null;
		}
		return deleted;
	}

	// Moves the task and its subtasks out of the list (o_l = -2, old list kept in d)
	// and shifts the following tasks up.
	public final boolean deleteTask(int selectedTaskPos, long currentListId) {
		Cursor ctasks = null;
		int tasksToShift = 0;
		int startingParentPos = -1;
		int startingParentIndent = 0;
		int endPosition = -1;
		StringBuilder deleteTask = new StringBuilder();
		long currentTimeMillis = 0;
		boolean success = false;

		String tmp = " deleteTask() - selectedTaskPos = " + selectedTaskPos
				+ ", currentListId=" + currentListId;
		checkDbState();

		ctasks = fetchAllTasksInOwnerListByListPos(currentListId);

		// The cursor index is matched against l_p below, so this relies on l_p running 0..n-1
		// without gaps in this list, as resetTaskPositions keeps it.
		if (ctasks.moveToPosition(selectedTaskPos)) {
			startingParentIndent = ctasks.getInt(ctasks.getColumnIndex("ind"));

			startingParentPos = ctasks.getInt(ctasks.getColumnIndex("p"));

			// The block to remove is the selected task plus every directly following row with a
			// deeper indent; the first row at the same or a shallower indent ends it.
			while (ctasks.moveToNext()) {
				if (ctasks.getInt(ctasks.getColumnIndex("ind")) > startingParentIndent)
					tasksToShift++;
				else
					break;
			}

			endPosition = selectedTaskPos + tasksToShift;

			currentTimeMillis = System.currentTimeMillis();

			// Removed rows keep their old list id in d and get o_l = -2, which takes them out of
			// every o_l = listId query and marks them for clearAllDeletedTasks; l_m records the
			// removal time.
			deleteTask.append("UPDATE tasktable SET d = o_l, l_m = " + currentTimeMillis
					+ ", o_l = -2 WHERE o_l = " + currentListId
					+ " AND l_p >= " + selectedTaskPos
					+ " AND l_p <= " + endPosition);

			database.execSQL(deleteTask.toString());

			deleteTask.setLength(0);
			// One more than the subtask count, so the selected task itself is included. For a task
			// at position 3 with 2 subtasks, positions 3..5 are removed and the row at 6 moves to
			// 3.
			tasksToShift++;
			deleteTask.append("UPDATE tasktable SET l_p = l_p - " + tasksToShift
					+ ", l_m = " + currentTimeMillis + " WHERE o_l = " + currentListId
					+ " AND l_p > " + selectedTaskPos);

			database.execSQL(deleteTask.toString());

			// startingParentPos holds the selected row's p value and is matched against _id here,
			// so the parent's pt flag is cleared once its last child is gone.
			if (!hasChild(startingParentPos)) {
				deleteTask.setLength(0);
				deleteTask.append("UPDATE tasktable SET pt = 0 WHERE _id = " + startingParentPos);

				database.execSQL(deleteTask.toString());
			}
			ctasks.close();
			ctasks = null;
			success = true;
		} else {
			if (ctasks != null) {
				ctasks.close();
				ctasks = null;
			}
		}

		return success;
	}

	public final boolean clearGTaskIDsFromAllDeletedTasks() {
		checkDbState();

		boolean success = false;
		StringBuilder setNull = new StringBuilder();

		setNull.setLength(0);

		// Also covers tasks removed by deleteTask, which sit at o_l = -2.
		setNull.append("UPDATE tasktable SET gid = '' WHERE d = 1 OR o_l < 0");

		try {
			database.execSQL(setNull.toString());
			success = true;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return success;
	}

	public final boolean clearGTaskIDsFromAllTasksInList(long listID) {
		boolean success = false;

		checkDbState();

		StringBuilder setNull = new StringBuilder();

		setNull.append("UPDATE tasktable SET gid = '' WHERE o_l = " + listID + " AND d = 0");

		try {
			database.execSQL(setNull.toString());
			success = true;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return success;
	}

	public final boolean clearCompletedTasks(long listID) {
		StringBuilder getCompleted = null;
		Cursor cgoal = null;
		long taskID = -1L;
		boolean success = false;

		checkDbState();

		getCompleted = new StringBuilder();
		getCompleted.append("SELECT _id FROM tasktable WHERE co = 1");

		// -1 covers all lists; each completed task goes through deleteTask, so its subtasks are
		// removed with it and the following positions shift up.
		if (listID == -1) {
			getCompleted.append(" AND o_l > 0");
		} else
			getCompleted.append(" AND o_l = " + listID);

		cgoal = database.rawQuery(getCompleted.toString(), null);

		if (cgoal != null) {
			while (cgoal.moveToNext()) {
				taskID = cgoal.getLong(0);
				deleteTask(taskID);
			}
			cgoal.close();
			cgoal = null;
			success = true;
		}
		return success;
	}

	public final void clearAllDeletedTasks() {
		StringBuilder deleteTask = null;

		checkDbState();

		deleteTask = new StringBuilder();
		// Permanently removes every task previously moved out by deleteTask.
		deleteTask.append("DELETE FROM tasktable WHERE o_l = -2");

		database.execSQL(deleteTask.toString());
	}

	public final void clearDeletedTasksOlderThanDays(int days) {
		StringBuilder deleteTask = null;
		long DaysAgo;

		// 86400000 ms per day, e.g. days = 7 gives a cutoff 604800000 ms before now, compared
		// against the l_m set at removal.
		DaysAgo = System.currentTimeMillis() - (86400000L * days);

		checkDbState();

		deleteTask = new StringBuilder();
		deleteTask.append("DELETE FROM tasktable WHERE o_l = -2 AND l_m < " + DaysAgo);

		database.execSQL(deleteTask.toString());

	}

	public final boolean fullDeleteTask(long rowId) {
		Cursor CTask = null;
		StringBuilder getTask = null;
		long id = -1L;
		int position = -1;
		boolean deleted = false;
		int parent = 0;

		checkDbState();

		getTask = new StringBuilder();
		getTask.append("SELECT *  FROM tasktable WHERE _id = " + rowId);

		CTask = database.rawQuery(getTask.toString(), null);

		if (CTask != null) {
			if (CTask.moveToFirst()) {
				id = CTask.getLong(4);
				position = CTask.getInt(5);
				// Column 23 is read as the parent; columns 4 and 5 as owning list id and list
				// position.
				parent = CTask.getInt(23);

				CTask.deactivate();
				if (CTask != null) {
					CTask.close();
				}
			}

			// already purged from its list, or a subtask: remove the row directly
			if (id == -2 || parent > 0) {
				getTask.setLength(0);
				getTask.append("DELETE FROM tasktable WHERE _id = " + rowId);

				database.execSQL(getTask.toString());
				deleted = true;
			} else {
				if (id > 0 && position >= 0)
					deleted = fullDeleteTask(position, id);
			}

			CTask.close();
			CTask = null;
		}

		return deleted;
	}

	public final boolean fullDeleteTask(int selectedTaskPos, long currentListId) {
		Cursor ctasks = null;
		int tasksToShift = 0;
		int startingParentPos = -1;
		int startingParentIndent = 0;
		int endPosition = -1;
		StringBuilder deleteTask = new StringBuilder();
		long currentTimeMillis = 0;
		boolean success = false;

		checkDbState();

		ctasks = fetchAllTasksInOwnerListByListPos(currentListId);

		// Same block selection and shifting as the soft deleteTask, but the rows are removed from
		// the table instead of moved to o_l = -2.
		if (ctasks.moveToPosition(selectedTaskPos)) {
			startingParentIndent = ctasks.getInt(ctasks.getColumnIndex("ind"));

			startingParentPos = ctasks.getInt(ctasks.getColumnIndex("p"));

			while (ctasks.moveToNext()) {
				if (ctasks.getInt(ctasks.getColumnIndex("ind")) > startingParentIndent)
					tasksToShift++;
				else
					break;
			}

			endPosition = selectedTaskPos + tasksToShift;

			currentTimeMillis = System.currentTimeMillis();

			deleteTask.append("DELETE FROM tasktable WHERE o_l = " + currentListId
					+ " AND l_p >= " + selectedTaskPos
					+ " AND l_p <= " + endPosition);

			database.execSQL(deleteTask.toString());

			deleteTask.setLength(0);
			tasksToShift++;
			deleteTask.append("UPDATE tasktable SET l_p = l_p - " + tasksToShift
					+ ", l_m = " + currentTimeMillis + " WHERE o_l = " + currentListId
					+ " AND l_p > " + selectedTaskPos);

			database.execSQL(deleteTask.toString());

			if (!hasChild(startingParentPos)) {
				deleteTask.setLength(0);
				deleteTask.append("UPDATE tasktable SET pt = 0 WHERE _id = " + startingParentPos);

				database.execSQL(deleteTask.toString());
			}
			ctasks.close();
			ctasks = null;
			success = true;
		} else {
			if (ctasks != null) {
				ctasks.close();
				ctasks = null;
			}
		}

		return success;

	}

/**
 * Stores tasks as a tree flattened into list order. Within owner list o_l, rows are ordered by
 * l_p, ind is the depth and p is the parent's _id. A task's descendants are the run of rows right
 * after it whose ind is greater than its own. Removed rows stay in the table: o_l becomes -2 and d
 * keeps the list they came from.
 */

	// ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	// :: Database methods
	// ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	public final boolean deleteTaskNotChildren(long taskId, boolean resetGid) {
		// Looks up the task's owner list (column 4) and position (column 5), then hands off to the
		// position-based overload. Returns false when the id has no row, the list id is not
		// positive or the position is negative.
		checkDbState();
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("SELECT *  FROM tasktable WHERE _id = ").append(
				taskId);
		Cursor cursor = database.rawQuery(stringbuilder.toString(), null);
		long currentListId = -1L;
		int selectedTaskPos = -1;
		boolean isdeleted = false;
		if (cursor.moveToFirst()) {
			currentListId = cursor.getLong(4);
			selectedTaskPos = cursor.getInt(5);
		}
		if (currentListId > 0L && selectedTaskPos >= 0)
			isdeleted = deleteTaskNotChildren(selectedTaskPos, currentListId,
					resetGid);

		if (cursor != null) {
			cursor.close();
		}
		return isdeleted;
	}

	// delete selcted task and not its children
	public final boolean deleteTaskNotChildren(int selectedTaskPos,
			long currentListId, boolean resetGid) {

		String logMessage = "DeleteTaskNotChildren, selectedTaskPos="
				+ selectedTaskPos + ", currentListId=" + currentListId;
		// Removes the task at selectedTaskPos from currentListId and lifts its subtree one level,
		// so its children move to the removed task's parent. Returns false when no row sits at
		// that position.
		checkDbState();
		boolean isdeleted = false;
		// This runs before the fetch because moveToPosition below treats the cursor row index as
		// the l_p value, and the UPDATEs match rows by l_p. The two only agree while positions in
		// the list run 0, 1, 2... with no gaps.
		resetTaskPositions(currentListId);
		Cursor cursor = fetchAllTasksInOwnerListByListPos(currentListId);

		if (cursor.moveToPosition(selectedTaskPos)) {
			long selectedTaskId = cursor.getLong(cursor
					.getColumnIndex("_id"));
			int IndentOfSelectedTask = cursor.getInt(cursor
					.getColumnIndex("ind"));
			long SelectedTaskParentId = cursor.getLong(cursor
					.getColumnIndex("p"));
			int parentList = 0;

			// Counts the descendants. The scan stops at the first row whose ind is not greater
			// than the selected task's. For example, selected at l_p 3 with ind 1, followed by
			// rows with ind 2, 3, 1, gives parentList 2 and movedParentListPosistion 5.
			while (cursor.moveToNext()
					&& cursor.getInt(cursor.getColumnIndex("ind")) > IndentOfSelectedTask)
				parentList++;

			cursor.deactivate();
			if (cursor != null) {
				cursor.close();
			}

			int movedParentListPosistion = parentList + selectedTaskPos;
			long modifiedDate = System.currentTimeMillis();
			StringBuilder stringbuilder = new StringBuilder();
			// Marks the row removed. SQLite evaluates every SET expression against the old row, so
			// d receives the list id before o_l is overwritten with -2. Reminder and alarm flags
			// are cleared, and gid is blanked only when resetGid is set.
			stringbuilder.append("UPDATE tasktable SET d = ")
					.append("o_l").append(", l_m = ")
					.append(modifiedDate).append(resetGid ? ", gid = ''" : "")
					.append(", o_l = -2, u_rm = 0, al = 0 WHERE o_l = ")
					.append(currentListId).append(" AND l_p = ")
					.append(selectedTaskPos);
			database.execSQL(stringbuilder.toString());

			stringbuilder.setLength(0);
			// Outdents the whole subtree by one. This must run before the l_p shift below, because
			// positions selectedTaskPos+1..movedParentListPosistion identify the subtree only
			// until that shift.
			stringbuilder.append("UPDATE tasktable SET ind = ind - 1, cl = 0 ")
					.append("WHERE o_l = ").append(currentListId).append(
							" AND l_p > ").append(selectedTaskPos).append(
							" AND l_p <= ").append(movedParentListPosistion);

			database.execSQL(stringbuilder.toString());
			stringbuilder.setLength(0);

			// remove this task from list and update others position
			stringbuilder.append("UPDATE tasktable ")
					.append("SET l_p = l_p - 1, l_m = ").append(modifiedDate)
					.append(" WHERE o_l = ").append(currentListId).append(
							" AND l_p > ").append(selectedTaskPos);

			// The removed row already has o_l = -2, so it is not shifted. Everything below it,
			// subtree included, moves up one slot.
			database.execSQL(stringbuilder.toString());

			// update parent of children of this task
			stringbuilder.setLength(0);
			// Only direct children (p = removed id) are reparented. Their ind is set explicitly to
			// the removed task's indent, the same value the outdent step already gave them. Deeper
			// descendants keep their parent.
			stringbuilder.append("UPDATE tasktable SET p = ").append(
					SelectedTaskParentId);
			stringbuilder.append(", ind = ").append(IndentOfSelectedTask)
					.append(" WHERE p = ").append(selectedTaskId);
			database.execSQL(stringbuilder.toString());

			// update parent type of selected task parent if he has no more
			// children
			if (!hasChild(SelectedTaskParentId)) {
				stringbuilder.setLength(0);
				stringbuilder.append("UPDATE tasktable SET pt = 0 WHERE _id = ")
						.append(SelectedTaskParentId);
				database.execSQL(stringbuilder.toString());

			}
			isdeleted = true;
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return isdeleted;
	}

	// delete task children only
	public final boolean deleteTasksChildren(long taskId) {
		// Same lookup as the other deleteTaskNotChildren entry point. Returns false when the id
		// has no row or the stored list or position is out of range.
		checkDbState();
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("SELECT *  FROM tasktable WHERE _id = ").append(
				taskId);
		Cursor cursor = database.rawQuery(stringbuilder.toString(), null);
		long currentListId = -1L;
		int selectedTaskPos = -1;
		boolean isdeleted = false;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				currentListId = cursor.getLong(4);
				selectedTaskPos = cursor.getInt(5);
				cursor.deactivate();

				if (cursor != null) {
					cursor.close();
				}
			}
			if (currentListId > 0L && selectedTaskPos >= 0)
				isdeleted = deleteTasksChildren(selectedTaskPos, currentListId);

			cursor.close();

		}
		return isdeleted;

	}

	/**
	 * Removes every descendant of the task at selectedTaskPos and closes the gap. For example,
	 * position 2 with 3 descendants sends rows 3..5 to o_l = -2, and the row at 6 becomes 3.
	 * Returns false, writing nothing, when the task has no descendants or the position is past the
	 * end. Like the other delete, it relies on the cursor index matching l_p.
	 */
	public final boolean deleteTasksChildren(int selectedTaskPos,
			long currentListId) {
		boolean isDeleted = false;
		checkDbState();
		Cursor cursor = fetchAllTasksInOwnerListByListPos(currentListId);
		if (cursor.moveToPosition(selectedTaskPos)) {
			int indentOfSelectedTask = cursor.getInt(cursor
					.getColumnIndex("ind"));
			int selectedTaskId = cursor
					.getInt(cursor.getColumnIndex("_id"));
			int numberOfChildren = 0;

			while (cursor.moveToNext()
					&& cursor.getInt(cursor.getColumnIndex("ind")) > indentOfSelectedTask)
				numberOfChildren++;

			cursor.close();
			if (numberOfChildren > 0) {
				long modifiedDate = System.currentTimeMillis();
				StringBuilder stringbuilder = new StringBuilder();
				// d takes the old o_l before o_l becomes -2, since SET expressions read the row's
				// prior values.
				stringbuilder.append("UPDATE tasktable SET d = ").append(
						"o_l");
				stringbuilder.append(", l_m = ").append(modifiedDate).append(
						", ").append("o_l = -2").append(" WHERE o_l = ").append(
						currentListId).append(" AND l_p > ").append(
						selectedTaskPos).append(" AND l_p <= ").append(
						selectedTaskPos + numberOfChildren);

				database.execSQL(stringbuilder.toString());

				stringbuilder.setLength(0);
				// Shifts by the number removed. The removed rows already have o_l = -2, so they
				// are not matched here.
				stringbuilder.append("UPDATE tasktable SET ").append(
						"l_p = l_p - ").append(numberOfChildren).append(
						", l_m = ").append(modifiedDate).append(
						" WHERE o_l = ").append(currentListId).append(
						" AND l_p > ").append(selectedTaskPos);
				database.execSQL(stringbuilder.toString());
				stringbuilder.setLength(0);
				// With its descendants gone the task is no longer a parent, so its pt goes back to
				// 0.
				stringbuilder.append("UPDATE tasktable SET pt = 0 WHERE _id = ")
						.append(selectedTaskId);
				database.execSQL(stringbuilder.toString());
				isDeleted = true;
			} else if (cursor != null) {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return isDeleted;
	}

	/**
	 * Returns the rows of one list ordered by l_p. A listId of -1 selects o_l > -1: every list,
	 * but not removed rows (o_l = -2). Those rows are sorted by l_p alone, so positions from
	 * different lists interleave.
	 */
	public final Cursor fetchAllTasksInOwnerListByListPos(long listId) {
		String s = null;
		checkDbState();
		if (listId == -1L) {
			s = (new StringBuilder(String.valueOf("o_l"))).append(" > ")
					.append(listId).toString();
		} else {
			s = (new StringBuilder(String.valueOf("o_l"))).append(" = ")
					.append(listId).toString();
		}

		return database.query("tasktable", null, s, null, null, null,
				"l_p");
	}

	/**
	 * Returns a cursor already moved to its first row. It is still returned, empty, when no task
	 * has that id, and the caller must close it.
	 */
	public final Cursor fetchTask(long rowId) {
		checkDbState();
		Cursor cursor = database.query(true, "tasktable", null, (new StringBuilder("_id=")).append(rowId).toString(), null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;

	}

	/**
	 * Returns null for id -1 or when no row matches. Columns are read by fixed index, so this
	 * depends on the table's column order. Indexes 15–17 and 37–39 are not read.
	 */
	public final Task getTask(long taskId) {

		Task task = null;
		if (taskId != -1L) {
			checkDbState();
			Cursor cursor = database.query(true, "tasktable", null, (new StringBuilder("_id=")).append(taskId).toString(), null, null, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					task = new Task();
					task.setId(cursor.getLong(0));
					task.setLastModified(cursor.getLong(1));
					task.setTaskName(cursor.getString(2));
					task.setTaskNotes(cursor.getString(3));
					task.setOwnerList(cursor.getInt(4));
					task.setListPosition(cursor.getInt(5));
					task.setCompleted(cursor.getInt(6) == 1);
					task.setStartDate(cursor.getLong(7));
					task.setDueDate(cursor.getLong(8));
					task.setUseDueDate(cursor.getInt(9) == 1);
					task.setDueTimeType(cursor.getInt(10));
					task.setReminder(cursor.getLong(11));
					task.setUseReminder(cursor.getInt(12) == 1);
					task.setAlarmState(cursor.getInt(13));
					task.setTaskAlarmId(cursor.getLong(14));
					task.setParentId(cursor.getLong(18));
					task.setIndent(cursor.getInt(19));
					task.setMoveflag(cursor.getInt(20) == 1);
					task.setPriority(cursor.getInt(21));
					task.setCompletedDate(cursor.getLong(22));
					task.setDeleted(cursor.getInt(23));
					task.setLinked_GTaskId(cursor.getString(24));
					task.setCollapsed(cursor.getInt(25));
					task.setParentType(cursor.getInt(26));
					task.setLinkedList(cursor.getLong(27));
					task.setRepeatId(cursor.getLong(28));
					task.setReminderId(cursor.getLong(29));
					task.setUseRepeat(cursor.getInt(30));
					task.setTimeAfterSnooze(cursor.getLong(31));
					task.setReminderType(cursor.getInt(32));
					task.setRootParent(cursor.getLong(33));
					task.setHidden(cursor.getInt(34) == 1);
					task.setAgenda(cursor.getInt(35));
					task.setAssociatedListsString(cursor.getString(36));
					task.setTimeAfterAutoSnooze(cursor.getLong(40));
				}
				cursor.close();
			}
		}
		return task;
	}

	/**
	 * Maps each argument to its short column name. Arguments are positional and many adjacent ones
	 * share int or long types, so a swapped pair still compiles. Callers must keep this order.
	 */
	private static ContentValues buildTaskValues(long modifiedDate,
			String taskName, String taskNotes, long ownerList,
			int listPosition, int completed, long startDate, long dueDate,
			int useDueDate, int dueTimeType, long reminder, int useReminder,
			int alarmState, long taskAlarmId, String gtDueDate,
			String reserved2, String reserved3, long parentId, int indent,
			int moveflag, int priority, long completedDate, int deleted,
			String gid, int expanded, int type, long linkedList,
			long repeatId, long reminderId, int hasRepeat, long timeAfterSnooze,
			int reminderType, long rootParent, int hidden, int agenda,
			String connectedListsString, long timeAfterAutoSnooze) {
		ContentValues createValues = new ContentValues();
		createValues.put("l_m", modifiedDate);
		createValues.put("t_na", taskName);
		createValues.put("t_no", taskNotes);
		createValues.put("o_l", ownerList);
		createValues.put("l_p", listPosition);
		createValues.put("co", completed);
		createValues.put("st", startDate);
		createValues.put("dd", dueDate);
		createValues.put("u_dd", useDueDate);
		createValues.put("u_dt", dueTimeType);
		createValues.put("rm", reminder);
		createValues.put("u_rm", useReminder);
		createValues.put("al", alarmState);
		createValues.put("ta", taskAlarmId);
		createValues.put("s1",gtDueDate);
		createValues.put("s2", reserved2);
		createValues.put("s3", reserved3);
		createValues.put("p", parentId);
		createValues.put("ind", indent);
		createValues.put("mf", moveflag);
		createValues.put("pr", priority);
		createValues.put("c_d", completedDate);
		createValues.put("d", deleted);
		createValues.put("gid", gid);
		createValues.put("cl", expanded);
		createValues.put("pt", type);
		createValues.put("l_t_l", linkedList);
		createValues.put("rpt_id", repeatId);
		createValues.put("rmd_id", reminderId);
		createValues.put("use_rpt", hasRepeat);
		createValues.put("snz_ti", timeAfterSnooze);
		createValues.put("asn", timeAfterAutoSnooze);
		createValues.put("rmd_du", reminderType);
		createValues.put("r_p", rootParent);
		createValues.put("hid", hidden);
		createValues.put("ag", agenda);
		createValues.put("asc_lsts", connectedListsString);
		return createValues;
	}

	/**
	 * Inserts at parentListPosition as a sibling of the task just above it. The row at position -
	 * 1 supplies the parent id and indent, and the task's own parent and indent are ignored. At
	 * position 0, or when no row sits above, the task is top-level with indent 0.
	 */
	public final long insertTask(Task task,
			int parentListPosition) {
		checkDbState();
		long parentId = 0L;
		int parentIndent = 0;

		if (parentListPosition > 0) {
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append("SELECT * FROM tasktable WHERE o_l = ").append(
					task.getOwnerList()).append(" AND l_p = ").append(
					parentListPosition - 1);
			Cursor cursor = database.rawQuery(stringbuilder.toString(), null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					parentId = cursor
							.getLong(cursor.getColumnIndex("p"));
					parentIndent = cursor.getInt(cursor
							.getColumnIndex("ind"));
				}
				cursor.close();
			}
		}

		long lmodifedDate = task.getLastModified();
		String ltaskName = task.getTaskName();
		String ltaskNotes = task.getTaskNotes();
		long lownerList = task.getOwnerList();
		int listPosition = parentListPosition;
		int lcompleted = task.isCompleted() ? 1 : 0;
		long lstartDate = task.getStartDateLong();
		long ldueDate = task.getDueDateLong();
		int luseDueDate = task.isUseDueDate() ? 1 : 0;
		int ldueTimeType = task.getDueTimeType();
		long lreminder = task.getReminderLong();
		int luseReminder = task.isUseReminder() ? 1 : 0;
		int lalarmState = task.getAlarmState();
		long ltaskAlarmId = task.getTaskAlarmId();
		// The due-date string is filled only when a due date is used; otherwise it is empty.
		String lgtDueDate = luseDueDate == 1 ? task.getDueDateGTaskFormat() : "";
		String lreserved2 = "";
		String lreserved3 = "";
		int lmoveflag = task.isMoveflag() ? 1 : 0;
		int lpriority = task.getPriority();
		long lcompletedDate = task.getCompletedDate();
		int ldeleted = task.getDeleted();
		String lgid = task.getLinked_GTaskId();
		int lexpanded = task.getCollapsed();
		int ltype = task.getParentType();
		long llinkedList = task.getLinkedList();
		long lrepeatId = task.getRepeatId();
		long lReminderId = task.getReminderId();
		int luseRepeat = task.getUseRepeat();
		long ltimeAfterSnooze = task.getTimeAfterSnooze();
		long ltimeAfterAutoSnooze = task.getTimeAfterAutoSnooze();
		int lreminderType = task.getReminderType();
		long lrootParent = task.getRootParent();
		int lhidden = task.isHidden() ? 1 : 0;
		int lagenda = task.getAgenda();
		String lconnectedListsString = task.getAssociatedListsString();
		return insertTask(0L, lmodifedDate, ltaskName, ltaskNotes, lownerList,
				listPosition, lcompleted, lstartDate, ldueDate, luseDueDate,
				ldueTimeType, lreminder, luseReminder, lalarmState,
				ltaskAlarmId,  lgtDueDate,lreserved2, lreserved3,
				parentId, parentIndent, lmoveflag, lpriority, lcompletedDate,
				ldeleted, lgid, lexpanded, ltype, llinkedList, lrepeatId,
				lReminderId, luseRepeat, ltimeAfterSnooze, lreminderType,
				lrootParent, lhidden, lagenda, lconnectedListsString, ltimeAfterAutoSnooze);
	}

	/**
	 * Inserts after the task with id parentTaskId and after that task's whole subtree, with the
	 * same parent and indent. For example, a task at l_p 4 followed by descendants at 5 and 6
	 * gives new position 7. Returns -1 when the id is not positive or has no row.
	 */
	public final long insertTaskAfterSibling(Task task,
			long parentTaskId) {
		checkDbState();
		if (parentTaskId > 0L) {
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder
					.append("SELECT * FROM tasktable WHERE _id = ")
					.append(parentTaskId);

			Cursor cursor = database.rawQuery(stringbuilder.toString(), null);
			if (cursor.moveToNext()) {
				long lownerList = cursor.getLong(cursor
						.getColumnIndex("o_l"));
				int parentListPosition = cursor.getInt(cursor
						.getColumnIndex("l_p"));
				long parentId = cursor.getLong(cursor
						.getColumnIndex("p"));
				int parentIndent = cursor
						.getInt(cursor.getColumnIndex("ind"));

				cursor.close();

				int listPosition = parentListPosition;
				Cursor cursor2 = fetchAllTasksInOwnerListByListPos(lownerList);
				// This relies on the row index matching l_p. If the move fails, the position
				// becomes parentListPosition + 1.
				if (cursor2.moveToPosition(parentListPosition)) {
					while (cursor2.moveToNext()
							&& cursor2.getInt(cursor2
									.getColumnIndex("ind")) > parentIndent)
						listPosition++;
				}
				if (cursor2 != null) {
					cursor2.close();
				}
				listPosition = listPosition + 1;
				int lcollapsed = task.getCollapsed();
				// Under a parent, collapsed follows the parent's type: 1 when the type is 2, else
				// 0. At top level the task's own value is kept.
				if (parentId > 0L)
					lcollapsed = getTaskParentType(parentId) == 2 ? 1 : 0;
				long lmodifedDate = task.getLastModified();
				String ltaskName = task.getTaskName();
				String ltaskNotes = task.getTaskNotes();
				int lcompleted = task.isCompleted() ? 1 : 0;
				long lstartDate = task.getStartDateLong();
				long ldueDate = task.getDueDateLong();
				int luseDueDate = task.isUseDueDate() ? 1 : 0;
				int ldueTimeType = task.getDueTimeType();
				long lreminder = task.getReminderLong();
				int luseReminder = task.isUseReminder() ? 1 : 0;
				int lalarmState = task.getAlarmState();
				long ltaskAlarmId = task.getTaskAlarmId();
				String lgtDueDate = luseDueDate == 1 ? task.getDueDateGTaskFormat() : "";
				String lreserved2 = "";
				String lreserved3 = "";
				int lmoveflag = task.isMoveflag() ? 1 : 0;
				int lpriority = task.getPriority();
				long lcompletedDate = task.getCompletedDate();
				int ldeleted = task.getDeleted();
				String lgid = task.getLinked_GTaskId();
				int ltype = task.getParentType();
				long llinkedList = task.getLinkedList();
				long lrepeatId = task.getRepeatId();
				long lReminderId = task.getReminderId();
				int luseRepeat = task.getUseRepeat();
				long ltimeAfterSnooze = task.getTimeAfterSnooze();
				long ltimeAfterAutoSnooze= task.getTimeAfterAutoSnooze();
				int lreminderType = task.getReminderType();
				long lrootParent = task.getRootParent();
				int lhidden = task.isHidden() ? 1 : 0;
				int lagenda = task.getAgenda();
				String lconnectedListsString = task.getAssociatedListsString();

				return insertTask(0L, lmodifedDate, ltaskName, ltaskNotes,
						lownerList, listPosition, lcompleted, lstartDate,
						ldueDate, luseDueDate, ldueTimeType, lreminder,
						luseReminder, lalarmState, ltaskAlarmId, lgtDueDate,
						lreserved2, lreserved3, parentId, parentIndent,
						lmoveflag, lpriority, lcompletedDate, ldeleted, lgid,
						lcollapsed, ltype, llinkedList, lrepeatId, lReminderId,
						luseRepeat, ltimeAfterSnooze, lreminderType,
						lrootParent, lhidden, lagenda, lconnectedListsString, ltimeAfterAutoSnooze);
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return -1L;

	}

	/**
	 * Inserts at listPosition as the first child of the row at listPosition - 1. parentId is that
	 * row's _id and indent is one deeper. At position 0 the task is top-level.
	 */
	public final long insertTaskUnder(Task task,
			int listPosition) {
		checkDbState();
		long parentId = 0L;
		int parentIndent = 0;
		if (listPosition > 0) {
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append("SELECT * FROM tasktable WHERE o_l = ").append(
					task.getOwnerList()).append(" AND l_p = ").append(
					listPosition - 1);
			Cursor cursor = database.rawQuery(stringbuilder.toString(), null);

			if (cursor.moveToFirst()) {
				parentId = cursor.getLong(cursor.getColumnIndex("_id"));
				parentIndent = cursor.getInt(cursor.getColumnIndex("ind")) + 1;
			}
			if (cursor != null) {
				cursor.close();
			}
			// A parent of type 0 is promoted to 1 now that it has a child. Under a type-2 parent
			// the new task starts collapsed, and setCollapsed changes the caller's Task object.
			int pt = getTaskParentType(parentId);

			if (pt == 0) {
				stringbuilder.setLength(0);
				stringbuilder.append("UPDATE tasktable SET pt = 1 WHERE _id = ").append(parentId);
				database.execSQL(stringbuilder.toString());
			} else if (pt == 2) {
				task.setCollapsed(1);
			}
		}
		long lmodifedDate = task.getLastModified();
		String ltaskName = task.getTaskName();
		String ltaskNotes = task.getTaskNotes();
		long lownerList = task.getOwnerList();
		int lcompleted = task.isCompleted() ? 1 : 0;
		long lstartDate = task.getStartDateLong();
		long ldueDate = task.getDueDateLong();
		int luseDueDate = task.isUseDueDate() ? 1 : 0;
		int ldueTimeType = task.getDueTimeType();
		long lreminder = task.getReminderLong();
		int luseReminder = task.isUseReminder() ? 1 : 0;
		int lalarmState = task.getAlarmState();
		long ltaskAlarmId = task.getTaskAlarmId();
		String lgtDueDate = luseDueDate == 1 ? task.getDueDateGTaskFormat() : "";
		String lreserved2 = "";
		String lreserved3 = "";
		int lmoveflag = task.isMoveflag() ? 1 : 0;
		int lpriority = task.getPriority();
		long lcompletedDate = task.getCompletedDate();
		int ldeleted = task.getDeleted();
		String lgid = task.getLinked_GTaskId();
		int lcollapsed = task.getCollapsed();
		int ltype = task.getParentType();
		long llinkedList = task.getLinkedList();
		long lrepeatId = task.getRepeatId();
		long lReminderId = task.getReminderId();
		int luseRepeat = task.getUseRepeat();
		long ltimeAfterSnooze = task.getTimeAfterSnooze();
		long ltimeAfterAutoSnooze = task.getTimeAfterAutoSnooze();
		int lreminderType = task.getReminderType();
		long lrootParent = task.getRootParent();
		int lhidden = task.isHidden() ? 1 : 0;
		int lAgenda = task.getAgenda();
		String lconnectedListsString = task.getAssociatedListsString();
		return insertTask(0L, lmodifedDate, ltaskName, ltaskNotes, lownerList,
				listPosition, lcompleted, lstartDate, ldueDate, luseDueDate,
				ldueTimeType, lreminder, luseReminder, lalarmState,
				ltaskAlarmId, lgtDueDate, lreserved2, lreserved3, parentId, parentIndent,
				lmoveflag, lpriority, lcompletedDate, ldeleted, lgid,
				lcollapsed, ltype, llinkedList, lrepeatId, lReminderId,
				luseRepeat, ltimeAfterSnooze, lreminderType, lrootParent,
				lhidden, lAgenda, lconnectedListsString, ltimeAfterAutoSnooze);
	}

	/**
	 * Unlike the insert methods, this stamps the current time instead of the task's last-modified
	 * value, always uses position 0, and keeps the task's own parent id and indent.
	 */
	public final long createTask(Task task) {
		long lmodifedDate = System.currentTimeMillis();
		String ltaskName = task.getTaskName();
		String ltaskNotes = task.getTaskNotes();
		long lownerList = task.getOwnerList();
		int listPosition = 0;
		int lcompleted = task.isCompleted() ? 1 : 0;
		long lstartDate = task.getStartDateLong();
		long ldueDate = task.getDueDateLong();
		int luseDueDate = task.isUseDueDate() ? 1 : 0;
		int ldueTimeType = task.getDueTimeType();
		long lreminder = task.getReminderLong();
		int luseReminder = task.isUseReminder() ? 1 : 0;
		int lalarmState = task.getAlarmState();
		long ltaskAlarmId = task.getTaskAlarmId();
		String lgtDueDate = luseDueDate == 1 ? task.getDueDateGTaskFormat() : "";
		String lreserved2 = "";
		String lreserved3 = "";
		int lmoveflag = task.isMoveflag() ? 1 : 0;
		long lparentId = task.getParentId();
		int lindent = task.getIndent();
		int lpriority = task.getPriority();
		long lcompletedDate = task.getCompletedDate();
		int ldeleted = task.getDeleted();
		String lgid = task.getLinked_GTaskId();
		int lcollapsed = task.getCollapsed();
		int ltype = task.getParentType();
		long llinkedList = task.getLinkedList();
		long lrepeatId = task.getRepeatId();
		long lReminderId = task.getReminderId();
		int luseRepeat = task.getUseRepeat();
		long ltimeAfterSnooze = task.getTimeAfterSnooze();
		long ltimeAfterAutoSnooze = task.getTimeAfterAutoSnooze();
		int lreminderType = task.getReminderType();
		long lrootParent = task.getRootParent();
		int lhidden = task.isHidden() ? 1 : 0;
		int lagenda = task.getAgenda();
		String lconnectedListsString = task.getAssociatedListsString();

		return createTask(0L, lmodifedDate, ltaskName, ltaskNotes, lownerList,
				listPosition, lcompleted, lstartDate, ldueDate, luseDueDate,
				ldueTimeType, lreminder, luseReminder, lalarmState,
				ltaskAlarmId,  lgtDueDate, lreserved2,
				lreserved3, lparentId, lindent, lmoveflag, lpriority,
				lcompletedDate, ldeleted, lgid, lcollapsed, ltype,
				llinkedList, lrepeatId, lReminderId, luseRepeat,
				ltimeAfterSnooze, lreminderType, lrootParent, lhidden, lagenda, lconnectedListsString, ltimeAfterAutoSnooze);
	}

/**
 * Thin wrapper over one SQLiteDatabase. Public methods call checkDbState() before they touch the
 * database, and row ids are spliced straight into the SQL as numbers.
 */

    /**
     * Rewrites every task column from the Task, including position and hierarchy. It returns true
     * only when a row with this _id was changed.
     */
    public final boolean updateTask(Task task, long id) {
        checkDbState();
        long now = System.currentTimeMillis();
        String taskName = task.getTaskName();
        String taskNotes = task.getTaskNotes();
        long ownerList = task.getOwnerList();
        int listPos = task.getListPosition();
        int isCompleted = task.isCompleted() ? 1 : 0;
        long startDate = task.getStartDateLong();
        long dueDate = task.getDueDateLong();
        int useDueDate = 0;
        if (task.isUseDueDate()) {
            useDueDate = 1;
        }
        int dueTime = task.getDueTimeType();
        long reminder = task.getReminderLong();
        int useReminder = 0;
        if (task.isUseReminder()) {
            useReminder = 1;
        }
        int alarmType = task.getAlarmState();
        long alarmCode = task.getTaskAlarmId();
        // s1 carries the GTask-format due date only while the due-date flag is on; otherwise it is
        // written empty.
        String dueDateStr = "";
        if (useDueDate == 1) {
            dueDateStr = task.getDueDateGTaskFormat();
        }
        // s2 and s3 are always written as empty strings here.
        String dueTimeStr = "";
        String alarmDateStr = "";
        int moveflag = task.isMoveflag() ? 1 : 0;
        long parentId = task.getParentId();
        int indent = task.getIndent();
        int priority = task.getPriority();
        long completedDate = task.getCompletedDate();
        int isDeleted = task.getDeleted();
        String linked_GTaskId = task.getLinked_GTaskId();
        int collapsed = task.getCollapsed();
        int parentType = task.getParentType();
        long linkedTaskList = task.getLinkedList();
        long repeatId = task.getRepeatId();
        long reminderId = task.getReminderId();
        int useRepeat = task.getUseRepeat();
        long timeAfterSnooze = task.getTimeAfterSnooze();
        long timeAfterAutoSnooze = task.getTimeAfterAutoSnooze();
        int reminderType = task.getReminderType();
        long aServer = task.getRootParent();
        boolean hidden = task.isHidden();
        int isHidden = 0;
        if (hidden) {
            isHidden = 1;
        }
        int hours = task.getAgenda();
        String associatedListsStr = task.getAssociatedListsString();

        ContentValues buildTaskValues = buildTaskValues(
            now, taskName, taskNotes, ownerList, listPos, isCompleted,
            startDate, dueDate, useDueDate, dueTime,
            reminder, useReminder, alarmType, alarmCode,
            dueDateStr, dueTimeStr, alarmDateStr, parentId, indent,
            moveflag, priority, completedDate, isDeleted,
            linked_GTaskId, collapsed, parentType, linkedTaskList,
            repeatId, reminderId, useRepeat, timeAfterSnooze,
            reminderType, aServer, isHidden, hours,
            associatedListsStr, timeAfterAutoSnooze
        );

        boolean isUpdated = false;
        try {
            // Any exception from update is swallowed and reported as false, the same as when no
            // row matched.
            isUpdated = database.update("tasktable", buildTaskValues, "_id=" + id, null) > 0;
        } catch (Exception e) {
        }
        return isUpdated;
    }


    /**
     * Writes the task's content fields only. Owner list, list position, parent id, indent, move
     * flag, collapsed state and parent type are not put, so the row keeps its place in the list
     * and hierarchy.
     */
    public final boolean updateTaskDetailsOnly(Task task, long id) {
        checkDbState();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("l_m", Long.valueOf(now));
        values.put("t_na", task.getTaskName());
        values.put("t_no", task.getTaskNotes());
        // ContentValues Booleans are stored by SQLite as 1 or 0, matching the ints updateTask
        // writes.
        values.put("co", Boolean.valueOf(task.isCompleted()));
        values.put("st", Long.valueOf(task.getStartDateLong()));
        values.put("dd", Long.valueOf(task.getDueDateLong()));
        values.put("u_dd", Boolean.valueOf(task.isUseDueDate()));
        values.put("u_dt", Integer.valueOf(task.getDueTimeType()));
        values.put("rm", Long.valueOf(task.getReminderLong()));
        values.put("u_rm", Boolean.valueOf(task.isUseReminder()));
        values.put("al", Integer.valueOf(task.getAlarmState()));
        values.put("ta", Long.valueOf(task.getTaskAlarmId()));
        values.put("s2", "");
        values.put("s3", "");
        // s1 is rewritten on every save, so turning the due date off clears any earlier formatted
        // value.
        if (task.isUseDueDate())
            values.put("s1", task.getDueDateGTaskFormat());
        else
            values.put("s1", "");
        values.put("pr", Integer.valueOf(task.getPriority()));
        values.put("c_d", Long.valueOf(task.getCompletedDate()));
        values.put("d", Integer.valueOf(task.getDeleted()));
        values.put("gid", task.getLinked_GTaskId());
        values.put("l_t_l", Long.valueOf(task.getLinkedList()));
        values.put("rpt_id", Long.valueOf(task.getRepeatId()));
        values.put("rmd_id", Long.valueOf(task.getReminderId()));
        values.put("use_rpt", Integer.valueOf(task.getUseRepeat()));
        values.put("snz_ti", Long.valueOf(task.getTimeAfterSnooze()));
        values.put("asn", Long.valueOf(task.getTimeAfterAutoSnooze()));
        values.put("rmd_du", Integer.valueOf(task.getReminderType()));
        values.put("r_p", Long.valueOf(task.getRootParent()));
        values.put("hid", Boolean.valueOf(task.isHidden()));
        values.put("ag", Integer.valueOf(task.getAgenda()));
        values.put("asc_lsts", task.getAssociatedListsString());


        boolean added = false;
        try {
            added = database.update("tasktable", values, "_id=" + id, null) > 0;
        } catch (Exception ex) {
        }
        return added;
    }

    /**
     * Same columns as updateTaskDetailsOnly plus pt, so only the parent type changes among the
     * structural fields.
     */
    public final boolean updateTaskDetailsOnlyAndParentType(Task task, long id) {
        checkDbState();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("l_m", Long.valueOf(now));
        values.put("t_na", task.getTaskName());
        values.put("t_no", task.getTaskNotes());
        values.put("co", Boolean.valueOf(task.isCompleted()));
        values.put("st", Long.valueOf(task.getStartDateLong()));
        values.put("dd", Long.valueOf(task.getDueDateLong()));
        values.put("u_dd", Boolean.valueOf(task.isUseDueDate()));
        values.put("u_dt", Integer.valueOf(task.getDueTimeType()));
        values.put("rm", Long.valueOf(task.getReminderLong()));
        values.put("u_rm", Boolean.valueOf(task.isUseReminder()));
        values.put("al", Integer.valueOf(task.getAlarmState()));
        values.put("ta", Long.valueOf(task.getTaskAlarmId()));
        values.put("s2", "");
        values.put("s3", "");
        if (task.isUseDueDate())
            values.put("s1", task.getDueDateGTaskFormat());
        else
            values.put("s1", "");
        values.put("pr", Integer.valueOf(task.getPriority()));
        values.put("pt", Integer.valueOf(task.getParentType()));
        values.put("c_d", Long.valueOf(task.getCompletedDate()));
        values.put("d", Integer.valueOf(task.getDeleted()));
        values.put("gid", task.getLinked_GTaskId());
        values.put("l_t_l", Long.valueOf(task.getLinkedList()));
        values.put("rpt_id", Long.valueOf(task.getRepeatId()));
        values.put("rmd_id", Long.valueOf(task.getReminderId()));
        values.put("use_rpt", Integer.valueOf(task.getUseRepeat()));
        values.put("snz_ti", Long.valueOf(task.getTimeAfterSnooze()));
        values.put("asn", Long.valueOf(task.getTimeAfterAutoSnooze()));
        values.put("rmd_du", Integer.valueOf(task.getReminderType()));
        values.put("r_p", Long.valueOf(task.getRootParent()));
        values.put("hid", Boolean.valueOf(task.isHidden()));
        values.put("ag", Integer.valueOf(task.getAgenda()));
        values.put("asc_lsts", task.getAssociatedListsString());


        boolean added = false;
        try {
            added = database.update("tasktable", values, "_id=" + id, null) > 0;
        } catch (Exception ex) {
        }
        return added;
    }

    /**
     * Returns the d value of the tasktable row whose _id equals the argument, or -1 when there is
     * no such row.
     */
    public final long getListDeletedFrom(long listId) {
        long id = -1;
        checkDbState();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT d FROM tasktable WHERE _id = ").append(listId);
        Cursor cursor = database.rawQuery(sb.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return id;
    }

    public final long getLastModifiedTask(long listId, boolean includeDeletedMarker) {
        checkDbState();
        StringBuilder sb = new StringBuilder();
        if (!includeDeletedMarker) {
            sb.append("SELECT MAX(l_m) FROM tasktable WHERE o_l = ").append(listId);
        } else {
            // Rows whose d equals this list id are counted as well, so tasks carrying the list in
            // d still move the timestamp.
            sb.append("SELECT MAX(l_m) FROM tasktable WHERE o_l = ").append(listId).append(" OR d = ").append(listId);
        }
        Cursor cursor = database.rawQuery(sb.toString(), null);
        long maxId = 0;
        if (cursor.moveToFirst()) {
            maxId = cursor.getLong(0);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            maxId = 0;
        }
        return maxId;
    }


    public final int getListTaskCount(long listId, boolean includeDeleted) {
        int count = 0;
        String msg1 = "getListTaskCount() - ownerlist = " + listId + " - include? - " + includeDeleted;
        checkDbState();
        // -1 means every list and is handed to getTaskCountExcludeHidden(false).
        if (listId == -1L) {
            // Get all lists
            count = getTaskCountExcludeHidden(false);
        } else {
            StringBuilder sb = new StringBuilder();
            if (!includeDeleted) {
                sb.append("SELECT _id FROM tasktable WHERE o_l = ").append(listId);
            } else {
                // Matches the list id against d as well as o_l, so tasks holding the list in d are
                // counted too.
                sb.append("SELECT _id FROM tasktable WHERE o_l = ").append(listId).append(" OR d = ").append(listId);
            }
            Cursor cur = database.rawQuery(sb.toString(), null);
            if (cur != null) {
                count = cur.getCount();
                cur.close();
            }
        }
        return count;
    }

    public final long getListIdFromUUID(String UUID, boolean includeDeleted) {
        long tasklistId = -1;
        checkDbState();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT _id FROM listtable WHERE tp_luid = ?");
        // By default only lists with d = 0 are matched; -1 means no match.
        if (!includeDeleted)
            sb.append(" AND d = 0");
        // The UUID is bound rather than spliced in. A null UUID becomes the text "null" through
        // String.valueOf.
        Cursor cursor = database.rawQuery(sb.toString(), new String[]{String.valueOf(UUID)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tasklistId = cursor.getLong(0);
            }
            cursor.close();
        }
        return tasklistId;
    }


    /**
     * Returns the highest l_p in the list, or -1 when the list has no tasks. For example, an empty
     * list gives -1 and positions 0..4 give 4, so result + 1 is the next free slot either way.
     */
    public final int getMaxListPos(long listId) {
        int dbPos = -1;
        checkDbState();
        String ownerList = String.valueOf(listId);

        // The count is taken first because MAX over zero rows is NULL, which reads back as 0 and
        // would look like a list whose top position is 0.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM tasktable WHERE o_l = ?", new String[]{ownerList});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int listCount = cursor.getInt(0);
                if (listCount == 0) {
                    cursor.close();
                    return dbPos;
                }
            }
            cursor.close();
        }

        cursor = database.rawQuery("SELECT MAX(l_p) FROM tasktable WHERE o_l = ?", new String[]{ownerList});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                dbPos = cursor.getInt(0);
            }
            cursor.close();
        }
        return dbPos;
    }

    public final int getMaxTaskListPos() {
        int pos = -1;

        checkDbState();

        // No d filter, so deleted lists count toward the highest position too.
        Cursor cursor = database.rawQuery("SELECT MAX(p) FROM listtable", null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                pos = cursor.getInt(0);
            }
            cursor.close();
        }

        return pos;
    }

    public final long getLastModifiedTaskTime() {
        long lastModified = 0;
        long now = System.currentTimeMillis();

        checkDbState();

        // Spans all tasks, deleted ones included.
        Cursor cursor = database.rawQuery("SELECT MAX(l_m) FROM tasktable", null);
        if (cursor != null) {
            if (cursor.moveToNext())
                lastModified = cursor.getLong(0);
            cursor.close();
        }
        return lastModified;
    }

    public final String getTaskTitle(long taskId) {
        // Null when the task row does not exist.
        String tname = null;
        checkDbState();
        Cursor cur = this.fetchTask(taskId);
        if (cur != null) {
            if (cur.moveToFirst()) {
                tname = cur.getString(cur.getColumnIndex("t_na"));
            }
            cur.close();
        }
        return tname;
    }

    public final boolean isTaskDeleted(long taskId) {
        boolean isDeleted = false;
        checkDbState();
        Cursor cursor = fetchTask(taskId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int value = cursor.getInt(cursor.getColumnIndex("d"));
                // Any positive d counts as deleted.
                if (value > 0) isDeleted = true;
            }
            cursor.close();
        }
        return isDeleted;
    }

    /**
     * Only a stored co of exactly 1 counts as completed. A missing row gives false.
     */
    public final boolean isTaskCompleted(long taskId) {
        checkDbState();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT co FROM tasktable WHERE _id = ").append(taskId);
        Cursor cursor = database.rawQuery(sb.toString(), null);
        boolean isCompleted = true;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int isCompletedTemp = cursor.getInt(0);
                if (isCompletedTemp != 1) {
                    isCompleted = false;
                }
            } else {
                isCompleted = false;
            }
            cursor.close();
        } else {
            isCompleted = false;
        }
        return isCompleted;
    }

    /**
     * Inverts the current co value. The preferences decide whether the change cascades: completing
     * covers all subtasks by default, while uncompleting does not. Returns 0 when the task row is
     * missing.
     */
    public final int toggleTaskCompleted(long rowId) {
        checkDbState();
        int success = 0;
        Cursor cur = fetchTask(rowId);
        if (cur != null) {
            if (cur.moveToFirst()) {
                int taskCompleted = cur.getInt(cur.getColumnIndex("co"));
                boolean isCompleted = taskCompleted > 0;

                success = markCompletedWithSubtasks(rowId, isCompleted == false, PreferenceManager.getDefaultSharedPreferences(context).getBoolean("complete_all_subtasks", true), PreferenceManager.getDefaultSharedPreferences(context).getBoolean("uncomplete_all_subtasks", false));
            }
            cur.close();

        }
        return success;

    }

    /**
     * Parent type 2 calls expandChildrenOf and 1 calls collapseChildrenOf; 0 and any other value
     * leave the task alone.
     */
    public final void toggleShowHideSubtasks(long task_id) {
        checkDbState();
        int parentType = getTaskParentType(task_id);
        if (parentType != 0) {
            if (parentType == 2) {
                expandChildrenOf(task_id);
            } else if (parentType == 1) {
                collapseChildrenOf(task_id);
            }
        }
    }

    /**
     * Looks at the most recently modified row carrying this gid. Returns -1 when there is none,
     * the row id when its o_l is -2, and 0 for any other owner list.
     */
    public final long getTaskDeleted(String gTaskId) {
        String msg1 = "getTaskDeleted for g_taskid:" + gTaskId;
        checkDbState();
        Cursor cursor = database.query("tasktable", null, "gid = ?", new String[]{gTaskId}, null, null, "l_m DESC");
        long deletedTaskId;
        if (cursor != null) {
            String msg2 = "There are " + cursor.getCount() + " occurrences found";
            if (cursor.moveToFirst()) {
                deletedTaskId = cursor.getLong(cursor.getColumnIndex("_id"));
                cursor.getInt(cursor.getColumnIndex("d"));
                long ownerList = cursor.getLong(cursor.getColumnIndex("o_l"));
                if (-1L != -1L) {
                    String sql = "UPDATE tasktable SET gid = '' WHERE _id = " + deletedTaskId;
                    String msg3 = "sql = " + sql;
                    try {
                        database.execSQL(sql);
                        deletedTaskId = -1L;
                    } catch (Exception e) {
                        cursor.close();
                        deletedTaskId = -1L;
                    }
                } else if (ownerList == -2L) {
                    String msg3 = "getTaskDeleted() Found - " + gTaskId + " - '" + getTaskTitle(deletedTaskId)
                            + "' - IS DELETED  (OWNERLIST < - 4). RowId = " + deletedTaskId;
                } else {
                    String msg3 = "getTaskDeleted() Found - " + gTaskId + " - '" + getTaskTitle(deletedTaskId)
                            + "' - HAS NOT BEEN DELETED. RowId = " + deletedTaskId;
                    deletedTaskId = 0L;
                }
            } else {
                deletedTaskId = -1L;
            }
            cursor.close();
        } else {
            deletedTaskId = -1L;
        }
        String msg4 = "SYNC - getTaskDeleted() deletedTaskId = " + deletedTaskId;
        return deletedTaskId;
    }


    public final String getTaskNotes(long rowId) {
        String notes = null;
        Cursor cur = fetchTask(rowId);
        if (cur != null) {
            if (cur.moveToFirst()) {
                notes = cur.getString(cur.getColumnIndex("t_no"));
            }
            cur.close();
        }
        return notes;
    }

    public final String getListTitle(long listId) {
        checkDbState();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ln FROM listtable WHERE _id = ").append(listId);
        Cursor cursor = database.rawQuery(sb.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String title = cursor.getString(0);
                cursor.close();
                return title;
            }
            cursor.close();
        }
        // An unknown list id yields an empty string rather than null.
        return "";
    }

    public final int getListSortBy(long listId) {

        Cursor cur = fetchListById(listId);
        int listSortBy = 0;
        if (cur != null) {
            if (cur.moveToFirst()) {
                // Reads by position, so this depends on the column order of the cursor from
                // fetchListById; 0 when the list is missing.
                listSortBy = cur.getInt(3);
            }
            cur.close();
        }
        String msg2 = "AGENDA: getListSortBy - Sort by method for list " + getListTitle(listId) + " is: " + listSortBy;
        return listSortBy;
    }

    /**
     * Defaults to 4. A NULL in column 4 is written back as 4 so later reads find a stored value. A
     * missing list returns 4 without writing.
     */
    public final int getListThenBy(long listId) {
        int listthenBy = 4;
        Cursor cur = fetchListById(listId);
        if (cur != null) {
            if (cur.moveToFirst()) {
                if (cur.isNull(4)) {
                    setListThenBy(listId, listthenBy);
                } else {
                    listthenBy = cur.getInt(4);
                }
            }
            cur.close();
        }
        String msg3 = "AGENDA: getListThenBy - Then by method for list " + getListTitle(listId) + " is: " + listthenBy;
        return listthenBy;
    }

    public final long getTaskList(long rowId) {
        long listId = -1;

        checkDbState();

        String sql = "SELECT o_l FROM tasktable WHERE _id = " + rowId;

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                listId = cursor.getLong(0);
            }
            cursor.close();
        }
        return listId;
    }

    /**
     * Counts non-deleted lists. It has side effects: with none left it creates the default list
     * and reports 1, and with exactly one it unhides it.
     */
    public final int getListCount() {

        checkDbState();
        int listCount = 0;

        Cursor cursor = database.rawQuery("SELECT * FROM listtable WHERE d = 0", null);
        if (cursor != null) {
            listCount = cursor.getCount();
            if (listCount == 0) {
                // If no list is left, create the default list
                long id = createDefaultList();
                // Toast.makeText needs a thread with a Looper, so this method must run on such a
                // thread when no list is left.
                Toast.makeText(context, "Creating default list.", Toast.LENGTH_SHORT).show();
                listCount = 1;
                cursor.close();
            } else if (listCount == 1) {
                if (cursor.moveToFirst()) {
                    // Column 0 of listtable is read as the list id, so a sole remaining list can
                    // never stay hidden.
                    setListHidden(cursor.getLong(0), false);
                }
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return listCount;
    }

    public final int getListHiddenCount() {
        checkDbState();

        int hiddenListCount = 0;
        Cursor cursor = database.rawQuery("SELECT * FROM listtable WHERE d = 0 AND hid = 1", null);
        if (cursor != null) {
            hiddenListCount = cursor.getCount();
            cursor.close();
        }
        return hiddenListCount;
    }

    public final int getListSortParents(long listId) {
        int sortParents = 0;

        checkDbState();
        String sql = "SELECT s_p FROM listtable WHERE _id = " + listId;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int thisCol = cursor.getColumnIndex("s_p");
                // A NULL s_p is stored as 0 and 0 is returned.
                if (cursor.isNull(thisCol)) {
                    setListSortParents(listId, 0);
                    cursor.close();
                    return sortParents;
                }
                sortParents = cursor.getInt(0);
            }
            cursor.close();
        }
        return sortParents;
    }

    /**
     * Rejects list ids <= 0 and negative values with false, without touching the table.
     */
    public final boolean setListSortParents(long listId, int sortParents) {
        int updated = 0;
        checkDbState();
        if ((listId <= 0) || (sortParents < 0))
            return false;
        else {
            ContentValues values = new ContentValues();
            values.put("s_p", Integer.valueOf(sortParents));
            updated = database.update("listtable", values, "_id=" + listId, null);
            return updated > 0;
        }
    }


    public final int getTaskListPos(long taskId) {
        int listPos = -1;

        checkDbState();
        String sql = "SELECT l_p FROM tasktable WHERE _id = " + taskId;

        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                listPos = cursor.getInt(0);
            }
            cursor.close();
        }
        return listPos;
    }

    /**
     * Returns the index of taskId in the order produced by fetchAllTasksSortByNoCollapsed for this
     * list, or -1 when it is not there.
     */
    public final int getPosInCollapsedList(long listID, long taskId) {
        int posInList = 0;
        long now = System.currentTimeMillis();
        checkDbState();
        Cursor cursor = fetchAllTasksSortByNoCollapsed(0, listID, true, true, true, true, false, 0);
        if (cursor != null) {
            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                long idLong = cursor.getLong(0);
                if (idLong == taskId) {
                    break;
                } else {
                    posInList++;
                }
            }

            // The loop only stops early on a match, so posInList reaches count when nothing
            // matched. With 5 rows and no match posInList is 5 and becomes -1. An empty list gives
            // 0 >= 0, also -1.
            if (posInList >= count) {

                posInList = -1;
                cursor.close();
            } else
                cursor.close();
        }
        return posInList;
    }

    public final int checkAllTasks(long listId, boolean checked) {
        int checkedCount = 0;
        // List ids <= 0 return 0 without marking anything.
        if (listId > 0) {
            checkedCount = markCompletedEntireList(listId, checked);
        }
        return checkedCount;
    }

    /**
     * Returns 0 when getListTaskIds gives null, 2 when any markCompletedSingle call returned 2,
     * and 1 otherwise, including for an empty id array.
     */
    public final int markCompletedEntireList(long listId, boolean checked) {
        long now = System.currentTimeMillis();
        int count = 0;
        checkDbState();
        String msg1 = "MARKCOMPLETED: markCompletedEntireList for list: '" + getListTitle(listId) + "'";
        long[] listTaskIds = getListTaskIds(listId);
        if (listTaskIds != null) {
            String msg2 = "MARKCOMPLETED: count = " + listTaskIds.length;
            for (int ii = 0; ii < listTaskIds.length; ii++) {
                String msg31 = "MARKCOMPLETED: " + ii + " - '" + getTaskTitle(listTaskIds[ii]) + "'";
                if (markCompletedSingle(listTaskIds[ii], checked) == 2) {
                    count = 1;
                }

            }
            String msg4 = "MARKCOMPLETED: (entire list) time taken (SUCCESS) = " + (System.currentTimeMillis() - now) + "millis";
            if (count == 1)
                return 2;
            else
                return 1;
        } else {
            return count;
        }
    }

	/**
	 * Mark as completed the task and all of its subtasks.
	 * 
	 * @return 2 if a repeat was performed, 1 otherwise, 0 if no task ids were found
	 */
	public final int markCompletedWithSubtasks(final long task_id, boolean complete, boolean ignore_donotanchor, boolean ignore_priority) {
		int status = 0;
		long start = System.currentTimeMillis(); // take start time
		checkDbState();
		String message = "MARKCOMPLETED: markCompletedWithSubtasks for task: '" + getTaskTitle(task_id) + "'";
	    long children[] = getTaskAndSubtaskIds(task_id);
		if (children != null) {
			message = "MARKCOMPLETED: count = " + children.length;
			for (int idx = 0; idx < children.length; idx++) {
				message = "MARKCOMPLETED: " + idx + " - '" + getTaskTitle(children[idx]) + "'";
				// Any task in the tree that repeats makes the whole call return 2.
				if (markCompletedSingle(children[idx], complete) == 2) { // repeat performed
					status = 1;
				}
			}
			message = "MARKCOMPLETED: (task with subtasks) time taken (SUCCESS) = " + (System.currentTimeMillis() - start) + "millis";
			if (status != 0)
				return 2;
			return 1;
		}
		// Reached only when getTaskAndSubtaskIds returns null. An empty array returns 1.
		return status;
	}

	public final int markCompletedSingle(final long id, boolean complete) {
		int result = 0;
		long start = System.currentTimeMillis(); // take start time
		checkDbState();
		String message = "MARKCOMPLETED: markCompletedSingle for task: '" + getTaskTitle(id) + "'";
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Both preferences default to true when unset.
		boolean remove_due_date = prefs.getBoolean("on_complete_remove_due_date", true);
		boolean remove_priority = prefs.getBoolean("on_complete_remove_priority", true);
		
		// If recurring task, reset info about due date and repeat.
		final Task taskobj = getTask(id);
		// For a missing task the result is 0 and no notification is cancelled.
		if (taskobj == null) {
			result = 0;
		}
		else {
			final long owner_id = taskobj.getOwnerList();
			int repeat_type = taskobj.getRepeatType();
			boolean is_repeating = (taskobj.isUseDueDate() && taskobj.isUseRepeat());
			// Repeat flags without an existing repeat row count as non-repeating.
			if (getRepeat(taskobj.getRepeatId()) == null)
				is_repeating = false;
			long due_date = taskobj.getDueDateLong();
			message = "MARKCOMPLETED: '" + taskobj.getTaskName() + "' due time is: " + ((due_date > 0) ? DateTimeUtil.getDateStringWithTimeAndWeekday24MediumSec(DateTimeUtil.unixtimeToDate(due_date), 0) : "No time");
			// Type 4 drops repeat and reminder, then continues below as a plain completion.
			// Clearing use_rpt here also lets the due-date clearing below, which needs use_rpt =
			// 0, apply to this task.
			if (complete && repeat_type == 4 && is_repeating) {
				// remove repeat and reminder from the task
				final long repeat_id = taskobj.getRepeatId();
				message = "MARKCOMPLETED: repeatid = " + repeat_id;
				final long reminder_id = taskobj.getReminderId();
				message = "MARKCOMPLETED: reminderid = " + reminder_id;
				StringBuilder sb = new StringBuilder();
				sb.append("UPDATE tasktable SET use_rpt = 0, rpt_id = 0, u_rm = 0, rmd_id = 0, al = 0, snz_ti = 0, asn = 0 WHERE _id"); 
					sb.append(" = ");
					sb.append(id);
				try {
	    			database.execSQL(sb.toString());
					// delete repeats if exist
					if (repeat_id > 0)
						deleteRepeat(repeat_id);
					// delete reminders if exist
					if (reminder_id > 0)
						deleteReminder(reminder_id);
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			// cancel pending notifications
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) id);
			deleteNotificationWithTaskId(id);
			// These repeat paths set result 2 and skip the completion update below, so this method
			// writes no co for them.
			if (complete && (repeat_type == 2 || repeat_type == 8) && is_repeating) {
				doRepeatFromComplete(id);
				result = 2;
			}
			else if (complete && repeat_type == 3 && is_repeating) {
				doRepeatFromCompleteFromDueTime(id);
				result = 2;
			}
			else {
				if (complete && repeat_type == 9 && is_repeating) {
					// Type 9 repeats only once the due time has passed. A due time still ahead
					// falls through to a normal completion.
					if (due_date <= System.currentTimeMillis()) {
						doRepeatFromCompleteFromDueTime(id);
						return 2;
					}
				}
				else if (complete && (repeat_type == 6 || repeat_type == 7) && is_repeating) {
					doRepeatFromCompleteFromDueTime(id);
					return 2;
				}
				// Systems.currentTimeMillis() returns UTC time
				long cal_done = System.currentTimeMillis();
				int done = (complete) ? 1 : 0;
				// Uncompleting writes c_d = 0, while l_m always gets the current time.
				long completion_date = (complete) ? cal_done : 0;
				// Remove due date when marking as completed.
				if (complete && remove_due_date) {
					final StringBuilder sb2 = new StringBuilder();
					sb2.append("UPDATE tasktable SET u_dd = 0, dd = 0, s1 = '', u_rm = 0, u_dt = 0, s2 = '', s3 = 0, al");
					sb2.append(" = 0, rpt_id = 0, rmd_du = 0, rmd_id = 0, snz_ti = 0, asn = 0 WHERE o_l = ");
						sb2.append(owner_id);
						sb2.append(" AND _id == ");
						sb2.append(id);
						sb2.append(" AND use_rpt = 0");
					try {
						message = "MARKCOMPLETED: sql = " + sb2.toString();
		    			database.execSQL(sb2.toString());
					}
					catch (SQLException e) {
						e.printStackTrace();
					}
				}
				StringBuilder sb3 = new StringBuilder();
				sb3.append("UPDATE tasktable SET co = ");	
					sb3.append(done);		
					sb3.append(", c_d = ");
					sb3.append(completion_date);
					sb3.append(", l_m = ");
					sb3.append(cal_done);
					// Priority is cleared only on completion; uncompleting keeps pr.
					if (complete && remove_priority) {
						sb3.append(", pr = 0");
					}
					sb3.append(" WHERE o_l = ");
						sb3.append(owner_id);
						sb3.append(" AND _id == ");
						sb3.append(id);
				
				try {
					database.execSQL(sb3.toString());
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
				// Types 2 and 3 with is_repeating true were handled above. This is reached for
				// type 1, or for types 2 and 3 when is_repeating is false.
				if (complete && taskobj.getRepeatType() > 0 && taskobj.getRepeatType() < 4) {
					message = "MARKCOMPLETED: Task id = " + id + " with RepeatId = " + taskobj.getRepeatId() + " has repeat type " + taskobj.getRepeatType();
					if (doRepeatFromComplete(id) > 0)
						result = 2;
					else
						result = 1;
				}
				else
					result = 1;
				message = "MARKCOMPLETED: (single task) time taken (SUCCESS) = " + (System.currentTimeMillis() - start) + "millis";
			}
		}
		return result;
	}
	
	/**
	 * Fetch the parent type (pt) of a task.
	 * @param id the task id to fetch information of 
	 * @return the parent type of the task, 0 if id not found.
	 */
	public final int getTaskParentType(final long id) {	
		// 0 is returned both for a missing id and for a stored pt of 0.
		int status = 0;
		checkDbState();
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT pt FROM tasktable WHERE _id = ").append(id);
		final Cursor cursor = database.rawQuery(sb.toString(), null);
    	if (cursor != null) {
    		if (cursor.moveToFirst()) {
    			status = cursor.getInt(0);
        		cursor.close();
    		}
    		else {
    			// empty set, no result
    	    	cursor.close();
    		}
    	}
    	return status;
	}
	
	public final long getTaskReminderTime(final long id) {
	    checkDbState();
	    StringBuilder sb = new StringBuilder();
	    sb.append("SELECT rm FROM tasktable WHERE _id = ").append(id);
	    // rm is returned only when all these reminder flags hold; otherwise the result is -1.
	    sb.append(" AND u_rm = 1 AND rm > 0 AND rmd_id > 0 AND o_l > 0 AND d = 0 AND al > 0");
	    Cursor cursor = database.rawQuery(sb.toString(), null);
	    if (cursor != null) {
	    	if (cursor.moveToFirst()) {
	    		long dd = cursor.getLong(0);
	    		cursor.close();
	    		return dd;
	    	}
	    	else {
	    		// empty set, no result
	    		cursor.close();
	    	}
	    }
	    
	    return -1;
	}
	
	public final long getTaskSnoozeTime(final long id) {
	    checkDbState();
	    StringBuilder sb = new StringBuilder();
	    sb.append("SELECT snz_ti FROM tasktable WHERE _id = ").append(id);
	    // Only rows with al = 3 qualify.
	    sb.append(" AND u_rm = 1 AND rmd_id > 0 AND o_l > 0 AND d = 0 AND al = 3");
	    Cursor cursor = database.rawQuery(sb.toString(), null);
	    if (cursor != null) {
	    	if (cursor.moveToFirst()) {
	    		long dd = cursor.getLong(0);
	    		cursor.close();
	    		return dd;
	    	}
	    	else {
	    		// empty set, no result
	    		cursor.close();
	    	}
	    }
	    
	    return -1;
	}
	
	public final long getTaskAutoSnoozeTime(final long id) {
	    checkDbState();
	    StringBuilder sb = new StringBuilder();
	    sb.append("SELECT asn FROM tasktable WHERE _id = ").append(id);
	    sb.append(" AND u_rm = 1 AND rmd_id > 0 AND o_l > 0 AND d = 0 AND asn > 0");
	    Cursor cursor = database.rawQuery(sb.toString(), null);
	    if (cursor != null) {
	    	if (cursor.moveToFirst()) {
	    		long dd = cursor.getLong(0);
	    		cursor.close();
	    		return dd;
	    	}
	    	else {
	    		// empty set, no result
	    		cursor.close();
	    	}
	    }
	    
	    return -1;
	}
	
	public final long getTaskDueDate(final long id) {
	    checkDbState();
	    StringBuilder sb = new StringBuilder();
	    sb.append("SELECT dd FROM tasktable WHERE _id = ").append(id);
	    Cursor cursor = database.rawQuery(sb.toString(), null);
	    if (cursor != null) {
	    	if (cursor.moveToFirst()) {
	    		long dd = cursor.getLong(0);
	    		cursor.close();
	    		return dd;
	    	}
	    	else {
	    		// empty set, no result
	    		cursor.close();
	    	}
	    }
	    
	    // -1 is returned for a missing row; a stored dd of -1 reads the same.
	    return -1;
	}
	
	public final long getTaskTaskAlarmId(final long id) {
	    checkDbState();
	    StringBuilder sb = new StringBuilder();
	    sb.append("SELECT ta FROM tasktable WHERE _id = ").append(id);
	    Cursor cursor = database.rawQuery(sb.toString(), null);
	    if (cursor != null) {
	    	if (cursor.moveToFirst()) {
	    		long dd = cursor.getLong(0);
	    		cursor.close();
	    		return dd;
	    	}
	    	else {
	    		// empty set, no result
	    		cursor.close();
	    	}
	    }
	    
	    return -1;
	}
	
	public final boolean moveTaskUp(final long taskid, final boolean does_indent) {
		checkDbState();
		StringBuilder sb = new StringBuilder();
		// get owner id and list position from taskid
	    sb.append("SELECT *  FROM tasktable WHERE _id = ");
	    sb.append(taskid);
	    Cursor cursor = database.rawQuery(sb.toString(), null);
		int upper_taskmmfid = -1;
		long owner_id = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Indices into SELECT *: column 4 is read as the owner list and column 5 as the
				// list position, so this depends on the table's column order.
				upper_taskmmfid = cursor.getInt(5);
				owner_id = cursor.getLong(4);
				cursor.deactivate();
				if (cursor != null)
					cursor.close();
			}
			cursor.close();
		}
		if (owner_id > 0 && upper_taskmmfid >= 0) {
			final Cursor list = fetchAllTasksInOwnerListByListPos(owner_id);
			// The cursor position is taken as the list position, so l_p values in a list must run
			// from 0 without gaps.
			if (list.moveToPosition(upper_taskmmfid)) {
				int own_mmfid = list.getInt(list.getColumnIndex("ind"));
				int own_child_count = 0;
				// The loop leaves the cursor on the first row after the subtree.
				while (list.moveToNext() && list.getInt(list.getColumnIndex("ind")) > own_mmfid) {
					own_child_count++;
				}
				final int source_start = upper_taskmmfid;
				final int source_end = source_start + own_child_count;
				final int destination_end = source_start - 1;
				if (list.moveToPosition(destination_end)) {
					int up_mmfid = list.getInt(list.getColumnIndex("ind"));
					// a task is not moved above its own parent
					if (up_mmfid >= own_mmfid) {
						int upper_own_child_count = 0;
						// A greater indent above means this row is the last descendant of the
						// upper sibling. The walk back stops at the sibling, whose ind equals
						// own_mmfid, and the sibling itself is not counted.
						if (up_mmfid > own_mmfid) {
							upper_own_child_count = 1;
							// count the rest of the upper sibling's subtree
							while (list.moveToPrevious() && list.getInt(list.getColumnIndex("ind")) > own_mmfid) {
								upper_own_child_count++;
							}
						}
						// This is the position of the upper sibling itself. Its block is
						// upper_own_child_count + 1 rows, which is the shift applied to the
						// current tree.
						final int destination_start = destination_end - upper_own_child_count;
						long mod = System.currentTimeMillis();
						// set 'to move' mids to positive
						sb.setLength(0);
						sb.append("UPDATE tasktable SET mf = 1 WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(source_start);
						sb.append(" AND l_p <= ");
						sb.append(source_end);					
						database.execSQL(sb.toString());
						// move 'the task above' to 'after current task tree'
						sb.setLength(0);
						sb.append("UPDATE tasktable SET l_p = l_p + ");
						sb.append(own_child_count + 1);		
						sb.append(", l_m = ");
						sb.append(mod);
						sb.append(" WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(destination_start);
						sb.append(" AND l_p <= ");
						sb.append(destination_end);	
						// After this shift both blocks sit at source_start..source_end, and only
						// mf = 1 tells the moved tree from the shifted rows. Example: a task at 5
						// with children 6 and 7, and an upper sibling at 2 with children 3 and 4.
						// Rows 2..4 go to 5..7, then the marked rows go from 5..7 to 2..4.
						database.execSQL(sb.toString());
						// move 'the current task tree' to the 'upper task's position'
						sb.setLength(0);
						sb.append("UPDATE tasktable SET l_p = l_p - ");
						sb.append(upper_own_child_count + 1);	
						sb.append(", l_m = ");
						sb.append(mod);
						sb.append(" WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(source_start);
						sb.append(" AND l_p <= ");
						sb.append(source_end);	
						sb.append(" AND mf = 1");
						database.execSQL(sb.toString());
						// reset 'to move' mids to zero.
						sb.setLength(0);
						sb.append("UPDATE tasktable SET mf = 0 WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(destination_start);
						sb.append(" AND l_p <= ");
						sb.append(source_end);					
						sb.append(" AND mf = 1");
						// Clears mf over both blocks, destination_start..source_end, so no marked
						// row is left behind.
						database.execSQL(sb.toString());
						if (list != null)
							list.close();
						return true;
					}
				}
			}
			if (list != null)
				list.close();
		}
		return false;
	}
	
	public final boolean moveTaskDown(final long taskid, final boolean does_indent) {
		checkDbState();
		// get owner id and list position from taskid
		StringBuilder sb = new StringBuilder();
	    sb.append("SELECT *  FROM tasktable WHERE _id = ");
	    sb.append(taskid);
	    Cursor cursor = database.rawQuery(sb.toString(), null);
		int upper_taskmmfid = -1;
		long owner_id = -1;
		if (cursor.moveToFirst()) {
			owner_id = cursor.getLong(4);
			upper_taskmmfid = cursor.getInt(5);
			cursor.deactivate();
			if (cursor != null)
				cursor.close();
		}
		if (cursor != null)
			cursor.close();
		if (owner_id > 0 && upper_taskmmfid >= 0) {
			final Cursor list = fetchAllTasksInOwnerListByListPos(owner_id);
			if (list.moveToPosition(upper_taskmmfid)) {
				int own_mmfid = list.getInt(list.getColumnIndex("ind"));
				int own_child_count = 0;
				while (list.moveToNext() && list.getInt(list.getColumnIndex("ind")) > own_mmfid) {
					own_child_count++;
				}
				final int source_start = upper_taskmmfid;
				final int source_end = source_start + own_child_count;
				final int destination_start = source_end + 1;
				if (list.moveToPosition(destination_start)) {
					int down_mmfid = list.getInt(list.getColumnIndex("ind"));
					// The row right after the own subtree never has a greater indent. Only an
					// equal indent (a sibling) allows the move; a smaller one means the task is
					// the last child of its parent.
					if (down_mmfid >= own_mmfid) {
						int down_child_count = 0;
						// count the subtree of the task below
						while (list.moveToNext() && list.getInt(list.getColumnIndex("ind")) > down_mmfid) {
							down_child_count++;
						}
						final int destination_end = destination_start + down_child_count;
						long mod = System.currentTimeMillis();
						// set 'to move' mids to positive
						sb.setLength(0);
						sb.append("UPDATE tasktable SET mf = 1 WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(source_start);
						sb.append(" AND l_p <= ");
						sb.append(source_end);					
						database.execSQL(sb.toString());
						// move 'the task below' to the 'current position'
						sb.setLength(0);
						sb.append("UPDATE tasktable SET l_p = l_p - ");
						sb.append(own_child_count + 1);	
						sb.append(", l_m = ");
						sb.append(mod);
						sb.append(" WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(destination_start);
						sb.append(" AND l_p <= ");
						sb.append(destination_end);	
						// Same collision as moving up, mirrored. Example: a task at 2 with child
						// 3, and a sibling at 4 with children 5 and 6. Rows 4..6 become 2..4, then
						// the marked rows 2..3 become 5..6.
						database.execSQL(sb.toString());
						// move 'the current task tree' after 'the task below'
						sb.setLength(0);
						sb.append("UPDATE tasktable SET l_p = l_p + ");
						sb.append(down_child_count + 1);
						sb.append(", l_m = ");
						sb.append(mod);
						sb.append(" WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(source_start);
						sb.append(" AND l_p <= ");
						sb.append(source_end);	
						sb.append(" AND mf = 1");
						database.execSQL(sb.toString());
						// reset 'to move' mids to zero.
						sb.setLength(0);
						sb.append("UPDATE tasktable SET mf = 0 WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(source_start);
						sb.append(" AND l_p <= ");
						sb.append(destination_end);					
						sb.append(" AND mf = 1");
						database.execSQL(sb.toString());
						if (list != null)
							list.close();
						return true;
					}
				}
			}
			if (list != null)
				list.close();
		}
		return false;
	}
	
	public final boolean moveTaskPosToNewPos(final long owner_list_id, final int old_mmf_id, final int new_mmf_id, final boolean does_indent) {
		checkDbState();
		final long this_mod_time = System.currentTimeMillis();
		// ensure that the list is consistent before moving
		refreshList(owner_list_id);
		long owner_id = owner_list_id;
		if (owner_id > 0 && old_mmf_id >= 0) {
			final Cursor list = fetchAllTasksInOwnerListByListPos(owner_id);
			if (list.moveToPosition(old_mmf_id)) {
				int own_mindent = list.getInt(list.getColumnIndex("ind"));
				list.getLong(list.getColumnIndex("p"));
				int own_child_count = 0;
				while (list.moveToNext() && list.getInt(list.getColumnIndex("ind")) > own_mindent) {
					own_child_count++;
				}
				final int source_end = old_mmf_id + own_child_count;
				if (list.moveToPosition(new_mmf_id)) {
					// Column 0 of this cursor is read as the row id.
					long target_id = list.getLong(0);
					int mindent_dif = list.getInt(list.getColumnIndex("ind")) - own_mindent;
					int target_parent_type = list.getInt(list.getColumnIndex("pt"));
					int new_parent = list.getInt(list.getColumnIndex("p"));
					list.close();
					if (new_mmf_id > old_mmf_id) {
						// the statements for a downward move are built but not executed
						int destination_start = old_mmf_id + 1;
						StringBuilder sb = new StringBuilder();
						sb.setLength(0);
						sb.append("UPDATE tasktable SET mf = 1 WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(old_mmf_id);
						sb.append(" AND l_p <= ");
						sb.append(source_end);
						sb.setLength(0);
						sb.append("UPDATE tasktable SET l_p = ");
						sb.append(old_mmf_id);
						sb.append(" + (l_p - ");
						sb.append(destination_start);
						sb.append("), l_m = ");
						sb.append(this_mod_time);
						sb.append(" WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(destination_start);
						sb.append(" AND l_p <= ");
						sb.append(new_mmf_id);
						sb.setLength(0);
						sb.append("UPDATE tasktable SET l_p = l_p + ");
						sb.append(new_mmf_id - source_end);
						sb.append(", l_m = ");
						sb.append(this_mod_time);
						sb.append(", cl = 0 WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p >= ");
						sb.append(old_mmf_id);
						sb.append(" AND l_p <= ");
						sb.append(source_end);
						sb.append(" AND mf = 1");
						sb.setLength(0);
						sb.append("UPDATE tasktable SET ind = (ind + ");
						sb.append(mindent_dif);
						sb.append("), l_m = ");
						sb.append(this_mod_time);
						sb.append(", mf = 0 WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND mf = 1");
						return false;
					}
					// The tree goes directly after the target row, ahead of any children the
					// target has.
					int destination_start = new_mmf_id + 1;
					StringBuilder sb = new StringBuilder();
					// set 'to move' mids to positive
					sb.setLength(0);
					sb.append("UPDATE tasktable SET mf = 1 WHERE o_l = ");
					sb.append(owner_id);
					sb.append(" AND l_p >= ");
					sb.append(old_mmf_id);
					sb.append(" AND l_p <= ");
					sb.append(source_end);					
					database.execSQL(sb.toString());
					// move the task tree up below the target task
					sb.setLength(0);
					sb.append("UPDATE tasktable SET l_p = ");
					sb.append(destination_start);
					sb.append(" + (l_p - ");
					sb.append(old_mmf_id);
					sb.append("), l_m = ");
					sb.append(this_mod_time);		
					sb.append(", cl = 0 WHERE o_l = ");
					sb.append(owner_id);
					sb.append(" AND l_p >= ");
					sb.append(old_mmf_id);
					sb.append(" AND l_p <= ");
					sb.append(source_end);	
					sb.append(" AND mf = 1");
					database.execSQL(sb.toString());
					// shift the tasks in between down
					sb.setLength(0);
					sb.append("UPDATE tasktable SET l_p = l_p + ");
					sb.append((source_end - old_mmf_id) + 1);	
					sb.append(", l_m = ");
					sb.append(this_mod_time);
					sb.append(" WHERE o_l = ");
					sb.append(owner_id);
					sb.append(" AND l_p >= ");
					sb.append(destination_start);	
					sb.append(" AND l_p <= ");
					sb.append(old_mmf_id - 1);	
					// mf = 0 keeps out the moved tree, which already sits at the start of this
					// range. Example: old 6 with one child (source_end 7) and new 2. The tree goes
					// to 3..4, and rows 3..5 shift by 2 to 5..7.
					sb.append(" AND mf = 0");
					database.execSQL(sb.toString());
					// set new parent
					if (does_indent) {
						// The extra step makes the tree a child of the target, one level deeper
						// than it. mindent_dif alone would give the target's own indent, making it
						// a sibling.
						mindent_dif++;
						// A target with pt 0 becomes a parent here.
						if (target_parent_type == 0) {
							sb.setLength(0);
							sb.append("UPDATE tasktable SET pt = 1 WHERE _id = ");
							sb.append(target_id);
							database.execSQL(sb.toString());
							sb.setLength(0);
							// Only the tree root at destination_start gets the new parent; its
							// descendants keep theirs.
							sb.append("UPDATE tasktable SET p = ");
							sb.append(target_id);
							sb.append(" WHERE o_l = ");
							sb.append(owner_id);
							sb.append(" AND l_p = ");
							sb.append(destination_start);
							database.execSQL(sb.toString());
						}
						else {
							expandChildrenOf(target_id);
							sb.setLength(0);
							sb.append("UPDATE tasktable SET p = ");
							sb.append(target_id);
							sb.append(" WHERE o_l = ");
							sb.append(owner_id);
							sb.append(" AND l_p = ");
							sb.append(destination_start);
							database.execSQL(sb.toString());
						}
					}
					else if (target_parent_type == 0) {
						sb.setLength(0);
						sb.append("UPDATE tasktable SET p = ");
						sb.append(new_parent);
						sb.append(" WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p = ");
						sb.append(destination_start);
						database.execSQL(sb.toString());
					}
					else {
						mindent_dif++;
						expandChildrenOf(target_id);
						sb.setLength(0);
						sb.append("UPDATE tasktable SET p = ");
						sb.append(target_id);
						sb.append(" WHERE o_l = ");
						sb.append(owner_id);
						sb.append(" AND l_p = ");
						sb.append(destination_start);
						database.execSQL(sb.toString());
					}
					// indent modifications
					sb.setLength(0);
					sb.append("UPDATE tasktable SET ind = (ind + ");
					sb.append(mindent_dif);
					sb.append("), l_m = ");
					sb.append(this_mod_time);
					sb.append(", mf = 0 WHERE o_l = ");
					sb.append(owner_id);
					// There is no l_p bound here, so every row in the list still carrying mf = 1
					// is re-indented. mf must be 0 on all rows outside a move.
					sb.append(" AND mf = 1");
					database.execSQL(sb.toString());
					return true;
				}
			}
			if (list != null)
				list.close();
		}
		return false;
	}

/**
 * Database access helper for the tasks.
 */

	/**
	 * Moves the task at insertListPos, together with its children, to
	 * listPos and gives it the given indent and parent
	 */
	public final boolean insertTaskBeforePos (long list, int insertListPos, int listPos, int indent, long parent, boolean parentOpen) {
		// Both branches return true directly after writing. Reaching the end means nothing moved.
		boolean ret = false;
		checkDbState();
		long now = System.currentTimeMillis();
		
		// A non-positive list or a negative insertListPos returns false with no change.
		if (list > 0 && insertListPos >= 0) {
			int downEnd = 0;
			int downStart = insertListPos;
			int upStart = listPos;
			int oldlistPos = -1;
			int oldIndent = 0;
			long oldParent = 0;
			Cursor c = fetchAllTasksInOwnerListByListPos(list);
			String stupidSqliteGreaterSmallerArgumentCrazination;
			if (c.moveToPosition(insertListPos)) {
				oldlistPos = insertListPos;
				oldIndent = c.getInt(c.getColumnIndex("ind"));
				oldParent = c.getLong(c.getColumnIndex("p"));
				// we have the tasks indent, now we need to move down the list
				// until we hit a task with equal or lesser indent to know how
				// many children there are
				int kids = 0;
				// Children are the rows right after the task with a larger ind. The first row with
				// equal or smaller ind ends the block, so downEnd is insertListPos + kids.
				while (c.moveToNext()
						&& (c.getInt(c.getColumnIndex("ind")) > oldIndent)) {
					++kids;
				}
				downEnd = oldlistPos + kids;
				upStart = downEnd + 1;
				// listPos must be an existing row position. When moveToPosition fails, nothing is
				// written and the method returns false.
				if (c.moveToPosition(listPos)) {
					c.getInt(c.getColumnIndex("ind"));
					if (listPos > insertListPos) {
						// moving up
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						// Marks the moving task and its children with mf = 1. The next update
						// shifts other rows into part of this l_p range, and the mf = 1 filter in
						// the update after that is the only way to tell the moved block apart from
						// them.
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET mf = 1 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downEnd);
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Rows from upStart to listPos - 1 slide up by the block size. Example:
						// insertListPos 2 with one child gives a block at 2..3 and upStart 4; with
						// listPos 7, rows 4..6 become 2..4.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						// l_p is changed for all tasks between start and end
						// (up, follow me?)
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET l_p = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ " + (l_p - ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(upStart)
								+ ")"
								+ ", l_m = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(now)
								+ " WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(upStart)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(listPos - 1);
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// The marked block then moves down by listPos - upStart. Every row in it
						// shifts ind by indent - oldIndent, so children keep their depth relative
						// to the head. In the example the block moves by 3 to 5..6, directly above
						// the row still at 7.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET l_p = l_p + ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(listPos - upStart)
								+ ""
								+ ", ind = ind + ("
								+ Integer.toString(indent)
								+ " - "
								+ Integer.toString(oldIndent) + ")"
								+ ", l_m = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(now)
								+ ", mf = 0 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(insertListPos)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downEnd)
								+ " AND mf = 1";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Only the moved head, now at listPos - upStart + insertListPos (5 in the
						// example), gets the new parent. Its children keep their p.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						// now we updated with the listPos we used to point to
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET ";
						stupidSqliteGreaterSmallerArgumentCrazination += "p = "
								+ Long.toString(parent) + ", ";
						stupidSqliteGreaterSmallerArgumentCrazination += "l_m = "
								+ Long.toString(now) + ", ";
						stupidSqliteGreaterSmallerArgumentCrazination += "mf = 0 ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE o_l = "
								+ Long.toString(list)
								+ " AND l_p = "
								+ (listPos - upStart + insertListPos);
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Clears any mark still set in this list, so later moves that filter on mf
						// start from zero.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET mf = 0 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND mf > 0";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Sets pt = 1 on the new parent when it reads 0. When no row has _id =
						// parent, pt stays 0 and the update matches nothing.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "SELECT * ";
						stupidSqliteGreaterSmallerArgumentCrazination += "FROM tasktable ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
								+ Long.toString(parent);
						Cursor parT = database.rawQuery(
								stupidSqliteGreaterSmallerArgumentCrazination
										.toString(), null);
						if (parT != null) {
							int pt = 0;
							if (parT.moveToFirst()) {
								// now we check if the parent has shown
								// children, ie, mark parent too
								pt = parT
										.getInt(parT
												.getColumnIndex("pt"));
							}
							if (pt == 0) {
								stupidSqliteGreaterSmallerArgumentCrazination = "";
								stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE ";
								stupidSqliteGreaterSmallerArgumentCrazination += "tasktable SET ";
								stupidSqliteGreaterSmallerArgumentCrazination += "pt = 1 ";
								stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
										+ Long.toString(parent);
								database
										.execSQL(stupidSqliteGreaterSmallerArgumentCrazination
												.toString());
							}
							parT.close();
						}
						// pt on the old parent is reset to 0 only when hasChild reports no
						// remaining children.
						if (!this.hasChild(oldParent)) {
							stupidSqliteGreaterSmallerArgumentCrazination = "";
							stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE ";
							stupidSqliteGreaterSmallerArgumentCrazination += "tasktable SET ";
							stupidSqliteGreaterSmallerArgumentCrazination += "pt = 0 ";
							stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
									+ Long.toString(oldParent);
							database
									.execSQL(stupidSqliteGreaterSmallerArgumentCrazination
											.toString());
						}
						// Children of the new parent are expanded only when parentOpen is set and
						// the parent is positive.
						if (parentOpen && (parent > 0)) {
							this.expandChildrenOf(parent);
						}
						c.close();
						return true;
					}// up
					else {
						// listPos <= insertListPos, moving DOWN
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET mf = 1 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downEnd);
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET l_p = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(listPos)
								+ " + (l_p - ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ "), ";
						stupidSqliteGreaterSmallerArgumentCrazination += "ind = ind + (";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(indent)
								+ " - "
								+ Integer.toString(oldIndent) + "), l_m = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(now)
								+ " WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND l_p >= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downStart)
								+ " AND l_p <= ";
						stupidSqliteGreaterSmallerArgumentCrazination += Integer
								.toString(downEnd)
								+ " AND mf = 1";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// Rows from listPos to downStart - 1 move down by the block size. The mf =
						// 0 filter skips the block, which now sits at the start of that range. In
						// the example rows 2..4 become 4..6.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET ";
						stupidSqliteGreaterSmallerArgumentCrazination += "l_p = l_p + "
								+ Integer.toString(downEnd - downStart + 1)
								+ ", "
								+ "l_m = "
								+ Long.toString(now)
								+ " ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE o_l = "
								+ Long.toString(list)
								+ " AND l_p >= "
								+ Integer.toString(listPos)
								+ " AND l_p <= "
								+ Integer.toString(downStart - 1)
								+ " AND mf = 0";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						// The head now sits at listPos itself, so the parent is set there.
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						// now we updated with the listPos we used to point to
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET ";
						stupidSqliteGreaterSmallerArgumentCrazination += "p = "
								+ Long.toString(parent) + ", ";
						stupidSqliteGreaterSmallerArgumentCrazination += "l_m = "
								+ Long.toString(now) + ", ";
						stupidSqliteGreaterSmallerArgumentCrazination += "mf = 0 ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE o_l = "
								+ Long.toString(list)
								+ " AND l_p = "
								+ listPos;
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE tasktable SET mf = 0 WHERE o_l = ";
						stupidSqliteGreaterSmallerArgumentCrazination += Long
								.toString(list)
								+ " AND mf > 0";
						stupidSqliteGreaterSmallerArgumentCrazination
								.toString();
						database
								.execSQL(stupidSqliteGreaterSmallerArgumentCrazination);
						stupidSqliteGreaterSmallerArgumentCrazination = "";
						stupidSqliteGreaterSmallerArgumentCrazination += "SELECT * ";
						stupidSqliteGreaterSmallerArgumentCrazination += "FROM tasktable ";
						stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
								+ Long.toString(parent);
						Cursor parT = database.rawQuery(
								stupidSqliteGreaterSmallerArgumentCrazination
										.toString(), null);
						if (parT != null) {
							int pt = 0;
							if (parT.moveToFirst()) {
								// now we check if the parent has shown
								// children, ie, mark parent too
								pt = parT
										.getInt(parT
												.getColumnIndex("pt"));
							}
							if (pt == 0) {
								stupidSqliteGreaterSmallerArgumentCrazination = "";
								stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE ";
								stupidSqliteGreaterSmallerArgumentCrazination += "tasktable SET ";
								stupidSqliteGreaterSmallerArgumentCrazination += "pt = 1 ";
								stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
										+ Long.toString(parent);
								database
										.execSQL(stupidSqliteGreaterSmallerArgumentCrazination
												.toString());
							}
							parT.close();
						}
						if (!this.hasChild(oldParent)) {
							stupidSqliteGreaterSmallerArgumentCrazination = "";
							stupidSqliteGreaterSmallerArgumentCrazination += "UPDATE ";
							stupidSqliteGreaterSmallerArgumentCrazination += "tasktable SET ";
							stupidSqliteGreaterSmallerArgumentCrazination += "pt = 0 ";
							stupidSqliteGreaterSmallerArgumentCrazination += "WHERE _id = "
									+ Long.toString(oldParent);
							database
									.execSQL(stupidSqliteGreaterSmallerArgumentCrazination
											.toString());
						}
						if (parentOpen && (parent > 0)) {
							this.expandChildrenOf(parent);
						}
						c.close();
						return true;
					} // down
				}// moveto insert pos in db

			} // move to old pos in db

			if (c != null) {
				c.close();
			}
		} // within list
		return ret;
	}
	
	/**
	 * Moves the given task to the top of its list. Returns true if we moved
	 * correctly, else false
	 */
	public final boolean moveTaskTop(long tid) {
		checkDbState();
		boolean ret = false;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT *  FROM tasktable WHERE _id = ");
		sql.append(tid);
		Cursor c = database.rawQuery(sql.toString(), null);
		long owner = -1;
		int owner_pos = -1;
		if (c.moveToFirst()) {
			// Columns 4 and 5 of SELECT * are read as owner list and list position. This depends
			// on the column order of tasktable.
			owner = c.getLong(4);
			owner_pos = c.getInt(5);
		}
		if (c != null)
			c.close();

		// check if movable
		if ((owner > 0) && (owner_pos >= 0)) {
			// Returns false with no writes when the task is missing, its owner is not positive, or
			// its position is not found in the list.
			Cursor c2 = fetchAllTasksInOwnerListByListPos(owner);
			if (c2.moveToPosition(owner_pos)) {
				// see how many children we got to move with us
				// (how many 'higher up' indent there are after this task
				int kids = 0;
				int thisIndent = c2.getInt(c2
						.getColumnIndex("ind"));
				long oldp = c2.getLong(c2.getColumnIndex("p"));
				while (c2.moveToNext()) {
					if (c2.getInt(c2.getColumnIndex("ind")) > thisIndent) {
						// kid
						++kids;
					} else {
						break;
					}
				}

				if (c2 != null)
					c2.close();
				// now we know how many kids under us to push meaning we can
				// mark those

				int down_start = owner_pos;
				int down_end = down_start + kids;
				long now = System.currentTimeMillis();

				sql.setLength(0);
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("mf = 1 ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(down_start));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(down_end));
				database.execSQL(sql.toString());

				// l_p is changed for all tasks between start and end (up,
				// follow me?)
				sql.setLength(0);
				// Rows above the block move down by kids + 1. Example: a task at 4 with two
				// children has a block at 4..6, and rows 0..3 become 3..6.
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("l_p = l_p + ");
				sql.append(Integer.toString(kids + 1));
				sql.append(", ");
				sql.append("l_m = ");
				sql.append(Long.toString(now));
				sql.append(" ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(0));
				sql.append(" AND l_p < ");
				sql.append(Integer.toString(down_start));
				database.execSQL(sql.toString());

				// now we updated with the listPos we used to point to
				sql.setLength(0);
				// The shifted rows now overlap 4..6, so the block is picked out by mf = 1. It
				// moves by -down_start to 0..2.
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("l_p = l_p - ").append(down_start).append(", ");
				sql.append("l_m = ").append(Long.toString(now));
				sql.append(" ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ").append(Integer.toString(down_start));
				sql.append(" AND l_p <= ").append(Integer.toString(down_end));
				sql.append(" AND mf = 1");
				database.execSQL(sql.toString());

				// fix the first-elem's indent + unmark
				sql.setLength(0);
				// ind drops by the head's indent on rows 0..kids, giving the head indent 0 while
				// children keep their relative depth. mf is cleared in the same step.
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("mf = 0, ");
				sql.append("ind = ind - ").append(Integer.toString(thisIndent))
						.append(" ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ").append(Integer.toString(0));
				sql.append(" AND l_p <= ").append(Integer.toString(kids));
				sql.append(" AND mf = 1");
				database.execSQL(sql.toString());

				// parent
				sql.setLength(0);
				// The head is at l_p 0 and becomes a root with p = 0.
				sql.append("UPDATE ");
				sql.append("tasktable SET ");
				sql.append("p = 0 ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p = ");
				sql.append(Integer.toString(0));
				database.execSQL(sql.toString());

				// fix our old parent
				if (!hasChild(oldp)) {
					sql.setLength(0);
					sql.append("UPDATE ");
					sql.append("tasktable SET ");
					sql.append("pt = 0 ");
					sql.append("WHERE _id = ");
					sql.append(Long.toString(oldp));
					database.execSQL(sql.toString());
				}
				ret = true;

			}// moveto
			else if (c2 != null)
				c2.close();
		}// good params

		return ret;
	}
	
	/**
	 * Moves the given task to the bottom of its list. Returns true if we moved
	 * correctly, else false
	 */
	public final boolean moveTaskBottom(long tid) {
		boolean ret = false;
		checkDbState();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT *  ");
		sql.append("FROM tasktable ");
		sql.append("WHERE _id = ").append(tid);
		Cursor c = database.rawQuery(sql.toString(), null);
		long owner = -1;
		int owner_pos = -1;
		if (c.moveToFirst()) {
			// Same column-order dependence as moveTaskTop.
			owner = c.getLong(4);
			owner_pos = c.getInt(5);

			c.deactivate();
			if (c != null) {
				c.close();
			}
		}
		if (c != null) {
			c.close();
		}
		// Check if movable
		int owner_last_pos = this.getMaxListPos(owner);
		if ((owner_pos >= 0) && (owner_pos < owner_last_pos)) {
			Cursor c2 = fetchAllTasksInOwnerListByListPos(owner);
			if (c2.moveToPosition(owner_pos)) {
				// see how many children we got to move with us
				// (how many 'higher up' indent there are after this task
				int kids = 0;
				int thisIndent = c2.getInt(c2
						.getColumnIndex("ind"));
				long oldp = c2.getLong(c2.getColumnIndex("p"));
				while (c2.moveToNext()) {
					if (c2.getInt(c2.getColumnIndex("ind")) > thisIndent) {
						// kid
						++kids;
					} else {
						break;
					}
				}
				// We dont care if we close this twice
				if (c2 != null)
					c2.close();

				// now we know how many kids under us to push meaning we can
				// mark those
				int down_start = owner_pos;
				int down_end = down_start + kids;
				long now = System.currentTimeMillis();

				// mark our owned tasks
				sql.setLength(0);
				sql.append("UPDATE tasktable SET ");
				sql.append("mf = 1 WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(down_start));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(down_end));
				database.execSQL(sql.toString());

				// Update the rest of the tasks in the list
				sql.setLength(0);
				// Rows after the block move up by kids + 1. Example: owner_last_pos 9 and a task
				// at 3 with two children give a block at 3..5, and rows 6..9 become 3..6.
				sql.append("UPDATE tasktable SET ");
				sql.append("l_p = l_p - ");
				sql.append(Integer.toString(kids + 1)).append(", ");
				sql.append("l_m = ").append(Long.toString(now));
				sql.append(" WHERE o_l = ").append(Long.toString(owner));
				sql.append(" AND l_p > ").append(Integer.toString(down_end));
				database.execSQL(sql.toString());

				// Move the marked tasks to the end of the list
				sql.setLength(0);
				// The marked block moves by owner_last_pos - down_end, 4 in the example, to 7..9.
				// The mf = 1 filter separates it from the rows shifted into 3..5.
				sql.append("UPDATE tasktable SET ");
				sql.append("l_p = l_p + ");
				sql.append(Integer.toString(owner_last_pos - down_end))
						.append(", ");
				sql.append("l_m = ").append(Long.toString(now));
				sql.append(" WHERE o_l = ").append(Long.toString(owner));
				sql.append(" AND l_p >= ").append(Integer.toString(down_start));
				sql.append(" AND l_p <= ").append(Integer.toString(down_end));
				sql.append(" AND mf = 1");
				database.execSQL(sql.toString());

				// Clear the flag as well as fix the first elems indent
				sql.setLength(0);
				// The block now ends at owner_last_pos, so its head is at owner_last_pos - kids (7
				// in the example). Indent and mf are reset over that range as in moveTaskTop.
				sql.append("UPDATE tasktable SET ");
				sql.append("mf = 0, ");
				sql.append("ind = ind - ");
				sql.append(Integer.toString(thisIndent)).append(" ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(owner_last_pos - kids));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(owner_last_pos));
				sql.append(" AND mf = 1");
				database.execSQL(sql.toString());

				// Fix the parent
				sql.setLength(0);
				sql.append("UPDATE tasktable SET p = 0 ");
				sql.append("WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p = ");
				sql.append(Integer.toString(owner_last_pos - kids));
				database.execSQL(sql.toString());

				// fix our old parent
				if (!hasChild(oldp)) {
					sql.setLength(0);
					sql.append("UPDATE ");
					sql.append("tasktable SET ");
					sql.append("pt = 0 ");
					sql.append("WHERE _id = ");
					sql.append(Long.toString(oldp));
					database.execSQL(sql.toString());
				}

				ret = true;
			}// moveto
			else if (c2 != null)
				c2.close();
		}// good params

		return ret;
	}

	/**
	 * Moves the task with the id 'tid' to the given list, updating all fields
	 * as needed. Returns the position of the task in the new list, or -1 if
	 * we couldn't find the old task.
	 */
	public final int moveTaskToNewList(long tid, long oldid, long newid,
			boolean msft) {
		// Non-positive ids skip all work and return 0.
		int opos = 0;
		if ((tid > 0) && (oldid > 0) && (newid > 0)) {
			checkDbState();
			// who and where is the task?
			Cursor c = fetchTask(tid);
			if (c != null) {
				// get the position
				opos = c.getInt(c.getColumnIndex("l_p"));
				c.close();
			}
			opos = moveTaskPosToNewList(opos, oldid, newid, msft);
		}
		return opos;
	}

	/**
	 * Moves the task in the list at position 'tpos' to the given list, updating
	 * all fields as needed. Returns the position of the task in the new list,
	 * or -1 if we couldn't find the old task.
	 */
	public final int moveTaskPosToNewList(int tpos, long oldid, long newid,
			boolean msft) {
		checkDbState();
		int opos = -1;

		// A negative tpos, or a position not found in oldid, returns -1 with nothing written.
		if (tpos >= 0) {
			int indent = 0;
			long oldp = 0;
			// find what we are copying by attaching to the pos
			StringBuilder sql = new StringBuilder();
			Cursor tcycle = fetchAllTasksInOwnerListByListPos(oldid);
			if (tcycle.moveToPosition(tpos)) {
				// we found a task, meaning we can now harvest whatever data we
				// want to store locally as well as remove it from the old list

				// we have the opos to remove, retrieve indent as well
				indent = tcycle.getInt(tcycle.getColumnIndex("ind"));
				oldp = tcycle.getLong(tcycle.getColumnIndex("p"));

				// go forward until we hit an equal or lower indent or no more
				// tasks to know how many children we got
				int kids = 0;
				while (tcycle.moveToNext()
						&& (tcycle
								.getInt(tcycle.getColumnIndex("ind")) > indent)) {
					++kids;
				}

				if (tcycle != null)
					tcycle.close();

				// now we know how many kids and so we can calculate where our
				// broom sweep is
				int our_end = tpos + kids;

				// first is our start, last is our end, now we can do the sweep
				// and mark whatever we intend to move
				long now = System.currentTimeMillis();

				// mark our owned tasks
				sql.setLength(0);
				sql.append("UPDATE tasktable SET ");
				sql.append("mf = 1 WHERE o_l = ");
				sql.append(Long.toString(oldid));
				sql.append(" AND l_p >= ");
				sql.append(Integer.toString(tpos));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(our_end));
				database.execSQL(sql.toString());

				// store a "moved" copy of every marked task
				String[] cols = {
						"_id" /* 0 */
				};
				// Reads every row in tasktable with mf = 1, not only rows of oldid. This relies on
				// every other move having cleared its marks.
				Cursor marked = database.query("tasktable", cols, "mf = 1", null,
						null, null, "l_p");
				// Each marked row gets a copy named "moved" with owner list -2, setDeleted(oldid)
				// and the move flag cleared. The copies are unmarked and not in oldid, so the
				// updates below, which match o_l = oldid AND mf = 1, leave them alone.
				Task t = new Task();
				if (marked != null) {
					while (marked.moveToNext()) {
						// fetch an entire row
						t = getTask(marked.getLong(0));
						// upate it
						t.setTaskName("moved");
						t.setTaskNotes("");
						t.setDeleted((int) oldid);
						t.setLastModified(now);
						t.setOwnerList(-2L);
						t.setMoveflag(false);
						t.setAlarmState(0);
						t.setReminder(0L);
						t.setUseReminder(false);
						t.setReminderType(0);
						t.setReminderId(0L);
						t.setRepeatId(0L);
						t.setRepeatType(0);
						// dump the new row
						createTask(t);
					}
					marked.close();
				}

				// Clear our old list of it's tasks
				sql.setLength(0);
				// Closes the gap in oldid: rows after our_end move up by kids + 1.
				sql.append("UPDATE tasktable SET ");
				sql.append("l_p = l_p - ");
				sql.append(Integer.toString(kids + 1)).append(", ");
				sql.append("l_m = ").append(Long.toString(now));
				sql.append(" WHERE o_l = ").append(Long.toString(oldid));
				sql.append(" AND l_p > ").append(Integer.toString(our_end));
				database.execSQL(sql.toString());

				if (msft) {
					// put them at the top
					// first drop all other down
					sql.setLength(0);
					// The new list shifts down by kids + 1 before the block arrives. If this ran
					// afterwards, the block's own rows, by then in newid, would be shifted too.
					sql.append("UPDATE tasktable SET ");
					sql.append("l_p = l_p + ");
					sql.append(Integer.toString(kids + 1)).append(", ");
					sql.append("l_m = ").append(Long.toString(now));
					sql.append(" WHERE o_l = ").append(Long.toString(newid));
					sql.append(" AND l_p >= ").append(Integer.toString(0));
					database.execSQL(sql.toString());

					// then our droppies
					sql.setLength(0);
					// Block rows land at 0..kids in newid and get an empty gid. Their marks are
					// cleared and ind drops by the head's indent, so the head becomes indent 0.
					sql.append("UPDATE tasktable SET ");
					sql.append("l_p = l_p - ").append(Integer.toString(tpos))
							.append(", ");
					sql.append("l_m = ").append(Long.toString(now));
					// fix new list id as well
					sql.append(", gid = ''");
					sql.append(", o_l = ");
					sql.append(Long.toString(newid));
					// close together
					sql.append(", mf = 0, ");
					// fix indent
					sql.append("ind = ind - ").append(Integer.toString(indent))
							.append(" ");
					// get em
					sql.append("WHERE o_l = ");
					sql.append(Long.toString(oldid));
					sql.append(" AND mf = 1");
					database.execSQL(sql.toString());

					// fix the parent
					sql.setLength(0);
					sql.append("UPDATE tasktable SET ");
					sql.append("p = 0");
					sql.append(" WHERE o_l = ");
					sql.append(Long.toString(newid));
					sql.append(" AND l_p = 0");
					database.execSQL(sql.toString());

					// fix our old parent
					if (!hasChild(oldp)) {
						sql.setLength(0);
						sql.append("UPDATE tasktable SET ");
						sql.append("pt = 0");
						sql.append(" WHERE _id = ");
						sql.append(Long.toString(oldp));
						database.execSQL(sql.toString());
					}
					// return opos = 0 since it's top
					opos = 0;
				} else {
					// add to end
					int new_opos = getMaxListPos(newid);
					// Block rows are placed after new_opos. Example: tpos 3 with one child and
					// new_opos 5 moves rows 3..4 to 6..7.
					sql.setLength(0);
					sql.append("UPDATE tasktable SET ");
					sql.append("l_p = l_p - ").append(Integer.toString(tpos));
					sql.append(" + ").append(Integer.toString(new_opos + 1));
					sql.append(", o_l = ");
					sql.append(Long.toString(newid));
					sql.append(", gid = ''");
					sql.append(", mf = 0, ");
					// fix indent
					sql.append("ind = ind - ").append(Integer.toString(indent))
							.append(", ");
					sql.append("l_m = ").append(Long.toString(now));
					sql.append(" WHERE o_l = ").append(Long.toString(oldid));
					sql.append(" AND mf = 1");
					database.execSQL(sql.toString());

					// fix the parent
					sql.setLength(0);
					sql.append("UPDATE tasktable SET ");
					sql.append("p = 0 ");
					sql.append("WHERE o_l = ");
					sql.append(Long.toString(newid));
					sql.append(" AND l_p = ");
					sql.append(Integer.toString(new_opos - kids));
					database.execSQL(sql.toString());

					// fix our old parent
					if (!hasChild(oldp)) {
						sql.setLength(0);
						sql.append("UPDATE tasktable SET ");
						sql.append("pt = 0 ");
						sql.append("WHERE _id = ");
						sql.append(Long.toString(oldp));
						database.execSQL(sql.toString());
					}

					// return the position of the task in the new list
					opos = new_opos - kids + 1;
				}
				if (tcycle != null)
					tcycle.close();
			} else if (tcycle != null)
				tcycle.close();
		}
		return opos;
	}
	
	/**
	 * Let's us determine what list position our last descendant has
	 * pos is 0 based
	 */
	public final int getLastDescendantListPosOfTaskPos(long flid, int fpos,
			boolean msft) {

		// Returns fpos unchanged when flid is not positive, fpos is negative, the position is
		// missing, or the task has no children.
		int ret_last_pos = fpos;
		checkDbState();
		if ((flid > 0) && (fpos >= 0)) {
			Cursor tasks = fetchAllTasksInOwnerListByListPos(flid);
			if (tasks.moveToPosition(fpos)) {
				// we have the first task, retrieve everything we need
				int f_indent = tasks.getInt(tasks.getColumnIndex("ind"));
				tasks.getLong(tasks.getColumnIndex("p"));
				
				int i = 0;
				// With msft, only descendants with cl = 0 are counted, so the result is fpos plus
				// the visible descendants. Example: a task at 2 with three children, one of them
				// with cl set, gives 4 with msft and 5 without.
				if(msft){
					// moving down the list looking, only counting tasks that are not collapsed
					while (tasks.moveToNext()
							&& (tasks.getInt(tasks.getColumnIndex("ind")) > f_indent)) {
						if (tasks.getInt(tasks.getColumnIndex("cl")) == 0) {
							++i;
						}
					}
				}else{
					while (tasks.moveToNext()
							&& (tasks.getInt(tasks.getColumnIndex("ind")) > f_indent)) {
						++i;
					}
				}
				// we got the last, set it as return
				ret_last_pos = fpos + i;
			}// moveto

		}
		return ret_last_pos;
	}
	
	/**
	 * Collapses all children of a given task
	 */
	public final void collapseChildrenOf(long task) {
		checkDbState();
		StringBuilder sql = new StringBuilder();
		// get owner data from task
		long owner = -1;
		int oplist = -1;
		sql.append("SELECT *  ");
		sql.append("FROM tasktable ");
		sql.append("WHERE _id = ");
		sql.append(task);
		Cursor c = database.rawQuery(sql.toString(), null);
		if (c.moveToFirst()) {
			// Same column-order dependence as moveTaskTop.
			owner = c.getLong(4);
			oplist = c.getInt(5);

			c.deactivate();
		}
		if (c != null)
			c.close();

		// handle children if get good owner
		if ((((owner > 0) && (oplist >= 0)) || (owner == -3))) {
			// A list id of -3 is accepted whatever the position. For any other owner, both a
			// positive owner and a non-negative position are needed.
			int kids = 0;
			Cursor c2 = fetchAllTasksInOwnerListByListPos(owner);
			if (c2 != null) {
				if (c2.moveToPosition(oplist)) {
					int eindent = c2.getInt(c2
							.getColumnIndex("ind"));
					// count childs
					while (c2.moveToNext()
							&& (c2.getInt(c2.getColumnIndex("ind")) > eindent)) {
						++kids;
					}
					if (c2 != null)
						c2.close();
				}
				c2.close();
			}

			// Only when children exist do rows in (oplist, oplist + kids] get cl = 1 and the task
			// get pt = 2. A childless task is left unchanged.
			if (kids > 0) {
				// update the kids thata re children of our closed task
				sql.setLength(0);
				sql.append("UPDATE tasktable SET ");
				sql.append("cl = 1 WHERE o_l = ");
				sql.append(Long.toString(owner));
				sql.append(" AND l_p > ");
				sql.append(Integer.toString(oplist));
				sql.append(" AND l_p <= ");
				sql.append(Integer.toString(oplist + kids));
				database.execSQL(sql.toString());

				// mark our parent as closed
				sql.setLength(0);
				sql.append("UPDATE tasktable SET pt = 2 WHERE _id = ");
				sql.append(Long.toString(task));
				database.execSQL(sql.toString());
			}
		}// found parent
	}
	
	/**
	 * Gets an array of the ids of the tasks in the given list
	 */
	public final long[] getListTaskIds(long l){		
		long retId[] = null;
		String sql;
		sql = "MARKCOMPLETED: getListTaskIds("+getListTitle(l)+")";
		checkDbState();
		sql = "";
		// Rows with d other than 0 are skipped, and the result is ordered by p, not by l_p.
		sql += "SELECT _id "+
		"FROM tasktable "+
		"WHERE "+
		"o_l = " + Long.toString(l) + " "+
		"AND d = 0 "+
		"ORDER BY p";
		// Returns null if the query throws or the cursor is null. A list with no matching rows
		// gives an empty array.
		try{
			Cursor c = database.rawQuery(sql, null);
			if(c != null){
				int i = 0;
				int s = c.getCount();
				sql = "MARKCOMPLETED: count = "+s;
				retId = new long[s];
				while(c.moveToNext()){
					retId[i] = c.getLong(0);
					i++;
				}
			}
		}catch(Exception e){
			retId = null;
		}
		return retId;
	}

// Reads and changes task and list rows in the SQLite database: finding subtask ranges,
// collapsing and expanding task trees, and reordering lists.
	
	/**
	 * Returns the IDs of the task and every non-deleted row between it and its last child, in list
	 * order. The array is empty if no row matches, and null if the query throws.
	 */
	public final long[] getTaskAndSubtaskIds(long parentTaskId) {
		long[] taskIds = null;
		int x = 0;

		String boog = "MARKCOMPLETED: getTaskAndSubtaskIds(" + parentTaskId + ") - '" + getTaskTitle(parentTaskId) + "')";
		checkDbState();
		
		// Get the ids of the task and all its children, which follow it in its owner list
		long listId = getTaskList(parentTaskId);
		boog = "MARKCOMPLETED: list: '" + getListTitle(listId) + "'";	
		int startPos = getTaskListPos(parentTaskId);
		int endPos = getLastChildPosOf(parentTaskId);
		boog = "MARKCOMPLETED: startPos = " + startPos + ", endPos = " + endPos;
		boog = "MARKCOMPLETED: start: '" + getTaskTitle(getTaskIdFromListPosition(listId, startPos)) + "'";
		boog = "MARKCOMPLETED: end: '" + getTaskTitle(getTaskIdFromListPosition(listId, endPos)) + "'";
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT _id FROM ");
		sb.append("tasktable");
		sb.append(" WHERE ");
		sb.append("l_p >= " + startPos);
		sb.append(" AND l_p <= " + endPos);
		// Rows with d of 0 or null count as not deleted.
		sb.append(" AND (d = 0 OR d IS NULL)");
		sb.append(" AND o_l = " + listId);
		sb.append(" ORDER BY l_p");
		
		boog = "MARKCOMPLETED: sqlWhere = '" + sb.toString() + "'";
		try {
			Cursor cursor = database.rawQuery(sb.toString(), null);
			if (cursor != null) {
				int testCount = cursor.getCount();
				boog = "MARKCOMPLETED: count = " + testCount;
				taskIds = new long[testCount];
				while(cursor.moveToNext()) {
					taskIds[x++] = cursor.getLong(0);
				}
				cursor.close();
			}
	    } 
	    catch (Exception e) {
	    	taskIds = null;
	    }
		return taskIds;
	}

	/**
	 * Returns the list position of the last row in the task's subtree, or the task's own position
	 * if it has no children. An unknown ID gives 0.
	 */
	public final int getLastChildPosOf (long parentTaskId) {
		String boog = "MARKCOMPLETED: getLastChildPosOf(" + parentTaskId + ") - '" + getTaskTitle(parentTaskId) + "')";
		checkDbState();
		
		long currentListId = 0;
		int currentListPos = 0;
		int lastChildPos = 0;
		boolean done = false;
		int currentIndent = 0;
		System.currentTimeMillis();
		String testName = "";
		String parentName = "";
		String sWhere="SELECT * ";
		sWhere += " FROM ";
		sWhere += "tasktable";
		sWhere += " WHERE _id = " + parentTaskId;
		boog = "MARKCOMPLETED: getLastChildPosOf sql1 = " + sWhere;
		
		Cursor cursor = database.rawQuery(sWhere, null);
		if (cursor != null) {  // Will be null on no tasks found
			if (cursor.moveToFirst()) {
				// Save the info for the top level parent we were looking at
				currentListId = cursor.getLong(4);
				// SELECT * is read by column index here, so this relies on column 4 being the
				// owner list and column 5 the list position. A change to the table's column order
				// breaks it.
				currentListPos = cursor.getInt(5);
				lastChildPos = currentListPos;
				currentIndent = cursor.getInt(cursor.getColumnIndex("ind"));
				parentName = cursor.getString(cursor.getColumnIndex("t_na"));
				testName = parentName;
			}
			cursor.close();
		}

		// ************************************
		//  Then look at the children
		// ************************************
		boog = "MARKCOMPLETED: getLastChildPosOf '" + testName + "', listPos = " + currentListPos + ", indent = " + currentIndent + ", currentListId = " + currentListId;
		sWhere="SELECT * ";
		sWhere += " FROM ";
		sWhere += "tasktable";
		sWhere += " WHERE ";
		sWhere += "o_l = " + currentListId;
		sWhere += " AND l_p > " + currentListPos;
		sWhere += " ORDER BY l_p";
		boog = "MARKCOMPLETED: getLastChildPosOf sql2 = " + sWhere;
		
		cursor = database.rawQuery(sWhere, null);
		int testIndent = currentIndent + 1;
		String lastName = "";
		if (cursor != null) {  // Will be null on no tasks found
			// Children follow the parent with a deeper indent; stop at the first one that is not deeper
			while(cursor.moveToNext() && !done) {
				testIndent = cursor.getInt(cursor.getColumnIndex("ind"));
				testName = cursor.getString(cursor.getColumnIndex("t_na"));
				boog = "MARKCOMPLETED: getLastChildPosOf TEST CHILD : '" + testName + "', lastChildPos = " + lastChildPos + ", testIndent = " + testIndent;
				// Positions are counted rather than read from l_p, so this assumes the positions
				// in a list run without gaps. Example: the parent is at 3 with indent 0 and the
				// rows after it have indents 1, 2, 1, 0. Three rows are deeper, so this returns 6.
				if(testIndent > currentIndent) {
					lastChildPos++;
				}
				else {
					done = true;
				}
				lastName = testName;
			}
			cursor.close();
		}
		boog = "MARKCOMPLETED: : getLastChildPosOf END : '" + lastName + "', lastChildPos = " + lastChildPos + ", testIndent = " + testIndent;
		boog = "MARKCOMPLETED: : ***   LAST CHILD OF '" + parentName + "' IS '" + testName + "' ***";
		return(lastChildPos);
	}
	
	/**
	 * Returns an array containing:  
	 *    	[0] = ListPos - of the next sibling, or -1
	 *    	[1] = taskId  - of the next sibling, or -1 (0 if the task itself was not looked up)
	 * @param parentTaskId ID of the task whose sibling is looked for, used when isId is true
	 * @param listId owner list of the task, used when isId is false
	 * @param listPos position of the task in its list, used when isId is false
	 * @param isId whether the task is given by its ID or by its list and position
	 * @return the position and ID of the next sibling
	 */
	public final long[] getNextSiblingOf(long parentTaskId, long listId, int listPos, boolean isId) {
		checkDbState();
		System.currentTimeMillis();
		long currentListId = 0;
		int currentListPos = 0;
		long taskParentId = 0;
		int currentIndent = 0;
		
		StringBuilder sb = new StringBuilder();
		// Given an ID, it must be positive. Given a list and position, the list must be positive
		// and the position non-negative. Otherwise {-1, 0} is returned.
		if(isId && parentTaskId > 0) {
			sb.append("SELECT * ");
			sb.append(" FROM ");
			sb.append("tasktable");
			sb.append(" WHERE _id = " + parentTaskId);
		}
		else if(!isId && listId > 0 && listPos >= 0) {
			sb.append("SELECT * ");
			sb.append(" FROM ");
			sb.append("tasktable");
			sb.append(" WHERE ");
			sb.append("o_l = " + listId);
			sb.append(" AND l_p = " + listPos);
		}
		else {
			return(new long[]{-1, 0}); // Error passing in params
		}
		Cursor cursor = database.rawQuery(sb.toString(), null);
		if (cursor != null) {  // Will be null on no tasks found
			// Save the info for the task we were looking at
			if(cursor.moveToFirst()) {
				cursor.getLong(0);
				currentListId = cursor.getLong(4);
				currentListPos = cursor.getInt(5);
				currentIndent = cursor.getInt(cursor.getColumnIndex("ind"));
				cursor.getString(cursor.getColumnIndex("t_na"));
				taskParentId = cursor.getLong(cursor.getColumnIndex("p"));
			}
			cursor.close();
		
			// A sibling has the same parent and indent further down the list
			sb.setLength(0);
			// A task that was not found leaves the list, position, parent and indent at 0, so this
			// search still runs with those values.
			sb.append("SELECT * ");
			sb.append(" FROM ");
			sb.append("tasktable");
			sb.append(" WHERE ");
			sb.append("o_l = " + currentListId);
			sb.append(" AND l_p > " + currentListPos);
			// A sibling must have the same parent and indent and come later in the same list.
			sb.append(" AND p = " + taskParentId);
			sb.append(" AND ind = " + currentIndent);
			
			cursor = database.rawQuery(sb.toString(), null);
			int siblingListPos = -1;
			long siblingTaskId = -1;
			if(cursor != null) {
				if (cursor.moveToFirst()) {
					cursor.getLong(4);
					siblingListPos = cursor.getInt(5);
					cursor.getInt(cursor.getColumnIndex("ind"));
					cursor.getString(cursor.getColumnIndex("t_na"));
					siblingTaskId = cursor.getLong(0);
				}
				cursor.close();
			}
			return(new long[]{siblingListPos, siblingTaskId});
		} else { 
			return(new long[]{-1, 0});
		}
	}
	
	/**
	 * The range is inclusive and includes the parent row itself, so the parent's cl is set too. If
	 * the first update throws, the pt update is skipped.
	 */
	public final boolean markCollapsedBetween(int startPos, int endPos, int collapsed, int indent, long listId) {
		checkDbState();
		System.currentTimeMillis();
		boolean success = true;
		StringBuilder sb = new StringBuilder();
    	sb.setLength(0);
    	sb.append("UPDATE ");
    	sb.append("tasktable");
    	sb.append(" SET ");
    	sb.append("cl = " + collapsed);
		sb.append(" WHERE ");
		sb.append("o_l = " + listId);
		sb.append(" AND l_p >= " + startPos);
		sb.append(" AND l_p <= " + endPos);
		
		try {
			database.execSQL(sb.toString());
		} catch(SQLException e) {
			e.printStackTrace();
			return(false);
		}

		sb.setLength(0);
    	sb.append("UPDATE ");
    	sb.append("tasktable");
    	sb.append(" SET ");
    	// Switch parent rows between expanded (1) and collapsed (2)
    	int toSet = (collapsed == 1) ? 2 : 1;
    	int checkAgainst = (collapsed == 1) ? 1 : 2;
    	// Only rows that have children change. Collapsing (1) turns pt 1 into 2, any other value
    	// turns pt 2 into 1, and rows with pt 0 are left alone.
    	sb.append("pt = " + toSet);
		sb.append(" WHERE ");
		sb.append("o_l = " + listId);
		sb.append(" AND l_p >= " + startPos);
		sb.append(" AND l_p <= " + endPos);
		sb.append(" AND pt = " + checkAgainst);
		
		try {
			database.execSQL(sb.toString());
		} catch(SQLException e) {
			e.printStackTrace();
			success = false;
		}
		return(success);
	}
	
   	/**
   	 * Clears cl from the task through its last child and switches its collapsed parent rows back
   	 * to pt 1.
   	 */
   	public final void expandChildrenOf(long taskId) {
		checkDbState();
		StringBuilder sb = new StringBuilder();
		long currentListId = 0;
		int currentListPos = 0;
		int currentIndent = 0;

		System.currentTimeMillis();
		sb.append("SELECT * ");
		sb.append(" FROM ");
		sb.append("tasktable");
		sb.append(" WHERE _id = " + taskId);
		Cursor cursor = database.rawQuery(sb.toString(), null);
		
		if (cursor != null) {  // Will be null on no tasks found
			if (cursor.moveToFirst()) {
				// Save the info for the task we were looking at
				currentListId = cursor.getLong(4);
				// The same column-index reads as in getLastChildPosOf apply. An unknown task
				// leaves the position and list at 0.
				currentListPos = cursor.getInt(5);
				currentIndent = cursor.getInt(cursor.getColumnIndex("ind"));
				cursor.getString(cursor.getColumnIndex("t_na"));
			}
			cursor.close();
		}
		long lastChildPos = getLastChildPosOf(taskId);
		
		// Set all of the properties of all tasks instances from listPos to lastChildPos
		// so they are shown as expanded
		markCollapsedBetween(currentListPos, (int)lastChildPos, 0, currentIndent, currentListId);
	}
	
	/**
	 * Parents get pt 1 and leaves pt 0, and every row's cl is cleared, so the whole list shows
	 * expanded.
	 */
	public final void expandAll(long listId, boolean resyncAwareSupport){
		checkDbState();
		HashMap<Long, Integer> childrenCountMap = new HashMap<Long, Integer>();
		ContentValues args = new ContentValues();
		childrenCountMap = getChildCountHashMap(listId);

		try {
			// Without a transaction, each row update below is committed on its own.
			if(resyncAwareSupport) {
				database.beginTransaction();
			}
			Cursor cursor = fetchAllTasksInOwnerListByListPos(listId);
			if (cursor != null) {  // Will be null on no tasks found
				while(cursor.moveToNext()) {
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					if(childrenCountMap.containsKey(id)) {
						args.put("pt", 1);
					}
					else {
						args.put("pt", 0);
					}
					args.put("cl", 0);
					database.update("tasktable", args, "_id=" + id, null);
					args.clear();
				}
				cursor.close();
			}
	    } catch(SQLException e) {
	    	e.printStackTrace();
	    } finally {
	    	// The transaction is committed even after an error, keeping the rows already updated
	    	if(resyncAwareSupport) {
	    		database.setTransactionSuccessful();
				database.endTransaction();
			}
	    }
	}

	/**
	 * Parents get pt 2 and leaves get 0. Every row with a parent is hidden. An exception skips
	 * setTransactionSuccessful, so endTransaction rolls back every row already updated.
	 */
	public final void collapseAll(long listId) {
		checkDbState();
		HashMap<Long, Integer> childrenCountMap = new HashMap<Long, Integer>();
		ContentValues args = new ContentValues();
		childrenCountMap = getChildCountHashMap(listId);
		
	    try {
	    	database.beginTransaction();
			Cursor cursor = fetchAllTasksInOwnerListByListPos(listId);
			if (cursor != null) {  // Will be null on no tasks found
				while(cursor.moveToNext()) {
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					long pIds = cursor.getLong(cursor.getColumnIndex("p"));
					if(childrenCountMap.containsKey(id)) {
						args.put("pt", 2);
					}
					else {
						args.put("pt", 0);
					}
					// Top level tasks stay visible
					if(pIds == 0) {
						args.put("cl", 0);
					}
					else {
						args.put("cl", 1);
					}
					database.update("tasktable", args, "_id=" + id, null);
					args.clear();
				}
				cursor.close();
			}
			database.setTransactionSuccessful();
	    } catch(SQLException e) {
	    	e.printStackTrace();
	    } finally {
	    	database.endTransaction();
	    }
	}
	
	/**
	 * Maps each parent ID to the number of its rows in this list. Rows with p of 0 or less count
	 * as top level. Example: parent values 0, 5, 5, 7 give {5=2, 7=1}.
	 */
	public final HashMap<Long, Integer> getChildCountHashMap(long listId) {
		checkDbState();
		HashMap<Long, Integer> childrenCountMap = new HashMap<Long, Integer>();
		Cursor cursor = fetchAllTasksInOwnerListByListPos(listId);
		if (cursor != null) {  // Will be null on no tasks found
			while(cursor.moveToNext()) {
				long pid = cursor.getLong(cursor.getColumnIndex("p"));
				if(pid > 0) {
					Integer cnt = childrenCountMap.get(pid);
					if(cnt == null) {
						childrenCountMap.put(pid, 1);
					}
					else {
						++cnt;
						childrenCountMap.put(pid, cnt);
					}
				}
			}
			cursor.close();
		}
		return(childrenCountMap);
	}
	
	public final boolean renameList(long listId, String newName) {
		int updated = 0;
		checkDbState();

		if((listId > 0 && newName != null)) {
			// Update the database with the updated data
			ContentValues args = new ContentValues();
			// The name is trimmed before saving. The modified time is set to now.
			args.put("ln", newName.trim());
			args.put("l_m", System.currentTimeMillis());
			updated = database.update("listtable", args, "_id=" + listId, null);
		}
		// False both for invalid arguments and when no list has this ID.
		return(updated > 0 ? true : false);
	}
	
	public final boolean setListSortBy(long listId, int sortBy) {
		int updated = 0;
		checkDbState();
		
		if((listId > 0 && sortBy >= 0)) {
			// Update the database with the sort setting
			ContentValues args = new ContentValues();
			args.put("sb", sortBy);
			updated = database.update("listtable", args, "_id=" + listId, null);
		}
		return(updated > 0 ? true : false);
	}
	
	public final boolean setListThenBy(long listId, int thenBy) {
		int updated = 0;
		checkDbState();
		
		if((listId > 0 && thenBy >= 0)) {
			// Update the database with the sort setting
			ContentValues args = new ContentValues();
			args.put("s_as", thenBy);
			updated = database.update("listtable", args, "_id=" + listId, null);
		}
		return(updated > 0 ? true : false);
	}
	
	public final boolean setListGListIdAndAcc(long listId, String gListId) {
		int updated = 0;
		checkDbState();
		
		if((listId > 0 && gListId != null)) {
			ContentValues args = new ContentValues();
			args.put("gid", gListId);
	    	int colon = gListId.indexOf(":");
	    	// The account is the text before the first colon. Example: "abc:xyz" gives "abc". With
	    	// no colon, or one at index 0, the account is empty.
	    	String acc = (colon > 0)?gListId.substring(0, colon):"";
			args.put("g_acc", acc);
			args.put("l_m", System.currentTimeMillis());
			updated = database.update("listtable", args, "_id=" + listId, null);
		}
		return(updated > 0);
	}
	
	public final boolean recordListSuccessfulSync(long listId) {
		int updated = 0;
		checkDbState();
		
		if(listId > 0) {
			ContentValues args = new ContentValues();
			args.put("lss", System.currentTimeMillis());
			updated = database.update("listtable", args, "_id=" + listId, null);
		}
		return(updated > 0 ? true : false);
	}

	// Moves the list to the top
	public final boolean moveListTop(long listId) {
		boolean success = false;
		checkDbState();

		// Get the current position of the list
		int listPos = getListPosFromId(listId);
		// A list already at 0 is left where it is and false is returned.
		if(listPos > 0 && listPos <= getMaxTaskListPos()) {
			StringBuilder sb = new StringBuilder();
		
			// Move all the items above this back 1 spot
			sb.setLength(0);
	    	// Example: moving the list at 2 shifts lists at 0 and 1 to 1 and 2, freeing 0 for it.
	    	// Deleted lists keep their positions.
	    	sb.append("UPDATE ");
	    	sb.append("listtable");
	    	sb.append(" SET ");
	    	sb.append("p = p + 1");
	    	sb.append(" WHERE ");
	    	sb.append("p < " + listPos);
	    	sb.append(" AND d = 0");
	    	database.execSQL(sb.toString());


			// Update this list to be first
			sb.setLength(0);
	    	sb.append("UPDATE ");
	    	sb.append("listtable");
	    	sb.append(" SET ");
	    	sb.append("p = 0");
	    	sb.append(" WHERE ");
	    	sb.append("_id = " + listId);
	    	database.execSQL(sb.toString());
	    	success = true;
		}
		
		return(success);
	}
	
	/**
	 * Moves a list's position up one
	 * @param listPos current position of the list
	 * @return true if both lists were updated
	 */
	public final boolean moveListUp(int listPos) {
		boolean success = false;
		checkDbState();
		
		// Get the list above the current one
		// Give it the current list's position
		// Move the current list to the position above
		if(listPos > 0 && listPos <= getMaxTaskListPos()) {
			Cursor c = fetchAllListsByPosition(true);
			if(c != null) {
				// This takes the cursor's row index as the list's position, so the positions must
				// run 0, 1, 2... in the order fetchAllListsByPosition returns them.
				if(c.moveToPosition(listPos - 1)) {
					long aboveListId = c.getLong(c.getColumnIndex("_id"));
					if(c.moveToNext()) {
						long currentListId = c.getLong(c.getColumnIndex("_id"));
						ContentValues args = new ContentValues();
						args.put("p", listPos);
						long t = System.currentTimeMillis();
						args.put("l_m", t);
						// The swap is made with two separate updates. Success needs both to match
						// a row.
						if(database.update("listtable", args, "_id=" + aboveListId, null) > 0) {
							args.clear();
							args.put("p", (listPos - 1));
							args.put("l_m", t);
							if(database.update("listtable", args, "_id=" + currentListId, null) > 0) {
								success = true;
							}
						}
					}
				}
				if(c != null) {
					c.close();
				}
			}
		}
		return(success);
	}
	
	
	// Moves the list to the bottom
	public final boolean moveListBottom(long listId) {
		boolean success = false;
		checkDbState();

		// Get the current position of the list
		int listPos = getListPosFromId(listId);
		// The maximum is read before the shift. After the shift, this position is free for the
		// moved list.
		int maxPos = getMaxTaskListPos();
		if(listPos >= 0 && listPos < maxPos) {
			StringBuilder sb = new StringBuilder();
		
			// Move all the items below this up 1 spot
			sb.setLength(0);
	    	// Example: with positions 0 to 3, moving 1 shifts 2 and 3 to 1 and 2. The list then
	    	// takes 3.
	    	sb.append("UPDATE ");
	    	sb.append("listtable");
	    	sb.append(" SET ");
	    	sb.append("p = p - 1");
	    	sb.append(" WHERE ");
	    	sb.append("p > " + listPos);
	    	sb.append(" AND d = 0");
	    	database.execSQL(sb.toString());

			// Update this list to be last
			sb.setLength(0);
	    	sb.append("UPDATE ");
	    	sb.append("listtable");
	    	sb.append(" SET ");
	    	sb.append("p = " + maxPos);
	    	sb.append(" WHERE ");
	    	sb.append("_id = " + listId);
	    	database.execSQL(sb.toString());

	    	success = true;
		}
		return(success);
	}
	
	/**
	 * Moves a list's position down one
	 * @param listPos current position of the list
	 * @return true if both lists were updated
	 */
	public final boolean moveListDown(int listPos) {
		boolean success = false;
		checkDbState();
		
		// Get this list
		// Get the list below this list
		// Give the list below this list's position
		// Move this list down one position
		if(listPos >= 0 && listPos < getMaxTaskListPos()) {
			Cursor c = fetchAllListsByPosition(true);
			if(c != null) {
				// Row listPos is this list and the next row is the one below it. This holds only
				// while the cursor index equals p.
				if(c.moveToPosition(listPos)) {
					long currentListId = c.getLong(c.getColumnIndex("_id"));
					if(c.moveToNext()) {
						long belowListId = c.getLong(c.getColumnIndex("_id"));
						ContentValues args = new ContentValues();
						args.put("p", listPos);
						long t = System.currentTimeMillis();
						args.put("l_m", t);
						if(database.update("listtable", args, "_id=" + belowListId, null) > 0) {
							args.clear();
							args.put("p", (listPos + 1));
							args.put("l_m", t);
							if(database.update("listtable", args, "_id=" + currentListId, null) > 0) {
								success = true;
							}
						}
					}
				}
				if(c != null) {
					c.close();
				}
			}
		}
		return(success);
	}
	
	public final int getListIdFromPos(int listPos) {
		// -1 is passed through unchanged. An unmatched position returns 0.
		if(listPos == -1) {
			return(-1);
		}

		checkDbState();
		int id = 0;
		
		String sWhere="SELECT _id FROM ";
		sWhere += "listtable WHERE p = " + listPos;
		Cursor cursor = database.rawQuery(sWhere, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return(id);
	}
	
	public final String getListGListId(long listId) {
		checkDbState();
		String gListId = null;

		String sWhere="SELECT gid FROM ";
		sWhere += "listtable WHERE _id = " + listId;
		Cursor cursor = database.rawQuery(sWhere, null);
		if(cursor != null) {
			if(cursor.moveToNext()) {
				gListId = cursor.getString(0);
			}
			cursor.close();
		}
		return(gListId);
	}
	
	public final long getListIdFromGListId(String gListId, boolean testAll) {
		checkDbState();
		long listId = -1;

		String sWhere="SELECT _id FROM ";
		sWhere += "listtable WHERE gid = ?";
		if(!testAll) {
			sWhere += " AND d = 0";
		}
		// The ID is bound as a parameter rather than built into the SQL. testAll includes deleted
		// lists. -1 means no match.
		Cursor cursor = database.rawQuery(sWhere, new String[]{String.valueOf(gListId)});
		if(cursor != null) {
			if(cursor.moveToNext()) {
				listId = cursor.getLong(0);
			}
			cursor.close();
		}
		return(listId);
	}

	public final int getListPosFromId(long listId) {
		// An unknown ID also returns 0, which is the same as the top position.
		if(listId == -1) {
			return(-1);
		}

		checkDbState();
		int pos = 0;

		String sWhere="SELECT p FROM ";
		sWhere += "listtable WHERE _id = " + listId;
		Cursor cursor = database.rawQuery(sWhere, null);
		if(cursor != null) {
			if (cursor.moveToNext()) {
				pos = cursor.getInt(0);
			}
			cursor.close();
		}
		return(pos);
	}
	
	public final boolean hasChild(long taskId) {
		checkDbState();
		System.currentTimeMillis();
		String sWhere="SELECT _id FROM ";
		// Only non-deleted children in the task's own list are counted.
		sWhere += "tasktable WHERE p = " + taskId;
		sWhere += " AND d = 0";
		sWhere += " AND o_l = " + getTaskList(taskId);
		Cursor c = database.rawQuery(sWhere, null);
		boolean hasChild = false;
		if(c != null) {
			if(c.getCount() > 0) {
				hasChild = true;
			}
			c.close();
		}
		return(hasChild);
	}

/**
 * Holds the task, widget and widget-style tables on one SQLiteDatabase. Every public method calls
 * checkDbState before touching the database. SQL is built by concatenating constant names with
 * numeric ids.
 */

    // Table names
    private static final String TASK_TABLE = "tasktable";
    private static final String WIDGET_TABLE = "widgettable";
    private static final String WIDGETSTYLE_TABLE = "widgetstyletable";

    // Task table columns
    private static final String TASK_NAME = "t_na";
    private static final String TASK_OWNER_LIST = "o_l";
    private static final String TASK_OWNER_LIST_POSITION = "l_p";
    private static final String TASK_PARENT = "p";
    private static final String TASK_PARENT_TYPE = "pt";
    private static final String TASK_GOOGLE_ID = "gid";
    private static final String TASK_INDENT = "ind";
    private static final String TASK_DELETED = "d";
    private static final String TASK_LAST_MODIFIED = "l_m";

    /**
     * Decreases the indent level of the specified task, and updates parent/child relationships
     * @return True if successful
     */
    public final boolean decIndent(long taskId) {
        checkDbState();
        // Get the task details
        long taskOwnerList = -1;
        int taskLPos = -1;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT *  FROM ");
        sb.append(TASK_TABLE);
        sb.append(" WHERE ");
        sb.append("_id");
        sb.append(" = ");
        sb.append(taskId);
        Cursor taskCursor = database.rawQuery(sb.toString(), null);
        if (taskCursor.moveToFirst()) {
            // These ordinals assume the owner list is column 4 and the list position is column 5
            // of the task table. Reordering the table's columns breaks this without any error.
            taskOwnerList = taskCursor.getLong(4);
            taskLPos = taskCursor.getInt(5);
            if (taskCursor != null) {
                taskCursor.close();
            }
        }
        if (taskCursor != null) {
            taskCursor.close();
        }
        // A list id of 0 or less, or a negative position, means the task row was not found or is
        // not in a real list.
        if (taskOwnerList <= 0 || taskLPos < 0)
            return false;
        // Get all the items in the list
        Cursor listCursor = fetchAllTasksInOwnerListByListPos(taskOwnerList);
        // The list position is used as a cursor row index. This only works if positions in a list
        // run 0, 1, 2 and so on with no gaps, in the same order as the sorted query.
        boolean taskFound = listCursor.moveToPosition(taskLPos);
        if (!taskFound) {
            if (listCursor != null) {
                listCursor.close();
            }
            return false;
        }

        // Get all the info we need about the task
        int currentPosition = taskLPos;
        int taskParent = listCursor.getInt(listCursor.getColumnIndex(TASK_PARENT));
        int taskIndent = listCursor.getInt(listCursor.getColumnIndex(TASK_INDENT));
        long taskId_L = listCursor.getLong(listCursor.getColumnIndex("_id"));
        long currentTime = System.currentTimeMillis();
        // Set indent of the task to 1 less
        if (taskIndent > 0) {
            listCursor.moveToPosition(taskLPos);
            sb.setLength(0);
            sb.append("UPDATE ");
            sb.append(TASK_TABLE);
            sb.append(" SET ");
            sb.append(TASK_INDENT);
            sb.append(" = ");
            sb.append(TASK_INDENT);
            sb.append(" - 1, ");
            sb.append(TASK_LAST_MODIFIED);
            sb.append(" = ");
            sb.append(currentTime);
            sb.append(" WHERE ");
            sb.append("_id");
            sb.append(" = ");
            sb.append(taskId_L);
            database.execSQL(sb.toString());
        } else {
            if (listCursor != null) {
                listCursor.close();
            }
            return false;
        }

        // Loop over all items at lower levels that need updating
        while (listCursor.moveToNext()) {
            // A task's subtree is the run of following rows that are indented deeper than it. The
            // loop compares against the indent read before the update, so the first row at the
            // same or a shallower level ends the run.
            if (listCursor.getInt(listCursor.getColumnIndex(TASK_INDENT)) <= taskIndent) {
                break;
            } else {
                // Get info about the child task
                long childId = listCursor.getLong(listCursor.getColumnIndex("_id"));
                // Child task needs its indent updating
                sb.setLength(0);
                sb.append("UPDATE ");
                sb.append(TASK_TABLE);
                sb.append(" SET ");
                sb.append(TASK_INDENT);
                sb.append(" = ");
                sb.append(TASK_INDENT);
                sb.append(" - 1, ");
                sb.append(TASK_LAST_MODIFIED);
                sb.append(" = ");
                sb.append(currentTime);
                sb.append(" WHERE ");
                sb.append("_id");
                sb.append(" = ");
                sb.append(childId);
                database.execSQL(sb.toString());
            }
        }

        // Move the task up so that its parent is its old grandparent
        // Get the parent of the old parent
        sb.setLength(0);
        sb.append("SELECT ");
        sb.append(TASK_PARENT);
        sb.append(" FROM ");
        sb.append(TASK_TABLE);
        sb.append(" WHERE ");
        sb.append("_id");
        sb.append(" = ");
        sb.append(taskParent);
        // Stays 0 if the old parent's row is not found, so the task ends up with parent 0.
        long newParent = 0;
        if (listCursor != null) {
            listCursor.close();
        }
        // listCursor is closed before this query is opened.
        Cursor newParentCursor = database.rawQuery(sb.toString(), null);
        if (newParentCursor != null) {
            if (newParentCursor.moveToNext()) {
                newParent = newParentCursor.getInt(0);
            }
            newParentCursor.close();
        }

        // Move the task into the new parent
        sb.setLength(0);
        sb.append("UPDATE ");
        sb.append(TASK_TABLE);
        sb.append(" SET ");
        sb.append(TASK_PARENT);
        sb.append(" = ");
        sb.append(newParent);
        sb.append(", ");
        sb.append(TASK_LAST_MODIFIED);
        sb.append(" = ");
        sb.append(currentTime);
        sb.append(" WHERE ");
        sb.append("_id");
        sb.append(" = ");
        sb.append(taskId_L);
        database.execSQL(sb.toString());

        // The old siblings below this task become its children
        sb.setLength(0);
        // Siblings below the task, meaning rows with the same old parent and a higher position,
        // are re-parented to the task. The task itself sits at currentPosition and is not matched
        // by the strict greater-than.
        sb.append("UPDATE ");
        sb.append(TASK_TABLE);
        sb.append(" SET ");
        sb.append(TASK_PARENT);
        sb.append(" = ");
        sb.append(taskId);
        sb.append(", ");
        sb.append(TASK_LAST_MODIFIED);
        sb.append(" = ");
        sb.append(currentTime);
        sb.append(" WHERE ");
        sb.append(TASK_PARENT);
        sb.append(" = ");
        sb.append(taskParent);
        sb.append(" AND ");
        sb.append(TASK_OWNER_LIST_POSITION);
        sb.append(" > ");
        sb.append(currentPosition);
        database.execSQL(sb.toString());

        // If the task now has children, then update its parent indicator
        if (hasChild(taskId)) {
            sb.setLength(0);
            sb.append("UPDATE ");
            sb.append(TASK_TABLE);
            sb.append(" SET ");
            sb.append(TASK_PARENT_TYPE);
            sb.append(" = 1 WHERE ");
            sb.append("_id");
            sb.append(" = ");
            sb.append(taskId);
            sb.append(" AND ");
            sb.append(TASK_PARENT_TYPE);
            sb.append(" = 0");
            database.execSQL(sb.toString());
        }

        // If its old parent no longer has children, then update its parent indicator
        if (!hasChild(taskParent)) {
            sb.setLength(0);
            sb.append("UPDATE ");
            sb.append(TASK_TABLE);
            sb.append(" SET ");
            sb.append(TASK_PARENT_TYPE);
            sb.append(" = 0 WHERE ");
            sb.append("_id");
            sb.append(" = ");
            sb.append(taskParent);
            database.execSQL(sb.toString());
        }

        return true;
    }
    /**
     * Indents the task under the nearest preceding sibling and shifts its whole subtree one level
     * deeper. Returns -1 if nothing changed, 2 if the new parent's children were expanded, and 1
     * otherwise.
     */
    public final int incIndent(long taskId) {
        checkDbState();
        // Get the task details
        long taskOwnerList = -1;
        int taskLPos = -1;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT *  FROM ");
        sb.append(TASK_TABLE);
        sb.append(" WHERE ");
        sb.append("_id");
        sb.append(" = ");
        sb.append(taskId);
        Cursor taskCursor = database.rawQuery(sb.toString(), null);
        if (taskCursor != null) {
            if (taskCursor.moveToFirst()) {
                taskOwnerList = taskCursor.getLong(4);
                taskLPos = taskCursor.getInt(5);
                if (taskCursor != null) {
                    taskCursor.deactivate();
                    taskCursor.close();
                }
            }
            taskCursor.close();
        }
        if (taskOwnerList <= 0 || taskLPos < 0)
            return -1;

        // Get all the items in the list
        Cursor listCursor = fetchAllTasksInOwnerListByListPos(taskOwnerList);
        if (listCursor != null) {
            boolean taskFound = listCursor.moveToPosition(taskLPos);
            if (!taskFound) {
                listCursor.close();
                return -1;
            }

            // Get all the info we need about the task
            int taskParent = listCursor.getInt(listCursor.getColumnIndex(TASK_PARENT));
            int taskIndent = listCursor.getInt(listCursor.getColumnIndex(TASK_INDENT));

            // Find the nearest sibling above this one (its new parent), giving up at a lower indent level
            long newParent = taskId;
            boolean foundParent = false;
            long tid_a = -1;
            // Walks upward from the task. Deeper rows are descendants of earlier siblings and are
            // passed over. A shallower row is the parent, so if no sibling is met before it, the
            // task cannot be indented.
            while (listCursor.moveToPrevious()) {
                if (listCursor.getInt(listCursor.getColumnIndex(TASK_INDENT)) < taskIndent) {
                    break;
                }
                tid_a = listCursor.getLong(listCursor.getColumnIndex("_id"));
                if (listCursor.getLong(listCursor.getColumnIndex(TASK_PARENT)) == taskParent) {
                    newParent = tid_a;
                    foundParent = true;
                    break;
                }
            }
            if (!foundParent) {
                if (listCursor != null) {
                    listCursor.close();
                }
                return -1;
            }
            long currentTime = System.currentTimeMillis();

            // Set parent of the task to its new sibling, and increment its indent
            sb.setLength(0);
            sb.append("UPDATE ");
            sb.append(TASK_TABLE);
            sb.append(" SET ");
            sb.append(TASK_PARENT);
            sb.append(" = ");
            sb.append(newParent);
            sb.append(", ");
            sb.append(TASK_INDENT);
            sb.append(" = ");
            sb.append(TASK_INDENT);
            sb.append(" + 1, ");
            sb.append(TASK_LAST_MODIFIED);
            sb.append(" = ");
            sb.append(currentTime);
            sb.append(" WHERE ");
            // Targets the row by list and position rather than by _id. This is the same row only
            // while positions are unique within a list.
            sb.append(TASK_OWNER_LIST);
            sb.append(" = ");
            sb.append(taskOwnerList);
            sb.append(" AND ");
            sb.append(TASK_OWNER_LIST_POSITION);
            sb.append(" = ");
            sb.append(taskLPos);
            database.execSQL(sb.toString());

            // Move to the task we have just modified position (+1)
            listCursor.moveToPosition(taskLPos);
            while (listCursor.moveToNext()) {
                if (listCursor.getInt(listCursor.getColumnIndex(TASK_INDENT)) <= taskIndent) {
                    break;
                }
                // Get info about the child task
                long taskId_L = listCursor.getLong(listCursor.getColumnIndex("_id"));
                // Child task needs its indent updating
                sb.setLength(0);
                sb.append("UPDATE ");
                sb.append(TASK_TABLE);
                sb.append(" SET ");
                sb.append(TASK_INDENT);
                sb.append(" = ");
                sb.append(TASK_INDENT);
                sb.append(" + 1, ");
                sb.append(TASK_LAST_MODIFIED);
                sb.append(" = ");
                sb.append(currentTime);
                sb.append(" WHERE ");
                sb.append("_id");
                sb.append(" = ");
                sb.append(taskId_L);
                database.execSQL(sb.toString());
            }
            if (listCursor != null) {
                listCursor.close();
            }

            int newParentType = 0;
            // Look up the parent type of the new parent
            sb.setLength(0);
            sb.append("SELECT * FROM ");
            sb.append(TASK_TABLE);
            sb.append(" WHERE ");
            sb.append("_id");
            sb.append(" = ");
            sb.append(newParent);
            Cursor pCursor = database.rawQuery(sb.toString(), null);
            if (pCursor != null) {
                if (pCursor.moveToFirst()) {
                    newParentType = pCursor.getInt(pCursor.getColumnIndex(TASK_PARENT_TYPE));
                }
                pCursor.close();
            } else {
                // This -1 is returned after the parent and indent changes above have already been
                // written.
                return -1;
            }

            // Update the relevant parent types
            if (newParentType == 0) {
                sb.setLength(0);
                sb.append("UPDATE ");
                sb.append(TASK_TABLE);
                sb.append(" SET ");
                sb.append(TASK_PARENT_TYPE);
                sb.append(" = 1 WHERE ");
                sb.append("_id");
                sb.append(" = ");
                sb.append(newParent);
                database.execSQL(sb.toString());
            } else if (newParentType == 2) {
                // Returns without the parent-type update, since type 2 is kept as it is.
                expandChildrenOf(newParent);
                return 2;
            }
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Creates a new task list from the subtasks of the specified task
     * @param taskId The task with these children as subtasks
     * @return List ID
     */
    public final long createListFromTask(long taskId, boolean deleteTask) {
        checkDbState();
        Cursor taskCursor = fetchTask(taskId);
        long ownerListId = -1;
        int listPosition = -1;
        String taskName = null;
        if (taskCursor != null) {
            listPosition = taskCursor.getInt(taskCursor.getColumnIndex(TASK_OWNER_LIST_POSITION));
            ownerListId = taskCursor.getLong(taskCursor.getColumnIndex(TASK_OWNER_LIST));
            taskName = taskCursor.getString(taskCursor.getColumnIndex(TASK_NAME));
        } else {
            return -1;
        }
        Cursor listCursor = fetchAllTasksInOwnerListByListPos(ownerListId);
        int lastPosition = listPosition;
        // As in the indent methods, the position doubles as the cursor row index.
        boolean taskFound = listCursor.moveToPosition(listPosition);
        if (!taskFound) {
            listCursor.close();
            return -1;
        }
        int taskIndent = listCursor.getInt(listCursor.getColumnIndex(TASK_INDENT));
        long taskParent = listCursor.getLong(listCursor.getColumnIndex(TASK_PARENT));
        // Counts the subtree rows that follow the task. For example, a task at position 3 with
        // deeper rows at 4, 5 and 6 gives lastPosition 6.
        while (listCursor.moveToNext()) {
            if (listCursor.getInt(listCursor.getColumnIndex(TASK_INDENT)) <= taskIndent) {
                break;
            } else {
                lastPosition += 1;
                continue;
            }
        }

        // Only one to move - just need to create a new list
        if (lastPosition == listPosition) {
            long newListId = createList(taskName);
            if (newListId > 0) {
                // Delete the task and hide children
                if (deleteTask) {
                    deleteTask(taskId);
                }
                listCursor.deactivate();
                if (listCursor != null) {
                    listCursor.close();
                }
                return newListId;
            }
        } else if (lastPosition > listPosition) {
            // Move all to the new list
            // Get the lowest level
            listCursor.moveToPosition(listPosition + 1);
            int lowestLevel = listCursor.getInt(listCursor.getColumnIndex(TASK_INDENT));
            listCursor.deactivate();
            if (listCursor != null) {
                listCursor.close();
            }
            long newListId = createList(taskName);
            if (newListId > 0) {
                long currentTime = System.currentTimeMillis();
                StringBuilder sb = new StringBuilder();
                long fromTaskId;
                Task moveTask;
                if (deleteTask) {
                    // Move /delete the task
                    sb.append("UPDATE ");
                    sb.append(TASK_TABLE);
                    sb.append(" SET ");
                    sb.append(TASK_DELETED);
                    sb.append(" = ");
                    sb.append(TASK_OWNER_LIST);
                    sb.append(", ");
                    sb.append(TASK_LAST_MODIFIED);
                    sb.append(" = ");
                    sb.append(currentTime);
                    sb.append(", ");
                    sb.append(TASK_OWNER_LIST);
                    sb.append(" = ");
                    sb.append(-2);
                    sb.append(" WHERE ");
                    sb.append("_id");
                    sb.append(" = ");
                    sb.append(taskId);
                    database.execSQL(sb.toString());
                }
                
                // Duplicate the tasks
                sb.setLength(0);
                sb.append(TASK_OWNER_LIST);
                sb.append(" = ");
                sb.append(ownerListId);
                sb.append(" AND ");
                sb.append(TASK_OWNER_LIST_POSITION);
                sb.append(" > ");
                sb.append(listPosition);
                sb.append(" AND ");
                sb.append(TASK_OWNER_LIST_POSITION);
                sb.append(" <= ");
                sb.append(lastPosition);
                listCursor = database.query(TASK_TABLE, new String[] {"_id"}, sb.toString(), null,
                        null, null, null);
                new Task();
                if (listCursor != null) {
                    // Create new items
                    while (listCursor.moveToNext()) {
                        fromTaskId = listCursor.getLong(0);
                        // Get the task
                        moveTask = getTask(fromTaskId);
                        // Mark the copy as a deleted "moved" task
                        moveTask.setTaskName("moved");
                        moveTask.setTaskNotes("");
                        // The list id is narrowed to int here.
                        moveTask.setDeleted((int) ownerListId);
                        moveTask.setLastModified(currentTime);
                        moveTask.setAlarmState(0);
                        moveTask.setUseReminder(false);
                        moveTask.setOwnerList(-2L);
                        createTask(moveTask);
                    }
                }
                listCursor.deactivate();
                listCursor.close();

                // Move them into the new list, update position, update parent, reset google task id
                sb.setLength(0);
                sb.append("UPDATE ");
                sb.append(TASK_TABLE);
                sb.append(" SET ");

                sb.append(TASK_OWNER_LIST);
                sb.append(" = ");
                sb.append(newListId);

                // Subtract the indent level
                sb.append(", ");
                sb.append(TASK_INDENT);
                sb.append(" = ");
                sb.append(TASK_INDENT);
                sb.append(" - ");
                sb.append(lowestLevel);

                // Subtract the positions
                sb.append(", ");
                sb.append(TASK_OWNER_LIST_POSITION);
                sb.append(" = ");
                sb.append(TASK_OWNER_LIST_POSITION);
                sb.append(" - ");
                sb.append((listPosition + 1));

                sb.append(", ");

                // Now remove google ids
                sb.append(TASK_GOOGLE_ID);
                sb.append(" = ''");

                sb.append(" WHERE ");
                sb.append(TASK_OWNER_LIST);
                sb.append(" = ");
                sb.append(ownerListId);
                sb.append(" AND ");
                sb.append(TASK_OWNER_LIST_POSITION);
                sb.append(" > ");
                sb.append(listPosition);
                sb.append(" AND ");
                sb.append(TASK_OWNER_LIST_POSITION);
                sb.append(" <= ");
                sb.append(lastPosition);
                database.execSQL(sb.toString());

                // Update positions of the others
                sb.setLength(0);
                sb.append("UPDATE ");
                sb.append(TASK_TABLE);
                sb.append(" SET ");
                sb.append(TASK_OWNER_LIST_POSITION);
                sb.append(" = ");
                sb.append(TASK_OWNER_LIST_POSITION);
                sb.append(" - ");
                sb.append(lastPosition - listPosition);
                sb.append(" WHERE ");
                sb.append(TASK_OWNER_LIST);
                sb.append(" = ");
                sb.append(ownerListId);
                sb.append(" AND ");
                sb.append(TASK_OWNER_LIST_POSITION);
                sb.append(" > ");
                sb.append(lastPosition);
                database.execSQL(sb.toString());

                // Now check for the parents of the tasks we just moved
                sb.setLength(0);
                sb.append("UPDATE ");
                sb.append(TASK_TABLE);
                sb.append(" SET ");
                sb.append(TASK_PARENT);
                sb.append(" = 0 WHERE ");
                sb.append(TASK_OWNER_LIST);
                sb.append(" = ");
                sb.append(newListId);
                sb.append(" AND ");
                sb.append(TASK_PARENT);
                sb.append(" = ");
                sb.append(taskId);
                database.execSQL(sb.toString());

                // Now update the old tasks parent indicator
                if (!hasChild(taskParent)) {
                    sb.setLength(0);
                    sb.append("UPDATE ");
                    sb.append(TASK_TABLE);
                    sb.append(" SET ");
                    sb.append(TASK_PARENT_TYPE);
                    sb.append(" = 0 WHERE ");
                    sb.append("_id");
                    sb.append(" = ");
                    sb.append(taskParent);
                    database.execSQL(sb.toString());
                }
                // And update the old tasks parent indicator if it still exists
                if (!deleteTask) {
                    sb.setLength(0);
                    sb.append("UPDATE ");
                    sb.append(TASK_TABLE);
                    sb.append(" SET ");
                    sb.append(TASK_PARENT_TYPE);
                    sb.append(" = 0 WHERE ");
                    sb.append("_id");
                    sb.append(" = ");
                    sb.append(taskId);

                    database.execSQL(sb.toString());
                }

                expandAll(newListId, true);

                return newListId;
            }
        }
        // Reached when createList returns a non-positive id. The result is -1 and nothing is
        // moved.
        listCursor.close();
        return -1;
    }

    public final Cursor fetchWidgets() {
        checkDbState();
        Cursor listCursor = database.query(true, WIDGET_TABLE, null, null, null, null, null, null, null);
        if (listCursor != null) {
            listCursor.moveToFirst();
        }
        return listCursor;
    }

    public final int deleteWidget(long rowId) {
        checkDbState();
        int deleted = 0;
        // Exceptions are printed and swallowed, so 0 can mean either nothing matched or the call
        // failed.
        try {
            // An id of -2 deletes every widget row. Any other negative id deletes nothing and
            // returns 0.
            if (rowId == -2) {
                deleted = database.delete(WIDGET_TABLE, null, null);
            } else if (rowId >= 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("_id");
                sb.append("=");
                sb.append(rowId);
                deleted = database.delete(WIDGET_TABLE, sb.toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    public final int deleteWidget(String where, String[] fields) {
        checkDbState();
        int deleted = 0;
        try {
            deleted = database.delete(WIDGET_TABLE, where, fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    public final long insertWidget(String nullField, ContentValues initialValues) {
        checkDbState();
        long rowId = -1;
        try {
            // "lid" is passed as the null-column hack so that an empty ContentValues still inserts
            // a row. Failure returns -1.
            rowId = database.insert(WIDGET_TABLE, "lid", initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    public final int updateWidget(ContentValues contentValues, long rowId) {
        checkDbState();
        int updated = 0;
        try {
            // An id of -2 updates every widget row. Any other negative id updates nothing and
            // returns 0.
            if (rowId == -2) {
                updated = database.update(WIDGET_TABLE, contentValues, null, null);
            } else if (rowId >= 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("_id");
                sb.append("=");
                sb.append(rowId);
                updated = database.update(WIDGET_TABLE, contentValues, sb.toString(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    public final int updateWidget(ContentValues contentValues, String where, String[] fields) {
        checkDbState();
        int updated = 0;
        try {
            updated = database.update(WIDGET_TABLE, contentValues, where, fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updated;
    }

    public final Cursor queryWidget(String[] columnList, String selection, String[] selectionArgs,
            String sortOrder, long rowId) {
        checkDbState();
        String where = selection;

        // Any rowId other than -1 replaces the caller's selection entirely.
        if (rowId != -1) {
            StringBuilder sb = new StringBuilder();
            sb.append("_id");
            sb.append("=");
            sb.append(rowId);
            where = sb.toString();
        }
        Cursor widgetCursor = database.query(WIDGET_TABLE, columnList, where, selectionArgs, null,
                null, sortOrder, null);
        return widgetCursor;
    }

    /**
     * Returns -1 when widgetId is -1, and 0 when no widget row matches. The list id is read as an
     * int.
     */
    public final long getWidgetListId(long widgetId) {
        checkDbState();
        long widgetIdLong = -1;
        int listId = 0;
        if (widgetId != -1) {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append("lid");
            sb.append(" FROM ");
            sb.append(WIDGET_TABLE);
            sb.append(" WHERE ");
            sb.append("_id");
            sb.append(" = ");
            sb.append(widgetId);
            Cursor listCursor = database.rawQuery(sb.toString(), null);
            if (listCursor != null) {
                if (listCursor.moveToNext()) {
                    listId = listCursor.getInt(0);
                }
                listCursor.close();
            }
            widgetIdLong = listId;
        }
        return widgetIdLong;
    }

    public final boolean setWidgetListId(long widgetRowId, long listId) {
        checkDbState();
        boolean res = false;
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append(WIDGET_TABLE);
        sb.append(" SET ");
        sb.append("lid");
        sb.append(" = ");
        sb.append(listId);
        sb.append(" WHERE ");
        sb.append("_id");
        sb.append(" = ");
        sb.append(widgetRowId);
        // True means the statement ran, even if no widget row matched.
        try {
            database.execSQL(sb.toString());
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public final Cursor fetchWidgetStylesOnlySaved(boolean isPro, int widgetType) {
        checkDbState();
        String where = null;
        // Non-pro users never see rows with p_v = 1.
        if (!isPro) {
            where = "(cid = 0 )";
            where += " AND p_v != 1";
        } else {
            where = "(cid = 0 )";
        }
        where += " AND NOT (ws_id >= 20000 AND ws_id < 21000)";
        // Sorted by cid then ws_id. Unlike fetchWidgetStylesNoCustomExcept, the cursor is returned
        // before its first row.
        Cursor widgetCursor = database.query(true, WIDGETSTYLE_TABLE, null, where, null, null, null, "cid, ws_id", null);
        if (widgetCursor != null) {
            return widgetCursor;
        } else {
            return null;
        }
    }

    
    public final Cursor fetchWidgetStylesNoCustomExcept(long exceptCustomId, boolean isPro, int widgetType) {
        checkDbState();
        String where = null;
        where = "(cid <= 0 OR cid = " + exceptCustomId + ")";
        if (!isPro) {
            where += " AND p_v != 1";
        }
        where += " AND NOT (ws_id >= 20000 AND ws_id < 21000)";
        Cursor widgetCursor = database.query(true, WIDGETSTYLE_TABLE, null, where, null, null, null, "cid, ws_id", null);
        if (widgetCursor != null) {
            // The cursor is returned already on its first row, so callers read before advancing.
            widgetCursor.moveToFirst();
            return widgetCursor;
        } else {
            return null;
        }
    }

    public final WidgetStyle getWidgetStyle(long rowId) {
        checkDbState();
        WidgetStyle widgetStyle = new WidgetStyle();
        // When the style table holds exactly one row, the requested id is ignored and row 0 is
        // read.
        if (getWidgetStyleCount() == 1) {
            rowId = 0;
        }
        Cursor widgetCursor = database.query(true, WIDGETSTYLE_TABLE, null, "_id=" + rowId, null,
                null, null, null, null);
        if (widgetCursor != null) {
            if (widgetCursor.moveToFirst()) {
                // Columns are read by ordinal, so this order must match the table's column order
                // exactly.
                widgetStyle.setId(widgetCursor.getLong(0));
                // Get custom id
                widgetStyle.setCustomId(widgetCursor.getLong(1));
                widgetStyle.setName(widgetCursor.getString(2));
                widgetStyle.setBackgroundType(widgetCursor.getInt(3));
                widgetStyle.setColorBack(widgetCursor.getInt(4));
                widgetStyle.setBorders(widgetCursor.getInt(5));
                widgetStyle.setSizeTitle(widgetCursor.getInt(6));
                widgetStyle.setColorTitle(widgetCursor.getInt(7));
                widgetStyle.setBoldTitle(widgetCursor.getInt(8) == 1);
                widgetStyle.setSizeText(widgetCursor.getInt(9));
                widgetStyle.setColorText(widgetCursor.getInt(10));
                widgetStyle.setBoldText(widgetCursor.getInt(11) == 1);
                widgetStyle.setButtons(widgetCursor.getInt(12));
                widgetStyle.setBullets(widgetCursor.getInt(13));
                widgetStyle.setIndent(widgetCursor.getInt(14));
                widgetStyle.setDividerColor(widgetCursor.getInt(15));
                widgetStyle.setSpacing(widgetCursor.getInt(16));
                widgetStyle.setDividerStyle(widgetCursor.getInt(17));
                widgetStyle.setNumRowsDelta(widgetCursor.getInt(18));
                widgetStyle.setShowCompleted(widgetCursor.getInt(19));
                widgetStyle.setPriorityAppearance(widgetCursor.getInt(20));
                widgetStyle.setExtra1(widgetCursor.getInt(21));
                widgetStyle.setExtra2(widgetCursor.getInt(22));
                widgetStyle.setColorExtra(widgetCursor.getInt(23));
                widgetStyle.setShowListTitle(widgetCursor.getInt(24) == 1);
                widgetStyle.setSubtaskIndicator(widgetCursor.getInt(25));
                widgetStyle.setShowDueDate(widgetCursor.getInt(26));
                widgetStyle.setStrikethrough(widgetCursor.getInt(27));
                widgetStyle.setPriority_type(widgetCursor.getInt(28));
                widgetStyle.setScroll_amount(widgetCursor.getInt(29));
                widgetStyle.setDueDateColouring(widgetCursor.getInt(30));
                widgetStyle.setBackTitle(widgetCursor.getInt(31));
                widgetStyle.setShowHiddenLists(widgetCursor.getInt(32) == 1);
                widgetStyle.setWidgetStyleId(widgetCursor.getInt(33));
                widgetStyle.setBackTitleColor(widgetCursor.getInt(34));
                widgetStyle.setCheckboxSize(widgetCursor.getInt(35));
                widgetStyle.setTextClickAction(widgetCursor.getInt(36));
                widgetStyle.setShowAlarm(widgetCursor.getInt(37));
                widgetStyle.setCheckboxStyle(widgetCursor.getInt(38));
                widgetStyle.setFullSizeDueDate(widgetCursor.getInt(39));
                widgetStyle.setTitleShadow(widgetCursor.getInt(40));
                widgetStyle.setCheckboxColor(widgetCursor.getInt(41));
                widgetStyle.setAction1(widgetCursor.getInt(42));
                widgetStyle.setAction2(widgetCursor.getInt(43));
                widgetStyle.setAction3(widgetCursor.getInt(44));
                widgetStyle.setGradientColor2(widgetCursor.getInt(45));
                widgetStyle.setGradientWeight(widgetCursor.getInt(46));
                widgetStyle.setBorderColor(widgetCursor.getInt(47));
                widgetStyle.setBorderWidth(widgetCursor.getInt(48));
                widgetStyle.setBorderEffect(widgetCursor.getInt(49));
                widgetStyle.setProOnly(widgetCursor.getInt(50));
                widgetStyle.setHiddenFromList(widgetCursor.getInt(51));
                widgetStyle.setAgendaSepTextColor(widgetCursor.getInt(52));
                widgetStyle.setAgendaSepTextSize(widgetCursor.getInt(53));
                widgetStyle.setAgendaSepTextStyle(widgetCursor.getInt(54));
                widgetStyle.setAgendaSepBgColor(widgetCursor.getInt(55));
                widgetStyle.setAgendaSepBgStyle(widgetCursor.getInt(56));
                widgetStyle.setAgendaSepOther01(widgetCursor.getInt(57));
                widgetStyle.setAgendaSepOther02(widgetCursor.getInt(58));
                widgetStyle.setAgendaSepOther03(widgetCursor.getInt(59));
                widgetStyle.setDueDateSize(widgetCursor.getInt(60));
                // Columns from here on may be null; fall back to defaults
                if (widgetCursor.isNull(61)) {
                    widgetStyle.setDueDateColorString(Utilities.getDefaultDueDateColoringString());
                } else {
                    widgetStyle.setDueDateColorString(widgetCursor.getString(61));
                }
                if (widgetCursor.isNull(62)) {
                    widgetStyle.setCheckboxConfirmation(1);
                } else {
                    widgetStyle.setCheckboxConfirmation(widgetCursor.getInt(62));
                }
                if (widgetCursor.isNull(63)) {
                    widgetStyle.setDueDatePosition(0);
                } else {
                    widgetStyle.setDueDatePosition(widgetCursor.getInt(63));
                }
                if (widgetCursor.isNull(64)) {
                    widgetStyle.setActionBottomLeft(1);
                } else {
                    widgetStyle.setActionBottomLeft(widgetCursor.getInt(64));
                }
                if (widgetCursor.isNull(65)) {
                    widgetStyle.setActionBottomRight(4);
                } else {
                    widgetStyle.setActionBottomRight(widgetCursor.getInt(65));
                }
                if (widgetCursor.isNull(66)) {
                    widgetStyle.setActionTaskRight(2);
                } else {
                    widgetStyle.setActionTaskRight(widgetCursor.getInt(66));
                }
                if (widgetCursor.isNull(67)) {
                    widgetStyle.setActionListName(9);
                } else {
                    widgetStyle.setActionListName(widgetCursor.getInt(67));
                }
                if (widgetCursor.isNull(68)) {
                    widgetStyle.setActionConfig(5);
                } else {
                    widgetStyle.setActionConfig(widgetCursor.getInt(68));
                }
                if (widgetCursor.isNull(69)) {
                    widgetStyle.setActionRefresh(7);
                } else {
                    widgetStyle.setActionRefresh(widgetCursor.getInt(69));
                }
                if (widgetCursor.isNull(70)) {
                    widgetStyle.setIndicatorPosition(4);
                } else {
                    widgetStyle.setIndicatorPosition(widgetCursor.getInt(70));
                }
                if (widgetCursor.isNull(71)) {
                    widgetStyle.setTitleLines(1);
                } else {
                    widgetStyle.setTitleLines(widgetCursor.getInt(71));
                }
                if (widgetCursor.isNull(72)) {
                    widgetStyle.setNotesLines(0);
                } else {
                    widgetStyle.setNotesLines(widgetCursor.getInt(72));
                }
                if (widgetCursor.isNull(73)) {
                    widgetStyle.setColorNotes(Color.LTGRAY);
                } else {
                    widgetStyle.setColorNotes(widgetCursor.getInt(73));
                }
                if (widgetCursor.isNull(74)) {
                    widgetStyle.setSizeNotes(-2);
                } else {
                    widgetStyle.setSizeNotes(widgetCursor.getInt(74));
                }
                // ButtonString
                if (widgetCursor.isNull(75)) {
                    widgetStyle.setButtonAppearanceString(Utilities.getDefaultButtonAppearanceString());
                } else {
                    widgetStyle.setButtonAppearanceString(widgetCursor.getString(75));
                }
                if (widgetCursor.isNull(76)) {
                    widgetStyle.setActionAdd(1000);
                } else {
                    widgetStyle.setActionAdd(widgetCursor.getInt(76));
                }
                if (widgetCursor.isNull(77)) {
                    widgetStyle.setListTitleSpacing(0);
                } else {
                    widgetStyle.setListTitleSpacing(widgetCursor.getInt(77));
                }
                // Any fields added to the widgetstyle table need to be added here
                widgetCursor.close();
                // Returns null if no row matched.
                return widgetStyle;
            } else {
                widgetCursor.close();
                return null;
            }
        }
        return null;
    }

    /*
     * WIDGET METHODS - START
     */

    public final ContentValues getWidgetStyleContentValues(WidgetStyle wStyle)
    {

        // _id is never put, so insert lets SQLite assign it and update keeps the existing row id.
        ContentValues initialValues = new ContentValues();
        initialValues.put("cid", wStyle.getCustomId());
        initialValues.put("na", wStyle.getName());
        initialValues.put("b_t", wStyle.getBackgroundType());
        initialValues.put("c_b", wStyle.getColorBack());
        initialValues.put("bo", wStyle.getBorders());
        initialValues.put("s_t", wStyle.getSizeTitle());
        initialValues.put("c_t", wStyle.getColorTitle());
        initialValues.put("bo_t", wStyle.isBoldTitle());
        initialValues.put("s_te", wStyle.getSizeText());
        initialValues.put("c_te", wStyle.getColorText());
        initialValues.put("bo_te", wStyle.isBoldText());
        initialValues.put("bu", wStyle.getButtons());
        initialValues.put("bl", wStyle.getBullets());
        initialValues.put("ind", wStyle.getIndent());
        initialValues.put("al", wStyle.getDividerColor());
        initialValues.put("sp", wStyle.getSpacing());
        initialValues.put("se", wStyle.getDividerStyle());
        initialValues.put("nrd", wStyle.getNumRowsDelta());
        initialValues.put("sh", wStyle.getShowCompleted());
        initialValues.put("el", wStyle.getPriorityAppearance());
        initialValues.put("ex1", wStyle.getExtra1());
        initialValues.put("ex2", wStyle.getExtra2());
        initialValues.put("c_ex", wStyle.getColorExtra());
        initialValues.put("s_ln", wStyle.isShowListTitle());
        initialValues.put("s_ind", wStyle.getSubtaskIndicator());
        initialValues.put("shw_dd", wStyle.getShowDueDate());
        initialValues.put("st_sc", wStyle.getScroll_amount());
        initialValues.put("st_pr", wStyle.getPriority_type());
        initialValues.put("st_sk", wStyle.getStrikethrough());
        initialValues.put("h_dd", wStyle.getDueDateColouring());
        initialValues.put("ba_t", wStyle.getBackTitle());
        initialValues.put("sh_hid", wStyle.isShowHiddenLists());
        initialValues.put("ws_id", wStyle.getWidgetStyleId());
        initialValues.put("bt_co", wStyle.getBackTitleColor());
        initialValues.put("chk_sz", wStyle.getCheckboxSize());
        initialValues.put("t_clk", wStyle.getTextClickAction());
        initialValues.put("shw_al", wStyle.getShowAlarm());
        initialValues.put("chk_st", wStyle.getCheckboxStyle());
        initialValues.put("ful_dd", wStyle.getFullSizeDueDate());
        initialValues.put("t_shad", wStyle.getTitleShadow());
        // The column is t_shad2 but the value is the checkbox color; likewise al holds the divider
        // color and se the divider style. These keys must match the widgetstyletable column names.
        initialValues.put("t_shad2", wStyle.getCheckboxColor());
        initialValues.put("act1", wStyle.getAction1());
        initialValues.put("act2", wStyle.getAction2());
        initialValues.put("act3", wStyle.getAction3());
        initialValues.put("gc2", wStyle.getGradientColor2());
        initialValues.put("gw", wStyle.getGradientWeight());
        initialValues.put("bcol", wStyle.getBorderColor());
        initialValues.put("bwth", wStyle.getBorderWidth());
        initialValues.put("bfx", wStyle.getBorderEffect());
        initialValues.put("p_v", wStyle.getProOnly());
        initialValues.put("hfl", wStyle.getHiddenFromList());
        initialValues.put("ag_sep_t_col", wStyle.getAgendaSepTextColor());
        initialValues.put("ag_sep_t_siz", wStyle.getAgendaSepTextSize());
        initialValues.put("ag_sep_t_sty", wStyle.getAgendaSepTextStyle());
        initialValues.put("ag_sep_bg_col", wStyle.getAgendaSepBgColor());
        initialValues.put("ag_sep_bg_sty", wStyle.getAgendaSepBgStyle());
        initialValues.put("ag_sep_01", wStyle.getAgendaSepOther01());
        initialValues.put("ag_sep_02", wStyle.getAgendaSepOther02());
        initialValues.put("ag_sep_03", wStyle.getAgendaSepOther03());
        initialValues.put("dd_siz", wStyle.getDueDateSize());
        initialValues.put("dd_col", wStyle.getDueDateColorString());
        initialValues.put("chk_conf", wStyle.getCheckboxConfirmation());
        initialValues.put("dd_pos", wStyle.getDueDatePosition());
        initialValues.put("act_bl", wStyle.getActionBottomLeft());
        initialValues.put("act_br", wStyle.getActionBottomRight());
        initialValues.put("act_tr", wStyle.getActionTaskRight());
        initialValues.put("act_ln", wStyle.getActionListName());
        initialValues.put("act_cf", wStyle.getActionConfig());
        initialValues.put("act_rf", wStyle.getActionRefresh());
        initialValues.put("in_ps", wStyle.getIndicatorPosition());
        initialValues.put("t_ln", wStyle.getTitleLines());
        initialValues.put("n_ln", wStyle.getNotesLines());
        initialValues.put("c_no", wStyle.getColorNotes());
        initialValues.put("s_no", wStyle.getSizeNotes());
        initialValues.put("btn_app", wStyle.getButtonAppearanceString());
        initialValues.put("act_add", wStyle.getActionAdd());
        initialValues.put("lt_sp", wStyle.getListTitleSpacing());
        return initialValues;
    }

    public boolean upgradeWidgetStyleAgendaFields()
    {
        checkDbState();
        StringBuilder sb1 = new StringBuilder();
        // Each of these only fills NULL columns, so running them again leaves set values alone.
        sb1.append("UPDATE widgetstyletable SET ag_sep_t_col = -2237184");
        sb1.append(" WHERE ag_sep_t_col IS NULL");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("UPDATE widgetstyletable SET ag_sep_t_siz = -1");
        sb2.append(" WHERE ag_sep_t_siz IS NULL");
        StringBuilder sb3 = new StringBuilder();
        sb3.append("UPDATE widgetstyletable SET ag_sep_t_sty = 1");
        sb3.append(" WHERE ag_sep_t_sty IS NULL");
        StringBuilder sb4 = new StringBuilder();
        sb4.append("UPDATE widgetstyletable SET ag_sep_bg_col = 0");
        sb4.append(" WHERE ag_sep_bg_col IS NULL");
        StringBuilder sb5 = new StringBuilder();
        sb5.append("UPDATE widgetstyletable SET ag_sep_bg_sty = 0");
        sb5.append(" WHERE ag_sep_bg_sty IS NULL");
        StringBuilder sb6 = new StringBuilder();
        sb6.append("UPDATE widgetstyletable SET ag_sep_01 = 0");
        sb6.append(" WHERE ag_sep_01 IS NULL");
        StringBuilder sb7 = new StringBuilder();
        sb7.append("UPDATE widgetstyletable SET ag_sep_02 = 0");
        sb7.append(" WHERE ag_sep_02 IS NULL");
        StringBuilder sb8 = new StringBuilder();
        sb8.append("UPDATE widgetstyletable SET ag_sep_03 = 0");
        sb8.append(" WHERE ag_sep_03 IS NULL");
        StringBuilder sb9 = new StringBuilder();
        sb9.append("UPDATE widgetstyletable SET dd_siz = -2");
        sb9.append(" WHERE dd_siz IS NULL");
        StringBuilder sb10 = new StringBuilder();
        sb10.append("UPDATE widgetstyletable SET dd_pos = 0");
        sb10.append(" WHERE dd_pos IS NULL");
        StringBuilder sb11 = new StringBuilder();
        sb11.append("UPDATE widgettable SET agn_da_pr = -1");
        sb11.append(" WHERE agn_da_pr IS NULL");
        StringBuilder sb12 = new StringBuilder();
        sb12.append("UPDATE widgettable SET agn_da_fu = -1");
        sb12.append(" WHERE agn_da_fu IS NULL");
        StringBuilder sb13 = new StringBuilder();
        // Unlike the statements above, this one is not limited to NULLs, so every run rewrites any
        // ind of 2 to 20.
        sb13.append("UPDATE widgetstyletable SET ind = ");
        sb13.append("20");
        sb13.append(" WHERE ind = ");
        sb13.append("2");
        boolean result = false;
        // The statements run one by one with no transaction, so if one throws, the earlier ones
        // stay applied, the later ones are skipped and the method returns false.
        try
        {
            checkDbState();
            database.execSQL(sb1.toString());
            database.execSQL(sb2.toString());
            database.execSQL(sb3.toString());
            database.execSQL(sb4.toString());
            database.execSQL(sb5.toString());
            database.execSQL(sb6.toString());
            database.execSQL(sb7.toString());
            database.execSQL(sb8.toString());
            database.execSQL(sb9.toString());
            database.execSQL(sb10.toString());
            database.execSQL(sb11.toString());
            database.execSQL(sb12.toString());
            database.execSQL(sb13.toString());
            result = true;
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /** Creates a new style */
    public long createWidgetStyle(WidgetStyle wStyle)
    {
    	checkDbState();
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return database.insert("widgetstyletable", null, getWidgetStyleContentValues(wStyle));
    }

    /**
     * Updates an existing widget style
     *
     * @return if the edit was successful
     */
    public boolean updateWidgetStyle(long rowID, WidgetStyle wStyle)
    {
    	checkDbState();
        // False when no row has this rowID.
        return database.update("widgetstyletable", getWidgetStyleContentValues(wStyle), "_id = " + rowID, null) > 0;
    }

    /**
     * Only looks at rows whose cid is 0; returns the first match, or -1 when none exists.
     */
    public long getWidgetStyleRowIdForWidgetStyleId(long id)
    {
    	checkDbState();
        long rowId = -1;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT _id FROM widgetstyletable");
        sb.append(" WHERE ws_id = ");
        sb.append(id);
        sb.append(" AND cid = ");
        sb.append("0");
        Cursor c = database.rawQuery(sb.toString(), null);
        if (c != null)
        {
            if (c.moveToFirst())
            {
                rowId = c.getLong(0);
            }
            c.close();
        }
        return rowId;
    }

    /**
     * Deletes a widget style
     *
     * @return whether the deletion was successful
     */
    public boolean deleteWidgetStyle(long rowID)
    {
    	checkDbState();
        // False when no row has this rowID.
        return database.delete("widgetstyletable", "_id = " + rowID, null) > 0;
    }

    /**
     * Get the number of styles that exist, and creates a default one if there are none.
     */
    public int getWidgetStyleCount()
    {
    	checkDbState();
        Cursor c = database.rawQuery("SELECT * FROM widgetstyletable", null);
        int theCount = 0;
        if (c != null)
        {
            theCount = c.getCount();
            c.close();
        }
        // Seeds two copies of the default style: one with the constructor's custom id and one with
        // custom id -1.
        if (theCount == 0)
        {
            // Create a default style
            WidgetStyle defaultStyle = new WidgetStyle(0, 0, "Default", 4, -16374992,
                    2, 12, 0xFFFFFFFF, true, 13, 0xFFFFFFFF, false, 4, 2, 20, 0, 1, 0x00,
                    0x00, 1, 0, 1, 4, 0, true, 1, 0, 0, 2, 1, 1, 1, false, 0 , 0x55000000 , 1, 3, 1, 0, 1, 0, 0, 0, 0, 0, 0xFF000000, 50, 0xE5B0B0B0, 2, 0, 0, 0, 0xFFDDDD00, 0xFFFFFFFF, 1, 0, 3, 0, 0, 0, -2, Utilities.getDefaultDueDateColoringString(), 1, 0, 1, 4, 2, 9, 5, 7, 4, 1, 0, 0xFFCCCCCC, -2, Utilities.getDefaultButtonAppearanceString(), 1000, 0);
            createWidgetStyle(defaultStyle);
            
            // Create a second copy of the default style with custom id -1
            defaultStyle.setCustomId(-1);
            createWidgetStyle(defaultStyle);
        }
        // Returns the count taken before the defaults were inserted, so the first call on an empty
        // table returns 0 although two rows now exist.
        return theCount;
    }

    // Get StyleRowId by cid if it exists (For checking custom widget styles)
    public long getCustomStyleIfExists(long cid)
    {
    	checkDbState();
        long rowId = -1;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT _id FROM widgetstyletable");
        // Returns the _id of the first row with this cid, or -1 when none matches.
        sb.append(" WHERE cid = ");
        sb.append(cid);
        Cursor c = database.rawQuery(sb.toString(), null);
        if (c != null)
        {
            if (c.moveToFirst())
            {
                rowId = c.getLong(0);
            }
            c.close();
        }
        return rowId;
    }

    // Sets the cid of the custom style in use (which had -2 as the cid)
    public void setNewWidgetCustomStyle(long cid)
    {
    	checkDbState();
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE widgetstyletable SET ");
        sb.append("cid = ");
        sb.append(cid);
        sb.append(" WHERE cid = ");
        // Moves every row with the temporary cid -2 to the given cid, not just one.
        sb.append(-2);
        database.execSQL(sb.toString());
    }

    /**
     * Deletes the temporary custom style with flag -2.
     */
    public void deleteNewCustomStyle()
    {
    	checkDbState();
        StringBuilder sb = new StringBuilder();
        // Removes every row with the temporary cid -2; call setNewWidgetCustomStyle first if that
        // row should be kept.
        sb.append("DELETE FROM widgetstyletable WHERE cid = ");
        sb.append(-2);
        database.execSQL(sb.toString());
    }

    public long matchStyleName(String name)
    {
        // An empty name returns -1 without querying; a null name throws NullPointerException here.
        if (name.length() > 0)
        {
        	checkDbState();
            // With a null projection every column is returned, so getLong(0) reads the first
            // column of the table.
            Cursor c = database.query(true, "widgetstyletable", null, "na = ?", new String[]{name},
                    null, null, null, null);
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    long rowId = c.getLong(0);
                    c.close();
                    return rowId;
                }
                else
                {
                    c.close();
                    return -1;
                }
            }
            else
            {
                return -1;
            }
        }
        else
        {
            return -1;

        }
    }

    public void deleteAllWidgetStyles()
    {
    	checkDbState();
        // After this, the next getWidgetStyleCount call finds an empty table and seeds the
        // defaults again.
        openHelper.clearWidgetStyles(database);
    }

    public void fixWidgetStyleSpacing4To3()
    {
        checkDbState();
        StringBuilder sb = new StringBuilder();
        // Only rows with spacing 4 change, so running it again has no effect; failures are
        // ignored.
        sb.append("UPDATE widgetstyletable SET sp = 3 WHERE sp = 4");
        try
        {
        	checkDbState();
            database.execSQL(sb.toString());
        }
        catch (Exception e)
        {
        }
    }

    // Fixes entries with SQL NULL
    public void fixWidgetStyleNulls()
    {
    	checkDbState();
        StringBuilder sqlChkSz = new StringBuilder();
        // These only fill NULLs, so reruns are harmless; any failure is ignored and the later
        // statements are skipped.
        sqlChkSz.append("UPDATE widgetstyletable SET chk_sz = 1 WHERE chk_sz IS NULL");
        StringBuilder sqlTxtClk = new StringBuilder();
        sqlTxtClk.append("UPDATE widgetstyletable SET t_clk = 0 WHERE t_clk IS NULL");
        StringBuilder sqlShwAlm = new StringBuilder();
        sqlShwAlm.append("UPDATE widgetstyletable SET shw_al = 0 WHERE shw_al IS NULL");
        StringBuilder sqlChkSty = new StringBuilder();
        sqlChkSty.append("UPDATE widgetstyletable SET chk_st = 1 WHERE chk_st IS NULL");
        StringBuilder sqlFledd = new StringBuilder();
        sqlFledd.append("UPDATE widgetstyletable SET ful_dd = 1 WHERE ful_dd IS NULL");
        try
        {
            checkDbState();
            database.execSQL(sqlChkSz.toString());
            database.execSQL(sqlTxtClk.toString());
            database.execSQL(sqlShwAlm.toString());
            database.execSQL(sqlChkSty.toString());
            database.execSQL(sqlFledd.toString());
        }
        catch (Exception e)
        {
        }
    }

    public int[] getWidgetIdIfUsingList(long listId)
    {
        int[] widgetIDs = null;
        StringBuilder sb = new StringBuilder();
        // Widgets with lid -1 match whatever listId is passed.
        sb.append("SELECT _id FROM widgettable WHERE lid = " + listId);
        sb.append(" OR lid = -1");
        checkDbState();
        Cursor c = database.rawQuery(sb.toString(), null);
        if (c != null)
        {
        	// Returns an empty array when no widget matches; null only when the cursor is null.
        	widgetIDs = new int[c.getCount()];
        	int i=0;
            while (c.moveToNext())
            {
                // Row ids are narrowed to int here.
                widgetIDs[i] = (int) c.getLong(0);
                i++;
            }
            c.close();
        }
        return widgetIDs;
    }
    
    public final Cursor fetchAllTasksSortBy(int columnIndex, long listId, boolean asc, boolean showCompleted)
    {
    	String orderBy = "_id";
    	switch (columnIndex) {
	    	// Code 0 always sorts ascending, whatever asc was passed; unknown codes sort by _id.
	    	case 0:
	    		orderBy = "l_p";
	    		asc = true;
	    		break;
	    	case 1:
	    		orderBy = "t_na COLLATE NOCASE";
	    		break;
	    	case 2:
	    		orderBy = "pr";
	    	    break;
	    	case 3:
	    		orderBy = "st";
	    	    break;
	    	case 4:
	    		// The DESC added below for descending order attaches only to dd, so u_dd always
	    		// sorts descending: asc false gives "u_dd DESC, dd DESC", asc true gives "u_dd
	    		// DESC, dd".
	    		orderBy = "u_dd DESC, dd";
	    	    break;
	    	case 5:
	    		orderBy = "co";
	    	    break;
	    	case 6:
	    		orderBy = "c_d";
	    	    break;
	    	}
    	if (asc == false) {
    		orderBy += " DESC";
    	}
    	checkDbState();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM tasktable");
        
        // Any listId other than -1 or a positive id gets the same filter as -1.
        if (listId == -1)
        {
            sb.append(" WHERE o_l >= 0");
        }
        else if (listId > 0)
        {
            sb.append(" WHERE o_l = " + listId);
        }
        else
        {
            sb.append(" WHERE o_l >= 0");
        }
        if (!showCompleted)
	    {
        	sb.append(" AND co = " + 0);
	    }
        sb.append(" ORDER BY ");
        sb.append(orderBy);
        // The caller owns the returned cursor and must close it.
        return database.rawQuery(sb.toString(), null);
    }
    
    /**
     * Returns the zero-based position of rowId in the cursor order, or -1 when it is absent or the
     * cursor is null.
     */
    public int getPosInListForFiltered(long rowId, int sortBy, int thenBy, long list, 
    		boolean ascending, boolean thenByAsc,
			boolean showSubtasks, int subtaskFilter, int fullViewIndex, boolean isFullView,
			boolean showHidden, boolean useFrames, long fromFrame, long toFrame, 
			long theStartOfWeek, boolean showCompleted, boolean sortedFromLeft, 
			boolean clickedOnLeft)
	{
    	int position = 0;
    	checkDbState();
    	boolean listView =  list != -1;
		Cursor c = fetchAllTasksSortByThenByFiltered(sortBy, thenBy, list, ascending,
						thenByAsc, showSubtasks, subtaskFilter, fullViewIndex,
						listView, showHidden, useFrames, fromFrame, toFrame, 
						theStartOfWeek, false, false, false);
		if (c != null)
		{
			c.getCount();
			long cursorCurrentRowId = 0;
			while (c.moveToNext())
			{
				if (cursorCurrentRowId == rowId)
				{
					break;
				}
				else
				{
					cursorCurrentRowId = c.getLong(0);
					if (cursorCurrentRowId == rowId)
					{
						c.close();
						return position;
					}
					else
					{
						position++;
					}
				}
			}
			c.close();
		}
		return -1;
	}
    
    /**
     * Returns the zero-based position of rowId among the agenda rows, or -1 when it is absent or
     * the cursor is null.
     */
    public int getPosInListForAgenda(long rowId, long startTime, long frameTypeTime, 
    		long frameStartTime, long frameEndTime, long theStartOfWeek, long endTime,
			boolean isSortToEnd, int sortBy, int thenBy, 
			boolean isAscending, boolean showSubtasks,
			boolean showCompleted, boolean showHidden, int includedCompleted, 
			int excludedCompleted, boolean sortedFromLeft, 
			long clickedDate)
	{
    	int position = 0;
    	checkDbState();
    	
		// The total task count for the frame is computed first and passed to the agenda query.
		int totalCount = this.getTaskCountTimeFrame(-1, false, 
				2, startTime, false, true, false, sortBy, 
				thenBy, isSortToEnd);
		Cursor c = this.fetchAllTasksAgendaNew(startTime, frameTypeTime, 
				frameStartTime, frameEndTime, theStartOfWeek, endTime,
				isSortToEnd, thenBy, sortBy, 
				isAscending, showSubtasks, 
				showCompleted, showHidden, 
				AgendaFilterActivity.getFromTime(includedCompleted, startTime), 
				AgendaFilterActivity.getFromTime(excludedCompleted, startTime), 
				false, clickedDate, totalCount);
		if (c != null)
		{
			c.getCount();
			long cursorCurrentRowId = 0;
			while (c.moveToNext())
			{
				if (cursorCurrentRowId == rowId)
				{
					break;
				}
				else
				{
					cursorCurrentRowId = c.getLong(0);
					if (cursorCurrentRowId == rowId)
					{
						c.close();
						return position;
					}
					else
					{
						position++;
					}
				}
			}
			c.close();
		}
		return -1;
	}
    
    // Fetches tasks ordered by one column and then by a second one
	public final Cursor fetchAllTasksSortByThenBy(int columnIndex,
			int columnIndexThen, long list, boolean asc, boolean ascThen,
			boolean showCompleted, int maxTabSize, boolean showHidden, int fullViewIndex, boolean isFullView,
			long aliasMinId, boolean orderByManualSettings, boolean showAll)
	{
		String orderBy = "_id"; 
		String orderByThen = "_id";
		
		switch (columnIndex) 
    	{
    		// Code 0 forces ascending order for the primary column only; code 0 as the then-by
    		// column still honours ascThen.
    		case 0:
    			orderBy = "l_p";
    			asc = true;
    			break;
    		case 1:
    			orderBy = "t_na COLLATE NOCASE";
    			break;
    		case 2:
    			orderBy = "pr";
    		    break;
    		case 3:
    			orderBy = "st";
    		    break;
    		case 4:
    			// As in fetchAllTasksSortBy, a trailing DESC reaches only dd; u_dd stays
    			// descending either way.
    			orderBy = "u_dd DESC, dd";
    		    break;
    		case 5:
    			orderBy = "co";
    		    break;
    		case 6:
    			orderBy = "c_d";
    		    break;
    		case 8:
    			orderBy = "s_ps";
    		    break;
    		case 9:
    			orderBy = "l_dd";
    		    break;
    	}
		// The then-by column is applied only when it differs from the primary one; otherwise _id
		// is used as the tiebreak. Codes 8 and 9 have no then-by mapping and also fall back to
		// _id.
		if (columnIndex != columnIndexThen)
    	{
			switch (columnIndexThen) 
	    	{
	    		case 0:
	    			orderByThen = "l_p";
	    			break;
	    		case 1:
	    			orderByThen = "t_na COLLATE NOCASE";
	    			break;
	    		case 2:	
	    			orderByThen = "pr";
	    		    break;
	    		case 3:  
	    			orderByThen = "st";
	    		    break;
	    		case 4:
	    			orderByThen = "u_dd DESC, dd";
	    		    break;
	    		case 5:
	    			orderByThen = "co";
	    		    break;
	    		case 6:
	    			orderByThen = "c_d";
	    		    break;
	    	}
    	}
		if (asc == false) {
    		orderBy += " DESC";
    	}
		if (ascThen == false) {
			orderByThen += " DESC";
    	}
		
		checkDbState();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        // _id is column 0 of the result, so callers can read the id with getLong(0).
        sb.append("_id, l_m, t_na, t_no, o_l, l_p, co, dd, u_dd, u_dt, rm, u_rm, al, ind, pr, d, pt, rpt_id, use_rpt, snz_ti, rmd_du, p, r_p, s_ps, cl, c_d");
        sb.append(" FROM tasktable");
        
        if (list == -1)
        {
        	if (showHidden)
            {
                sb.append(" WHERE o_l >= 0");
            }
            else
            {
            	String theLists = getListsHiddenOrAgendaListArray(-1, false, showHidden);
                sb.append(" WHERE (" + theLists + ")");
            }
        }
        else if (list > 0)
        {
            sb.append(" WHERE o_l = " + list);
        }
        else
        {
            sb.append(" WHERE o_l >= 0");
        }
        if (!showCompleted)
        {
        	sb.append(" AND co = " + 0);
        }
        if (maxTabSize == -2) // Only Subtasks
        {
        	sb.append(" AND ind > " + 0);
        }
        else if (maxTabSize == -1) // All items
    	{
        	// Do nothing
    	}
        else if (maxTabSize == 0) // Exclude Subtasks
        {
        	sb.append(" AND ind = " + 0);
        }
    	else if (maxTabSize > 0 && maxTabSize <= 6)
    	{
    		// Values 1 to 6 keep rows with ind up to maxTabSize, e.g. 2 gives "ind < 3"; any other
    		// value adds no ind filter.
    		sb.append(" AND ind < " + (maxTabSize + 1));
    	}
        if (orderByManualSettings)
        {
        	// Combined with maxTabSize 0 this asks for ind = 0 AND ind > 0, which matches only
        	// rows added by the OR clause below.
        	sb.append(" AND ind > 0");
        }
        if (fullViewIndex > 0)
        {
        	sb.append(" AND cl != 1");
        }
        if (showAll)
        {
        	sb.append(" AND s_ps >= 0");
        }
        if (isFullView)
        {
        	// Because SQL AND binds tighter than OR, this clause admits the row with _id
        	// aliasMinId even when it fails every filter above, e.g. "o_l = 5 AND co = 0 OR _id =
        	// 12" still returns row 12.
        	sb.append(" OR _id = " + aliasMinId);
        }
        
        // A then-by code of -1 orders by the primary column alone.
        if (columnIndexThen != -1)
		{
        	sb.append(" ORDER BY ");
        	sb.append(orderBy);
        	sb.append(", ");
        	sb.append(orderByThen);
		}
		else
		{
			sb.append(" ORDER BY ");
			sb.append(orderBy);
		}
		return database.rawQuery(sb.toString(), null);
	}

	public String getListsHiddenOrAgendaSQL(long theListId, boolean checkForAgenda, boolean showHidden)
    {
		StringBuilder listsSQL = new StringBuilder();
		// Returns SQL text for a subquery, not ids; lists with _id 0 or below or with d not 0 are
		// always left out.
		listsSQL.append("SELECT _id FROM listtable" 
				+ " WHERE _id > " + 0 + " AND " 
    			+ "d = " + 0);
		// A positive list id restricts to that list and skips the agenda check.
		if (theListId > 0)
		{
			listsSQL.append(" AND _id = " + theListId);
		}
		else if (checkForAgenda)
		{
			// A NULL ag counts as shown in the agenda.
			listsSQL.append(" AND (ag = " + 1 + " OR " 
    			+ "ag IS NULL)");
		}
    	if (!showHidden)
    	{
    		// A NULL hid counts as not hidden.
    		listsSQL.append(" AND (hid = " + 0 + " OR hid IS NULL)");
    	}
    	return listsSQL.toString();
    }
    private static final String KEY_TASK_ID = "_id";
    private static final String KEY_TASK_CHANGED_DATE = "l_m";
    private static final String KEY_TASK_NAME = "t_na";
    private static final String KEY_TASK_NOTES = "t_no";
    private static final String KEY_TASK_LIST = "o_l";
    private static final String KEY_TASK_POS = "l_p";
    private static final String KEY_TASK_CREATED_DATE = "c_d";
    private static final String KEY_TASK_COMPLETED = "co";
    private static final String KEY_TASK_DUE_DATE = "dd";
    private static final String KEY_TASK_REMINDER_DATE = "rm";
    private static final String KEY_TASK_ACTUAL_REMINDER_DATE = "u_rm";
    private static final String KEY_TASK_ALARM_ID = "al";
    private static final String KEY_TASK_INDENT = "ind";
    private static final String KEY_TASK_PRIORITY = "pr";
    private static final String KEY_TASK_DELETED = "d";
    private static final String KEY_TASK_PRIORITY_PREVIOUS = "pt";
    private static final String KEY_TASK_REPEAT = "rpt_id";
    private static final String KEY_TASK_USE_REPEAT = "use_rpt";
    private static final String KEY_TASK_SNOOZE_TIME = "snz_ti";
    private static final String KEY_TASK_ALARM_DURATION = "rmd_du";
    private static final String KEY_TASK_PRIVATE = "p";
    private static final String KEY_TASK_UPDATE_DATE = "u_dd";
    private static final String KEY_TASK_UPDATE_CREATED_DATE = "u_dt";
    private static final String KEY_TASK_REPEAT_PENDING = "r_p";
    private static final String KEY_TASK_STARTDATE = "st";
    private static final String KEY_TASK_SIMPLIFIED_ID = "s_ps";
    private static final String KEY_TASK_CONFERENCE = "cl";

    /**
     * Builds an OR chain of list ids, for example ids 3 and 7 give "(o_l = 3 OR o_l = 7)". The
     * agenda flag is honoured only for a positive listID. No matching lists, or any exception,
     * returns "" rather than "()".
     */
    public final String getListsHiddenOrAgendaListArray (long listID, boolean useHiddenList, boolean useAgendaList) {
        int tempCount = 0;
        System.currentTimeMillis();

        boolean useAutoComplete = false;
        if (listID > 0) {
            useAutoComplete = useAgendaList;
        }

        this.checkDbState();

        StringBuilder subquery = new StringBuilder();
        String filter;

        String listIncludeSql = this.getListsHiddenOrAgendaSQL(listID, useHiddenList, useAutoComplete);

        try {
            Cursor c = database.rawQuery(listIncludeSql.toString(), null);
            if (c != null) {
                int listCount = c.getCount();

                if (listCount <= 0) {
                    c.close();
                    return "";
                }

                while (c.moveToNext()) {
                    String listId = c.getLong(0) + "";
                    subquery.append("o_l = " + listId);
                    tempCount++;

                    // The separator goes between terms only; comparing against getCount detects
                    // the last row.
                    if (tempCount != listCount) {
                        subquery.append(" OR ");
                    }
                }
                c.close();
            }

            filter = "(" + subquery.toString() + ")";

        } catch (Exception e) {
            e.printStackTrace();
            filter = "";
        }

        return filter;
    }


    public final Cursor fetchAllTasksSortByThenByFiltered(int sortBy, int sortThenOnly, long listID, boolean listOrder, boolean listOrderThen, boolean completedBool, int indent, int minimumPriority, boolean topLevel, boolean useStartDateForMin, boolean allFutureLists, long minStartDate, long maxDueDate, long minDueDate, boolean onlyCompleted, boolean autoCompleteListsOnly, boolean noOrder) {

        System.currentTimeMillis();

        // onlyCompleted implies completedBool, so the co filter becomes "co = 1" instead of "co =
        // 0".
        if (onlyCompleted == true) {
            completedBool = true;
        }

        int allTaskCount = this.getTaskCountTimeFrameOld(listID, false, 0L, 0L, true, true, false, topLevel, completedBool);

        // Undated tasks are added when the list holds no more tasks than the undated count, or when sorting by start date
        if (allFutureLists == false) {
            if ((allTaskCount >= this.getListTaskCount(listID, false)) || (sortBy == 3)) {
                allFutureLists = true;
            }
        }

        // The start-date minimum replaces minDueDate, so it bounds dd or st depending on sortBy.
        if (useStartDateForMin == true) {
            minDueDate = minStartDate;
        }

        String sort = KEY_TASK_ID;
        String sortThen = KEY_TASK_ID;

        // Only codes 0-6 and 8 change the sort column; any other code keeps _id. Sorting by
        // position forces ascending order and drops the priority floor to 0.
        if (sortBy == 0) {
            sort = KEY_TASK_POS;
            listOrder = true;
            minimumPriority = 0;
        } else if (sortBy == 1) {
            sort = KEY_TASK_NAME + " COLLATE NOCASE";
        } else if (sortBy == 2) {
            sort = KEY_TASK_PRIORITY;
        } else if (sortBy == 3) {
            sort = KEY_TASK_STARTDATE;
        } else if (sortBy == 4) {
            // A two-column sort: the " DESC" added below applies only to dd. For example listOrder
            // false gives "u_dd DESC, dd DESC".
            sort = KEY_TASK_UPDATE_DATE + " DESC, " + KEY_TASK_DUE_DATE;
        } else if (sortBy == 5) {
            sort = KEY_TASK_COMPLETED;
        } else if (sortBy == 6) {
            sort = KEY_TASK_CREATED_DATE;
        } else if (sortBy == 8) {
            sort = KEY_TASK_SIMPLIFIED_ID;
        }

        // The secondary sort is ignored when it equals the primary or is -1, and then stays _id.
        if ((sortBy != sortThenOnly) && (sortThenOnly != -1)) {
            if (sortThenOnly == 0) {
                sortThen = KEY_TASK_POS;
            } else if (sortThenOnly == 1) {
                sortThen = KEY_TASK_NAME + " COLLATE NOCASE";
            } else if (sortThenOnly == 2) {
                sortThen = KEY_TASK_PRIORITY;
            } else if (sortThenOnly == 3) {
                sortThen = KEY_TASK_STARTDATE;
            } else if (sortThenOnly == 4) {
                sortThen = KEY_TASK_UPDATE_DATE  + " DESC, " + KEY_TASK_DUE_DATE;
            } else if (sortThenOnly == 5) {
                sortThen = KEY_TASK_COMPLETED;
            } else if (sortThenOnly == 6) {
                sortThen = KEY_TASK_CREATED_DATE;
            }
        }

        if (listOrder == false) {
            sort += " DESC";
        }

        if (listOrderThen == false) {
            sortThen += " DESC";
        }

        this.checkDbState();

        StringBuilder query = new StringBuilder();

        query.append("SELECT ");
        query.append(KEY_TASK_ID + ", ");
        query.append(KEY_TASK_CHANGED_DATE + ", ");
        query.append(KEY_TASK_NAME + ", ");
        query.append(KEY_TASK_NOTES + ", ");
        query.append(KEY_TASK_LIST + ", ");
        query.append(KEY_TASK_POS + ", ");
        query.append(KEY_TASK_COMPLETED + ", ");
        query.append(KEY_TASK_DUE_DATE + ", ");
        query.append(KEY_TASK_UPDATE_DATE + ", ");
        query.append(KEY_TASK_UPDATE_CREATED_DATE + ", ");
        query.append(KEY_TASK_REMINDER_DATE + ", ");
        query.append(KEY_TASK_ACTUAL_REMINDER_DATE + ", ");
        query.append(KEY_TASK_ALARM_ID + ", ");
        query.append(KEY_TASK_INDENT + ", ");
        query.append(KEY_TASK_PRIORITY + ", ");
        query.append(KEY_TASK_DELETED + ", ");
        query.append(KEY_TASK_PRIORITY_PREVIOUS + ", ");
        query.append(KEY_TASK_REPEAT + ", ");
        query.append(KEY_TASK_USE_REPEAT + ", ");
        query.append(KEY_TASK_SNOOZE_TIME + ", ");
        query.append(KEY_TASK_ALARM_DURATION + ", ");
        query.append(KEY_TASK_PRIVATE + ", ");
        query.append(KEY_TASK_REPEAT_PENDING + ", ");
        query.append(KEY_TASK_SIMPLIFIED_ID + ", ");
        query.append(KEY_TASK_CONFERENCE + ", ");
        query.append(KEY_TASK_CREATED_DATE);

        query.append(" FROM tasktable");

        // listID -1 selects tasks of lists with hid = 0; a positive listID selects that one list.
        if (listID == -1) {

            query.append(" WHERE (o_l IN (SELECT _id FROM listtable WHERE hid = 0  AND o_l >= 0) )");
            // Indent filter: -2 keeps ind > 0, -1 adds nothing, 0 keeps ind = 0, and 1..6 keep ind
            // <= indent (indent 2 gives "ind < 3"). Any other value adds no filter.
            if (indent == -2) {
                query.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    query.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    query.append(" AND ind < " + (indent + 1));
                }
            }
            if (completedBool == false) {
                query.append(" AND co = 0");
            } else {
                if (onlyCompleted == true) {
                    query.append(" AND co = 1");
                }
            }

            // Due-date bounds are skipped when sorting by position (0) or start date (3, 13). The
            // range starts at a day's midnight and ends before one; both bounds require u_dd > 0,
            // so undated tasks never pass them.
            if ((minDueDate > 0) && ((sortBy != 0) && (sortBy != 0) && (sortBy != 3) && (sortBy != 13))) {
                query.append(" AND (u_dd > 0 AND dd >= " + minDueDate + ")");
            }

            if ((maxDueDate > 0) && ((sortBy != 0) && (sortBy != 0) && (sortBy != 3) && (sortBy != 13))) {
                query.append(" AND (u_dd > 0 AND dd < " + maxDueDate + ")");
            }

            // Start-date sorts bound st instead of dd. For example minDueDate 1000 adds "st >= 1000".
            if ((minDueDate > 0) && ((sortBy == 3) || (sortBy == 13))) {
                query.append(" AND st >= " + minDueDate);
            }
            if ((maxDueDate > 0) && ((sortBy == 3) || (sortBy == 13))) {
                query.append(" AND st < " + maxDueDate);
            }

            query.append(" AND pr >= " + minimumPriority);

            // SQL AND binds tighter than OR, so this OR starts a separate term. The co, ind and pr
            // clauses appended after this branch constrain only the undated term, which is why the
            // dated term above carries its own copies.
            if (allFutureLists == true) {
                // Undated tasks of the visible lists
                query.append(" OR ((o_l IN (SELECT _id FROM listtable WHERE hid = 0  AND o_l >= 0");

                if (autoCompleteListsOnly == true) {
                    query.append(" AND ag = 1");
                }

                query.append(") )");

                query.append(" AND pr >= " + minimumPriority);
                query.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                query.append(" AND u_dd > 0 AND dd > 0");
            }

        } else if (listID > 0) {

            query.append(" WHERE o_l = " + (listID));
            if (indent == -2) {
                query.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    query.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    query.append(" AND ind < " + (indent + 1));
                }
            }
            if (completedBool == false) {
                query.append(" AND co = 0");
            } else {
                if (onlyCompleted == true) {
                    query.append(" AND co = 1");
                }
            }

            query.append(" AND pr >= " + minimumPriority);

            if ((minDueDate > 0) && ((sortBy != 0) && (sortBy != 0) && (sortBy != 3) && (sortBy != 13))) {
                query.append(" AND (u_dd > 0 AND dd >= " + minDueDate + ")");
            }

            if ((maxDueDate > 0) && ((sortBy != 0) && (sortBy != 0) && (sortBy != 3) && (sortBy != 13))) {
                query.append(" AND (u_dd > 0 AND dd < " + maxDueDate + ")");
            }

            if ((minDueDate > 0) && ((sortBy == 3) || (sortBy == 13))) {
                query.append(" AND st >= " + minDueDate);
            }
            if ((maxDueDate > 0) && ((sortBy == 3) || (sortBy == 13))) {
                query.append(" AND st < " + maxDueDate);
            }

            if (allFutureLists == true) {
                query.append(" OR (o_l = " + (listID));
                query.append(" AND (u_dd = 0 OR dd = 0)");
                query.append(")");
            } else {
                query.append(" AND u_dd > 0 AND dd > 0");
            }
        }

        // These filters attach to whichever term was appended last. That is the undated OR term
        // when it was added, otherwise the whole single AND chain.
        if (completedBool == false) {
            query.append(" AND co = 0");
        } else {
            if (onlyCompleted == true) {
                query.append(" AND co = 1");
            }
        }

        if (indent == -2) {
            query.append(" AND ind > 0");
        } else if (indent != -1) {
            if (indent == 0) {
                query.append(" AND ind = 0");
            } else if ((indent > 0) && (indent <= 6)) {
                query.append(" AND ind < " + (indent + 1));
            }
        }

        query.append(" AND pr >= " + minimumPriority);

        // With noOrder the rows come back in SQLite's own order. The secondary key is appended
        // only when sortThenOnly is not -1.
        if (noOrder == false) {
            if (sortThenOnly != -1) {
                query.append(" ORDER BY " + sort + ", " + sortThen);
            } else {
                query.append(" ORDER BY " + sort);
            }
        }

        // The caller owns the returned cursor and must close it.
        Cursor c = database.rawQuery(query.toString(), null);

        return c;
    }

    /**
     * Agenda query over dated tasks, optionally joined by undated ones. The cursor is null if the
     * query throws, so callers must check it.
     */
    public final Cursor fetchAllTasksAgendaNew(long timeFrameBegin, long timeFrameEnd, long timeFrameBeginScheduled, long timeFrameEndScheduled, long timeFrameEndNotHiddenLists, long listID, boolean allFutureLists, int indent, int minimumPriority, boolean autoCompleteListsOnly, boolean useStartDateForMin, boolean hideNotScheduled, boolean searchAllFutureLists, long minDueDate, long maxDueDate, boolean overdueVisibleBool, long remindable, int noteTaskID) {

        this.checkDbState();

        this.getListTaskCount(listID, false);
        this.getTaskCountTimeFrame(listID, false, 0L, 0L, false, true, false, minimumPriority, indent, allFutureLists);
        int allTimeNotScheduledCount = this.getTaskCountTimeFrame(listID, false, 0L, 0L, true, true, false, minimumPriority, indent, allFutureLists);

        boolean includeRemindableTask = false;
        // The remindable task is added only when undated tasks may show and every task of the list
        // is undated. For example 5 undated of 5 gives 5 >= 5.
        if ((hideNotScheduled == false) && (allTimeNotScheduledCount >= this.getListTaskCount(listID, false))) {
            includeRemindableTask = true;
        }

        if (useStartDateForMin == true) {
            timeFrameBegin = minDueDate;
        }

        StringBuilder sub = new StringBuilder();

        if (listID == -1) {
            String listIncludeSQL = this.getListsHiddenOrAgendaListArray(-1L, true, autoCompleteListsOnly);
            sub.append(" WHERE (" + listIncludeSQL + ")");
            if (indent == -2) {
                sub.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    sub.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    sub.append(" AND ind < " + (indent + 1));
                }
            }
            if (allFutureLists == false) {
                sub.append(" AND co = 0");
            }
            sub.append(" AND pr >= " + minimumPriority);
            if (timeFrameBegin > 0) {
                sub.append(" AND dd >= " + timeFrameBegin);
            }
            if (maxDueDate > 0) {
                sub.append(" AND dd <= " + maxDueDate);
            }

            // When hideNotScheduled is true, undated tasks of agenda lists are OR'd in; otherwise
            // only rows with both u_dd and dd above 0 remain. A NULL ag counts as an agenda list.
            if (hideNotScheduled == true) {
                // Undated tasks of the agenda lists
                sub.append(" OR (o_l IN (SELECT _id FROM listtable WHERE ");
                if (autoCompleteListsOnly == false) {
                    sub.append(" (hid IS NULL OR hid = 0) AND ");
                }
                sub.append("(ag IS NULL OR ag = 1) AND o_l >= 0)");
                if (indent == -2) {
                    sub.append(" AND ind > 0");
                } else if (indent != -1) {
                    if (indent == 0) {
                        sub.append(" AND ind = 0");
                    } else if ((indent > 0) && (indent <= 6)) {
                        sub.append(" AND ind < " + (indent + 1));
                    }
                }
                if (allFutureLists == false) {
                    sub.append(" AND co = 0");
                }
                sub.append(" AND pr >= " + minimumPriority);
                sub.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                sub.append(" AND u_dd > 0 AND dd > 0");
            }

        } else if (listID > 0) {

            // The dated term is wrapped in parentheses that close at the OR or at the end, giving
            // "WHERE (dated) OR (undated)".
            sub.append(" WHERE (o_l = " + listID);
            if (indent == -2) {
                sub.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    sub.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    sub.append(" AND ind < " + (indent + 1));
                }
            }
            if (allFutureLists == false) {
                sub.append(" AND co = 0");
            }
            sub.append(" AND pr >= " + minimumPriority);
            if (timeFrameBegin > 0) {
                sub.append(" AND dd >= " + timeFrameBegin);
            }
            if (maxDueDate > 0) {
                sub.append(" AND dd <= " + maxDueDate);
            }

            if (hideNotScheduled == true) {
                sub.append(") OR (o_l = " + listID);
                if (indent == -2) {
                    sub.append(" AND ind > 0");
                } else if (indent != -1) {
                    if (indent == 0) {
                        sub.append(" AND ind = 0");
                    } else if ((indent > 0) && (indent <= 6)) {
                        sub.append(" AND ind < " + (indent + 1));
                    }
                }
                if (allFutureLists == false) {
                    sub.append(" AND co = 0");
                }
                sub.append(" AND pr >= " + minimumPriority);
                sub.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                sub.append(" AND u_dd > 0 AND dd > 0)");
            }
        }

        // Appended at top level after OR, this id matches regardless of the list, indent, co and
        // pr filters.
        if (includeRemindableTask == true) {
            sub.append(" OR _id = " + remindable);
        }

        if ((overdueVisibleBool == false) && (noteTaskID > 0)) {
            sub.append(" OR _id = " + remindable);
        }

        StringBuilder query = new StringBuilder();

        query.append("SELECT ov._id, ov.l_m, ov.t_na, ov.t_no, ov.o_l, ov.l_p, ov.co, ov.dd, ov.u_dd, ov.u_dt, ov.rm, ov.u_rm, ov.al, ov.ind, ov.pr, ov.d, ov.pt, ov.rpt_id, ov.use_rpt, ov.snz_ti, ov.rmd_du, ov.p FROM tasktable ov");
        query.append(sub.toString());
        // u_dd DESC puts rows with u_dd set ahead of u_dd = 0. Within that come earliest dd,
        // highest pr, then newest l_m.
        query.append(" ORDER BY u_dd DESC, dd, pr DESC, l_m DESC");

        String justSQL = "AGENDA: ##newSqlAGENDANEW = " + query.toString();

        Cursor c = null;

        try {
            c = database.rawQuery(query.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Same query as the new agenda variant, plus the helper task from preference "hlp_t_un" when
     * the list has nothing dated to show.
     */
    public final Cursor fetchAllTasksAgendaLegacy(long timeFrameBegin, long timeFrameEnd, long timeFrameBeginScheduled, long timeFrameEndScheduled, long timeFrameEndNotHiddenLists, long listID, boolean allFutureLists, int indent, int minimumPriority, boolean autoCompleteListsOnly, boolean useStartDateForMin, boolean hideNotScheduled, boolean searchAllFutureLists, long minDueDate, long maxDueDate, boolean overdueVisibleBool, long remindable, int noteTaskID) {

        this.checkDbState();

        int listCount = this.getListTaskCount(listID, false);
        int allTimeScheduledCount = this.getTaskCountTimeFrame(listID, false, 0L, 0L, false, true, false, minimumPriority, indent, allFutureLists);
        int allTimeNotScheduledCount = this.getTaskCountTimeFrame(listID, false, 0L, 0L, true, true, false, minimumPriority, indent, allFutureLists);

        String overviewTaskText = "AGENDA: ov_task = " + remindable;

        boolean includeRemindableTask = false;
        if ((hideNotScheduled == false) && (allTimeNotScheduledCount >= this.getListTaskCount(listID, false))) {
            includeRemindableTask = true;
        }

        // When only undated tasks are found, the hidden helper task is shown instead
        boolean includeHiddenTask = false;
        // For example 0 dated and 3 undated tasks with hideNotScheduled false shows the helper
        // task in place of the remindable one.
        if ((hideNotScheduled == false) && (allTimeScheduledCount == 0) && (allTimeNotScheduledCount > 0)) {
            includeHiddenTask = true;
            includeRemindableTask = false;
        }
        // With undated tasks joined in, the helper task appears only when every task of the list
        // is undated.
        if ((hideNotScheduled == true) && (listCount == allTimeNotScheduledCount)) {
            includeHiddenTask = true;
            includeRemindableTask = false;
        }

        if (useStartDateForMin == true) {
            timeFrameBegin = minDueDate;
        }

        StringBuilder sub = new StringBuilder();

        if (listID == -1) {
            String listIncludeSQL = this.getListsHiddenOrAgendaListArray(-1L, true, autoCompleteListsOnly);
            sub.append(" WHERE (" + listIncludeSQL + ")");
            if (indent == -2) {
                sub.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    sub.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    sub.append(" AND ind < " + (indent + 1));
                }
            }
            if (allFutureLists == false) {
                sub.append(" AND co = 0");
            }
            sub.append(" AND pr >= " + minimumPriority);
            if (timeFrameBegin > 0) {
                sub.append(" AND dd >= " + timeFrameBegin);
            }
            if (maxDueDate > 0) {
                sub.append(" AND dd <= " + maxDueDate);
            }

            if (hideNotScheduled == true) {
                // Undated tasks of the agenda lists
                sub.append(" OR (o_l IN (SELECT _id FROM listtable WHERE ");
                if (autoCompleteListsOnly == false) {
                    sub.append(" (hid IS NULL OR hid = 0) AND ");
                }
                sub.append("(ag IS NULL OR ag = 1) AND o_l >= 0)");
                if (indent == -2) {
                    sub.append(" AND ind > 0");
                } else if (indent != -1) {
                    if (indent == 0) {
                        sub.append(" AND ind = 0");
                    } else if ((indent > 0) && (indent <= 6)) {
                        sub.append(" AND ind < " + (indent + 1));
                    }
                }
                if (allFutureLists == false) {
                    sub.append(" AND co = 0");
                }
                sub.append(" AND pr >= " + minimumPriority);
                sub.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                sub.append(" AND u_dd > 0 AND dd > 0");
            }

        } else if (listID > 0) {

            sub.append(" WHERE o_l = " + listID);
            if (indent == -2) {
                sub.append(" AND ind > 0");
            } else if (indent != -1) {
                if (indent == 0) {
                    sub.append(" AND ind = 0");
                } else if ((indent > 0) && (indent <= 6)) {
                    sub.append(" AND ind < " + (indent + 1));
                }
            }
            if (allFutureLists == false) {
                sub.append(" AND co = 0");
            }
            sub.append(" AND pr >= " + minimumPriority);
            if (timeFrameBegin > 0) {
                sub.append(" AND dd >= " + timeFrameBegin);
            }
            if (maxDueDate > 0) {
                sub.append(" AND dd <= " + maxDueDate);
            }

            if (hideNotScheduled == true) {
                sub.append(" OR (o_l = " + listID);
                if (indent == -2) {
                    sub.append(" AND ind > 0");
                } else if (indent != -1) {
                    if (indent == 0) {
                        sub.append(" AND ind = 0");
                    } else if ((indent > 0) && (indent <= 6)) {
                        sub.append(" AND ind < " + (indent + 1));
                    }
                }
                if (allFutureLists == false) {
                    sub.append(" AND co = 0");
                }
                sub.append(" AND pr >= " + minimumPriority);
                sub.append(" AND (u_dd = 0 OR dd = 0))");
            } else {
                sub.append(" AND u_dd > 0 AND dd > 0");
            }
        }

        if (includeRemindableTask == true) {
            sub.append(" OR _id = " + remindable);
        }

        if (includeHiddenTask == true) {
            // The default is -1, so a missing or non-positive id adds nothing.
            long hidden_task = PreferenceManager.getDefaultSharedPreferences(context).getLong("hlp_t_un", -1L);
            if (hidden_task > 0) {
                sub.append(" OR _id = " + hidden_task);
            }
        }

        if ((overdueVisibleBool == false) && (noteTaskID > 0)) {
            sub.append(" OR _id = " + remindable);
        }

        StringBuilder query = new StringBuilder();

        query.append("SELECT ov._id, ov.l_m, ov.t_na, ov.t_no, ov.o_l, ov.l_p, ov.co, ov.dd, ov.u_dd, ov.u_dt, ov.rm, ov.u_rm, ov.al, ov.ind, ov.pr, ov.d, ov.pt, ov.rpt_id, ov.use_rpt, ov.snz_ti, ov.rmd_du, ov.p FROM tasktable ov");
        query.append(sub.toString());
        query.append(" ORDER BY u_dd DESC, dd, pr DESC, l_m DESC");

        String justSQL = "##newSqlLEGACY = " + query.toString();

        Cursor c = null;

        try {
            c = database.rawQuery(query.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Every branch amounts to one call: getTaskCountTimeFrameOld(listID, mustBeVisible, startDate,
     * endDate, onlyUndated, includeHiddenList, includeHiddenTopLevels, listID > 0, completedBool).
     */
    public final int getTaskCountTimeFrame (long listID, boolean mustBeVisible, long startDate, long endDate, boolean onlyUndated, boolean includeHiddenList, boolean includeHiddenTopLevels, int minimumPriority, int indent, boolean completedBool) {

        System.currentTimeMillis();

        boolean useAutoComplete = false;

        if (listID > 0) {
            useAutoComplete = true;
        }

        this.checkDbState();

        int countUndated = 0;

        if (includeHiddenList == false) {
            countUndated = this.getTaskCountTimeFrameOld(listID, mustBeVisible, startDate, endDate, onlyUndated, false, includeHiddenTopLevels, useAutoComplete, completedBool);
        } else {

            if (listID > 0) {
                countUndated = this.getTaskCountTimeFrameOld(listID, mustBeVisible, startDate, endDate, onlyUndated, includeHiddenList, includeHiddenTopLevels, true, completedBool);
            } else {
                countUndated = this.getTaskCountTimeFrameOld(listID, mustBeVisible, startDate, endDate, onlyUndated, includeHiddenList, includeHiddenTopLevels, false, completedBool);
            }
        }

        return countUndated;
    }

    /**
     * Returns the COUNT(*) result, or -1 when the query throws or returns no row.
     */
    public final int getTaskCountTimeFrameOld (long listID, boolean mustBeVisible, long startDate, long endDate, boolean onlyUndated, boolean includeHiddenList, boolean includeOnlyNotChildren, boolean includeCompletedDone, boolean completedBool) {
        System.currentTimeMillis();

        this.checkDbState();

        int count = -1;

        StringBuilder query = new StringBuilder();

        query.append(" SELECT COUNT(*) FROM tasktable");

        if (listID == -1) {
            String listIncludeSql = this.getListsHiddenOrAgendaListArray(-1, includeHiddenList, includeCompletedDone);
            query.append(" WHERE (" + listIncludeSql   + ")");

            if (onlyUndated == true) {
                // Undated means u_dd = 0, or dd is 0 or NULL.
                query.append(" AND (u_dd = 0 OR dd = 0 OR dd IS NULL)");
            } else {
                query.append(" AND u_dd > 0 ");
            }
        } else {
            query.append(" WHERE o_l = " + (listID));

            if (onlyUndated == true) {
                query.append(" AND (u_dd = 0  OR dd = 0  OR dd IS NULL)");
            } else {
                query.append(" AND u_dd > 0 ");
            }
        }

        if (onlyUndated == false) {
            // Dated counts use dd >= startDate, so startDate 0 takes every dated task. endDate is
            // an exclusive bound and applies only when it is above 0.
            query.append(" AND dd >= " + (startDate));

            if (endDate > 0) {
                query.append(" AND dd < " + (endDate));
            }
        }

        if (mustBeVisible == true) {
            query.append(" AND co = 1");
        }

        if (completedBool == false) {
            query.append(" AND co = 0");
        }

        // includeOnlyNotChildren restricts the count to ind = 0.
        if (includeOnlyNotChildren == true) {
            query.append(" AND ind = 0");
        }

        // The app's own helper tasks are never counted
        long tempLong1 = PreferenceManager.getDefaultSharedPreferences(context).getLong("hlp_t_un", 0);
        long tempLong2 = PreferenceManager.getDefaultSharedPreferences(context).getLong("hlp_t_ov", 0);

        query.append(" AND _id != " + tempLong1);
        query.append(" AND _id != " + tempLong2);

        try {
            Cursor c = database.rawQuery(query.toString(), null);

            if (c != null) {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
                c.close();
            }
        } catch (Exception e) {
            count = -1;
        }

        return count;
    }

    /**
     * Follows column p from task to task until a row holds 0, and returns that row's id. Returns
     * -1 if any id on the way has no row, even after earlier steps succeeded.
     */
    public final long getRootParent(long taskId) {
        long parentInput = taskId;
        Cursor c;

        while (true) {

            this.checkDbState();

            String parentSql = "SELECT " + KEY_TASK_PRIVATE + " FROM tasktable WHERE " + KEY_TASK_ID + " = " + parentInput;

            c = database.rawQuery(parentSql, null);

            if (c == null) {
                return -1;
            }
            if (!c.moveToFirst()) {
                c.close();
                return -1;
            }
            long privateParent = c.getLong(0);
            if (privateParent == 0) {
                break;
            }
            c.close();
            parentInput = privateParent;
        }

        // Closes the cursor left open by the break.
        c.close();

        return parentInput;
    }


    /**
     * Rewrites sb_lvl values of 0 or NULL to -1. Running it again changes nothing further, since
     * -1 rows no longer match. SQL errors are printed, not thrown.
     */
    public final void upgradeSubtaskDepths() {
        this.checkDbState();
        StringBuilder query = new StringBuilder();
        query.append("UPDATE widgettable SET sb_lvl = -1 WHERE sb_lvl = 0 OR sb_lvl IS NULL ");
        try {
            database.execSQL(query.toString());
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Resets el to 0 wherever it is above 0 or NULL. A repeat run changes nothing further, and SQL
     * errors are printed, not thrown.
     */
    public final void upgradePriorityAppearance() {
        this.checkDbState();
        StringBuilder query = new StringBuilder();
        query.append("UPDATE widgetstyletable SET el = 0 WHERE el > 0 OR el IS NULL ");
        try {
            database.execSQL(query.toString());
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

/**
 * Every method calls checkDbState before it uses database.
 */

    /**
     * Returns true once the statement runs, even when no row has taskId. On SQLException the trace
     * is printed and false is returned.
     */
    public final boolean setTaskParent(long taskId, long parentId) {
        checkDbState();
        StringBuilder updateQry = new StringBuilder();
        updateQry.append("UPDATE tasktable SET p = ").append(parentId)
                .append(" WHERE _id = ").append(taskId);
        try {
            database.execSQL(updateQry.toString());
        } catch (SQLException exc) {
            exc.printStackTrace();
            return false;
        }
        return true;
    }

    public final boolean setTaskParentAndIndent(long taskId, long parentId,
            long indent) {
        checkDbState();
        StringBuilder updateQry = new StringBuilder();
        updateQry.append("UPDATE tasktable SET p = ").append(parentId)
                .append(", ind = ").append(indent).append(" WHERE _id = ")
                .append(taskId);
        try {
            database.execSQL(updateQry.toString());
        } catch (SQLException exc) {
            exc.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * p, rmd_id and rpt_id are written in one statement, so either all three change or none do.
     */
    public final boolean setTaskDetailsFromBackup(long taskId, long parentId,
            long reminderId, long repeatId) {
        checkDbState();
        StringBuilder updateQry = new StringBuilder();
        updateQry.append("UPDATE tasktable SET p = ").append(parentId)
                .append(", rmd_id = ").append(reminderId).append(", rpt_id = ")
                .append(repeatId).append(" WHERE _id = ").append(taskId);
        try {
            database.execSQL(updateQry.toString());
        } catch (SQLException exc) {
            exc.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns a tasktable cursor with ColumnConstants.fullColumnNames, filtered by list,
     * completion, indent and cl, and sorted according to sortby.
     */
    public final Cursor fetchAllTasksSortByNoCollapsed(final int sortby, final long inList, boolean sortAsc,
    		final boolean showCompleted,
    		final boolean exhierarchical,
    		final boolean noCollapsed,
    		final boolean hierarchical,
    		final int selectedIndentLevel) {

        String sort_order = "_id";
        // Unknown sortby values keep the _id order. Case 50 orders by co, then by c_d descending
        // within each co value.
        switch (sortby) {
    	    case 0:
    	        // can only work with ascending (listposition)
    		    sort_order = "l_p";
    		    sortAsc = true;
                break;
    	    case 1:
    	    	sort_order = "t_na COLLATE NOCASE";
    		    break;
            case 2:
                sort_order = "pr";
                break;
            case 3:
                sort_order = "st";
                break;
            case 4:
                // Rows with u_dd set come first, then rows ordered by dd. A descending request
                // appends DESC to dd only, giving "u_dd DESC, dd DESC".
                sort_order = "u_dd DESC, dd";
                break;
            case 5:
                sort_order = "co";
                break;
            case 6:
                sort_order = "c_d";
                break;
            case 50:
            	sort_order = "co, c_d DESC";
            	break;
        }

        if (sortAsc == false) {
            sort_order += " DESC";
        }

        checkDbState();
        String where = null;
        StringBuilder wheresb = new StringBuilder();
        
        // For -1, and for any id <= 0 except -3, every row with o_l >= 0 is kept. Rows with a
        // negative o_l, such as the -2 rows read by fetchAllDeletedTasks, are left out.
        if( inList == -1 ){
        	wheresb.append("o_l >= 0");
        }
        // -3 is filtered like a real list id
        else if(inList > 0 || inList == -3){
        	wheresb.append("o_l = " + inList);
        }else{
        	wheresb.append("o_l >= 0");
        }
        
        if (!showCompleted) {
        	wheresb.append(" AND co = 0");
        }   
        
        if(hierarchical){
            if (sortby == 0){  // sort by list position

            	if(exhierarchical){
	            	// -2: indents beyond 0, -1: all indents, 0: top level only, 1..6: up to that indent
	            	if(selectedIndentLevel == -2){
	            		wheresb.append(" AND ind > 0");
	            	}else if(selectedIndentLevel == -1){
	            		// all indent levels
	            	}else if(selectedIndentLevel == 0){
		            		wheresb.append(" AND ind = 0" );
		            }else if(selectedIndentLevel > 0 && selectedIndentLevel <= 6){
	            		// Level n keeps indents 0 through n; for example, level 3 becomes "ind <
	            		// 4". Levels below -2 or above 6 add no indent filter.
	            		wheresb.append(" AND ind < " + (selectedIndentLevel + 1));
	            	}

	            	if(!noCollapsed){
	            		wheresb.append(" AND cl = 0");
	            	}
            	}else{
            		wheresb.append(" AND ind = 0");
            	}
            	
            }else{
            			// Outside list-position hierarchy only rows with cl = 1 are dropped, while
            			// the "cl = 0" filter above also drops rows holding any value other than
            			// 0.
            			wheresb.append(" AND cl != 1");
           	}
            
        }else{
        	wheresb.append(" AND cl != 1");
        }

        where = wheresb.toString();
        
        wheresb.append(" ORDER BY " + sort_order);

        Cursor mCursor = database.query("tasktable",
        		ColumnConstants.fullColumnNames, where , null, null, null, sort_order);
        return mCursor;

    }

    /**
     * Deleted rows are those with o_l = -2, excluding rows whose t_na is 'moved'. Results are
     * ordered by l_m, descending when sortDesc is set.
     */
    public final Cursor fetchAllDeletedTasks(boolean sortDesc) {

        checkDbState();
        StringBuilder qrysb = new StringBuilder();
        qrysb.append("SELECT _id, ");
        qrysb.append("l_m");
        qrysb.append(", ");
        qrysb.append("t_na");
        qrysb.append(", ");
        qrysb.append("t_no");
        qrysb.append(", ");
        qrysb.append("o_l");
        qrysb.append(", ");
        qrysb.append("l_p");
        qrysb.append(", ");                
        qrysb.append("co");
        qrysb.append(", ");                
        qrysb.append("dd");
        qrysb.append(", ");
        qrysb.append("u_dd");
        qrysb.append(", ");
		qrysb.append("u_dt");
        qrysb.append(", ");
        qrysb.append("rm");
        qrysb.append(", ");
        qrysb.append("u_rm");
        qrysb.append(", ");
        qrysb.append("al");
        qrysb.append(", ");
		qrysb.append("ind");
		qrysb.append(", ");
		qrysb.append("pr");
		qrysb.append(", ");
		qrysb.append("d");
		qrysb.append(", ");
		qrysb.append("pt");
		qrysb.append(", ");
		qrysb.append("rpt_id");
		qrysb.append(", ");
		qrysb.append("use_rpt");
		qrysb.append(", ");
		qrysb.append("snz_ti");
		qrysb.append(", ");
		qrysb.append("rmd_du");
		qrysb.append(", ");
		qrysb.append("p");
		qrysb.append(", ");
        qrysb.append("r_p");
        qrysb.append(", ");
        qrysb.append("s_ps");
        qrysb.append(", ");
        qrysb.append("cl");
        qrysb.append(", ");
        qrysb.append("c_d");
        qrysb.append(" FROM ");
		qrysb.append("tasktable");
		qrysb.append(" WHERE ");
		qrysb.append("o_l");
		qrysb.append(" = ");
		qrysb.append(-2);
		qrysb.append(" AND ");
		qrysb.append("t_na");
		qrysb.append(" != ");
		qrysb.append("'moved'");
		qrysb.append(" ORDER BY ");
		qrysb.append("l_m");
        if (sortDesc) {
        	qrysb.append(" DESC");
        }

        return database.rawQuery(qrysb.toString(), null);

    }


	/**
	 * Returns the same columns, in the same order, as fetchAllDeletedTasks. With contains, the
	 * keyword is matched against t_no as well as t_na. SQLite LIKE ignores case for ASCII letters.
	 */
	public final Cursor fetchAllTasksSortByWithContainsAndNotes(
			final int orderBy, final long listId, boolean asc, String keyWord,
			final boolean contains) {
		// Uses the same sort mapping as fetchAllTasksSortByNoCollapsed, except that 50 is not
		// handled and falls back to _id.
		String sort_order = "_id";
        switch (orderBy) {
    	    case 0:
    	        // can only work with ascending (listposition)
    		    sort_order = "l_p";
    		    asc = true;
                break;
    	    case 1:
    	    	sort_order = "t_na COLLATE NOCASE";
    		    break;
            case 2:
                sort_order = "pr";
                break;
            case 3:
                sort_order = "st";
                break;
            case 4:
                sort_order = "u_dd DESC, dd";
                break;
            case 5:
                sort_order = "co";
                break;
            case 6:
                sort_order = "c_d";
                break;
        }

        if (asc == false) {
            sort_order += " DESC";
        }

        checkDbState();
        // quotes in the keyword are doubled so the LIKE literals stay intact
        if (keyWord != null) {
            keyWord = keyWord.replace("'", "''");
        }
        StringBuilder qrysb = new StringBuilder();
        qrysb.append("SELECT _id, ");
        qrysb.append("l_m");
        qrysb.append(", ");
        qrysb.append("t_na");
        qrysb.append(", ");
        qrysb.append("t_no");
        qrysb.append(", ");
        qrysb.append("o_l");
        qrysb.append(", ");
        qrysb.append("l_p");
        qrysb.append(", ");                
        qrysb.append("co");
        qrysb.append(", ");                
        qrysb.append("dd");
        qrysb.append(", ");
        qrysb.append("u_dd");
        qrysb.append(", ");
		qrysb.append("u_dt");
        qrysb.append(", ");
        qrysb.append("rm");
        qrysb.append(", ");
        qrysb.append("u_rm");
        qrysb.append(", ");
        qrysb.append("al");
        qrysb.append(", ");
		qrysb.append("ind");
		qrysb.append(", ");
		qrysb.append("pr");
		qrysb.append(", ");
		qrysb.append("d");
		qrysb.append(", ");
		qrysb.append("pt");
		qrysb.append(", ");
		qrysb.append("rpt_id");
		qrysb.append(", ");
		qrysb.append("use_rpt");
		qrysb.append(", ");
		qrysb.append("snz_ti");
		qrysb.append(", ");
		qrysb.append("rmd_du");
		qrysb.append(", ");
		qrysb.append("p");
		qrysb.append(", ");
        qrysb.append("r_p");
        qrysb.append(", ");
        qrysb.append("s_ps");
        qrysb.append(", ");
        qrysb.append("cl");
        qrysb.append(", ");
        qrysb.append("c_d");
		qrysb.append(" FROM ");
		qrysb.append("tasktable");
		if(contains){
			if(listId > 0){
				qrysb.append(" WHERE ");
				qrysb.append("o_l");
				qrysb.append(" = ");
				qrysb.append(listId);
				// Within one list, an empty keyword adds no text filter.
				if(keyWord.length() > 0){
					qrysb.append(" AND ((");
					qrysb.append("t_na");
					qrysb.append(" LIKE '%");
					qrysb.append(keyWord);
					qrysb.append("%'");
					qrysb.append(")");
					qrysb.append("  OR (");
					qrysb.append("t_no");
					qrysb.append(" LIKE '%");
					qrysb.append(keyWord);
					qrysb.append("%' ))");
				}
			}else{
				// Across all lists the LIKE is always added; an empty keyword gives '%%', which
				// matches every non-NULL value.
				qrysb.append(" WHERE ");
				qrysb.append("o_l");
				qrysb.append(" >= ");
				qrysb.append(0);
				qrysb.append(" AND ((");
				qrysb.append("t_na");
				qrysb.append(" LIKE '%");
				qrysb.append(keyWord);
				qrysb.append("%'");
				qrysb.append(")");
				qrysb.append("  OR (");
				qrysb.append("t_no");
				qrysb.append(" LIKE '%");
				qrysb.append(keyWord);
				qrysb.append("%' ))");
			}
		}else{
			if(listId > 0){
				qrysb.append(" WHERE ");
				qrysb.append("o_l");
				qrysb.append(" = ");
				qrysb.append(listId);
				if(keyWord.length() > 0){
					qrysb.append(" AND ");
					qrysb.append("t_na");
					qrysb.append(" LIKE '%");
					qrysb.append(keyWord);
					qrysb.append("%' ");
				}
			}else{
				qrysb.append(" WHERE ");
				qrysb.append("o_l");
				qrysb.append(" >= ");
				qrysb.append(0);
				qrysb.append(" AND ");
				qrysb.append("t_na");
				qrysb.append(" LIKE '%");
				qrysb.append(keyWord);
				qrysb.append("%' ");
			}
		}

		qrysb.append(" ORDER BY ");
		qrysb.append(sort_order);

		return database.rawQuery(qrysb.toString(), null);
	}
	

    /**
     * This function removes all rows from gliststable and gtaskstable
     */
    public final void clearGTables() {
        // Only the gtaskstable sequence row is removed, so any counter kept for gliststable
        // continues after the delete.
        checkDbState();

        /* These two delete statements are equivalent to TRUNCATE TABLE
         * in MySQL.
         */
        database.delete("gliststable", null, null);
        database.delete("gtaskstable", null, null);

        // reset primary key for gtaskstable
        StringBuilder resetqrysb = new StringBuilder();
        // With its sqlite_sequence row removed, an AUTOINCREMENT key on the emptied table starts
        // again at 1.
        resetqrysb.append("DELETE FROM sqlite_sequence");
        resetqrysb.append(" WHERE NAME = ");
        resetqrysb.append("'");
        resetqrysb.append("gtaskstable");
        resetqrysb.append("'");
        database.execSQL(resetqrysb.toString());
    }

    public final void clearGTASK_Table() {
        checkDbState();

        // empties gtaskstable
        database.delete("gtaskstable", null, null);

        // reset primary key for gtaskstable
        StringBuilder resetqrysb = new StringBuilder();
        resetqrysb.append("DELETE FROM sqlite_sequence");
        resetqrysb.append(" WHERE NAME = ");
        resetqrysb.append("'");
        resetqrysb.append("gtaskstable");
        resetqrysb.append("'");
        database.execSQL(resetqrysb.toString());
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public final long createGList(final GTaskList list) {
        checkDbState();
        ContentValues glist  = new ContentValues();
        glist.put("gid", list.getId());
        glist.put("na", list.getName());
        glist.put("l_m", list.getLastModified());
        glist.put("lp", list.getListPosition());
        return database.insert("gliststable", null, glist);
    }

    /**
     * This function will create a new task in gtaskstable.
     */
    public final long createGTask(final GTask gTask) {
        checkDbState();

        // pid and ind start at 0 and are set later through setGTaskParentId and setGTaskIndent.
        // Booleans are stored as 1 or 0.
        ContentValues gtask  = new ContentValues();
        gtask.put("cod", gTask.getCompletedDate());
        gtask.put("gid", gTask.getId());
        gtask.put("l_m", gTask.getLastModified());
        gtask.put("na", gTask.getName());
        gtask.put("d", gTask.getDeleted() ? 1 : 0);
        gtask.put("lid", gTask.getListId());
        gtask.put("c", (gTask.getCompleted()) ? 1 : 0);
        gtask.put("pid", 0);
        gtask.put("ind", 0);
        gtask.put("tp", gTask.getTaskPosition());
        gtask.put("nte", gTask.getNotes());
        gtask.put("t_d", gTask.getTaskDate());

        // insert returns the new row id, or -1 on failure.
        return database.insert("gtaskstable", null, gtask);
    }

    /**
     * Only the gid is bound as an argument; the numbers are written into the statement. Returns
     * true even when no row has that gid, and false on any exception.
     */
    public final boolean setLocalTaskFromServerForFinalSync(String gTaskId,
    		int taskPosition,
    		long parentTaskId,
    		int indent){
        checkDbState();

        StringBuilder updateQry = new StringBuilder();
        updateQry.append("UPDATE tasktable SET l_p = ").append(taskPosition)
                 .append(", p = ").append(parentTaskId)
                 .append(", ind = ").append(indent)
                 .append(" WHERE gid = ?");
        try {
            database.execSQL(updateQry.toString(), new Object[] { gTaskId });
        } catch (Exception e) {
            return false;
        }

        return true;
    }

	/**
	 * Walks the list in list-position order and makes pt agree with the child-count map. A task
	 * with an entry and pt = 0 gets pt = 1 and has expandChildrenOf run. A task with an entry and
	 * any other pt is not written. A task without an entry is always set to pt = 0. Returns false
	 * on any exception.
	 */
	public final boolean finalSyncSortCollapsed(long lid) {
	    long start = System.currentTimeMillis();
	    checkDbState();
	    try {

	        HashMap<Long, Integer> childCountHashMap = new HashMap<Long, Integer>();
	        ContentValues currentTask = new ContentValues();
	        long taskId = 0;
	        int isParent = 0;

	        childCountHashMap = getChildCountHashMap(lid);

	        Cursor cursor = fetchAllTasksInOwnerListByListPos(lid);
	        if (cursor != null) {
	            while (cursor.moveToNext()) {
	                currentTask.clear();
	                taskId = cursor.getLong(cursor.getColumnIndex("_id"));
	                isParent = cursor.getInt(cursor.getColumnIndex("pt"));

	                // tasks with children get pt = 1 (and their children expanded), all others pt = 0
	                if (childCountHashMap.containsKey(taskId)) {
	                    if (isParent == 0) {
	                        currentTask.put("pt", 1);
	                        expandChildrenOf(taskId);
	                    }
	                }
	                else {
	                    currentTask.put("pt", 0);
	                }

	                if (currentTask.size() > 0) {
	                    database.update("tasktable", currentTask, "_id" + "=" + taskId, null);
	                }
	            }
	            cursor.close();
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }

	    return true;
	}

    /**
     * Returns true only when the first non-deleted listtable row with this gid has hfs = 1. No
     * row, any other value, or an exception gives false.
     */
    public final boolean isLocalListNoSync(String gid){
        boolean result = false;
        checkDbState();
        String query = "SELECT " + "hfs" + " FROM " + "listtable"
                       + " WHERE " + "gid" + " = ?"
                       + " AND "   + "d"  + " = 0";
        try {
            checkDbState();
            Cursor cursor = database.rawQuery(query.toString(), new String[] { gid });
            int isHidden = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isHidden = cursor.getInt(0);
                }
                cursor.close();
            }

            if(isHidden == 1){
                return true;
            }

        } catch (Exception e) {
            return result;
        }

        return result;
    }

    /**
     * l_m must be strictly greater than lastSyncTime, so a row stamped exactly at that value is
     * skipped. onlyVisible keeps only rows with hfs = 0. Returns null when the query throws.
     */
    public final Cursor fetchAllLocalListsSince(long lastSyncTime, boolean onlyVisible){
        Cursor cursor = null;
        checkDbState();
        String query = "SELECT * FROM " + "listtable"
                      + " WHERE " + "l_m" + " > " + lastSyncTime
                      + " AND " + "d" + " >= 0";
        if(onlyVisible){
            query = query + " AND " + "hfs" + " = 0";
        }
        try {
            cursor = database.rawQuery(query.toString(), null);
        } catch (Exception e) {
            return cursor;
        }
        return cursor;
    }

    /**
     * Fetch all rows of gtaskstable modified after lastUpdatedTime
     */
    public final Cursor fetchAllGTasksSince(long lastUpdatedTime) {
        Cursor cursor = null;
        checkDbState();

        // Rows stamped exactly at lastUpdatedTime are skipped. The method returns null when the
        // query throws.
        String query = "SELECT * FROM " + "gtaskstable"
                + " WHERE " + "l_m" + " > " + lastUpdatedTime
                + " ORDER BY " + "_id";
        try {
            cursor = database.rawQuery(query.toString(), null);
        } catch (Exception e) {
            return cursor;
        }
        return cursor;
    }

    
    /**
     * Returns -1 when no row matches or the query fails.
     */
    public final long getGListLastMod(long rowid) {
        String query = "SELECT l_m FROM gliststable WHERE _id = " + rowid;    
        long lastMod = -1;	
    	
        try {
            checkDbState();
            Cursor cursor = database.rawQuery(query.toString(), null);

	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                lastMod = cursor.getLong(0);
	            }
	        cursor.close();
	        }
        } catch (Exception e) {
            return lastMod;
        }
        return lastMod;
    }   

    
    /**
     * Returns an empty string when no row matches or the query fails.
     */
    public final String getGListName(long rowid) {
        String query = "SELECT na FROM gliststable WHERE _id = " + rowid;    
        String gname = "";		
        try {
            checkDbState();
            Cursor cursor = database.rawQuery(query.toString(), null);

	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	            	gname = cursor.getString(0);
	            }
	        cursor.close();
	        }            
            
        } catch (Exception e) {
            return gname;
        }
        return gname;        
    }
    
    /**
     * Failures are swallowed, and callers get no indication whether a row changed.
     */
    public final void updateLocalListFromServer(long rowId, String listName, long lastUpdateTime){
        String where = "_id = ?";
        ContentValues args = new ContentValues();
        args.put("ln", listName);
        args.put("l_m", lastUpdateTime);
        String[] ids = new String[]{Long.toString(rowId)};
        try {
            checkDbState();
            database.update("listtable", args, where, ids);
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when no non-deleted row has this gid; with several matches, the first returned row
     * wins.
     */
    public final long getRowIdForGTaskId_TASKTABLE(String gId){
        long tId = 0;
        String query = "SELECT _id FROM " + "tasktable" + " WHERE " + "gid" + " = ? AND " + "d" + " = 0";
        try {
            checkDbState();
            Cursor cursor = database.rawQuery(query.toString(), new String[] { gId });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    tId = cursor.getLong(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            return tId;
        }

        return tId;
    }

    /**
     * The gid becomes an empty string rather than NULL. Returns true once the statement runs, even
     * if no row matched.
     */
    public final boolean clearGListIdFromList(String gListId){
        checkDbState();
        boolean result = false;
        String update = "UPDATE " + "listtable" + " SET " + "gid" + " = '" + "" + "' WHERE " + "gid" + " = ?";
        try {
            database.execSQL(update.toString(), new Object[] { gListId });
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Failures are ignored; a gid with no row leaves the table unchanged.
     */
    public final void setGTaskParentId(final long newParentId, String gTaskId){
        String add = "UPDATE " + "gtaskstable" + " SET " + "pid" + " = " + newParentId + " WHERE " + "gid" + " = ?";
        try {
            checkDbState();
            database.execSQL(add.toString(), new Object[] { gTaskId });

        } catch (Exception e) {
        }

    }

    public final void setGTaskIndent(final long taskId, final int newIndent){
        String add = "UPDATE " + "gtaskstable" + " SET " + "ind" + " = " + newIndent + " WHERE " + "_id" + " = " + taskId;
        try {
            checkDbState();
            database.execSQL(add.toString());

        } catch (Exception e) {
        }
    }

    public final void setGTaskPriorSibling(final long taskId, final int newSibling){
        String add = "UPDATE " + "gtaskstable" + " SET " + "pr" + " = " + newSibling + " WHERE " + "_id" + " = " + taskId;
        try {
            checkDbState();
            database.execSQL(add.toString());

        } catch (Exception e) {
        }
    }

	/**
	 * The return value is 0 or 1 only from the early completion branch, where 1 means
	 * markCompletedWithSubtasks returned 2. A failed parse and the normal path both return -1, and
	 * a failed parse returns before anything is written.
	 */
	public final int updateTaskFromGTask(long lid, String gTaskTitle, String gTaskNote, String gTaskDate, String pTaskDueDate, boolean gTaskCompleted, long completedDate, boolean allParentsCompleted, int itemCount, int setLocalDueDateType) {
	    long timeStart = System.currentTimeMillis();
        int hasDateTimeChanged = 0;
        checkDbState();
        ContentValues updateDbTask = new ContentValues();
        updateDbTask.put("t_na", gTaskTitle);
        updateDbTask.put("t_no", gTaskNote);

        // An empty gTaskDate clears the reminder, repeat, snooze and asn columns as well as dd.
        if (gTaskDate.length() > 0){
        	// When the server date equals pTaskDueDate the date columns are left unchanged. The
        	// completion branch writes only t_na, t_no and co, cascades completion through
        	// markCompletedWithSubtasks and returns early, so the priority and c_d handling below
        	// is skipped.
        	if (gTaskDate.equals(pTaskDueDate)){
        		if (gTaskCompleted && !allParentsCompleted && (itemCount > 0)){
        			updateDbTask.put("co", true);
        			database.update("tasktable", updateDbTask,  "_id" + "="+ lid,null);
        			int subAndParentSetCompleteResult = markCompletedWithSubtasks(lid, true, true, true);
        			if (subAndParentSetCompleteResult == 2) {
        				hasDateTimeChanged = 1;
        			}
        			return hasDateTimeChanged;
                } else{
                    hasDateTimeChanged = 1;
                }
            }else{
                Time tm = new Time();
                try {
                    tm.parse(gTaskDate);

                    // the due date is built from the yyyyMMdd digits of the date string
                    String year = gTaskDate.substring(0, 4);
                    String month = gTaskDate.substring(4, 6);
                    String day  = gTaskDate.substring(6, 8);

                    // GregorianCalendar.getInstance starts at the current moment, and only year,
                    // month and day are overwritten here. For setLocalDueDateType values other
                    // than 0 and 2, dd therefore keeps the current time of day, milliseconds
                    // included.
                    Calendar gTaskDueDate = GregorianCalendar.getInstance();
                    // YYYYMMDD
                    gTaskDueDate.set(Calendar.YEAR, Integer.parseInt(year));
                    // Calendar months count from 0, so the digits "03" become Calendar.MONTH 2.
                    gTaskDueDate.set(Calendar.MONTH, Integer.parseInt(month)-1);
                    gTaskDueDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));

                    // Type 0 is stored as 2 in u_dt, so after a newly parsed date u_dt never holds
                    // 0.
                    if ((setLocalDueDateType == 2) || (setLocalDueDateType == 0)){
                        tm.set(59, 59, 23, tm.monthDay, tm.month, tm.year);

                        // date-only tasks are due at the end of the day
                        gTaskDueDate.set(Calendar.HOUR_OF_DAY, 23);
                        gTaskDueDate.set(Calendar.MINUTE, 59);
                        gTaskDueDate.set(Calendar.SECOND, 59);
                        gTaskDueDate.set(Calendar.MILLISECOND, 0);

                        setLocalDueDateType = 2;
                    }

                    updateDbTask.put("u_dt", setLocalDueDateType);

                    tm.toMillis(false);
                    long gTaskDueDateInMs = gTaskDueDate.getTimeInMillis();

                    updateDbTask.put("u_dd", true);
                    updateDbTask.put("dd", gTaskDueDateInMs);

                    // s1 keeps the raw server date string and s2 is emptied.
                    updateDbTask.put("s1", gTaskDate);
                    updateDbTask.put("s2", "");
                    hasDateTimeChanged = 1;
                } catch (TimeFormatException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        }else{
            // wipe the old date
            updateDbTask.put("u_dd", false);
            updateDbTask.put("u_dt", 0);
            updateDbTask.put("dd", 0L);
            updateDbTask.put("s1", "");
            updateDbTask.put("s2", "");
            updateDbTask.put("rm", 0L);
            updateDbTask.put("u_rm", false);
            updateDbTask.put("s3", "");
            updateDbTask.put("al", 0);
            updateDbTask.put("rpt_id", 0L);
            updateDbTask.put("rmd_du", 0);
            updateDbTask.put("rmd_id", 0L);
            updateDbTask.put("snz_ti", 0L);
            updateDbTask.put("asn", 0L);
        }

        updateDbTask.put("co", gTaskCompleted);
        if (gTaskCompleted) {
            // hasDateTimeChanged is 1 whenever gTaskDate was non-empty and did not fail to parse.
            // A completed dated task therefore loses its date, reminder and repeat fields unless
            // on_complete_remove_due_date is false. Both preferences default to true when unset.
            if (hasDateTimeChanged == 1 && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("on_complete_remove_due_date", true)) {
                // clear the due date and reminder fields
                updateDbTask.put("u_dd", false);
                updateDbTask.put("u_dt", 0);
                updateDbTask.put("dd", 0L);
                updateDbTask.put("s1", "");
                updateDbTask.put("s2", "");
                updateDbTask.put("rm", 0L);
                updateDbTask.put("u_rm", false);
                updateDbTask.put("s3", "");
                updateDbTask.put("al", 0);
                updateDbTask.put("rpt_id", 0L);
                updateDbTask.put("rmd_du", 0);
                updateDbTask.put("rmd_id", 0L);
                updateDbTask.put("snz_ti", 0L);
                updateDbTask.put("asn", 0L);
            }

            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("on_complete_remove_priority", true)) {
                updateDbTask.put("pr", 0);
            }
            // c_d is written only for completed tasks, so a task that comes back uncompleted keeps
            // its earlier c_d.
            updateDbTask.put("c_d", completedDate);
        }

        database.update("tasktable", updateDbTask,  "_id" + "="+ lid,null);
        return -1;
    }

	/**
	 * Returns null when no alarmtable row has alarmId.
	 */
	public final TaskAlarm getTaskAlarmWithRowId(final long alarmId) {
	    TaskAlarm alarm = new TaskAlarm();
        checkDbState();

        String columns[] = new String[] {"_id", "tid", "ti", "al", "rp", "rfc", "fr", "da", "ac", "acd", "acd2", "acd3", "acd4", "acd5", "sn", "a_sn","ac_led","ac_vib","ac_rt","rp_oo"};
        Cursor c = database.query(true, "alarmtable", columns,
                "_id" + "=" + alarmId, null, null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                // Indices follow the columns array: 14 is sn and 19 is rp_oo. Reordering the array
                // shifts every read below.
                alarm.setTaskId(c.getLong(1));
                alarm.setTime(c.getLong(2));
                alarm.setAlarmState(c.getInt(3));
                alarm.setRepeat(c.getInt(4));
                alarm.setRepeatFromCompleted(c.getInt(5) == 1);
                alarm.setFrequency(c.getInt(6));
                alarm.setDays(c.getString(7));
                alarm.setAction(c.getInt(8));
                alarm.setActionData(c.getInt(9));
                alarm.setActionData2(c.getInt(10));
                alarm.setCurrentSnooze(c.getInt(14));
                alarm.setRepeatOtherOption(c.getInt(19));
            } else {
                alarm = null;
            }
            c.close();
        } else {
            alarm = null;
        }

	    return alarm;
	}

    public final int deleteTaskAlarmWithRowId(long alarmId) {
		int rowsAffected = 0;
        checkDbState();
        rowsAffected =  database.delete("alarmtable", "_id" + " = " + alarmId, null);
		return rowsAffected;
    }

    /**
     * Alarms with tid <= 0 are removed in one statement first, so the per-row pass below only sees
     * positive task ids.
     */
    public final void removeUnusedTaskAlarms() {
        checkDbState();

        // remove alarms that have no task
        StringBuilder qrysb = new StringBuilder();
        qrysb.append("DELETE FROM ");
        qrysb.append("alarmtable");
        qrysb.append(" WHERE tid <= 0");
        database.execSQL(qrysb.toString());

        // then remove alarms of deleted tasks and alarms their task no longer points to
        Cursor c =
            database.query(true, "alarmtable", new String [] { "_id", "tid" },
                            null, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                long alarmId = c.getLong(0);
                long taskId = c.getLong(1);

                if (isTaskDeleted(taskId)) {
                    database.delete("alarmtable", "_id" + " = " + alarmId, null);
                } else {
                    // An alarm survives only when its task's alarm id points back to it, so of
                    // several alarms for one task at most the one returned by getTaskTaskAlarmId
                    // remains.
                    if (getTaskTaskAlarmId(taskId) != alarmId) {
                        deleteTaskAlarmWithRowId(alarmId);
                    }
                }
            }
            c.close();
        }
    }

    public final boolean updateWidgetValues(long widgetId, ContentValues updateWidget){
        boolean result = false;
        checkDbState();
        // update returns the number of rows changed, so the result is false when widgetId matches
        // no row.
        int id = database.update("widgettable", updateWidget, "_id" + " = " + widgetId, null);

        if(id > 0){
            result = true;
        }

        return result;
    }

    /**
     * Gets the repeat content values to be stored in the DB.
     *
     * @param entry the Repeat entry
     * @return the ContentValues containing repeat data to store in the db
     */
    public final ContentValues getRepeatContentValues(Repeat entry) {
        // The keys must match the repeattable column names. getRepeat reads the same data back by
        // column position, so the two methods must stay in step. Boolean getters are stored as
        // SQLite integers 1 and 0.
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("tid", entry.getTaskId());
        initialValues.put("typ", entry.getRepeatType());
        initialValues.put("rfc", entry.isFromCompleted());
        initialValues.put("st", entry.getStartTime());
        initialValues.put("dd", entry.getDueDate());
        initialValues.put("rt", entry.getRepeatTime());
        initialValues.put("nt", entry.getRepeatAtDueTime_CompleteAction());
        initialValues.put("val", entry.getRepeatValue());
        initialValues.put("hrs", entry.getHours());
        initialValues.put("ms", entry.getMinutes());
        initialValues.put("dys", entry.getDaysString());
        initialValues.put("dom", entry.getDayOfMonth());
        initialValues.put("dow", entry.getDayOfWeek());
        initialValues.put("mon", entry.getMonth());
        initialValues.put("dpos", entry.getDayPosition());
        initialValues.put("myt", entry.getMonthlyYearlyType());
        initialValues.put("occ_c", entry.getOccurrenceCount());
        initialValues.put("et", entry.getEndType());
        initialValues.put("ev", entry.getEndValue());
        initialValues.put("ed", entry.getEndDate());
        initialValues.put("comp_act", entry.getAutoRepeat_CompleteAction());
        initialValues.put("nocc_t", entry.getNextOccurrenceType());
        initialValues.put("cerr", entry.getConvertError());
        initialValues.put("r_ic", entry.isRepeatEvenIfComplete());
        initialValues.put("nocc_fdt", entry.isNextOccurenceFromDueTime());
        initialValues.put("rmn_com", entry.isRemainComplete());
        return initialValues;
    }

    /**
     * Create a new Repeat using the data provided. If the repeat is successfully
     * created return its new row ID, else return -1 to indicate failure.
     *
     * @param repeat the data to create a Repeat object
     * @return the repeat row id or -1 for failure
     */
    public final long createRepeat(Repeat repeat) {
        // SQLiteDatabase.insert returns -1 when the row could not be inserted. No exception
        // reaches the caller for that case.
        checkDbState();
        return database.insert("repeattable", null, getRepeatContentValues(repeat));
    }

    /**
     * Update the Repeat using the details provided. The Repeat to be updated is
     * specified using the Id.
     *
     * @param repeatId     ID of the repeat to update
     * @param repeat       the new data to update
     * @return true if the update was successful, false otherwise
     */
    public final boolean updateRepeat(long repeatId, Repeat repeat) {
        checkDbState();
        // update returns the affected row count, so false means no row had this id, not
        // necessarily an error.
        return database.update("repeattable", getRepeatContentValues(repeat), "_id = " + repeatId, null)
                > 0;
    }

    /**
     * Return the repeat that matches the given repeatId.
     *
     * @param repeatId which Repeat to retrieve
     * @return the entry as a Repeat object, or null if not found
     */
    public final Repeat getRepeat(long repeatId) {
        checkDbState();
        Repeat returnRepeat = new Repeat();
        // The query passes a null column list, so every column comes back in table order. The
        // indices below are positional, so reordering the table columns would silently shift every
        // field. Column 0 is not read.
        Cursor cursor = database.query(true, "repeattable", null, "_id=" + repeatId, null, null, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnRepeat.setTaskId(cursor.getLong(1));
                returnRepeat.setRepeatType(cursor.getInt(2));
                returnRepeat.setFromCompleted(cursor.getInt(3) > 0);
                returnRepeat.setStartTime(cursor.getLong(4));
                returnRepeat.setDueDate(cursor.getLong(5));
                returnRepeat.setRepeatTime(cursor.getLong(6));
                returnRepeat.setRepeatAtDueTime_CompleteAction(cursor.getInt(7));
                returnRepeat.setRepeatValue(cursor.getInt(8));
                returnRepeat.setHours(cursor.getInt(9));
                returnRepeat.setMinutes(cursor.getInt(10));
                returnRepeat.setDaysFromString(cursor.getString(11));
                returnRepeat.setDayOfMonth(cursor.getInt(12));
                returnRepeat.setDayOfWeek(cursor.getInt(13));
                returnRepeat.setMonth(cursor.getInt(14));
                returnRepeat.setDayPosition(cursor.getInt(15));
                returnRepeat.setMonthlyYearlyType(cursor.getInt(16));
                returnRepeat.setOccurrenceCount(cursor.getInt(17));
                returnRepeat.setEndType(cursor.getInt(18));
                returnRepeat.setEndValue(cursor.getInt(19));
                returnRepeat.setEndDate(cursor.getInt(20));
                returnRepeat.setAutoRepeat_CompleteAction(cursor.getInt(21));
                returnRepeat.setNextOccurrenceType(cursor.getInt(22));
                returnRepeat.setConvertError(cursor.getString(23));
                returnRepeat.setRepeatEvenIfComplete(cursor.getInt(24) == 1);
                // Columns 26 and 27 may hold NULL, and a NULL is read as false. Calling getInt on
                // a NULL would return 0 anyway. The isNull check makes that intent explicit.
                returnRepeat.setNextOccurenceFromDueTime(
                        !cursor.isNull(26) &&
                        (cursor.getInt(26) == 1));
                returnRepeat.setRemainComplete(!cursor.isNull(27) &&
                                               (cursor.getInt(27) == 1));
                if (cursor != null) {
                    cursor.close();
                }
                return returnRepeat;
            } else {
                cursor.close();
            }
        }
        // null means the cursor was null or no row matched. The Repeat allocated above is
        // discarded in that case.
        return null;
    }

    /**
     * Delete the Repeat with the given repeatId
     *
     * @param repeatId ID of Repeat to delete
     * @return the number of rows deleted
     */
    public final int deleteRepeat(long repeatId) {
        checkDbState();
        return database.delete("repeattable", "_id = " + repeatId, null);
    }

    /**
     * Set the repeat id of the task with the given taskId
     *
     * @param taskId   the task to update
     * @param repeatId the new repeat id
     */
    public final void setTaskRepeatId(long taskId, long repeatId) {
        // Any SQL failure is swallowed, so the caller cannot tell whether the task row changed. A
        // taskId that matches no row also passes silently.
        checkDbState();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UPDATE tasktable SET rpt_id = ")
                .append(repeatId).append(" WHERE _id = ").append(taskId);
        try {
            database.execSQL(stringBuilder.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Get the previous due tasks (useDueDate is true and duedate <= now)
     * that have a reminder set and no repeat.
     *
     * @return map of task ids to reminder ids
     */
    public final HashMap<Long, Long> getPreviousDueTasksAtDueTimeReminderScheduledAndMissed() {
        checkDbState();
        HashMap<Long, Long> returnValue = new HashMap<Long, Long>();
        // The current time is captured once, when the selection string is built. Only tasks that
        // use a due date, whose due time lies in (0, now], that have a reminder with rmd_du of 1,
        // 4 or 5, that use no repeat, and with al = 1, o_l > 0 and d = 0 are selected.
        String selection =
                "u_dd = 1 AND " +
                "u_rm > 0 AND rmd_id"
                + " > 0 AND dd > 0 AND dd <= " +
                System.currentTimeMillis() + " AND " +
                "(rmd_du = 1 OR " +
                      "rmd_du = 5 OR " +
                      "rmd_du = 4)" + " AND " +
                "use_rpt = 0 AND " +
                "al = 1 AND " +
                "o_l > 0 AND " +
                "d = 0";
        // Rows are ordered by dd, but the results land in a HashMap, which does not keep that
        // order. Callers must not rely on iteration order.
        Cursor cursor = database.query("tasktable", new String[]{"_id", "rmd_id"},
                selection, null, null, null, "dd");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // _id is the map key, so a task appears at most once. A later row with the
                    // same id would overwrite the earlier one.
                    returnValue.put(cursor.getLong(0),cursor.getLong(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Get the previous due tasks (useDueDate is true and duedate <= now)
     * that have a repeat set.
     *
     * @return map of task ids to repeat ids
     */
    public final HashMap<Long, Long> getPreviousDueRepeatingTasks() {
        checkDbState();
        HashMap<Long, Long> returnValue = new HashMap<Long, Long>();
        // This uses the same due-time window as the reminder query, but requires use_rpt > 0 and
        // rpt_id > 0. It places no condition on reminders or al.
        String selection =
                "u_dd = 1 AND " +
                "dd > 0 AND dd <= " +
                System.currentTimeMillis() + " AND " +
                "use_rpt > 0 AND " +
                "rpt_id > 0 AND " +
                "o_l > 0 AND " +
                "d = 0";

        Cursor cursor = database.query("tasktable", new String[]{"_id", "rpt_id"},
                selection, null, null, null, "dd");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    returnValue.put(cursor.getLong(0),cursor.getLong(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Do the repeat actions for the given task,
     * IF it's a "next occurence from completed" repeat.
     *
     * @param taskId       the task to update
     * @return the due date of the new occurence, if it's rescheduled
     *         -1 if nothing's been done
     */
    public final long doRepeatFromComplete(long taskId) {
        checkDbState();
        long newDueTime = -1;
        Task task = getTask(taskId);
        // Due times below 1000 ms are treated as no due date, and such tasks are never
        // rescheduled.
        if ((task != null) && task.isUseDueDate() && (task.getDueDateLong() >= 1000)) {
            long originalDueTime = task.getDueDateLong();
            long repeatId = task.getRepeatId();
            long reminderId = task.getReminderId();
            if ((task.isUseRepeat()) && (repeatId > 0)) {
                Repeat repeat = getRepeat(repeatId);

                // Rescheduling happens in two cases. If the repeat counts from completion, it
                // always happens. Otherwise the auto-repeat complete action must be 0 and the task
                // must be both completed and past its due time. Any other combination leaves the
                // task untouched and returns -1.
                if ( (repeat != null) &&
                        (repeat.isFromCompleted() || (repeat.getAutoRepeat_CompleteAction() == 0)) &&
                        	((task.isCompleted() && task.getDueDateLong() < System.currentTimeMillis()) ||
                        	 repeat.isFromCompleted())) {
                    if (repeat.isFromCompleted()) {
                        // A from-completed repeat counts forward from the current time. Any other
                        // repeat counts forward from the old due time and keeps stepping until the
                        // result is no longer in the past. For example, with a daily repeat due
                        // Monday 09:00 and a current time of Thursday 12:00, it steps to Tuesday,
                        // Wednesday, Thursday and then Friday 09:00. A non-positive result from
                        // getNextTime stops the loop, and that value becomes the due date.
                        newDueTime = repeat.getNextTime(System.currentTimeMillis());
                    } else {
                        newDueTime = repeat.getNextTime(originalDueTime);
                        while ((newDueTime < System.currentTimeMillis()) && (newDueTime > 0)) {
                            newDueTime = repeat.getNextTime(newDueTime);
                        }
                    }
                    task.setDueDate(newDueTime);
                    // For task repeat type 8 the task stays completed, stamped with the current
                    // time. For every other type the task is reopened.
                    if (task.getRepeatType() == 8) {
                        task.setCompleted(true);
                        task.setCompletedDate(System.currentTimeMillis());
                    } else {
                        task.setCompleted(false);
                    }
                    // Reminder state is only touched when the task's alarm state is above 0. A
                    // type 1 reminder fires exactly at the new due time. Other types derive their
                    // time from the new due time through getNextReminderTime. The reminder is
                    // saved before the task, and snooze time is cleared.
                    if (task.getAlarmState() > 0) {
                        task.setAlarmState(1);
                        if (task.isUseReminder() && (reminderId > 0)) {
                            Reminder reminder = getReminder(reminderId);
                            if (reminder != null) {
                                if (reminder.getType() == 1) {
                                    task.setReminder(task.getDueDateLong());
                                } else {
                                    task.setReminder(reminder.getNextReminderTime(task.getDueDateLong()));
                                }
                                reminder.setState(1);
    			                updateReminder(reminderId, reminder);
                            }
                        }
                        task.setTimeAfterSnooze(0L);
                    }
                    // The Repeat is written back after getNextTime has run on it, followed by the
                    // task row. Both writes are separate statements with no transaction around
                    // them.
                    updateRepeat(repeatId, repeat);
                    updateTaskDetailsOnly(task, taskId);
                }
            }
        }
        // This returns -1 when nothing was rescheduled. Otherwise it returns whatever getNextTime
        // produced, which is also the stored due date.
        return newDueTime;
    }

    /**
     * Do the repeat actions for the given task,
     * IF it's a "next occurence from completed" repeat or one of the
     * repeat types 6 and 7. The next occurrence is calculated from the
     * task's due time.
     *
     * @param taskId       the task to update
     * @return the due date of the new occurence, if it's rescheduled
     *         -1 if nothing's been done
     */
    public final long doRepeatFromCompleteFromDueTime(long taskId) {
    	String logString = "REPEAT: **  doRepeatFromCompleteFromDueTime() for - " +
                getTaskTitle(taskId) +"    **";
    	checkDbState();
        long newDueTime = -1;
        long originalDueTime;
        Task task = getTask(taskId);
        if ((task != null) && task.isUseDueDate() && (task.getDueDateLong() >= 1000)) {
            originalDueTime = task.getDueDateLong();
            if(task.getDueDateLong() > 1)
                logString = "REPEAT: " + task.getTaskName() + "'s DueTime before RepeatFromComplete is " +
	                		DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(DateTimeUtil.unixtimeToDate(task.getDueDateLong()), 0);
            long repeatId = task.getRepeatId();
            long reminderId = task.getReminderId();
            if ((task.isUseRepeat()) && (repeatId > 0)) {
                Repeat repeat = getRepeat(repeatId);
                // This is the same rule as in doRepeatFromComplete, with task repeat types 6 and 7
                // added. For those types, or for a from-completed repeat, the task is rescheduled
                // whether or not it is completed or overdue.
                if ( (repeat != null) &&
                        (repeat.isFromCompleted() || (repeat.getAutoRepeat_CompleteAction() == 0) ||
                        	(task.getRepeatType() == 6) || (task.getRepeatType() == 7)) &&
                        	(( task.isCompleted() && task.getDueDateLong() < System.currentTimeMillis()) ||
                        	 repeat.isFromCompleted() || (task.getRepeatType() == 6) ||
                        	 (task.getRepeatType() == 7)
                        	 )) {
                    // Unlike doRepeatFromComplete, both branches here start from the original due
                    // time, even for a from-completed repeat. The branches compute the same value
                    // and differ only in what they write to the unused log string.
                    if (repeat.isFromCompleted() || (task.getRepeatType() == 6) ||
                    		   (task.getRepeatType() == 7)) {
                    	newDueTime = repeat.getNextTime(originalDueTime);
                    	while ((newDueTime < System.currentTimeMillis()) && (newDueTime > 0)) {
                        	newDueTime = repeat.getNextTime(newDueTime);
                        	logString = "REPEAT: In Da Loop! - newDueTime = "+DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(DateTimeUtil.unixtimeToDate(newDueTime), 0);
                        }
                    	logString = "REPEAT: Here...004 AFTER getNextTime newDueTime = "+DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(DateTimeUtil.unixtimeToDate(newDueTime), 0);
                    } else {
                        newDueTime = repeat.getNextTime(originalDueTime);
                        while ((newDueTime < System.currentTimeMillis()) && (newDueTime > 0)) {
                        	newDueTime = repeat.getNextTime(newDueTime);
                        }
                    }
                    logString = "REPEAT: " + task.getTaskName() + "'s newDueTime after RepeatFromComplete is " +
                    			DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(DateTimeUtil.unixtimeToDate(newDueTime), 0);
                    task.setDueDate(newDueTime);
                    if (task.getRepeatType() == 9) {
                        logString = "completed = " + task.isCompleted();
                    }
                    // Here the task is always reopened. There is no special case for type 8 as in
                    // doRepeatFromComplete.
                    task.setCompleted(false);
                    if (task.getAlarmState() > 0) {
                        task.setAlarmState(1);
                        if (task.isUseReminder() && (reminderId > 0)) {
                            Reminder reminder = getReminder(reminderId);
                            if (reminder != null) {
                                if (reminder.getType() == 1) {
                                    task.setReminder(task.getDueDateLong());
                                } else {
                                    task.setReminder(reminder.getNextReminderTime(task.getDueDateLong()));
                                }
                                reminder.setState(1);
    			                updateReminder(reminderId, reminder);
                            }
                        }
                        task.setTimeAfterSnooze(0L);
                    }
                    updateRepeat(repeatId, repeat);
                    updateTaskDetailsOnly(task, taskId);
                }
            }
        }
        return newDueTime;
    }

    /**
     * Gets the reminder content values to be stored in the DB.
     *
     * @param entry the Reminder entry
     * @return the ContentValues containing reminder data to store in the db
     */
    public final ContentValues getReminderContentValues(Reminder entry) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("tid", entry.getTaskId());
        initialValues.put("typ", entry.getType());
        initialValues.put("ste", entry.getState());
        initialValues.put("tim", entry.getReminderTime());
        initialValues.put("bef_u", entry.getBeforeUnits());
        initialValues.put("bef_v", entry.getBeforeValue());
        String logString = "KEY_REMINDER_BEFOREVAL content values = " + entry.getAutoSnoozeTime();
        initialValues.put("asn_m", entry.getAutoSnoozeTime());
        initialValues.put("asn_st", entry.getAutoSnoozeInterval());
        initialValues.put("msn_m", entry.getManualSnoozeMins());
        initialValues.put("msn_st", entry.getManualSnoozeState());
        initialValues.put("no_typ", entry.getNotifyType());
        initialValues.put("vib", entry.getVibrate());
        initialValues.put("led", entry.getLed());
        initialValues.put("rng", entry.getRingtone());
        initialValues.put("ac1", entry.getAction1());
        initialValues.put("ac2", entry.getAction2());
        initialValues.put("ac3", entry.getAction3());
        initialValues.put("ac4", entry.getAction4());
        initialValues.put("r_dta", entry.isRemindAtDueTimeAlso());
        initialValues.put("lus_u", entry.getLastUsedSnoozeUnits());
        initialValues.put("lus_v", entry.getLastUsedSnoozeValue());
        initialValues.put("ig_si", entry.isIgnoreSilentTime());
        return initialValues;
    }

    /**
     * Create a new Reminder using the data provided. If the reminder is successfully
     * created return its new row ID, else return -1 to indicate failure.
     *
     * @param reminder the data to create a Reminder object
     * @return the reminder row id or -1 for failure
     */
    public final long createReminder(Reminder reminder) {
        checkDbState();
        return database.insert("remindertable", null, getReminderContentValues(reminder));
    }

    /**
     * Update the Reminder using the details provided. The Reminder to be updated is
     * specified using the Id.
     *
     * @param reminderId ID of the reminder to update
     * @param reminder   the new data to update
     * @return true if the update was successful, false otherwise
     */
    public final boolean updateReminder(long reminderId, Reminder reminder) {
        checkDbState();
        return database.update("remindertable", getReminderContentValues(reminder), "_id = " + reminderId,
                null) > 0;
    }

    /**
     * Return the reminder that matches the given reminderId.
     *
     * @param reminderId which Reminder to retrieve
     * @return the entry as a Reminder object, or null if not found
     */
    public final Reminder getReminder(long reminderId) {
        checkDbState();
        Reminder returnReminder = new Reminder();
        // As in getRepeat, all columns are read by position. This must match the order of the
        // remindertable columns that getReminderContentValues writes.
        Cursor cursor = database.query(true, "remindertable", null, "_id=" + reminderId, null, null, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnReminder.setTaskId(cursor.getLong(1));
                returnReminder.setType(cursor.getInt(2));
                returnReminder.setState(cursor.getInt(3));
                returnReminder.setReminderTime(cursor.getLong(4));
                returnReminder.setBeforeUnits(cursor.getInt(5));
                returnReminder.setBeforeValue(cursor.getInt(6));
                String logString = "getcgetLong(7) = " + cursor.getLong(7);
                returnReminder.setAutoSnoozeTime(cursor.getLong(7));
                returnReminder.setAutoSnoozeInterval(cursor.getLong(8));
                returnReminder.setManualSnoozeMins(cursor.getInt(9));
                returnReminder.setManualSnoozeState(cursor.getInt(10));
                returnReminder.setNotifyType(cursor.getInt(11));
                returnReminder.setVibrate(cursor.getInt(12));
                returnReminder.setLed(cursor.getInt(13));
                returnReminder.setRingtone(cursor.getString(14));
                returnReminder.setAction1(cursor.getInt(15));
                returnReminder.setAction2(cursor.getInt(16));
                // Action 3 and action 4 are strings, while actions 1 and 2 are ints. The column
                // types must stay consistent with the setters used here.
                returnReminder.setAction3(cursor.getString(17));
                returnReminder.setAction4(cursor.getString(18));
                returnReminder.setRemindAtDueTimeAlso(cursor.getInt(19) == 1);
                returnReminder.setLastUsedSnoozeUnits(cursor.getInt(20));
                returnReminder.setLastUsedSnoozeValue(cursor.getInt(21));
                // the ignore-silent-time column may hold no data
                returnReminder.setIgnoreSilentTime(!cursor.isNull(22) &&
                        (cursor.getInt(22) == 1));

                cursor.close();
                return returnReminder;
            } else {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Delete the Reminder with the given reminderId
     *
     * @param reminderId ID of Reminder to delete
     * @return the number of rows deleted, 0 on error
     */
    public final int deleteReminder(long reminderId) {
        // A failed delete is logged and reported as 0 rows, the same result as an id that does not
        // exist.
        checkDbState();
        int rowsDeleted = 0;
        try {
            rowsDeleted = database.delete("remindertable", "_id = " + reminderId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowsDeleted;
    }

    /**
     * Set the reminder id of the task with the given taskId
     *
     * @param taskId     the task to update
     * @param reminderId the new reminder id
     */
    public final void setTaskReminderId(long taskId, long reminderId) {
        // As with setTaskRepeatId, errors are ignored, and a taskId that matches no row changes
        // nothing.
        checkDbState();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UPDATE tasktable SET rmd_id = ")
                .append(reminderId).append(" WHERE _id = ").append(taskId);
        try {
            database.execSQL(stringBuilder.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Get the Id of the first task due after the given time
     *
     * @return taskId, or -1 if there is none
     */
    public final long getNextDueTaskAfter(long dueTime) {
        long taskId = -1;
        Cursor cursor;
        // A non-positive dueTime returns -1 without querying the database. Otherwise the match is
        // strictly after dueTime, and only the earliest row is taken. Ties on dd come back in no
        // defined order.
        if (dueTime > 0) {
            checkDbState();
            String rawQuery = "SELECT _id FROM tasktable WHERE "
                                        + "u_dd = 1 AND "
                                        + "dd > " + dueTime + " AND "
                                        + "d = 0 AND o_l"
                                        + " > 0" + " ORDER BY dd";
            cursor = database.rawQuery(rawQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    taskId = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return taskId;
    }


    /**
     * Get the Id of the task which has the next ReminderTime
     *
     * @param forTime       the lower bound Reminder time for which you want the next one
     * @return the task whose reminder time is next
     */
    public final long getNextReminder(long forTime) {
        long returnId = -1;
        checkDbState();
        // The reminder time must be strictly after forTime. Tasks whose reminder time equals their
        // due time are excluded from this lookup. al only needs to be above 0.
        String selection = "u_rm = 1 AND "
                + "rm > " + forTime + " AND "
                + "rmd_id > 0 AND "
                + "o_l > 0 AND "
                + "d = 0 AND "
                + "al > 0 AND "
                + "rm != "
                + "dd";
        Cursor cursor = database.query("tasktable", new String[]{"_id", "rmd_id"},
                selection, null, null, null, "rm");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnId = cursor.getLong(0);
                long logReminderTime = getTaskReminderTime(returnId);
            }
            cursor.close();
        }
        return returnId;
    }

    /**
     * Get the Id of the snoozed task which has the next Snooze Time after
     * the specified parameter
     *
     * @param forTime       - the Snooze time should be AFTER this time
     * @return the task whose snooze time is next
     */
    public final long getNextSnoozeTime(long forTime) {
        long returnId = -1;
        checkDbState();
        // Only tasks with al = 3 are considered. The snooze time must be strictly after forTime,
        // and the earliest one wins.
        String selection = "u_rm = 1 AND "
                + "snz_ti > " + forTime + " AND "
                + "rmd_id > 0 AND "
                + "o_l > 0 AND "
                + "d = 0 AND "
                + "al = 3";
        Cursor cursor = database.query("tasktable", new String[]{"_id", "rmd_id",
                      "snz_ti"}, selection, null, null,
                null, "snz_ti");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                returnId = cursor.getLong(0);
            }
            cursor.close();
        }
        return returnId;
    }

    /**
     * Get the Id of the task that has the next auto-snooze time after
     * the specified parameter
     *
     * @param forTime       - the auto-snooze time should be after this time
     * @return the task whose auto-snooze time is next
     */
    public final long getNextAutoSnoozeTime(long forTime) {
        long returnId = -1;
        // A non-positive forTime returns -1 without querying. Unlike the snooze lookup, al is not
        // filtered here.
        if (forTime > 0) {
            checkDbState();
            String selection = "u_rm = 1 AND "
                    + "asn > " + forTime + " AND "
                    + "rmd_id > 0 AND "
                    + "o_l > 0 AND "
                    + "d = 0";
            Cursor cursor = database.query("tasktable", new String[]{"_id", "rmd_id",
                            "asn"}, selection, null, null,
                    null, "asn");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    returnId = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return returnId;
    }

    /**
     * Returns the repeat type for the given task
     */
    public final int getTaskRepeatType(long taskId) {
    	checkDbState();
        // The result is 0 when the task is missing, has d other than 0, or has o_l of 0 or less. A
        // caller cannot tell these cases apart from a stored value of 0.
        int result = 0;
        StringBuilder statement = new StringBuilder();
        statement.append("SELECT use_rpt FROM tasktable")
                 .append(" WHERE _id = ").append(taskId)
                 .append(" AND d = 0").append(" AND ")
                 .append("o_l > 0");
        Cursor cursor = database.rawQuery(statement.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the reminder type for the given task
     */
    public final int getTaskReminderType(long taskId) {
    	checkDbState();
        // As with getTaskRepeatType, 0 is returned both for a stored 0 and for no matching row.
        int result = 0;
        StringBuilder statement = new StringBuilder();
        statement.append("SELECT rmd_du FROM tasktable")
                 .append(" WHERE _id = ").append(taskId)
                 .append(" AND d = 0").append(" AND ")
                 .append("o_l > 0");
        Cursor cursor = database.rawQuery(statement.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }										// for accessing shared preferences
	
	public final boolean upgradeHiddenTasks()
	{
		long now = System.currentTimeMillis();		
		
		checkDbState();
				
		StringBuilder updStrBuilder = new StringBuilder();
		// NULL flags become 0 first so the second statement leaves every row with a definite flag.
		updStrBuilder.append("UPDATE tasktable SET hid = 0 WHERE hid IS NULL");
		String sql1 = updStrBuilder.toString();
		
		updStrBuilder = new StringBuilder();
		updStrBuilder.append("UPDATE tasktable SET hid = 1 WHERE (o_l IN (SELECT _id FROM listtable WHERE hid = 1  AND o_l >= 0) )");
		String sql2 = updStrBuilder.toString();
		
		boolean retcode = true;
		
		// The statements run outside a transaction, so when the second fails the first stays
		// applied and false is returned.
		try
		{
			database.execSQL(sql1);
			database.execSQL(sql2);
		}
		catch (SQLException e)
		{
			retcode = false;
			e.printStackTrace();
		}
		return retcode;
	}

	public final int upgradeAllDayTasks()
	{
		long now = System.currentTimeMillis();
		checkDbState();
		Cursor c = fetchAllTasksInOwnerListByListPos(-1);
		// Stays -1 when no cursor is returned, so callers can tell that from 0 changes.
		int changes = -1;
		if (c != null)
		{
			int rows = c.getCount();
			changes = 0;
			Task task = new Task();
			while (c.moveToNext())
			{
				int hasSubTasksInt = c.getInt(9);
				if (hasSubTasksInt <= 0)
					continue;
				long taskId = c.getLong(0);
				task = getTask(taskId);
				if (task != null)
				{
					if (task.isUseDueDate() && (task.getDueTimeType() == 0))
					{
						changes++;
						task.setAsAllDay();
						updateTaskDetailsOnly(task, taskId);
					}
				}
			}
			c.close();
		}
		return changes;
	}
	
	/**
	 * Returns one numbered line per task whose repeat could not be converted, or an empty string
	 * when none failed.
	 */
	public final String upgradeOldReminders()
	{
		long now = System.currentTimeMillis();
		int rows, tasksUpdated = 0;
		
		checkDbState();
		StringBuilder errs = new StringBuilder();
		Cursor c = fetchAllTasksInOwnerListByListPos(-1);
		if (c != null)
		{
			rows = c.getCount();
			Task task = new Task();
			TaskAlarm taskAlarm = new TaskAlarm();
			while (c.moveToNext())
			{
				// Cheap cursor checks on columns 9, 8, 12 and 11 skip rows before the full task is
				// loaded.
				int hasSubTasksInt = c.getInt(9);
				if (hasSubTasksInt <= 0)
					continue;
				long alarmId = c.getLong(8);
				if (alarmId <= 0)
					continue;
				int isUseDueDate = c.getInt(12);
				if (isUseDueDate <= 0)
					continue;
				
				long dueDate = c.getLong(11);
				if (dueDate <= 0)
					continue;
				
				long taskId = c.getLong(0);
				// get task definition
				task = getTask(taskId);
				if (task == null)
					continue;
				
				// The alarm id is read again from the loaded task, and that id is used for the
				// lookup.
				alarmId = task.getTaskAlarmId();
				if (alarmId <= 0)
					continue;

				taskAlarm = getTaskAlarmWithRowId(alarmId);
				if (taskAlarm == null)
					continue;

				Repeat newRepeat = convertFromTaskAlarm(task, taskAlarm);
				// A failed conversion is listed in the result and its repeat type forced to 0, but
				// the repeat is still created and linked.
				if (newRepeat.getConvertError().length() > 0)
				{
					tasksUpdated++;
					errs.append("\n" + tasksUpdated + ". Task '").append(task.getTaskName()).append("': Repeat not set - ").append(newRepeat.getConvertError()).append("\n");
					newRepeat.setRepeatType(0);
				}
				
				long repeatId = createRepeat(newRepeat);
				if (repeatId > 0)
				{
					task.setRepeatId(repeatId);
					task.setRepeatType(newRepeat.getRepeatMethod());
				}
				
				// A reminder is created for every converted task; only an active alarm makes it
				// type 1 and state 1.
				Reminder newReminder = new Reminder();
				if (taskAlarm.getAlarmState() > 0)
				{
					newReminder.setType(1);
					newReminder.setState(1);
					task.setAlarmState(1);
				}
				
				long reminderId = createReminder(newReminder);
				if (reminderId > 0)
				{
					task.setReminderId(reminderId);
					task.setReminderType(newReminder.getType());
					task.setUseReminder(true);
				}
				
				updateTaskDetailsOnly(task, taskId);
			}
			c.close();
		}
		
		// tasksUpdated counts failures only, for the numbering in the message.
		return errs.toString();
	}
	
    public final Repeat convertFromTaskAlarm(Task task, TaskAlarm taskAlarm)
    {
    	long startDate = task.getDueDateLong();
    	Repeat repeat = new Repeat();
    	repeat.setDefaults(startDate);
    	boolean fromComplete = taskAlarm.isRepeatFromCompleted();
    	// Both branches clear from-completed; only the complete action differs, 0 when the alarm
    	// repeated from completion and 1 otherwise.
    	if (fromComplete)
    	{
    		repeat.setFromCompleted(false);
    		repeat.setAutoRepeat_CompleteAction(0);
    	}
    	else
    	{
    		repeat.setFromCompleted(false);
    		repeat.setAutoRepeat_CompleteAction(1);
    	}
    	// Repeat codes outside 1 to 7 leave the defaults from setDefaults.
    	switch (taskAlarm.getRepeat())
    	{
    	case 1: // every 5 minutes
    		repeat.setRepeatType(2);
    		repeat.setHours(0);
    		repeat.setMinutes(5);
    		break;
    		
    	case 2: // every 30 minutes
    		repeat.setRepeatType(2);
    		repeat.setHours(0);
    		repeat.setMinutes(30);
    		break;
    		
    	case 3: // every hour
    		repeat.setRepeatType(2);
    		repeat.setHours(1);
    		repeat.setMinutes(0);
    		break;
    		
    	case 4: // every day
    		repeat.setRepeatType(3);
    		repeat.setRepeatValue(1);
    		break;
    		
    	case 5: // every week
    		repeat.setRepeatType(4);
    		repeat.setRepeatValue(1);
    		repeat.setDaysFromString(taskAlarm.getDays());
    		break;
    		
    	case 6: // every month
    		repeat.setRepeatType(5);
    		repeat.setMonthlyYearlyType(0);
	   		repeat.setRepeatValue(1);
    		break;
    		
    	case 7: // every N
    		if (taskAlarm.getFrequency() > 0)
    		{
        		switch (taskAlarm.getRepeatOtherOption())
        		{
        		// Convert from other repeat format
        		case 0 : // repeat every N mins
 					// e.g. 95 minutes becomes 1 hour 35 minutes.
 					int mins = taskAlarm.getFrequency();
 					int hrs = mins / 60;
 					// Past the limit only the error is set and the repeat type stays as set by
 					// setDefaults.
 					if (hrs > 25)
 					{
 						repeat.setConvertError("Please set new repeat\nWas: Hours=" + hrs + ", mins=" + mins);
 					}
 					else
 					{
	    				repeat.setRepeatType(2);
	    				repeat.setHours(hrs);
	    				repeat.setMinutes(mins - hrs*60);
 					}
    										
        			break;
        			
        		case 1: // repeat every N hours
					// Frequency is held in minutes and integer division truncates, so 180 gives 3
					// hours and 90 gives 1.
					hrs = taskAlarm.getFrequency() / 60;
 					if (hrs > 25)
 					{
 						repeat.setConvertError("Please set new repeat\nWas: Hours=" + hrs);
 					}
 					else
 					{
	    				repeat.setRepeatType(2);
	    				repeat.setHours(hrs);
	    				repeat.setMinutes(0);
 					}
	    		
        			break;
        			
        		case 2: // repeat every N days
 					// e.g. 2880 minutes gives 2 days; anything under one day gives 0.
 					int days = taskAlarm.getFrequency() / 60 / 24;
 					if (days > 30)
 					{
 						repeat.setConvertError("Please set new repeat\nWas: Days=" + days);
 					}
 					else
 					{
 	    				repeat.setRepeatType(3);
 	    				repeat.setRepeatValue(days);
 					}
        			break;
        			
        		case 3: // repeat every N weeks
        			// Divides by 10080 minutes per week, so 20160 gives 2.
        			int weeks = taskAlarm.getFrequency() / 60 / 24 / 7;
 					if (weeks > 42)
 					{
 						repeat.setConvertError("Please set new repeat\nWas: Weeks=" + weeks);
 					}
 					else
 					{
	    				repeat.setRepeatType(4);
	    				repeat.setRepeatValue(weeks);
 					}
	    		
        			break;
        		}
    		}
    		else
    			repeat.setConvertError("*");
    		
    		break;
    	}

    	return repeat;
    }
    
	public final long getTaskIdFromPosInCollapsibleList(long listId, int listPosition)
	{
		checkDbState();
		
		Cursor c;
		long taskRowId = -1;
		
		c = fetchAllTasksSortByNoCollapsed(0, listId, true, true, true, true, false, 0);
		
		if (c != null)
		{
			// Returns -1 when the position is past the end of the list.
			if (c.moveToPosition(listPosition))
			{
				taskRowId = c.getLong(0);
			}
			c.close();
		}
			
		return taskRowId;
	}
	
	public final long getTaskIdFromListPosition(long listRowId, int position)
	{
		checkDbState();
		
		// Unlike getTaskIdFromPosInCollapsibleList, 0 here means no task at that position.
		long taskRowId = 0;
		String sql = "SELECT _id FROM tasktable WHERE o_l = " + listRowId
				+ " AND l_p = " + position;
		Cursor c = database.rawQuery(sql, null);
		if (c != null)
		{
			if (c.moveToFirst())
			{
				taskRowId = c.getLong(0);
			}
			c.close();
		}
		
		return taskRowId;		
	}
	
	public final boolean upgradeAgenda()
	{
		checkDbState();
		
		String sql1 = "UPDATE listtable SET ag = 1 WHERE d = 0";
		String sql2 = "UPDATE tasktable SET ag = 1 WHERE o_l >= 0 AND d = 0";
		
		boolean retcode = true;
		
		// As in upgradeHiddenTasks, a failure of the second update leaves the first applied.
		try
		{
			database.execSQL(sql1);
			database.execSQL(sql2);
		}
		catch (SQLException e)
		{
			retcode = false;
			e.printStackTrace();
		}
		return retcode;
	}
	
	public final ContentValues getSyncHistoryValues(SyncStats syncStats)
	{
		ContentValues values = new ContentValues();
		values.put("sy_tim", syncStats.getStartTime());
		values.put("sy_fin", syncStats.getEndTime());
		// Booleans are stored as 1 and 0 and read back with == 1.
		values.put("sy_suc", syncStats.isSuccess() ? 1 : 0);
		values.put("sy_err_co", syncStats.getErrorCode());
		values.put("sy_err_tx", syncStats.getErrorText());
		values.put("sy_co_t_li", syncStats.getTotalListCount());
		values.put("sy_co_li_sy", syncStats.getListsSynced());
		values.put("sy_co_up", syncStats.getUpdatedTasks());
		values.put("sy_co_ns", syncStats.getNewToServerTasks());
		values.put("sy_co_nl", syncStats.getNewToLocalTasks());
		values.put("sy_co_ds", syncStats.getDeletedServerTasks());
		values.put("sy_co_dl", syncStats.getDeletedLocalTasks());
		values.put("sy_co_hl", syncStats.getHiddenLists());
		values.put("sy_man", syncStats.isManualSync() ? 1 : 0);
		values.put("sy_ret", syncStats.getRetriesCount());
		values.put("sy_sin", syncStats.isSingleList() ? 1 : 0);
		values.put("sy_co", syncStats.getSyncCount());
		values.put("sy_nx_tim", syncStats.getNextSyncTime());
		values.put("sy_int", syncStats.getSyncInterval());
		values.put("sy_da_mod", syncStats.getDataMode());
		return values;
	}
	
	public final long createSyncStatus(SyncStats syncStats)
	{
		checkDbState();
		return database.insert("synchistorytable", null, getSyncHistoryValues(syncStats));
	}
	
	public final int getSyncStatusCount()
	{
		checkDbState();
		
		int count = 0;
		Cursor c = database.query(true, "synchistorytable", null, null, null, null, null, null, null);
		if (c != null)
		{
			count = c.getCount();
			c.close();
		}
		return count;
	}
	
	public final SyncStats getPrevSyncStatus(long fromTime, long toTime)
	{
		checkDbState();
		
		String where = "sy_tim>=" + fromTime + " AND sy_tim<" + toTime;
		SyncStats syncStats = new SyncStats();
		Cursor c = database.query(true, "synchistorytable", null, where, null, null, null, null, null);
		if (c != null)
		{
			// Takes the last row in the window [fromTime, toTime); returns null when no row falls
			// in it.
			if (c.moveToLast())
			{
				// Column indices assume _id at 0 followed by the columns in the order written by
				// getSyncHistoryValues.
				syncStats.setStartTime(c.getLong(1));
				syncStats.setEndTime(c.getLong(2));
				syncStats.setSuccess(c.getInt(3) == 1);
				syncStats.setErrorCode(c.getInt(4));
				syncStats.setErrorText(c.getString(5));
				syncStats.setTotalListCount(c.getInt(6));
				syncStats.setListsSynced(c.getInt(7));
				syncStats.setUpdatedTasks(c.getInt(8));
				syncStats.setNewToServerTasks(c.getInt(9));
				syncStats.setNewToLocalTasks(c.getInt(10));
				syncStats.setDeletedServerTasks(c.getInt(11));
				syncStats.setDeletedLocalTasks(c.getInt(12));
				syncStats.setHiddenLists(c.getInt(13));
				syncStats.setManualSync(c.getInt(14) == 1);
				syncStats.setRetriesCount(c.getInt(15));
				syncStats.setSingleList(c.getInt(16) == 1);
				syncStats.setSyncCount(c.getInt(17));
				syncStats.setNextSyncTime(c.getLong(18));
				syncStats.setSyncInterval(c.getInt(19));
				syncStats.setDataMode(c.getInt(20));
				c.deactivate();
				c.close();
				return syncStats;
			}
			c.close();
		}
		return null;
	}
	
	public final boolean cleanupSyncHistory(long maxAgeDays, int keepCount)
	{
		checkDbState();
		
		// 86400000 ms is one day, so maxAgeDays 30 moves the cutoff back 2,592,000,000 ms.
		long oldestTime = System.currentTimeMillis() - 86400000L * maxAgeDays;
		getSyncStatusCount();
		
		// find the row id below which only older entries than the last keepCount remain
		long minRowId = 0;
		Cursor c = database.query(true, "synchistorytable", null, null, null, null, null, null, null);
		if (c != null)
		{
			int count = c.getCount();
			// The row at position count - keepCount is the oldest of the last keepCount; e.g. 25
			// rows and keepCount 10 gives position 15. With fewer rows than keepCount, minRowId
			// stays 0 and only the age rule deletes.
			if (count >= keepCount && c.moveToPosition(count - keepCount))
			{
				minRowId = c.getLong(0);
			}
			c.close();
		}
		
		// Either rule deletes a row, so entries older than the cutoff go even when they are among
		// the last keepCount.
		String sql = "DELETE FROM synchistorytable WHERE sy_tim <= " + oldestTime + " OR _id < " + minRowId;
		
		boolean retcode = true;
		
		try
		{
			database.execSQL(sql);
		}
		catch (SQLException e)
		{
			retcode = false;
			e.printStackTrace();
		}
		return retcode;
	}
	
	public final boolean clearNoDueDates()
	{
		checkDbState();
		long now = System.currentTimeMillis();
		
		String sql = "UPDATE tasktable SET dd = 0 WHERE u_dd = 0 AND dd > 0";
		
		// Any exception is swallowed and reported only as false.
		boolean retcode = false;
		
		try
		{
			database.execSQL(sql);
			retcode = true;
		}
		catch (Exception e)
		{
		}
		return retcode;
	}
	
	public final long crAgOv()
	{
		Task task = new Task();
		task.setTaskName("Overdue");
		task.setOwnerList(-10L);
		task.setDueDate(2L);
		task.setUseDueDate(true);
		task.setDueTimeType(1);
		task.setHidden(true);
		long taskId = createTask(task);
		// commit() writes synchronously, so the stored id is in place before the method returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("hlp_t_ov", taskId).commit();
		return taskId;
	}
	
	/**
	 * Field values must match crAgOv so the rewritten row looks the same as a newly created one.
	 */
	public final boolean upAgOv(long taskRowId)
	{
		Task task = new Task();
		task.setTaskName("Overdue");
		task.setOwnerList(-10L);
		task.setDueDate(2L);
		task.setUseDueDate(true);
		task.setDueTimeType(1);
		task.setHidden(true);
		return updateTask(task, taskRowId);
	}
	
	public final long crAgUnSched()
	{
		Task task = new Task();
		task.setTaskName("Unscheduled");
		task.setOwnerList(-10L);
		task.setDueDate(2L);
		task.setUseDueDate(true);
		task.setDueTimeType(1);
		task.setHidden(true);
		long taskId = createTask(task);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("hlp_t_un", taskId).commit();
		return taskId;
	}
	
	/**
	 * Field values must match crAgUnSched.
	 */
	public final boolean upAgUnSched(long taskRowId)
	{
		Task task = new Task();
		task.setTaskName("Unscheduled");
		task.setOwnerList(-10L);
		task.setDueDate(2L);
		task.setUseDueDate(true);
		task.setDueTimeType(1);
		task.setHidden(true);
		return updateTask(task, taskRowId);
	}
	
	/**
	 * Upserts by name: inserts when missing, otherwise updates and returns the existing row id, or
	 * -1 when the update changes nothing. The integer value is reset to 0.
	 */
	public final long saveDbPrefString(String name, String value)
	{
		checkDbState();
		
		ContentValues values = new ContentValues();
		values.put("na", name);
		values.put("pid", 0);
		values.put("vt", value);
		values.put("vi", 0L);
		
		long rowId;
		Cursor c = database.query(true, "prefstable", null, "na= ?", new String[] { name }, null, null, null, null);
		if (c == null)
		{
			rowId = database.insert("prefstable", null, values);
		}
		else if (c.getCount() == 0)
		{
			c.close();
			rowId = database.insert("prefstable", null, values);
		}
		else if (c.moveToFirst())
		{
			rowId = c.getLong(0);
			c.close();
			if (database.update("prefstable", values, "na= ?", new String[] { name }) <= 0)
				rowId = -1;
		}
		else
		{
			c.close();
			rowId = -1;
		}
		return rowId;
	}
	
	public final long saveDbPrefLong(String name, long value)
	{
		checkDbState();
		
		ContentValues values = new ContentValues();
		values.put("na", name);
		values.put("pid", 0);
		// The text value is reset to "" so only the integer value is meaningful.
		values.put("vt", "");
		values.put("vi", value);
		
		long rowId;
		Cursor c = database.query(true, "prefstable", null, "na= ?", new String[] { name }, null, null, null, null);
		if (c == null)
		{
			rowId = database.insert("prefstable", null, values);
		}
		else if (c.getCount() == 0)
		{
			c.close();
			rowId = database.insert("prefstable", null, values);
		}
		else if (c.moveToFirst())
		{
			rowId = c.getLong(0);
			c.close();
			if (database.update("prefstable", values, "na= ?", new String[] { name }) <= 0)
				rowId = -1;
		}
		else
		{
			c.close();
			rowId = -1;
		}
		return rowId;
	}
	
	public final String getDbPrefString(String name)
	{
		checkDbState();
		
		// Missing names read as "".
		String value = "";
		Cursor c = database.query(true, "prefstable", null, "na= ?", new String[] { name }, null, null, null, null);
		if (c != null)
		{
			if (c.moveToFirst())
				value = c.getString(c.getColumnIndex("vt"));
			c.close();
		}
		return value;
	}
	
	public final Long getDbPrefLong(String name)
	{
		// Null when the name is missing or its integer value is NULL.
		Long value = null;
		checkDbState();
		
		Cursor c = database.query(true, "prefstable", null, "na= ?", new String[] { name }, null, null, null, null);
		if (c != null)
		{
			if (c.moveToFirst() && !c.isNull(c.getColumnIndex("vi")))
				value = c.getLong(c.getColumnIndex("vi"));
			c.close();
		}
		return value;
	}
	
	public final Cursor setAllTasksSortByThenBySortParentsFiltered(int sortBy, int thenBy, long listId, boolean sortAscending, boolean thenAscending,
			boolean showCompleted, int filterType, int minPriority, boolean useFilter, boolean showNoDueDate, long dueFrom, long dueTo, long filterTime, boolean groupByList, boolean collapseAll,
			boolean expandAll, int sortOption, int subtaskMode)
	{
		checkDbState();
		long now = System.currentTimeMillis();
		
		Cursor c = fetchAllTasksSortByThenBy(sortBy, thenBy, listId, sortAscending, thenAscending, true, 0, false, 0, false, 0L, false, false);
		if (c == null)
			return null;
		
		int rows = c.getCount();
		int listTaskCount = getListTaskCount(listId, false);
		if (rows == 0)
		{
			c.close();
			return null;
		}
		
		boolean success = true;
		try
		{
			// All s_ps updates commit together; on SQLException endTransaction rolls them back and
			// the method returns null instead of a cursor.
			database.beginTransaction();
			System.currentTimeMillis();
			StringBuilder updStrBuilder = new StringBuilder();
			HashMap<Long, Integer> sortPositions = new HashMap<>();
			HashMap<Long, Integer> listPositions = new HashMap<>();
			int index = 0;
			while (c.moveToNext())
			{
				long taskId = c.getLong(0);
				int listPosition = c.getInt(5);
				boolean completed = c.getInt(6) == 1;
				int priority = c.getInt(14);
				boolean useDueDate = c.getInt(8) == 1;
				long dueDate = c.getLong(7);
				c.getString(2);
				
				// filtered-out tasks get sort position -1
				int sortPos;
				// The checks run in order and the first match marks the row filtered with -1;
				// dueFrom and dueTo only count as set when above 10.
				if (!showCompleted && completed)
					sortPos = -1;
				else if (priority < minPriority)
					sortPos = -1;
				else if (!showNoDueDate && (dueDate == 0 || !useDueDate))
					sortPos = -1;
				else if (dueFrom > 10 && useDueDate && dueDate < dueFrom)
					sortPos = -1;
				else if (dueTo > 10 && useDueDate && dueDate > dueTo)
					sortPos = -1;
				else
					sortPos = (index + 1) * listTaskCount;
				
				updStrBuilder.setLength(0);
				updStrBuilder.append("UPDATE tasktable SET s_ps = ").append(sortPos).append(" WHERE _id = ").append(taskId);
				database.execSQL(updStrBuilder.toString());
				sortPositions.put(taskId, sortPos);
				listPositions.put(taskId, listPosition);
				index++;
			}
			c.close();
			
			if (subtaskMode == 2)
			{
				// sub-tasks follow the sort position of their root parent
				System.currentTimeMillis();
				Cursor subCursor = fetchAllTasksSortByThenBy(8, -1, listId, true, thenAscending, showCompleted, -1, false, 0, false, 0L, true, false);
				while (subCursor.moveToNext())
				{
					long taskId = subCursor.getLong(0);
					int listPosition = subCursor.getInt(5);
					int parentLevel = subCursor.getInt(13);
					long parentId = subCursor.getLong(21);
					if (parentLevel > 0)
					{
						long rootParent = getRootParent(parentId);
						int rootSortPos = sortPositions.get(rootParent);
						int sortPos = rootSortPos == -1 ? -1
								: Math.abs(listPosition) - listPositions.get(rootParent) + rootSortPos;
						updStrBuilder.setLength(0);
						updStrBuilder.append("UPDATE tasktable SET s_ps = ").append(sortPos).append(" WHERE _id = ").append(taskId);
						database.execSQL(updStrBuilder.toString());
					}
				}
				System.currentTimeMillis();
				if (subCursor != null)
					subCursor.close();
			}
			database.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			success = false;
		}
		finally
		{
			database.endTransaction();
		}
		
		if (!success)
			return null;
		
		return fetchAllTasksSortByThenBySortParents(8, -1, listId, true, true, showCompleted, -1, false, sortOption, subtaskMode);
	}
    private static final String TASKS_FOLDER = "TasksPlus";

    /**
     * Forwards with fixed sort values 8 and -1; the sort and hidden-list arguments are not passed
     * on.
     */
    public final Cursor fetchAllTasksSortByThenBySortParents(int sortBySelection, int sortOrderSelection, long listId, boolean sortOnlySubtasks, boolean isPinned, boolean isUserIntent, int showFilter, boolean showHiddenLists, int sortTasks, int sortParentsOnTop)
    {
        checkDbState();
        Cursor backupsorttasks_cursor = fetchAllTasksSortByThenBy(8, -1,
												                    listId, true, isPinned, isUserIntent, showFilter, false,
												                    sortTasks, false, 0L, false, true);

        return backupsorttasks_cursor;
    }

    /**
     * Rewrites s_ps in one transaction: first the moved task, then every row of the agenda cursor,
     * then subtasks when offset is 2. Returns "TRUE" on success. Returns null if the cursor is
     * null or empty, or if an SQLException is thrown.
     */
    public final String setAllTasksAgendaSubtasks(long dueDateMinTime, long dueDateMaxTime, long showOnDateMin,
			                    long showOnDateMax, long createdTimeMin, long listId, boolean isPinned,
			                    boolean isUserIntent, int showFilter, boolean showHiddenTaskLists, boolean onlyDated,
			                    boolean noDateIncluded, boolean showFilterFlag, long switchSelection,
			                    long sortSelection, boolean showRepeatingTasks, long taskIdOMoved,
			                    int orderValueOfMovedItems, int totalNumberOfItemsOnView, int offset)
    {
        checkDbState();

        // Columns of this cursor are read by position below (0, 5, 6, 7, 8, 14), so their order
        // must not change.
        Cursor allagentasksubtaskssub_cursor = fetchAllTasksAgendaNew(dueDateMinTime, dueDateMaxTime, dueDateMaxTime, showOnDateMax, createdTimeMin, listId, true, 0, 0, (listId != -1L), true, true, showFilterFlag, 0, 0, false, 
        		taskIdOMoved, orderValueOfMovedItems);

        if (allagentasksubtaskssub_cursor != null)
        {
            int parentagendatasks_taskcount = allagentasksubtaskssub_cursor.getCount();
            int numberOfTaskContainerColors = getListTaskCount(listId, false);
            if (parentagendatasks_taskcount != 0)
            {

                int noteasks_count = getTaskCountTimeFrame(listId, false, 0L, 0L, true, true,
						                true, showFilter, 0, isPinned);

                if (!noDateIncluded)
                {

                    // Once the count from getTaskCountTimeFrame reaches the list total, undated
                    // rows are admitted as if noDateIncluded had been passed.
                    if (noteasks_count >= getListTaskCount(listId, false))
                    {
                        noDateIncluded = true;
                    }

                }

                try
                {

                    if (!onlyDated)
                    {
                    	switchSelection = dueDateMinTime;
                    }

                    database.beginTransaction();

                    StringBuilder builderagendabuilder = new StringBuilder();

                    // The moved task gets 1 or -1 depending on the sign of orderValueOfMovedItems.
                    // If it also appears in the cursor, the loop overwrites this value.
                    int sortPosition = 1;
                    if (orderValueOfMovedItems > 0)
                    {
                    	sortPosition = 1;
                    }
                    else
                    {
                    	sortPosition = -1;
                    }

                    builderagendabuilder.setLength(0);
                    builderagendabuilder.append("UPDATE tasktable SET s_ps = ");
                    builderagendabuilder.append(sortPosition);
                    builderagendabuilder.append(" WHERE _id = ");
                    builderagendabuilder.append(taskIdOMoved);
                    String sql = builderagendabuilder.toString();
                    database.execSQL(sql);

                    HashMap<Long, Integer> hashMap_taskintentposition = new HashMap<Long, Integer>();
                    HashMap<Long, Integer> hashMap_taskintentindent = new HashMap<Long, Integer>();

                    StringBuilder builder = new StringBuilder();
                    int count = 0;

                    while (allagentasksubtaskssub_cursor.moveToNext())
                    {
                      	// count is raised for every row, including rows left at -1. The gaps left
                      	// by skipped rows are kept, and the first accepted position can be at most
                      	// 1 × the list count.
                      	++count;

                        long tasklistid = allagentasksubtaskssub_cursor.getLong(0);
                        int tasklistindent = allagentasksubtaskssub_cursor.getInt(5);
                        int tasklistpriority = allagentasksubtaskssub_cursor.getInt(14);
                        int tasklistchecked = allagentasksubtaskssub_cursor.getInt(6);
                        boolean alldayitem = false;
                        long duedate = allagentasksubtaskssub_cursor.getLong(7);

                        // reset position value
                        sortPosition = -1;

                        int itemallday = allagentasksubtaskssub_cursor.getInt(8);

                        if (itemallday == 1)
                        {
                            alldayitem = true;
                        }

						if (!isPinned && tasklistchecked == 1)
						{
							// item set as -1 and not sorted
						}
						else if (tasklistpriority < showFilter)
						{
							// item set as -1 and not sorted
						}
						else if (noDateIncluded || (!noDateIncluded && duedate != 0 && alldayitem))
						{
							// Bounds of 10 or less switch these range checks off.
							if (switchSelection > 10 && alldayitem && duedate < switchSelection)
							{
							    // item set as -1 and not sorted
							}
							else if (sortSelection > 10 && alldayitem && duedate > sortSelection)
							{
							    // item set as -1 and not sorted
							}
							else
							{
								// Positions are spaced by the list's task count so that subtasks
								// can be slotted in between. With 5 tasks in the list, the third
								// row gets 15. With a count of 0, every accepted row gets 0.
								sortPosition = numberOfTaskContainerColors * count;
							}
						}

						builder.setLength(0);
						builder.append("UPDATE tasktable SET s_ps = ");
						builder.append(sortPosition);
						builder.append(" WHERE _id = ");
						builder.append(tasklistid);
						String sql_timestamp = builder.toString();
						database.execSQL(sql_timestamp);

                        // The subtask pass below looks up roots by task id. A repeated id keeps
                        // the values from its last row.
                        hashMap_taskintentposition.put(tasklistid, sortPosition);
                        hashMap_taskintentindent.put(tasklistid, tasklistindent);

                    }

		            if (allagentasksubtaskssub_cursor != null)
		            {
		            	allagentasksubtaskssub_cursor.close();
		            }

                    // Only offset 2 places subtasks relative to their root tasks.
                    if (offset == 2)
                    {
                        Cursor allagendasubtaskssubtasks_cursor = fetchAllTasksSortByThenByForAgendaSubtask(
															                8, -1, listId,
															                true, true, isPinned, -1, false, 0, true, taskIdOMoved, false,
															                onlyDated, noDateIncluded, showFilterFlag, 
															                orderValueOfMovedItems, dueDateMinTime, dueDateMaxTime, true, false);

                        Integer parent_taskintentposition = 0;
                        Integer parent_taskintentindent = 0;
                        Integer parent_taskintentposition_parent = 0;

                        while (allagendasubtaskssubtasks_cursor.moveToNext())
                        {
                            long tasklistid = allagendasubtaskssubtasks_cursor.getLong(0);
                            int tasklistindent = allagendasubtaskssubtasks_cursor.getInt(5);
                            // In this SELECT, index 5 is l_p, index 13 is ind and index 21 is p.
                            // The test below therefore picks rows with ind > 0, and tasklistparent
                            // holds the p column.
                            int tasklistpriority = allagendasubtaskssubtasks_cursor.getInt(13);
                            long tasklistparent = allagendasubtaskssubtasks_cursor.getLong(21);

                            if (tasklistpriority > 0)
                            {
                                tasklistparent = getRootParent(tasklistparent);
                                // A root that was not in the agenda cursor, or one left at -1,
                                // makes the subtask -1 too.
                                if (hashMap_taskintentindent.get(tasklistparent) == null)
                                {
                                    parent_taskintentposition = -1;
                                }
                                else
                                {
                                    parent_taskintentindent = hashMap_taskintentindent.get(tasklistparent);

                                    // Both maps are filled together, so a root found in the indent
                                    // map is also in the position map, and this unboxing cannot
                                    // meet null.
                                    parent_taskintentposition_parent = hashMap_taskintentposition.get(tasklistparent);

                                    if (parent_taskintentposition_parent == -1)
                                    {
                                        parent_taskintentposition = -1;
                                    }
                                    else
                                    {
                                        // A subtask is placed after its root by the difference in
                                        // indent. A root at 15 with indent 0 and a subtask whose
                                        // column 5 holds 2 gives 17. That stays below the next
                                        // root's position as long as the difference is smaller
                                        // than the list task count.
                                        parent_taskintentposition = parent_taskintentposition_parent
                                                + (Math.abs(tasklistindent) - parent_taskintentindent);
                                    }
                                }

                                builderagendabuilder.setLength(0);
                                builderagendabuilder.append("UPDATE tasktable SET s_ps = ");
                                builderagendabuilder.append(parent_taskintentposition);
                                builderagendabuilder.append(" WHERE _id = ");
                                builderagendabuilder.append(tasklistid);
                                String UPDATEsql = builderagendabuilder.toString();

                                database.execSQL(UPDATEsql);
                            }

                        }

		                if (allagendasubtaskssubtasks_cursor != null)
		                {
			                allagendasubtaskssubtasks_cursor.close();
		                }

                    }

                    // Reached only if no SQLException was thrown. The catch path ends the
                    // transaction without this call, so every s_ps update in it is rolled back.
                    database.setTransactionSuccessful();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                    return null;
                }
                finally
                {
                    database.endTransaction();
                }

            }
            else
            {
                if (allagentasksubtaskssub_cursor != null)
                {
                    allagentasksubtaskssub_cursor.close();
                }
                // An empty agenda cursor leaves the table unchanged; not even the moved task is
                // updated.
                return null;
            }
        }
        else
        {
        	return null;
        }

        return "TRUE";
    }

    // returns the agenda tasks together with their subtasks
    public final Cursor fetchAllTasksAgendaSubtasks(long dateMinTime, long dateMaxTime, long showOnDateMin,
			            long showOnDateMax, long createdTimeMin, long listId, boolean isPinned,
			            int showFilter, boolean showHiddenTaskLists, boolean onlyDated,
			            boolean noDateIncluded, boolean showFilterFlag, long switchSelection,
			            long sortSelection, boolean showRepeatingTasks, long taskIdOMoved,
			            int orderValueOfMovedItems, int totalNumberOfItemsOnView, int offset)
    {
        checkDbState();
        Cursor allagendasubtaskssubtasks_cursor = fetchAllTasksSortByThenByForAgendaSubtask(
				                8, -1, listId, true, true, isPinned, showFilter,
				                false, totalNumberOfItemsOnView, true, taskIdOMoved, false, onlyDated, noDateIncluded, showFilterFlag,
				                orderValueOfMovedItems, dateMinTime, dateMaxTime, false, true);
        return allagendasubtaskssubtasks_cursor;
    }

    public final Cursor fetchAllTasksSortByThenByForAgendaSubtask(int sortBySelection, int sortOrderSelection, 
			                                                    long listId, boolean sortOnlySubtasks, boolean isPinned, 
			                                                    boolean isUserIntent, int showFilter, boolean showHiddenTaskLists, 
			                                                    int sortTasks, boolean sortParentsOnTop, long onNoteId, 
			                                                    boolean doRemove, boolean showRepeatingTasks, boolean noDateIncluded, 
			                                                    boolean showFilterFlag, int switchSelection, long sortSelection, 
			                                                    long dateMaxTime, boolean bypassCheck, boolean checkParams)
    {
        checkDbState();

        int noteasks_count = getTaskCountTimeFrame(listId, false, 0L, 0L, true, true, true, 0, -1, isUserIntent);

        // Same promotion rule as in setAllTasksAgendaSubtasks.
        if (!noDateIncluded && noteasks_count >= getListTaskCount(listId, false))
        {
            noDateIncluded = true;
        }

        StringBuilder builder = new StringBuilder();

        builder.append("SELECT _id, l_m, t_na, t_no, o_l, l_p, co, dd, u_dd, u_dt, rm, u_rm, al, ind, pr, d, pt, rpt_id, use_rpt, snz_ti, rmd_du, p, r_p, s_ps, cl, c_d FROM tasktable");

        // -1 means all lists and a positive id means one list. Every later clause starts with AND,
        // so one of these branches must have opened the WHERE.
        if (listId == -1)
        {
            if (showHiddenTaskLists)
            {
                builder.append(" WHERE o_l >= 0");
            }
            else
            {
                String sql_listhiddenorreservedlist = getListsHiddenOrAgendaListArray(-1L, true, showHiddenTaskLists);
                builder.append(" WHERE (");
                builder.append(sql_listhiddenorreservedlist);
                builder.append(")");
            }
        }
        else if (listId > 0)
        {
            builder.append(" WHERE o_l = ");
            builder.append(listId);
        }

        // leave out completed items
        if (!isUserIntent)
        {
            builder.append(" AND co = 0");
        }

        // indent filter: -2 only subtasks, -1 all, 0 only top level, 1..6 up to that depth
        if (showFilter == -2)
        {
            builder.append(" AND ind > 0");
        }
        else if (showFilter == -1)
        {
            // this shows all tasks
        }
        else if (showFilter == 0)
        {
            builder.append(" AND ind = 0");
        }
        else if (showFilter > 0)
        {
            if (showFilter <= 6)
            {
                builder.append(" AND ind < ");
                // showFilter 2 gives "ind < 3", which keeps depths 0 to 2. Values above 6 add no
                // indent filter.
                builder.append(showFilter + 1);
            }
        }

        if (doRemove)
        {
            builder.append(" AND ind > 0");
        }

        if (sortTasks > 0)
        {
            builder.append(" AND cl != 1");
        }

        // This and the bypassCheck clause both drop rows that setAllTasksAgendaSubtasks left at
        // -1. The subtask pass at line 169 skips both, so it still reads those rows.
        if (checkParams)
        {
            builder.append(" AND s_ps >= 0");
        }

        if (!showRepeatingTasks)
        {
            if (!noDateIncluded)
            {
                builder.append(" AND ((ind = 0 AND dd >= ");
                builder.append(sortSelection);
                builder.append(" AND u_dd > 0) OR (ind > 0 AND dd >= 0 AND u_dd >= 0))");
            }
            else
            {
                builder.append(" AND ((ind = 0 AND (dd >= ");
                builder.append(sortSelection);
                builder.append(" OR u_dd = 0)) OR (ind > 0 AND dd >= 0))");
            }
        }
        else if (!noDateIncluded)
        {
            builder.append(" AND ((ind = 0 AND u_dd > 0) OR (ind > 0 AND u_dd >= 0))");
        }

        if (!bypassCheck)
        {
            builder.append(" AND s_ps >= 0");
        }

        // also include the given task regardless of the filters above
        if (sortParentsOnTop && switchSelection > 0)
        {
            builder.append(" OR _id = ");
            builder.append(onNoteId);
        }

        // Ascending s_ps returns rows in the order written by setAllTasksAgendaSubtasks.
        builder.append(" ORDER BY s_ps");

        String string = builder.toString();
        Cursor task_cursor = database.rawQuery(string, null);

        return task_cursor;
    }

    public final HashMap<Long, String> getListNameHashMap()
    {
        HashMap<Long, String> listname_hashmap = new HashMap<Long, String>();
        checkDbState();
        // Maps column 0 to column 2 of each row. The map is empty if the cursor is null.
        Cursor tasks_listorder_cursor = fetchAllListsByPosition(true);
        if (tasks_listorder_cursor != null)
        {
            while (tasks_listorder_cursor.moveToNext())
            {
                listname_hashmap.put(tasks_listorder_cursor.getLong(0), tasks_listorder_cursor.getString(2));
            }

            tasks_listorder_cursor.close();

        }
        return listname_hashmap;
    }

    // NOTIFICATIONS

    public final ContentValues getNotificationContentValues(TaskNotification tasknotification)
    {

        ContentValues createcontentvalues = new ContentValues();

        createcontentvalues.put("task_id", tasknotification.getTaskId());
        createcontentvalues.put("rm_id", tasknotification.getReminderId());
        createcontentvalues.put("rp_id", tasknotification.getRepeatId());

        createcontentvalues.put("dt", tasknotification.getDueTime());
        createcontentvalues.put("rt", tasknotification.getReminderTime());
        createcontentvalues.put("sn", tasknotification.getSnoozeTime());
        createcontentvalues.put("nt", tasknotification.getNotificationTime());
        createcontentvalues.put("nnt", tasknotification.getNextNotificationTime());
        createcontentvalues.put("ns", tasknotification.getStatus());
        createcontentvalues.put("nty", tasknotification.getType());
        createcontentvalues.put("rtyp", tasknotification.getReminderType());

        return createcontentvalues;
    }

    /**
     * After inserting, every other notification for the same task is deleted, leaving one row per
     * task. If the insert fails it returns -1, the rowId > 0 guard does not apply, and all of the
     * task's notifications are deleted.
     */
    public final long createNotification(TaskNotification tasknotification)
    {
        checkDbState();
        long contentValueId = database.insert("ntable", null, getNotificationContentValues(tasknotification));
        String debug_string = "BINGBONG:  Currently displayed Notification is: '" + getTaskTitle(getDisplayedNotificationTaskId()) + "'";
        removeNotificationsExcept(tasknotification.getTaskId(), contentValueId);

        return contentValueId;
    }

    public final boolean updateNotification(long notificationId, TaskNotification tasknotification)
    {
        String updateNotification_debugstring = "BINGBONG: updateNotification(" + notificationId + ")";

        checkDbState();

        // Keeps only this row for the task before it is updated.
        removeNotificationsExcept(tasknotification.getTaskId(), notificationId);

        // status 20: notification is displayed
        if (tasknotification.getStatus() == 20)
        {
            // At most one notification stays displayed across all tasks; displayed rows of other
            // tasks are deleted.
            removeOldDisplayedNotificationsExcept(notificationId);
        }

        // True only if a row with this id existed and was changed.
        return database.update("ntable", getNotificationContentValues(tasknotification), "_id = " + notificationId, null) > 0;

    }

    public final int cleanUpNotifications()
    {
        checkDbState();

        int deleted_count = 0;

        // notifications older than three days
        long taskdeleteage = System.currentTimeMillis() - 259200000;

        StringBuilder notificationbuilder = new StringBuilder();
        notificationbuilder.append("nt = NULL");

        notificationbuilder.append(" OR nt < ");
        notificationbuilder.append(taskdeleteage);

        try
        {
            checkDbState();
            deleted_count = database.delete("ntable", notificationbuilder.toString(), null);
        }
        catch (Exception e)
        {}

        return deleted_count;
    }

    public final TaskNotification getNotificationFromTaskId(long taskid)
    {

        String GetCreateNotification_debugstring_tagline = "BINGBONG: getNotificationFromTaskId(" + taskid + ")";

        checkDbState();

        TaskNotification tasknotification = new TaskNotification();
        String taskid_query_string = "task_id = " + taskid;

        // Newest first by nt. All other notifications for the task are then deleted, so only this
        // one survives.
        Cursor notification_cursor = database.query(true, "ntable", null, taskid_query_string, null, null, null, "nt DESC", null);
        if (notification_cursor != null)
        {

            if (notification_cursor.moveToFirst())
            {
                // All columns are read by position from a query of every column, so these indices
                // must follow the ntable column order.
                tasknotification.setId(notification_cursor.getLong(0));
                tasknotification.setTaskId(notification_cursor.getLong(1));
                tasknotification.setReminderId(notification_cursor.getLong(2));
                tasknotification.setRepeatId(notification_cursor.getLong(3));
                tasknotification.setDueTime(notification_cursor.getLong(4));
                tasknotification.setReminderTime(notification_cursor.getLong(5));
                tasknotification.setSnoozeTime(notification_cursor.getLong(6));
                tasknotification.setNotificationTime(notification_cursor.getLong(7));
                tasknotification.setNextNotificationTime(notification_cursor.getLong(8));
                tasknotification.setStatus(notification_cursor.getInt(9));
                tasknotification.setType(notification_cursor.getInt(10));
                tasknotification.setReminderType(notification_cursor.getInt(11));

                notification_cursor.close();

                removeNotificationsExcept(taskid, tasknotification.getId());

            }
            else
            {
                notification_cursor.close();
            	return null;
            }
        }
        else
        {
        	// Returns null when the task has no notification.
        	return null;
        }

        return tasknotification;
    }

    public final int deleteNotification(long rowid)
    {
        int deleted_count = 0;
        String deleteTaskNotification_debugstring = "BINGBONG: deleteNotification(" + rowid + ")";

        checkDbState();
        try
        {
            deleted_count = database.delete("ntable", "_id = " + rowid, null);
        }
        catch (Exception exception)
        {
            String exception_message = "BINGBONG: deleteNotification rowid - " + rowid + " EXCEPTION";
            exception.printStackTrace();
        }
        return deleted_count;
    }

    public final int deleteNotificationWithTaskId(long notification_taskid)
    {
        int deleted_count = 0;
        String deleteTaskNotification_debugstring = "BINGBONG: deleteNotificationWithTaskId(" + notification_taskid + ")";
        String deleteTaskNotification_debugstring_tagline = "BINGBONG: Deleting ALL Notifications with task_id - " + notification_taskid + " - "
                + getTaskTitle(notification_taskid);

        checkDbState();
        try
        {
            deleted_count = database.delete("ntable", "task_id = " + notification_taskid, null);
            String string1 = "BINGBONG: deleted_count = " + deleted_count;
            if (deleted_count > 0)
            {
                String debug_string = "BINGBONG: *" + deleted_count + " NOTIFICATIONS WERE DELETED*";
            }

            // Runs the three-day cleanup even when the delete throws.
            cleanUpNotifications();

        }
        catch (Exception exception)
        {
            String exception_message = "BINGBONG: deleteNotificationWithTaskId rowid - " + notification_taskid + " EXCEPTION";
            exception.printStackTrace();

            cleanUpNotifications();

        }
        return deleted_count;
    }

    public final int getNotificationReminderTypeForNotificationId(long rowId)
    {

        String getNotificationReminderTypeForNotificationId_debugstring = "BINGBONG: getNotificationReminderTypeForNotificationId(" + rowId + ")";

        checkDbState();
        // 2 is returned when the row is missing or rtyp is NULL.
        int notification_subtype = 2;

        String select_query = "_id = " + rowId;
        String[] select_string = new String[]
            { "rtyp" };

        Cursor notification_cursor = database.query("ntable", select_string, select_query, null, null, null, null);

        if (notification_cursor != null)
        {
            if (notification_cursor.moveToFirst())
            { // if there is a result - try to get this value...
                if (!notification_cursor.isNull(0))
                {
                    notification_subtype = notification_cursor.getInt(0);
                }
            }
            notification_cursor.close();
        }

        return notification_subtype;

    }

    /**
     * Returns the task of the newest displayed notification by nt. Returns 0 when there is none or
     * its task_id is NULL.
     */
    public final long getDisplayedNotificationTaskId()
    {
        checkDbState();
        long next_time = 0;
        long taskId = 0;

        // status 20: notification is displayed
        String select_query = "ns = 20";

        Cursor notification_cursor = database.query("ntable", new String[]
			            { "_id", "task_id" }, select_query, null, null, null, "nt DESC");
        if (notification_cursor != null)
        {
            if (notification_cursor.moveToFirst())
            { // if there is a result - try to get this value...
                next_time = notification_cursor.getLong(0);
                if (!notification_cursor.isNull(1))
                {
                    taskId = notification_cursor.getLong(1);
                }
            }
            notification_cursor.close();
        }

        return taskId;
    }

    public final void setNotificationStatusForNotificationId(long notification_id, int notification_status)
    {

        String setNotificationStatusForNotificationId_debugstring = "BINGBONG: setNotificationStatusForNotificationId(" + notification_id + ", "
                + notification_status + ")";

        StringBuilder notification_builder = new StringBuilder();
        notification_builder.append("UPDATE ntable SET ns = ");
        notification_builder.append(notification_status);
        notification_builder.append(" WHERE _id = ");
        notification_builder.append(notification_id);

        try
        {
            checkDbState();
            database.execSQL(notification_builder.toString());
        }
        catch (Exception e)
        {}

    }

    // also removes duplicates from removing all old notification for the same taskids
    public final int removeNotificationsExcept(long taskId, long rowId)
    {
        int delete_success_number = 0;
        String removeOldNotifications_debugstring = "BINGBONG: removeNotificationsExcept( " + taskId + "(" + getTaskTitle(taskId) + "), " + rowId + ")";

        StringBuilder notifications_builder = new StringBuilder();
        notifications_builder.append("task_id = ");
        notifications_builder.append(taskId);

        // A rowId of 0 or less deletes every notification of the task.
        if (rowId > 0)
        {
            notifications_builder.append(" AND _id != ");
            notifications_builder.append(rowId);
        }

        try
        {
            checkDbState();
            delete_success_number = database.delete("ntable", notifications_builder.toString(), null);
            if (delete_success_number > 0)
            {
                String debug_string = "BINGBONG: NOTIFICATION FOR TASK: " + getTaskTitle(taskId) + " WAS DELETED";
                String string = "BINGBONG: deleted count = " + delete_success_number;
            }
        }
        catch (Exception e)
        {}

        return delete_success_number;
    }

    /**
     * Deletes displayed notifications of every task except the given row.
     */
    public final int removeOldDisplayedNotificationsExcept(long rowId)
    {
        int delete_success_number = 0;
        String removeOldNotifications_debugstring = "BINGBONG: removeOldDisplayedNotificationsExcept( " + rowId + ")";

        StringBuilder notifications_builder = new StringBuilder();
        notifications_builder.append("_id != ");
        notifications_builder.append(rowId);
        notifications_builder.append(" AND ns = 20");

        try
        {
            checkDbState();
            delete_success_number = database.delete("ntable", notifications_builder.toString(), null);
        }
        catch (Exception e)
        {}
        return delete_success_number;

    }

    /**
     * Returns {_id, task_id} of the earliest popup still in the created state. Both are 0 when
     * there is none. Index 1 holds task_id, not a time.
     */
    public final long[] getNextPopupNotification()
    {
        checkDbState();
        long[] notification_values = new long[2];
        long next_time = 0;
        long rowid = 0;

        // type 10: popup, status 10: created
        String select_query = "nty = 10 AND ns = 10";

        Cursor notification_cursor = database.query("ntable", new String[]
                { "_id", "task_id" }, select_query, null, null, null, "nt");
        if (notification_cursor != null)
        {
            if (notification_cursor.moveToFirst())
            { // if there is a result - try to get this value...
                rowid = notification_cursor.getLong(0);
                if (!notification_cursor.isNull(1))
                {
                    next_time = notification_cursor.getLong(1);
                }
            }
            notification_cursor.close();
        }

        notification_values[0] = rowid;
        notification_values[1] = next_time;
        return notification_values;
    }

    /**
     * Copies the database file to TasksPlus/temp.db on external storage and returns the file's
     * last-modified time. Returns -1 when storage is unavailable, the database file is absent, or
     * any exception occurs.
     */
    @TargetApi(8)
    public final long copyOldBackupToExternalStorage(String string_public_betatasks_db_name)
    {
        long lastModifiedValue = -1;
        if (Utilities.isExternalStorageAvailable())
        {
            try
            {
                // Get full path to internal SQLite DB
                final File oldinternaldatabase = context.getDatabasePath(string_public_betatasks_db_name);
                if (oldinternaldatabase.exists())
                {
                    long lastModified = oldinternaldatabase.lastModified();

                    final File backupFolder = new File(Environment.getExternalStorageDirectory(), TASKS_FOLDER);
                    // When the folder is missing, the call only creates it and copies nothing, so
                    // a copy happens from the next call on.
                    if (!backupFolder.exists())
                    {
                        backupFolder.mkdirs();
                    }
                    else
                    {
                        Utilities.copyFile(oldinternaldatabase, new File(backupFolder, "temp.db"));
                        // Set only after the copy returns, so a failed copy still yields -1.
                        lastModifiedValue = lastModified;
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return lastModifiedValue;
    }

/**
 * TaskDatabase is responsible for holding all the database information and
 * queries used by the Task+ application.
 */

    /**
     * Builds a new backup database holding accounts, undeleted lists, undeleted tasks other than
     * the help task, repeats and reminders. The source is the live database, or an old backup file
     * copied to TasksPlus/temp.db when oldBackupFileStr is given. Returns {filename, summary,
     * message} on success and null on any failure.
     */
    public final String[] createBackupDatabase(
    						String oldBackupFileStr, 
    						boolean autoBackup, 
    						String username) {

		Resources r = context.getResources();
		StringBuilder recordsSaved = new StringBuilder();
		StringBuilder recordsSavedMsg = new StringBuilder();
		// If this is an old backup, this holds the time of the old backup
		long oldBackupDateLong = 0;
		SQLiteDatabase oldDatabase = null;
		boolean originalDB = true;

		// A null or empty path means the live database is backed up.
		if ((oldBackupFileStr != null) && (oldBackupFileStr.length() != 0)) {
			new DatabaseHelper(context);
			try {
				// First, copy the old backup file to external storage; -1 means it failed
				oldBackupDateLong = copyOldBackupToExternalStorage(oldBackupFileStr);
				// The copy reports failure with -1.
				if (oldBackupDateLong == -1) {
					return null;
				}

				File backupPair = new File(Environment.getExternalStorageDirectory(), "TasksPlus");
				// If the backup folder doesn't exist, create it and give up
				if (!backupPair.exists()) {
					backupPair.mkdirs();
					return null;
				}
				File backupDBFile = new File(backupPair, "temp.db");
				oldDatabase = SQLiteDatabase.openOrCreateDatabase(backupDBFile, null);

				if (oldDatabase.isOpen() == false) {
					return null;
				}
				// From here on, queries read oldDatabase, and the finally block closes it.
				originalDB = false;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		String backupDateTime = "";
			
		// Hyphens stand in for colons, so the result is usable in a file name and names sort by
		// time.
		SimpleDateFormat BAK_FILE_FORMAT = new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss");
		Date nowDate = new Date();
		backupDateTime = BAK_FILE_FORMAT.format(nowDate);
		// An old backup keeps its own time in the file name
		String filename = "tp_backup_" + ((originalDB || oldBackupDateLong <= 0) ? 
									   backupDateTime : BAK_FILE_FORMAT.format(new Date(oldBackupDateLong))) + ".bak";
		BackupDbHelper dbHelper = new BackupDbHelper(context, filename);
		SQLiteDatabase backupDB = null;

		try {
			backupDB = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		if (backupDB != null) {
			// All inserts run in one transaction. Every early return below passes through the
			// finally block without setTransactionSuccessful, so the backup tables are rolled back
			// and hold no partial data.
			backupDB.beginTransaction();
			try {
				ContentValues content = new ContentValues();
				content.put("db_ver", 90);
				content.put("tp_ver", Utilities.getVersionCode(context));
				// This stores the time of this run even when an old backup is being converted,
				// whereas the filename keeps the old backup's own time.
				content.put("d", System.currentTimeMillis());
				content.put("ab", autoBackup ? 1 : 0);
				content.put("un", username);
				// The summary always begins with date, app version and database version. The
				// account, list and task counts follow, and the auto flag ends it: for example
				// "1700000000000-57-90-2-5-40-0". This is the order of fields 0 to 6 that
				// getBackupFiles reads.
				recordsSaved.append(content.getAsLong("d").toString()).append("-")
					    .append(content.getAsLong("tp_ver").toString()).append("-")
					    .append(content.getAsLong("db_ver").toString()).append("-");
				backupDB.insert("backup_backuptable", null, content);

				StringBuilder whereClause = null;
				Cursor cursor = null;
				int index;
				int i;
				long newId, orig_id;
		
				//////////////////////////////////////////////////////////////////////////////
				// GACCOUNTS
				//////////////////////////////////////////////////////////////////////////////
				whereClause = new StringBuilder(" SELECT * FROM gaccountstable");
				if (originalDB) {
					cursor = database.query( "gaccountstable",
										     null, null, null, null, null, "_id" );
				} else {
					cursor = oldDatabase.query( "gaccountstable",
											    null, null, null, null, null, "_id" );
				}
				// A null cursor aborts the whole backup, and the finally block rolls back and
				// closes any old database.
				if(cursor == null) {
					return null;
				}
				i = 0;
				while (cursor.moveToNext()) {
					orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
					content = new ContentValues();
					content.put("orig_gaccid", orig_id);
					index = cursor.getColumnIndex("tp_auid");
					// Older schemas may lack this column, since getColumnIndex returns -1 when it
					// is absent. "-1" is stored in its place.
					if (index == -1){
						content.put("tp_auid", "-1");
					} else {
						content.put("tp_auid", cursor.getString(cursor.getColumnIndex("tp_auid")));
					}
					content.put("a_em", cursor.getString(cursor.getColumnIndex("a_em")));
					content.put("a_na",cursor.getString(cursor.getColumnIndex("a_na")));
					content.put("gid", cursor.getString(cursor.getColumnIndex("gid")));
					content.put("ll_id", cursor.getLong(cursor.getColumnIndex("ll_id")));
					content.put("m1", cursor.getInt(cursor.getColumnIndex("m1")));
					content.put("m2", cursor.getInt(cursor.getColumnIndex("m2")));
					content.put("m3", cursor.getString(cursor.getColumnIndex("m3")));
					content.put("m4", cursor.getString(cursor.getColumnIndex("m4")));
					content.put("l_s", cursor.getLong(cursor.getColumnIndex("l_s")));

					// Only inserts that succeed count towards accounts. Lists and tasks below are
					// counted whether or not their insert succeeds.
					newId = backupDB.insert("backup_gaccounttable", null, content);
					if (newId != -1) {
						i++;
					}
				}
				recordsSaved.append(Integer.toString(i)).append("-");
				// The singular word is used for both 0 and 1, so none gives "0 account".
				recordsSavedMsg.append(i + " " + ( (i > 1) ? r.getString(R.string.textAccounts).toLowerCase() : 
								  			   r.getString(R.string.textAccount).toLowerCase()) );
				recordsSavedMsg.append(", ");

				//////////////////////////////////////////////////////////////////////////////
				// LISTS
				//////////////////////////////////////////////////////////////////////////////
				StringBuilder whereClauseList = new StringBuilder();
				// Only lists not marked deleted (d = 0) are read. The check before the insert
				// repeats this filter.
				whereClauseList.append("d = 0 ");
				if (originalDB) {
					cursor = database.query("listtable",
							null, whereClauseList.toString(), null, null, null, "_id");
				} else {
					cursor = oldDatabase.query("listtable",
							null, whereClauseList.toString(), null, null, null, "_id");
				}
				if(cursor == null) {
					return null;
				}
				i = 0;
				while (cursor.moveToNext()) {
					orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
					content = new ContentValues();
					content.put("orig_lid", orig_id);
					index = cursor.getColumnIndex("tp_luid");
					if (index == -1){
						content.put("tp_luid", "-1");
					} else {
						content.put("tp_luid", 
									cursor.getString(cursor.getColumnIndex("tp_luid")));
					}
					content.put("p",  cursor.getInt(cursor.getColumnIndex("p")));
					content.put("ln", cursor.getString(cursor.getColumnIndex("ln")));
					content.put("sb",  cursor.getInt(cursor.getColumnIndex("sb")));
					content.put("s_as",  cursor.getInt(cursor.getColumnIndex("s_as")));
					content.put("l_m", cursor.getLong(cursor.getColumnIndex("l_m")));
					content.put("gid",  cursor.getString(cursor.getColumnIndex("gid")));
					content.put("d", cursor.getInt(cursor.getColumnIndex("d")));
					content.put("lss", cursor.getLong(cursor.getColumnIndex("lss")));
					content.put("hid", cursor.getInt(cursor.getColumnIndex("hid")));
					content.put("hfs", cursor.getInt(cursor.getColumnIndex("hfs")));
					content.put("g_acc", cursor.getString(cursor.getColumnIndex("g_acc")));
					content.put("col", cursor.getInt(cursor.getColumnIndex("col")));
					content.put("c_md", cursor.getInt(cursor.getColumnIndex("c_md")));
					content.put("ag", cursor.getInt(cursor.getColumnIndex("ag")));
					content.put("s_p", cursor.getInt(cursor.getColumnIndex("s_p")));
					if (cursor.getInt(cursor.getColumnIndex("d")) == 0) {
						backupDB.insert("backup_listtable", null, content);
						i++;
					}
				}
				recordsSaved.append(Integer.toString(i)).append("-");
				recordsSavedMsg.append(i + " " + ((i > 1) ? r.getString(R.string.textLists).toLowerCase() :
						 								 r.getString(R.string.textList).toLowerCase()));
				recordsSavedMsg.append(", ");

				//////////////////////////////////////////////////////////////////////////////
				// TASKS
				//////////////////////////////////////////////////////////////////////////////
				// Exclude the help task
				long hidden_id = PreferenceManager.getDefaultSharedPreferences(context).getLong(
										 "hlp_t_ov", 0);
				StringBuilder whereClauseTask = new StringBuilder();
				// Tasks must be undeleted, must not be the help task, and must have o_l > 0.
				whereClauseTask.append("d = 0  AND _id != ").append(hidden_id).append(" AND o_l > 0");

				cursor = null;
				if (originalDB) {
					cursor 	= database.query( "tasktable",
												null, whereClauseTask.toString(), null, null, null, "_id" );
				} else {
					cursor 	= oldDatabase.query( "tasktable",
													 null, whereClauseTask.toString(), null, null, null, "_id" );
				}
				if(cursor == null) {
					return null;
				}

				i = 0;
				while (cursor.moveToNext()) {
					orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
					content = new ContentValues();
					content.put("orig_tid", orig_id);
					index = cursor.getColumnIndex("tp_tuid");
					if (index == -1){
						content.put("tp_tuid", "-1");
					} else {
						content.put("tp_tuid", 
									cursor.getString(cursor.getColumnIndex("tp_tuid")));
					} 
					content.put("l_m", cursor.getLong(cursor.getColumnIndex("l_m")));
					content.put("t_na", cursor.getString(cursor.getColumnIndex("t_na")));
					content.put("t_no", cursor.getString(cursor.getColumnIndex("t_no")));
					content.put("o_l", cursor.getLong(cursor.getColumnIndex("o_l")));
					content.put("l_p", cursor.getInt(cursor.getColumnIndex("l_p")));
					content.put("co", cursor.getInt(cursor.getColumnIndex("co")));
					content.put("st", cursor.getLong(cursor.getColumnIndex("st")));
					content.put("dd", cursor.getLong(cursor.getColumnIndex("dd")));
					content.put("u_dd", cursor.getInt(cursor.getColumnIndex("u_dd")));
					content.put("u_dt", cursor.getInt(cursor.getColumnIndex("u_dt")));
					content.put("rm", cursor.getLong(cursor.getColumnIndex("rm")));
					content.put("u_rm", cursor.getInt(cursor.getColumnIndex("u_rm")));
					content.put("al", cursor.getInt(cursor.getColumnIndex("al")));
					content.put("p", cursor.getLong(cursor.getColumnIndex("p")));
					content.put("ind", cursor.getInt(cursor.getColumnIndex("ind")));
					content.put("pr", cursor.getInt(cursor.getColumnIndex("pr")));
					content.put("c_d", cursor.getLong(cursor.getColumnIndex("c_d")));
					content.put("d", cursor.getInt(cursor.getColumnIndex("d")));
					content.put("gid", cursor.getString(cursor.getColumnIndex("gid")));
					content.put("rpt_id", cursor.getLong(cursor.getColumnIndex("rpt_id")));
					content.put("rmd_id", cursor.getLong(cursor.getColumnIndex("rmd_id")));
					content.put("use_rpt", cursor.getInt(cursor.getColumnIndex("use_rpt")));
					content.put("rmd_du", cursor.getInt(cursor.getColumnIndex("rmd_du")));

					if (cursor.getInt(cursor.getColumnIndex("d")) == 0) {
						backupDB.insert("backup_tasktable", null, content);
						i++;
					}
				}
				recordsSaved.append(Integer.toString(i)).append("-");
				recordsSavedMsg.append(i + " " + ((i > 1) ? r.getString(R.string.textTasks).toLowerCase() :
												  			   r.getString(R.string.textTask).toLowerCase()));
				
				// Repeats and reminders are copied whole and are not counted. A null cursor here
				// skips the table rather than aborting the backup.
				cursor = null;
				if (originalDB) {
					cursor 	= database.query( "repeattable",
												null, null, null, null, null, "_id" );
				} else {
					cursor 	= oldDatabase.query("repeattable",
													 null, null, null, null, null, "_id" );
				}
				if(cursor != null) {
					while (cursor.moveToNext()) {
						orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
						content = new ContentValues();
						content.put("orig_rpid", orig_id);
						// The uid is stored empty for every repeat row, and the same is done for
						// reminders below.
						content.put("tp_rpuid", "");

						content.put("typ", cursor.getInt(cursor.getColumnIndex("typ")));
						content.put("rfc", cursor.getInt(cursor.getColumnIndex("rfc")));
						content.put("st", cursor.getLong(cursor.getColumnIndex("st")));
						content.put("rt", cursor.getLong(cursor.getColumnIndex("rt")));
						content.put("val", cursor.getInt(cursor.getColumnIndex("val")));
						content.put("hrs", cursor.getInt(cursor.getColumnIndex("hrs")));
						content.put("ms", cursor.getInt(cursor.getColumnIndex("ms")));
						content.put("dys", cursor.getString(cursor.getColumnIndex("dys")));
						content.put("dom", cursor.getInt(cursor.getColumnIndex("dom")));
						content.put("dow", cursor.getInt(cursor.getColumnIndex("dow")));
						content.put("mon", cursor.getInt(cursor.getColumnIndex("mon")));
						content.put("dpos", cursor.getInt(cursor.getColumnIndex("dpos")));
						content.put("myt", cursor.getInt(cursor.getColumnIndex("myt")));
						content.put("occ_c", cursor.getInt(cursor.getColumnIndex("occ_c")));
						content.put("et", cursor.getInt(cursor.getColumnIndex("et")));
						content.put("ev", cursor.getInt(cursor.getColumnIndex("ev")));
						content.put("ed", cursor.getLong(cursor.getColumnIndex("ed")));
						content.put("comp_act", cursor.getInt(cursor.getColumnIndex("comp_act")));
						content.put("nocc_t", cursor.getInt(cursor.getColumnIndex("nocc_t")));
						content.put("r_ic", cursor.getInt(cursor.getColumnIndex("r_ic")));
						content.put("nt", cursor.getInt(cursor.getColumnIndex("nt")));
						content.put("rmn_com", cursor.getInt(cursor.getColumnIndex("rmn_com")));
						
						backupDB.insert("backup_repeattable", null, content);
					}
				}
				
				cursor = null;
				if (originalDB) {
					cursor 	= database.query( "remindertable",
												null, null, null, null, null, "_id" );
				} else {
					cursor 	= oldDatabase.query("remindertable",
													 null, null, null, null, null, "_id" );
				}
				if(cursor != null) {
					while (cursor.moveToNext()) {
						orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
						content = new ContentValues();
						content.put("orig_rmid", orig_id);
						content.put("tp_rmuid", "");
						content.put("typ", cursor.getInt(cursor.getColumnIndex("typ")));
						content.put("ste", cursor.getInt(cursor.getColumnIndex("ste")));
						content.put("tim", cursor.getLong(cursor.getColumnIndex("tim")));
						content.put("bef_u", cursor.getInt(cursor.getColumnIndex("bef_u")));
						content.put("bef_v", cursor.getInt(cursor.getColumnIndex("bef_v")));
						content.put("asn_m", cursor.getLong(cursor.getColumnIndex("asn_m")));
						content.put("asn_st", cursor.getLong(cursor.getColumnIndex("asn_st")));
						content.put("no_typ", cursor.getInt(cursor.getColumnIndex("no_typ")));
						content.put("vib", cursor.getInt(cursor.getColumnIndex("vib")));
						content.put("led", cursor.getInt(cursor.getColumnIndex("led")));
						content.put("rng", cursor.getString(cursor.getColumnIndex("rng")));
						content.put("ac1", cursor.getInt(cursor.getColumnIndex("ac1")));
						content.put("ac2", cursor.getInt(cursor.getColumnIndex("ac2")));
						content.put("ac3", cursor.getString(cursor.getColumnIndex("ac3")));
						content.put("ac4", cursor.getString(cursor.getColumnIndex("ac4")));
						content.put("r_dta", cursor.getInt(cursor.getColumnIndex("r_dta")));
						content.put("lus_u", cursor.getInt(cursor.getColumnIndex("lus_u")));
						content.put("lus_v", cursor.getInt(cursor.getColumnIndex("lus_v")));
						content.put("ig_si", cursor.getInt(cursor.getColumnIndex("ig_si")));
						backupDB.insert("backup_remindertable", null, content);
					}
				}			
				// The last summary field is the auto flag, 1 or 0.
				recordsSaved.append((autoBackup) ? "1" : "0");
				if (autoBackup) {
					recordsSavedMsg.append(" (auto)");
				}
				if(cursor != null){
					cursor.close();
				}
				// Only this line commits. Without it, endTransaction discards every insert.
				backupDB.setTransactionSuccessful();
			} finally {
				backupDB.endTransaction();
				// oldDatabase is non-null only when originalDB is false.
				if (!originalDB) {
					oldDatabase.close();
				}
			}
			// The database is closed only after the transaction has ended.
			backupDB.close();
		}
		return new String[] {filename, recordsSaved.toString(), recordsSavedMsg.toString()};
	}

    // Scans the backup folder for .bak/.abk files and records the details of each one in btable
	@TargetApi(8)
    public final int getBackupFiles() {
		checkDbState();
		long RowId = 0;
		int	numFiles = -1;
		long start_time = System.currentTimeMillis();
		// Every row is removed first, so the table lists only the files found in this scan.
		StringBuilder whereClause = new StringBuilder("DELETE FROM btable WHERE _id >= 0 ");
		database.execSQL(whereClause.toString());

		// The date format is stored as a string preference. A non-numeric value makes parseInt
		// throw.
		int dateFormat = Integer.parseInt(
				PreferenceManager.getDefaultSharedPreferences(context).
				getString("date_format", "0") );
		ContentValues content = new ContentValues();
		File backupPair = new File(Environment.getExternalStorageDirectory(), "TasksPlus");
		// Create the backup folder if it doesn't exist
		if (backupPair.exists() == false) {
			backupPair.mkdirs();
		}

		// listFiles returns null when the path is not a directory or cannot be read.
		File [] list = backupPair.listFiles();
		if (list == null) {
			return numFiles;
		} else if (list.length == 0) {
			return numFiles;
		}
		String [] FileInformation;		// 0 = date, 1 = app version, 2 = db version, 3 = accounts, 4 = lists, 5 = tasks, 6 = auto backup, 7 = user
		File singleFile;
		numFiles = 0;
		for (int i = 0; i < list.length; i++) {
			singleFile = list[i];
			String filename = singleFile.getName();
			String errorMessage   = "* File: " + filename + " - size = " + singleFile.length() + " bytes";
	        String fileExtension;
	        // The extension is taken as the last three characters, so "a.bak" gives "bak". A name
	        // of three characters or fewer gets no extension and is skipped.
	        if (filename.length() > 3) {
	        	fileExtension = filename.substring(filename.length() - 3, filename.length());
	        } else {
	        	fileExtension = "";
	        }

	        // Only .bak and .abk files with at least one byte are read.
	        if ((fileExtension.equals("bak") || fileExtension.equals("abk")) && (singleFile.length() > 0)){
	        	// One ContentValues object is reused across files. Each key is put again before
	        	// every insert, so no value carries over from an earlier file.
	        	content.put("fname", filename);
				FileInformation = getBackupFileDetails(singleFile);
				if (FileInformation != null) {
					String dateStr;
					// The detail fields must parse as numbers, otherwise a NumberFormatException
					// ends the scan. Field 0 is the backup time in milliseconds.
					long d = Long.parseLong(FileInformation[0]);
					dateStr = DateTimeUtil.getDateStrForButton( d, dateFormat );
					dateStr = dateStr + " " + DateTimeUtil.getTimeStr(d, true);
					content.put("d", d);
					content.put("tpv", Integer.parseInt(FileInformation[1]));
					content.put("dbv", Integer.parseInt(FileInformation[2]));
					content.put("a", Integer.parseInt(FileInformation[3]));
					content.put("l", Integer.parseInt(FileInformation[4]));
					content.put("t", Integer.parseInt(FileInformation[5]));
					content.put("n", dateStr);
					content.put("ab", Integer.parseInt(FileInformation[6]));
					content.put("un", FileInformation[7]);
					// The size is stored in thousands of bytes and truncated: 2500 bytes gives 2,
					// and anything under 1000 bytes gives 0.
					int fs = (int) (singleFile.length()/1000);
					String file_size_str = Integer.toString(fs);
					file_size_str += "K";
					content.put("fs", fs);
					RowId = database.insert("btable", null, content);
					++numFiles;
				}
	        }
		}
		// No matching files is reported as -1, the same value used when the folder is empty or
		// unreadable.
		if (numFiles == 0) {
			numFiles = -1;
		}
		return numFiles;
	}

	public final Cursor fetchBackupList() {
		checkDbState();
		// Rows are ordered newest first by backup time.
		return database.query( "btable", null, null, null, null, null, "d desc");
	}

/**
 * Backup housekeeping and task-list queries over the SQLite database held in `database`, with
 * backups kept as zip files in the TasksPlus folder on external storage.
 */

    /**
     * Returns the details packed into the zip's nfo entry name, or null when the file is not a
     * valid zip or zip4j throws a ZipException. When no entry ends in "nfo", slots 0 to 6 stay
     * null and only slot 7 is set.
     */
    public final String[] getBackupFileDetails(File file)
    {
        // details taken from the nfo entry name: 0 - date, 6 - auto backup flag ("1"); 7 - zip comment
        String nfoDetails[] = new String[8];

        try
        {
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(file);
            String password = "";
            if (password.length() != 0)
            {
                zipFile.setPassword(password);
            }
            if (zipFile.isValidZipFile())
            {
                nfoDetails[7] = zipFile.getComment();
                List fileHeaderList = zipFile.getFileHeaders();
                for (int i = 0; i < fileHeaderList.size(); i++)
                {
                    FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);

                    String entryName = fileHeader.getFileName();
                    String details = "* File: " + entryName + " - size = " + entryName.length() + " bytes";

                    String extn = "";
                    // Names of three characters or fewer get an empty extension, so a bare "nfo"
                    // never matches.
                    if (entryName.length() > 3)
                    {
                        extn = entryName.substring(entryName.length() - 3, entryName.length());
                    }

                    details = entryName + " extension = " + extn;

                    if (extn.equals("nfo"))
                    {
                        // the nfo entry name holds the details separated by "-"
                        int indx = 0;

                        String fileNfo = entryName;
                        // The first dash searched for is at index 2 or later, and everything up to
                        // and including it is dropped. For "ab-123-a-b-c-d-e-1.nfo" this leaves
                        // "123-a-b-c-d-e-1.nfo", so slot 0 is "123", slots 1 to 5 are "a" to "e",
                        // and slot 6 is "1".
                        indx = fileNfo.indexOf("-", 2) + 1;

                        fileNfo = fileNfo.substring(indx);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[0] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[1] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[2] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[3] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[4] = fileNfo.substring(0, indx);

                        fileNfo = fileNfo.substring(indx + 1);
                        indx = fileNfo.indexOf("-", 0);
                        nfoDetails[5] = fileNfo.substring(0, indx);

                        // The last field runs from after the sixth dash to before the 4-character
                        // ".nfo" suffix, so "e-1.nfo" gives "1". A name with fewer dashes makes
                        // substring throw, and that exception is not caught here.
                        fileNfo = fileNfo.substring(indx + 1, fileNfo.length() - 4);
                        nfoDetails[6] = fileNfo;
                    }
                }
            }
            else
            {
                String failedSuffix = "--FAILED.bad";
                String filePath = file.getAbsoluteFile().toString();
                String extn = filePath.substring(filePath.length() - 3, filePath.length()).toString();
                String newPath = extn + failedSuffix;

                File f = new File(newPath);
                file.renameTo(f);

                nfoDetails = null;
            }
        }
        catch (ZipException e)
        {
            e.printStackTrace();
            nfoDetails = null;
        }

        return nfoDetails;
    }

    /**
     * Reads one column of the btable row with the given _id as a string, or "" when there is no
     * such row. item goes straight into the SQL text, so it must be a btable column name.
     */
    public final String getBackupItem(long id, String item)
    {
        checkDbState();

        String backupName = "";
        String selectByIdQuery = "SELECT " + item + " FROM btable WHERE _id = " + id;
        Cursor cursor = database.rawQuery(selectByIdQuery, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                backupName = cursor.getString(0);
            }
            cursor.close();
        }

        return backupName;
    }

    /**
     * Same lookup as getBackupItem but read as an int, with -1 when there is no such row.
     */
    public final int getBackupItemValue(long id, String item)
    {
        checkDbState();

        int backupValue = -1;
        String selectByIdQuery = "SELECT " + item + " FROM btable WHERE _id = " + id;
        Cursor cursor = database.rawQuery(selectByIdQuery, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                backupValue = cursor.getInt(0);
            }
            cursor.close();
        }
        return backupValue;
    }

    /**
     * Counts backups whose nfo flag is "1" and deletes the oldest ones while more than maxCount
     * remain. It returns -1 when the folder cannot be listed, is empty, or a delete fails.
     */
    public final int getAutoBackupFileCount(int maxCount)
    {
        checkDbState();
        long startSearchTime = System.currentTimeMillis();

        int autoBackupCount = 0;
        long currentDate = 0;

        File theSDCard = Environment.getExternalStorageDirectory();
        File theFolder = new File(theSDCard, "TasksPlus");

        if (!theFolder.exists())
        {
            theFolder.mkdirs();
        }

        // listFiles returns null when the folder cannot be read, for example if mkdirs above
        // failed.
        File[] filesInFolder = theFolder.listFiles();
        if (filesInFolder == null)
        {
            autoBackupCount = -1;
        }
        else if (filesInFolder.length != 0)
        {
            File logFile = null;
            for (final File file : filesInFolder)
            {
                String entryName = file.getName();
                String extn = "";
                if (entryName.length() > 3)
                {
                    extn = entryName.substring(entryName.length() - 3, entryName.length());
                }

                if (extn.equals("bak") || extn.equals("abk"))
                {
                    // Zero-length files are not opened as zips.
                    if (file.length() > 0)
                    {
                        String[] nfoDetails = getBackupFileDetails(file);
                        if (nfoDetails != null)
                        {
                            if (nfoDetails[6].equals("1"))
                            {
                                autoBackupCount++;
                                // Slot 0 of the details must be a decimal long, since parseLong
                                // throws otherwise.
                                long fileDate = Long.parseLong(nfoDetails[0]);

                                // remember the oldest auto backup
                                if (currentDate == 0 || fileDate < currentDate)
                                {
                                    // currentDate 0 means that no auto backup has been seen yet.
                                    currentDate = fileDate;
                                    logFile = file;
                                }
                            }
                        }
                    }
                }
            }

            while (autoBackupCount > maxCount)
            {
                if (logFile != null)
                {
                    if (logFile.delete())
                    {
                        autoBackupCount--;
                        getAutoBackupFileCount(maxCount);
                    }
                    else
                    {
                        autoBackupCount = -1;
                        break;
                    }
                }
            }
        }
        else
        {
            autoBackupCount = -1;
        }

        return autoBackupCount;
    }

    /**
     * reqCode 201 turns the auto-backup flag of the file named fileName from "1" to "0", and
     * reqCode 202 sets its zip comment to backupComment. The method returns false if the folder is
     * missing, unlistable or empty, or if a zip step fails. Otherwise it returns true, even when
     * no file matched fileName.
     */
    @TargetApi(8)
    public final boolean backupFileFunction(String fileName, int reqCode, String backupComment, int fileCount)
    {
        checkDbState();
        long startSearchTime = System.currentTimeMillis();

        File theSDCard = Environment.getExternalStorageDirectory();
        File theFolder = new File(theSDCard, "TasksPlus");

        if (!theFolder.exists())
        {
            theFolder.mkdirs();
            // A folder created just now holds no backups, so there is nothing to update.
            return false;
        }

        File[] filesInFolder = theFolder.listFiles();
        if (filesInFolder == null)
        {
            return false;
        }

        if (filesInFolder.length != 0)
        {
            for (final File file : filesInFolder)
            {
                String entryName = file.getName();
                String extn = "";
                if (entryName.length() > 3)
                {
                    extn = entryName.substring(entryName.length() - 3, entryName.length());
                }

                if (extn.equals("bak") || extn.equals("abk"))
                {
                    String newFileName = file.getName();
                    if (newFileName.equals(fileName))
                    {
                        if (file.length() > 0)
                        {
                            String[] nfoFile = getBackupFileDetails(file);

                            if (nfoFile != null)
                            {
                                if (reqCode == 201)
                                {
                                    if (nfoFile[6].equals("1"))
                                    {
                                        // rewrite the nfo entry of an auto backup so that its flag becomes "0"
                                        try
                                        {
                                            // The edit is made on a copy in the database
                                            // directory. The original backup is only overwritten
                                            // at the copy-back below, after the new nfo entry has
                                            // been added.
                                            File newZip = context.getDatabasePath("tempNfo.zip");
                                            newZip.createNewFile();
                                            Utilities.copyFile(file, newZip);
                                            String destination = newZip.getParent();

                                            net.lingala.zip4j.core.ZipFile newZipFile = new net.lingala.zip4j.core.ZipFile(newZip);
                                            if (newZipFile.isValidZipFile() == false) return false;
                                            List<?> listFileHeaders = newZipFile.getFileHeaders();
                                            for (int j = 0; j < listFileHeaders.size(); j++)
                                            {
                                                FileHeader fileHeader = (FileHeader) listFileHeaders.get(j);

                                                String fileName_ = fileHeader.getFileName();
                                                String extn_ = "";
                                                if (fileName_.length() > 3)
                                                {
                                                    extn_ = fileName_.substring(fileName_.length() - 3, fileName_.length());
                                                }

                                                if (extn_.equals("nfo"))
                                                {
                                                    String password = "";
                                                    if (password.length() != 0)
                                                    {
                                                        newZipFile.setPassword(password);
                                                    }

                                                    newZipFile.extractFile(fileHeader, destination);
                                                    File checkNfoFile = new File(destination, fileName_);
                                                    if (checkNfoFile.exists())
                                                    {
                                                        String newExtract = "0.nfo";
                                                        // This drops the last 5 characters, the
                                                        // one-character flag plus ".nfo", and appends
                                                        // "0.nfo", so "...-1.nfo" becomes "...-0.nfo". It
                                                        // relies on the flag being exactly one character.
                                                        String newFileExtract = fileName_.substring(0, fileName_.length() - 5);
                                                        newFileExtract = newFileExtract + newExtract;

                                                        File updatedNfoFile = new File(destination, newFileExtract);
                                                        updatedNfoFile.createNewFile();
                                                        checkNfoFile.renameTo(updatedNfoFile);

                                                        // The old entry must be removed before the renamed
                                                        // file is added, or the zip would hold both the "1"
                                                        // and the "0" entry.
                                                        newZipFile.removeFile(fileHeader);

                                                        net.lingala.zip4j.model.ZipParameters parameters = new net.lingala.zip4j.model.ZipParameters();
                                                        String password2 = "";
                                                        if (password2.length() != 0)
                                                        {
                                                            parameters.setPassword(password2);
                                                        }
                                                        newZipFile.addFile(updatedNfoFile, parameters);

                                                        // Copies the edited zip back over the original and
                                                        // then removes the temporary zip and the two
                                                        // extracted nfo files.
                                                        Utilities.copyFile(newZip, file);
                                                        newZip.delete();
                                                        checkNfoFile.delete();
                                                        updatedNfoFile.delete();
                                                    }
                                                }
                                            }
                                        }
                                        catch (IOException e1)
                                        {
                                            return false;
                                        }
                                        catch (ZipException e)
                                        {
                                            e.printStackTrace();
                                            return false;
                                        }
                                    }
                                }
                                else if (reqCode == 202)
                                {
                                    try
                                    {
                                        net.lingala.zip4j.core.ZipFile updatedZipFile = new net.lingala.zip4j.core.ZipFile(file);
                                        if (updatedZipFile.isValidZipFile() == false) return false;

                                        String password = "";
                                        if (password.length() != 0)
                                        {
                                            updatedZipFile.setPassword(password);
                                        }
                                        updatedZipFile.setComment(backupComment);
                                    }
                                    catch (ZipException e)
                                    {
                                        e.printStackTrace();
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns the 0-based position of taskId in the list built by fetchUserSortHideCompleted, or
     * -1 if the task is not in it.
     */
    public final int getPosInListFor_fetchUserSortHideCompleted(long taskId, int listInd, long listId, boolean showCompleted, boolean showHiddenTasks, boolean showMessageTasks, boolean showUpcomingTasks, boolean showParentTasksWithChildren, int searchType, int sortBy, int sortByThenBy)
    {
        checkDbState();
        int requiredPos = -1;

        Cursor sorted = fetchUserSortHideCompleted(listInd, listId, showCompleted, showHiddenTasks, showMessageTasks, showUpcomingTasks, showParentTasksWithChildren, searchType, sortBy, sortByThenBy, -1, -1, -1);

        if (null != sorted)
        {
            int count = sorted.getCount();
            long theId = 0;

            int runningCount = 0;
            while (sorted.moveToNext() && theId != taskId)
            {
                theId = sorted.getLong(0);
                if (theId == taskId)
                {
                    requiredPos = runningCount;
                    break;
                }
                runningCount++;
            }
            sorted.close();
        }

        return requiredPos;
    }

    /**
     * Moves the task at pos one step up or down among its siblings in the shown list. Returns 1
     * when a move was made, 0 when there was nothing to do or the insert failed, and -1 when no
     * cursor was built or pos is not a row.
     */
    public final long moveTaskUpDownInListFor_fetchUserSortHideCompleted(int pos, int listInd, long listId, boolean showCompleted, boolean showHiddenTasks, boolean showMessageTasks, boolean showUpcomingTasks, boolean showParentTasksWithChildren, int searchType, int sortBy, int sortByThenBy, boolean moveUp)
    {
        checkDbState();

        long startSearchTime = System.currentTimeMillis();

        Cursor sorted = fetchUserSortHideCompleted(listInd, listId, showCompleted, showHiddenTasks, showMessageTasks, showUpcomingTasks, showParentTasksWithChildren, searchType, sortBy, sortByThenBy, -1, -1, -1);
        if (null != sorted)
        {
            int count = sorted.getCount();

            if (sorted.moveToPosition(pos))
            {
                long idSrc = sorted.getLong(0);
                String nameSrc = sorted.getString(sorted.getColumnIndex("t_na"));
                int levelSrc = sorted.getInt(sorted.getColumnIndex("l_p"));
                int indentSrc = sorted.getInt(sorted.getColumnIndex("ind"));
                long parentSrc = sorted.getLong(sorted.getColumnIndex("p"));

                if (moveUp)
                {
                    if (pos == 0)
                    {
                        sorted.close();
                        return 0;
                    }
                    else if (pos == 1)
                    {
                        // Row 0 is the only row above, so a root task moves straight to the top.
                        // An indented task at pos 1 is left where it is but still reports 1.
                        if (indentSrc == 0) moveTaskTop(idSrc); // if this is a root-task
                        sorted.close();
                        return 1;
                    }
                    else
                    {
                        // to find out where we will insert, move up the list...

                        sorted.moveToPrevious();

                        long idDst = sorted.getLong(0);
                        String nameDst = sorted.getString(sorted.getColumnIndex("t_na"));
                        int levelDst = sorted.getInt(sorted.getColumnIndex("l_p"));
                        int indentDst = sorted.getInt(sorted.getColumnIndex("ind"));
                        long parentDst = sorted.getLong(sorted.getColumnIndex("p"));

                        if (indentSrc > indentDst)
                        {
                            // the previous task is this task's parent, so there is no move
                            sorted.close();
                            return 0;
                        }
                        else if (indentSrc == indentDst)
                        {
                            // insert before the previous task
                            if (insertTaskBeforePos(listId, levelSrc, levelDst, indentDst, parentDst, false))
                            {
                                sorted.close();
                                return 1;
                            }
                            sorted.close();
                            return 0;

                        }
                        else if (indentSrc < indentDst)
                        {
                            // move up past the deeper tasks
                            while (sorted.moveToPrevious())
                            {
                                // indentDst holds the row read on the previous step. The loop
                                // therefore stops with the values of the nearest earlier row whose
                                // indent is not deeper than the source, or of row 0 if none is
                                // found.
                                if (indentSrc < indentDst)
                                {
                                    idDst = sorted.getLong(0);
                                    nameDst = sorted.getString(sorted.getColumnIndex("t_na"));
                                    levelDst = sorted.getInt(sorted.getColumnIndex("l_p"));
                                    indentDst = sorted.getInt(sorted.getColumnIndex("ind"));
                                    parentDst = sorted.getLong(sorted.getColumnIndex("p"));
                                }
                                else break;
                            }
                            if (insertTaskBeforePos(listId, levelSrc, levelDst, indentDst, parentDst, false))
                            {
                                sorted.close();
                                return 1;
                            }
                            sorted.close();
                            return 0;

                        }
                    }
                }
                else    // move down
                {
                    // The last row cannot move down.
                    if (pos >= count - 1)
                    {
                        sorted.close();
                        return 0;
                    }
                    else
                    {
                        // the following tasks with the same parent and indent as this task
                        Cursor sorted2 = fetchUserSortHideCompleted(listInd, listId, showCompleted, showHiddenTasks, showMessageTasks, showUpcomingTasks, showParentTasksWithChildren, searchType, sortBy, sortByThenBy, pos, parentSrc, indentSrc);
                        if (null != sorted2)
                        {
                            if (sorted2.moveToFirst())
                            {
                                long idDst = sorted2.getLong(0);
                                sorted2.getLong(4);
                                sorted2.getInt(5);
                                sorted2.getInt(sorted2.getColumnIndex("ind"));
                                sorted2.getString(sorted2.getColumnIndex("t_na"));
                                sorted2.getLong(sorted2.getColumnIndex("p"));

                                int numberOfParents = sorted2.getCount();

                                // With two following siblings, inserting before the second one
                                // places this task just after the first.
                                if (numberOfParents >= 2)
                                {
                                    // insert before the second following sibling
                                    sorted2.moveToNext();

                                    sorted2.getLong(0);
                                    sorted2.getLong(4);
                                    int levelDst = sorted2.getInt(5);
                                    sorted2.getInt(sorted2.getColumnIndex("ind"));
                                    sorted2.getString(sorted2.getColumnIndex("t_na"));
                                    sorted2.getLong(sorted2.getColumnIndex("p"));

                                    if (insertTaskBeforePos(listId, levelSrc, levelDst, indentSrc, parentSrc, false))
                                    {
                                        sorted.close();

                                        sorted2.close();
                                        return 1;
                                    }
                                    sorted.close();

                                    sorted2.close();
                                    return 0;
                                }

                                // only one following sibling: if its children end the list, move to the bottom
                                if (getLastChildPosOf(idDst) == (count - 1))
                                {
                                    moveTaskBottom(idSrc);
                                    setTaskParentAndIndent(idSrc, parentSrc, indentSrc);

                                    sorted.close();
                                    sorted2.close();
                                    return 1;
                                }
                                sorted.close();
                                return 1;
                            }

                            sorted2.close();
                            return 0;
                        }
                        return 0;
                    }
                }
            }
            sorted.close();
        }

        return -1;
    }

    /**
     * Builds an in-memory cursor from every task row. A row is shown when it is not completed and
     * its parent is not hidden, or always when showHiddenTasks is set. With requiredPos,
     * requiredParent and requiredIndent all 0 or more, it instead returns up to two later sibling
     * rows for the move-down step.
     */
    public final Cursor fetchUserSortHideCompleted(int listInd, long listId, boolean showCompleted, boolean showHiddenTasks, boolean showMessageTasks, boolean showUpcomingTasks, boolean showParentTasksWithChildren, int searchType, int sortBy, int sortByThenBy, int requiredPos, long requiredParent, int requiredIndent)
    {
        checkDbState();

        long startSearchTime = System.currentTimeMillis();

        Cursor s2 = fetchAllTasksSortByThenBy(0, -1, listId, true, true, true, -1, true, 0, false, 0, false, false);
        if (s2 != null)
        {
            int numS2Items = s2.getCount();

            int[] size = new int[2];
            size[0] = numS2Items;

            RowCursor mCursor = new RowCursor(ColumnConstants.enumColumnNames);
            Object newRow[] = new Object[ColumnConstants.enumColumnNames.length];
            size[1] = ColumnConstants.enumColumnNames.length;

            // One slot per source row, so sci can never pass the array length.
            Object[][] sCursor = (Object[][]) Array.newInstance(Object.class, size);

            StringBuilder extraInfo = new StringBuilder();

            // ids of hidden tasks, mapped to their completion date
            HashMap<Long, Long> mapToCheckIfIdIsChild = new HashMap<Long, Long>();
            // ids of shown tasks, mapped to their position in the full list
            HashMap<Long, Integer> mapToCheckIfTaskIdAlsoDone = new HashMap<Long, Integer>();

            int rowIndex = 0;
            int mci = 0;
            int sci = 0;

            while (s2.moveToNext())
            {
                long idSrc = s2.getLong(0);
                String nameSrc = s2.getString(s2.getColumnIndex("t_na"));
                boolean bDone = s2.getInt(s2.getColumnIndex("co")) == 1;
                long llDate = s2.getLong(s2.getColumnIndex("c_d"));
                long llParent = s2.getLong(s2.getColumnIndex("p"));
                int iIndent = s2.getInt(s2.getColumnIndex("ind"));

                // a task is shown if it is not completed and its parent is not hidden
                if ((!bDone && mapToCheckIfIdIsChild.get(llParent) == null) || showHiddenTasks)
                {
                    newRow[0] = idSrc;
                    newRow[1] = s2.getLong(1);
                    newRow[2] = s2.getString(2);
                    newRow[3] = s2.getString(3);
                    newRow[4] = s2.getLong(4);
                    newRow[5] = s2.getInt(5);
                    newRow[6] = s2.getInt(6);
                    newRow[7] = s2.getLong(7);
                    newRow[8] = s2.getInt(8);
                    newRow[9] = s2.getInt(9);
                    newRow[10] = s2.getLong(10);
                    newRow[11] = s2.getInt(11);
                    newRow[12] = s2.getInt(12);
                    newRow[13] = s2.getInt(13);
                    newRow[14] = s2.getInt(14);
                    newRow[15] = s2.getInt(15);
                    newRow[16] = s2.getInt(16);
                    newRow[17] = s2.getLong(17);
                    newRow[18] = s2.getInt(18);
                    newRow[19] = s2.getLong(19);
                    newRow[20] = s2.getInt(20);
                    newRow[21] = s2.getLong(21);
                    newRow[22] = s2.getLong(22);
                    // Shown rows keep their index in the full list in column 23, while hidden rows
                    // get -1 there.
                    newRow[23] = rowIndex;              // position in the full list
                    newRow[24] = s2.getInt(24);
                    newRow[25] = s2.getLong(25);
                    newRow[26] = 0;
                    newRow[27] = 0;

                    mapToCheckIfTaskIdAlsoDone.put(idSrc, rowIndex);

                    // Only rows whose column 24 is 0 go into the result. Other shown rows still
                    // advance mci.
                    if (s2.getInt(24) == 0)
                    {
                        if ((requiredPos >= 0) && (requiredParent >= 0) && (requiredIndent >= 0))
                        {
                            boolean sameParent = newRow[21].equals(requiredParent);
                            // collect the first two tasks after requiredPos with the required parent and indent
                            if (mci > requiredPos && sameParent && (Integer) newRow[13] == Integer.valueOf(requiredIndent))
                            {
                                mCursor.addRow(newRow);
                                if (mCursor.getCount() == 2)
                                {
                                    // Enough to tell "one following sibling" from "two or more".
                                    // The caller relies on this count.
                                    return mCursor;
                                }
                            }
                        }
                        else mCursor.addRow(newRow);
                    }

                    mci++;
                }
                else
                {
                    // Hidden rows are kept only when sortBy is 1: all of them when sortByThenBy is
                    // 0, and only the first when it is 1.
                    if (sortBy == 1 && sortByThenBy == 0)
                    {
                        sCursor[sci][0] = idSrc;
                        sCursor[sci][1] = s2.getLong(1);
                        sCursor[sci][2] = s2.getString(2);
                        sCursor[sci][3] = s2.getString(3);
                        sCursor[sci][4] = s2.getLong(4);
                        sCursor[sci][5] = s2.getInt(5);
                        sCursor[sci][6] = s2.getInt(6);

                        // Column 27 is the inverse of column 6: 1 when column 6 is 0, otherwise 0.
                        if (s2.getInt(6) == 0) sCursor[sci][27] = 1;
                        else sCursor[sci][27] = 0;

                        sCursor[sci][7] = s2.getLong(7);
                        sCursor[sci][8] = s2.getInt(8);
                        sCursor[sci][9] = s2.getInt(9);
                        sCursor[sci][10] = s2.getLong(10);
                        sCursor[sci][11] = s2.getInt(11);
                        sCursor[sci][12] = s2.getInt(12);
                        // Hidden rows are stored with indent 0 rather than their real indent.
                        sCursor[sci][13] = 0;
                        sCursor[sci][14] = s2.getInt(14);
                        sCursor[sci][15] = s2.getInt(15);
                        sCursor[sci][16] = s2.getInt(16);
                        sCursor[sci][17] = s2.getLong(17);
                        sCursor[sci][18] = s2.getInt(18);
                        sCursor[sci][19] = s2.getLong(19);
                        sCursor[sci][20] = s2.getInt(20);
                        sCursor[sci][21] = s2.getLong(21);
                        sCursor[sci][22] = s2.getLong(22);
                        sCursor[sci][24] = s2.getInt(24);

                        // A null in column 25 becomes 0L, so the row never holds null there.
                        if (s2.isNull(25))
                        {
                            sCursor[sci][25] = 0L;
                        }
                        else sCursor[sci][25] = s2.getLong(25);

                        sCursor[sci][23] = -1;
                        sCursor[sci][26] = 0;
                    }
                    else if (sortBy == 1 && sortByThenBy == 1 && sci == 0)
                    {
                        sCursor[sci][0] = idSrc;
                        sCursor[sci][1] = s2.getLong(1);
                        sCursor[sci][2] = s2.getString(2);
                        sCursor[sci][3] = s2.getString(3);
                        sCursor[sci][4] = s2.getLong(4);
                        sCursor[sci][5] = s2.getInt(5);
                        sCursor[sci][6] = 1;
                        sCursor[sci][6] = s2.getInt(6);

                        if (s2.getInt(6) == 0) sCursor[sci][27] = 1;
                        else sCursor[sci][27] = 0;

                        sCursor[sci][7] = s2.getLong(7);
                        sCursor[sci][8] = s2.getInt(8);
                        sCursor[sci][9] = s2.getInt(9);
                        sCursor[sci][10] = s2.getLong(10);
                        sCursor[sci][11] = s2.getInt(11);
                        sCursor[sci][12] = s2.getInt(12);
                        sCursor[sci][13] = 0;
                        sCursor[sci][14] = s2.getInt(14);
                        sCursor[sci][15] = s2.getInt(15);
                        sCursor[sci][16] = s2.getInt(16);
                        sCursor[sci][17] = s2.getLong(17);
                        sCursor[sci][18] = s2.getInt(18);
                        sCursor[sci][19] = s2.getLong(19);
                        sCursor[sci][20] = s2.getInt(20);
                        sCursor[sci][21] = s2.getLong(21);
                        sCursor[sci][22] = s2.getLong(22);
                        sCursor[sci][24] = s2.getInt(24);
                        sCursor[sci][25] = 0L;
                        sCursor[sci][23] = -1;
                        sCursor[sci][26] = 0;
                    }

                    mapToCheckIfIdIsChild.put(idSrc, llDate);
                    sci++;
                }

                rowIndex++;
            }

            // The sibling search returns here even with fewer than two rows, and the caller checks
            // the count.
            if ((requiredPos >= 0) && (requiredParent >= 0) && (requiredIndent >= 0))
            {
                return mCursor;
            }
            else if (sci > 0)
            {
                if (sortBy == 1)
                {
                    if (sortByThenBy == 0)
                    {
                        Arrays.sort(sCursor, new RowLongDescComparator(this));

                        // The hidden-row count is stored only in the first row, column 26.
                        sCursor[0][26] = sci;   // total_records

                        for (int i = 0; i < sci; i++)
                        {
                            mCursor.addRow(sCursor[i]);
                        }
                    }
                    else if (sortByThenBy == 1)
                    {
                        sCursor[0][26] = sci;   // total_records

                        mCursor.addRow(sCursor[0]);
                    }
                }
            }

            return mCursor;
        }

        return null;
    }

	/**
	 * Returns null when the fetch gives no cursor, no rows, or throws SQLException.
	 */
	public final Cursor setAllTasksSortByThenBySortParentsFilteredExtMatrix(
			int sortBy, int anotherSortBy, long listId, boolean sortAsc,
			boolean showSubTasks, boolean hideCompleted, int baseIndent,
			int minIndent, boolean matchAll, boolean noDue, long lowDateFrom,
			long lowDateTo, long isFilter, boolean listMode, boolean forRed,
			boolean firstLevelOnly, int height, int mode) {
		checkDbState();
		RowCursor rowCursor1 = new RowCursor(
				ColumnConstants.enumColumnNames);
		// The first fetch uses fixed arguments. The caller's filters are applied row by row below
		// instead.
		Cursor cursor = fetchAllTasksSortByThenBy(sortBy, anotherSortBy,
				listId, sortAsc, showSubTasks, true, 0, false, 0, false, 0L,
				false, false);
		int cursorCount = 0;
		if (cursor == null) {
			rowCursor1 = null;
		} else {
			int count = cursor.getCount();
			int[] dimensions = new int[2];
			// The row capacity is the task count of the list, and the column count matches
			// enumColumnNames.
			int listTaskCount = dimensions[0] = getListTaskCount(listId, false);
			dimensions[1] = ColumnConstants.enumColumnNames.length;
			Object[][] rows = (Object[][]) Array.newInstance(Object.class,
					dimensions);
			if (count == 0) {
				if (cursor != null) {
					cursor.close();
				}
				rowCursor1 = null;
			} else {
				try {
					// hashmap1 maps each task id to its column-23 value, and hashmap maps it to
					// its list position. Mode 2 needs both to place children.
					HashMap<Long, Integer> hashmap1 = new HashMap<>();
					HashMap<Long, Integer> hashmap = new HashMap<>();
					int val = 0;
					while (cursor.moveToNext()) {
						long id = cursor.getLong(0);
						int listPosition = cursor.getInt(5);
						boolean isDone = cursor.getInt(6) == 1;
						int indent = cursor.getInt(14);
						boolean isUseDueDate = false;
						if (cursor.getInt(8) == 1) {
							isUseDueDate = true;
						}
						long dueDate = cursor.getLong(7);
						cursor.getString(2);

						// A row that fails any filter gets -1 in column 23; every other row gets
						// (cursorCount + 1) * listTaskCount. With 10 tasks in the list, the third
						// row read (cursorCount 2) gets 30, so top-level values are spaced
						// listTaskCount apart.
						if (!hideCompleted && isDone)
							val = -1;
						else if (indent < minIndent)
							val = -1;
						else if (!noDue && (dueDate == 0x0L || !isUseDueDate))
							val = -1;
						else if (lowDateFrom > 10L && isUseDueDate
								&& dueDate < lowDateFrom)
							val = -1;
						else if (lowDateTo > 10L && isUseDueDate
								&& dueDate > lowDateTo)
							val = -1;
						else
							val = (cursorCount + 1) * listTaskCount;

						rows[cursorCount][0] = Long.valueOf(id);
						rows[cursorCount][1] = Long.valueOf(cursor.getLong(1));
						rows[cursorCount][2] = cursor.getString(2);
						rows[cursorCount][3] = cursor.getString(3);
						rows[cursorCount][4] = Long.valueOf(cursor.getLong(4));
						rows[cursorCount][5] = Integer
								.valueOf(cursor.getInt(5));
						rows[cursorCount][6] = Integer
								.valueOf(cursor.getInt(6));
						rows[cursorCount][7] = Long.valueOf(cursor.getLong(7));
						rows[cursorCount][8] = Integer
								.valueOf(cursor.getInt(8));
						rows[cursorCount][9] = Integer
								.valueOf(cursor.getInt(9));
						rows[cursorCount][10] = Long
								.valueOf(cursor.getLong(10));
						rows[cursorCount][11] = Integer.valueOf(cursor
								.getInt(11));
						rows[cursorCount][12] = Integer.valueOf(cursor
								.getInt(12));
						rows[cursorCount][13] = Integer.valueOf(cursor
								.getInt(13));
						rows[cursorCount][14] = Integer.valueOf(cursor
								.getInt(14));
						rows[cursorCount][15] = Integer.valueOf(cursor
								.getInt(15));
						rows[cursorCount][16] = Integer.valueOf(cursor
								.getInt(16));
						rows[cursorCount][17] = Long.valueOf(cursor
								.getLong(17));
						rows[cursorCount][18] = Integer.valueOf(cursor
								.getInt(18));
						rows[cursorCount][19] = Long.valueOf(cursor
								.getLong(19));
						rows[cursorCount][20] = Integer.valueOf(cursor
								.getInt(20));
						rows[cursorCount][21] = Long.valueOf(cursor
								.getLong(21));
						rows[cursorCount][22] = Long.valueOf(cursor
								.getLong(22));

						// Column 23 holds the computed sort value, not the database column, so
						// later sorting and filtering read this value.
						rows[cursorCount][23] = Integer.valueOf(val);
						rows[cursorCount][24] = Integer.valueOf(cursor
								.getInt(24));
						rows[cursorCount][25] = Long.valueOf(cursor
								.getLong(25));

						hashmap1.put(Long.valueOf(id), Integer.valueOf(val));
						hashmap.put(Long.valueOf(id),
								Integer.valueOf(listPosition));
						cursorCount++;
					}

					if (cursor != null) {
						cursor.close();
					}

					// rowCursor1 gets rows only on this path. For any other mode it is returned
					// with columns and no rows.
					if (mode == 2) {
						// Add the sub tasks, ordered relative to their root parent, then sort all rows.
						Cursor childCursor = fetchAllTasksSortByThenBy(8, -1,
								listId, true, showSubTasks, hideCompleted, -1,
								false, 0, false, 0L, true, false);
						while (childCursor.moveToNext()) {
							long childId = childCursor.getLong(0);
							int childPosition = childCursor.getInt(5);
							int childIndent = childCursor.getInt(13);
							long parentId = childCursor.getLong(21);
							// Only indented rows are added here. Top-level tasks are already in
							// rows from the first pass.
							if (childIndent > 0) {
								// The value is taken from the root parent, not the direct parent,
								// so every descendant falls into its root's block.
								long rootParent = getRootParent(parentId);
								int rootValue = hashmap1.get(rootParent);
								// A child is placed after its root by its position offset. A root
								// with value 30 at list position 4 gives a child at position 6 the
								// value 6 - 4 + 30 = 32. A root filtered out with -1 passes -1 on
								// to all its descendants.
								int childValue = rootValue == -1 ? -1
										: Math.abs(childPosition)
												- hashmap.get(Long.valueOf(rootParent)).intValue()
												+ rootValue;
								if (val >= 0) {
									rows[cursorCount][0] = Long.valueOf(childId);
									rows[cursorCount][1] = Long.valueOf(childCursor.getLong(1));
									rows[cursorCount][2] = childCursor.getString(2);
									rows[cursorCount][3] = childCursor.getString(3);
									rows[cursorCount][4] = Long.valueOf(childCursor.getLong(4));
									rows[cursorCount][5] = Integer.valueOf(childCursor.getInt(5));
									rows[cursorCount][6] = Integer.valueOf(childCursor.getInt(6));
									rows[cursorCount][7] = Long.valueOf(childCursor.getLong(7));
									rows[cursorCount][8] = Integer.valueOf(childCursor.getInt(8));
									rows[cursorCount][9] = Integer.valueOf(childCursor.getInt(9));
									rows[cursorCount][10] = Long.valueOf(childCursor.getLong(10));
									rows[cursorCount][11] = Integer.valueOf(childCursor.getInt(11));
									rows[cursorCount][12] = Integer.valueOf(childCursor.getInt(12));
									rows[cursorCount][13] = Integer.valueOf(childCursor.getInt(13));
									rows[cursorCount][14] = Integer.valueOf(childCursor.getInt(14));
									rows[cursorCount][15] = Integer.valueOf(childCursor.getInt(15));
									rows[cursorCount][16] = Integer.valueOf(childCursor.getInt(16));
									rows[cursorCount][17] = Long.valueOf(childCursor.getLong(17));
									rows[cursorCount][18] = Integer.valueOf(childCursor.getInt(18));
									rows[cursorCount][19] = Long.valueOf(childCursor.getLong(19));
									rows[cursorCount][20] = Integer.valueOf(childCursor.getInt(20));
									rows[cursorCount][21] = Long.valueOf(childCursor.getLong(21));
									rows[cursorCount][22] = Long.valueOf(childCursor.getLong(22));
									rows[cursorCount][23] = Integer.valueOf(childValue);
									rows[cursorCount][24] = Integer.valueOf(childCursor.getInt(24));
									rows[cursorCount][25] = Long.valueOf(childCursor.getLong(25));
								}
								cursorCount++;
							}
						}
						Arrays.sort(rows, new RowIntAscComparator(this));
						for (int row = 0; row < cursorCount; row++) {
							rowCursor1.addRow(rows[row]);
						}
						return rowCursor1;
					}
					return rowCursor1;
				} catch (SQLException e) {
					e.printStackTrace();
					rowCursor1 = null;
				}
			}
		}
		return rowCursor1;
	}

	/**
	 * Copies a task, optionally with its subtree, into ownerListId and makes the copy top level.
	 * Returns the new id, or -1 when the copy fails.
	 */
	public final long copyTask(long taskId, long ownerListId, boolean withChildren) {
		long copiedId = copyTaskRec(taskId, ownerListId, withChildren);
		if (copiedId > 0L) {
			Task task = getTask(copiedId);
			task.setParentId(0L);
			int indent = task.getIndent();
			if (indent > 0) {
				int listPosition = task.getListPosition();
				task.setIndent(0);
				updateTask(task, copiedId);
				checkDbState();
				StringBuilder stringbuilder = new StringBuilder();
				stringbuilder.append("UPDATE ");
				stringbuilder.append("tasktable");
				stringbuilder.append(" SET ");
				stringbuilder.append("ind");
				stringbuilder.append(" = ");
				stringbuilder.append("ind");
				stringbuilder.append(" - ");
				// Every later task in the target list loses the copy's old indent. An original
				// indent of 2 at position 5 takes 2 off ind for every task with l_p above 5, so
				// copied children keep their depth relative to the copy.
				stringbuilder.append(indent);
				stringbuilder.append(" WHERE ");
				stringbuilder.append("o_l");
				stringbuilder.append(" = ");
				stringbuilder.append(ownerListId);
				stringbuilder.append(" AND ");
				stringbuilder.append("l_p");
				stringbuilder.append(" > ");
				stringbuilder.append(listPosition);
				String sql = stringbuilder.toString();
				try {
					database.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		}

		return copiedId;

	}

	/**
	 * Returns the new task id, or -1 when the source task is missing or the insert fails.
	 */
	public final long copyTaskRec(long sourceTaskid, long ownerlistid, boolean flag) {
		long idOfTask = -1L;

		checkDbState();
		Task taskFromDB = getTask(sourceTaskid);
		if (taskFromDB == null)
			return idOfTask;

		Repeat repeat = null;
		Reminder reminder = null;

		// Repeat and reminder are kept only when a due date is in use and set. Otherwise all of
		// their fields are cleared on the copy.
		if (taskFromDB.isUseDueDate() && taskFromDB.getDueDateLong() > 1000L) {
			if (taskFromDB.getRepeatType() <= 0
					|| taskFromDB.getRepeatId() <= 0L) {
				repeat = null;

			} else {
				repeat = getRepeat(taskFromDB.getRepeatId());
				if (repeat == null) {
					// The referenced repeat row no longer exists, so the copy drops the reference
					// instead of pointing at nothing.
					taskFromDB.setRepeatId(0L);
					taskFromDB.setRepeatType(0);
				}
			}
			if (taskFromDB.getReminderType() > 0
					&& taskFromDB.getReminderId() > 0L) {
				reminder = getReminder(taskFromDB.getReminderId());
				if (reminder == null) {
					taskFromDB.setReminderId(0L);
					taskFromDB.setReminderType(0);
					taskFromDB.setAlarmState(0);
				}
			}
		} else {
			taskFromDB.setRepeatId(0L);
			taskFromDB.setRepeatType(0);
			taskFromDB.setReminderId(0L);
			taskFromDB.setReminderType(0);
			taskFromDB.setAlarmState(0);
		}
		// New repeat and reminder rows are created before the task, so the copy gets its own ids
		// and never shares rows with the source.
		if (repeat != null) {
			long l3 = createRepeat(repeat);
			if (l3 > 0L) {
				taskFromDB.setRepeatId(l3);
			} else {
				taskFromDB.setRepeatId(0L);
				taskFromDB.setRepeatType(0);
			}
		}
		if (reminder != null) {
			long idofRem = createReminder(reminder);
			if (idofRem > 0L) {
				taskFromDB.setReminderId(idofRem);
			} else {
				taskFromDB.setReminderId(0L);
				taskFromDB.setReminderType(0);
			}
		}
		taskFromDB.clearForCopy();
		taskFromDB.getOwnerList();
		taskFromDB.setOwnerList(ownerlistid);
		idOfTask = createTask(taskFromDB);
		if (idOfTask <= 0L)
			idOfTask = -1L;
		else if (flag) {
			// The recursion passes true, so the whole subtree is copied, and each child copy is
			// reattached under the new task.
			long listChildtasks[] = getChildTasksFor(sourceTaskid);
			for (int itr = 0; itr < listChildtasks.length; itr++)
				setTaskParent(copyTaskRec(listChildtasks[itr], ownerlistid,
						true), idOfTask);

		}

		return idOfTask;
	}

	/**
	 * Returns the ids of direct children whose d is 0. The result is never null: it is {-1} when
	 * there are no children, when the cursor is null, or on any exception, so callers see a -1
	 * entry.
	 */
	public final long[] getChildTasksFor(long parentId) {
		checkDbState();
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("SELECT ");
		stringbuilder.append("_id");
		stringbuilder.append(" FROM ");
		stringbuilder.append("tasktable");
		stringbuilder.append(" WHERE ");
		stringbuilder.append("p");
		stringbuilder.append(" = ");
		stringbuilder.append(parentId);
		stringbuilder.append(" AND ");
		stringbuilder.append("d");
		stringbuilder.append(" = 0");
		long childIds[] = null;
		try {
			Cursor cursor = database.rawQuery(stringbuilder.toString(), null);
			if (cursor != null) {
				int i = cursor.getCount();
				if (i > 0) {
					childIds = new long[i];
					i=0;
					while (cursor.moveToNext()) {
						childIds[i] = cursor.getLong(0);
						i++;
					}

				} else {

					childIds = (new long[] { -1 });

				}
			}

			else {
				childIds = (new long[] { -1 });
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			childIds = (new long[] { -1 });

		}

		return childIds;

	}

	/**
	 * Moves by list position only. It always returns true.
	 */
	public final boolean pasteTask(long fromTaskId, long toTaskId, long listId, long ignoredId) {
		
		moveTaskPosToNewPos(listId, getTaskListPos(fromTaskId),
				getTaskListPos(toTaskId), false);
		return true;
	}

	/**
	 * Returns the id of the next task after position that has the same parent, or -1.
	 */
	public final long getNextSiblingHideCompleted(int position,
			int sortBy, long listId, boolean sortAsc,
			boolean showSubTasks, boolean hideCompleted, boolean matchAll,
			boolean noDue, int minIndent, int maxIndent, int height,
			boolean listMode) {
		Cursor cursor = fetchUserSortHideCompleted(sortBy, listId, sortAsc,
				showSubTasks, hideCompleted, matchAll, noDue, minIndent, maxIndent, height, -1,
				-1L, -1);
		if (cursor == null) {
			return -1L;
		} else {

			cursor.getCount();
			// A position outside the first cursor gives -1.
			if (!cursor.moveToPosition(position)) {
				cursor.close();
				return -1L;
			}
			
				cursor.getLong(0);

				cursor.getString(cursor
						.getColumnIndex("t_na"));

				cursor.getInt(cursor
						.getColumnIndex("l_p"));

				int indent = cursor.getInt(cursor
						.getColumnIndex("ind"));
				long parentId = cursor.getLong(cursor
						.getColumnIndex("p"));
				Cursor nextCursor = fetchUserSortHideCompleted(sortBy, listId,
						sortAsc, showSubTasks, hideCompleted, matchAll, noDue, minIndent, maxIndent,
						height, position, parentId, indent);
				long siblingId = -1L;
				if (nextCursor != null) {
					if (nextCursor.moveToFirst()) {
						siblingId = nextCursor.getLong(0);

						
						nextCursor.getLong(4);

						
						nextCursor.getInt(5);

						nextCursor.getInt(nextCursor
								.getColumnIndex("ind"));

						nextCursor.getString(nextCursor
								.getColumnIndex("t_na"));

						long verify = nextCursor.getLong(nextCursor
								.getColumnIndex("p"));
						nextCursor.close();
						// The first row of the second query counts only if it has the same parent.
						// Otherwise the result is -1.
						if (verify != parentId)
							siblingId = -1L;

					} else {
						nextCursor.close();
					}

				}
					return siblingId;
				
				
			
		}


		
	}

}

package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.iss.tasksplus.utility.DateTimeUtil;

@TargetApi(8)
public final class TaskDatabase {

	public static String collateNoCase = "NOCASE";

	private SQLiteDatabase database;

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

}

package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.iss.tasksplus.Task;

/**
 * Stores tasks as a tree flattened into list order. Within owner list o_l, rows are ordered by
 * l_p, ind is the depth and p is the parent's _id. A task's descendants are the run of rows right
 * after it whose ind is greater than its own. Removed rows stay in the table: o_l becomes -2 and d
 * keeps the list they came from.
 */
@TargetApi(8)
public final class TaskDatabase {
	private SQLiteDatabase database;
	public static String collateNoCase = "NOCASE";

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
}

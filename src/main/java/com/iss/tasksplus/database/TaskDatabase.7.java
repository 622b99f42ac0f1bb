package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import java.util.HashMap;

// Reads and changes task and list rows in the SQLite database: finding subtask ranges,
// collapsing and expanding task trees, and reordering lists.
@TargetApi(8)
public final class TaskDatabase {
	private SQLiteDatabase database;
	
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
}

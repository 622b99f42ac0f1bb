package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import com.iss.tasksplus.Reminder;
import com.iss.tasksplus.Repeat;
import com.iss.tasksplus.Task;
import com.iss.tasksplus.TaskAlarm;
import com.iss.tasksplus.gtasks.SyncStats;
import java.util.HashMap;

@TargetApi(8) public final class TaskDatabase
{
	private SQLiteDatabase database;
	private Context context;										// for accessing shared preferences
	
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

}

package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import com.iss.tasksplus.Task;
import com.iss.tasksplus.utility.DateTimeUtil;

@TargetApi(Build.VERSION_CODES.FROYO)
public final class TaskDatabase {
	private SQLiteDatabase database;
	private Context context;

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
}

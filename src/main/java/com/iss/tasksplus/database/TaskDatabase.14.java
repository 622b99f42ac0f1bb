package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import com.iss.tasksplus.TaskNotification;
import com.iss.tasksplus.utility.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

@TargetApi(8)
public final class TaskDatabase
{

    private SQLiteDatabase database;
    private Context context;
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

}

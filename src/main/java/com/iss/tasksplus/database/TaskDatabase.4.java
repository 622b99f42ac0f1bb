package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.Toast;
import com.iss.tasksplus.Task;

/**
 * Thin wrapper over one SQLiteDatabase. Public methods call checkDbState() before they touch the
 * database, and row ids are spliced straight into the SQL as numbers.
 */
@TargetApi(8)
public final class TaskDatabase {

    /**
     * NOCASE is SQLite's built-in collation, which folds only ASCII letters.
     */
    public static String collateNoCase = "NOCASE";

    private SQLiteDatabase database;

    private Context context;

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
}

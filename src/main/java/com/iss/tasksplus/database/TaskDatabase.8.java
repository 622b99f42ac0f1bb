package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import com.iss.tasksplus.Task;
import com.iss.tasksplus.WidgetStyle;
import com.iss.tasksplus.utility.Utilities;

/**
 * Holds the task, widget and widget-style tables on one SQLiteDatabase. Every public method calls
 * checkDbState before touching the database. SQL is built by concatenating constant names with
 * numeric ids.
 */
@TargetApi(8)
public final class TaskDatabase {

    private SQLiteDatabase database;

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

}

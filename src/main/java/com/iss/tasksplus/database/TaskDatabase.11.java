package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.TimeFormatException;
import com.iss.tasksplus.TaskAlarm;
import com.iss.tasksplus.gtasks.GTask;
import com.iss.tasksplus.gtasks.GTaskList;
import com.iss.tasksplus.utility.ColumnConstants;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Every method calls checkDbState before it uses database.
 */
@TargetApi(8)
public final class TaskDatabase {

    private SQLiteDatabase database;
    private Context context;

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
    
}

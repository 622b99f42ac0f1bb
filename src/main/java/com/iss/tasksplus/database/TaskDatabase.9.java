package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iss.tasksplus.AgendaFilterActivity;
import com.iss.tasksplus.WidgetStyle;
import com.iss.tasksplus.utility.Utilities;

@TargetApi(8)
public final class TaskDatabase
{
    /**
     * Every public method calls checkDbState before touching this handle.
     */
    private SQLiteDatabase database;
    private TaskDatabaseHelper openHelper;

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
}

/*
 * Opens a versioned SQLite backup database at a caller-given path and keeps six backup tables in
 * it. A new file gets every table from onCreate; opening an older file runs onUpgrade, which
 * rebuilds each table in turn through migrateTable. Each rebuild creates the table if it is
 * missing, reads its columns with GetColumns, renames it aside, recreates it from createTable, and
 * copies back only the columns both versions share, listed by join.
 */
package com.iss.tasksplus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BackupDbHelper extends SQLiteOpenHelper {

	public BackupDbHelper(Context context, String path) {
		// Schema version 90 with no cursor factory; an existing file recorded at a lower version
		// makes SQLiteOpenHelper call onUpgrade when it is first opened for use.
		super(context, path, null, 90);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// These six statements must match those in createTable, because new files get their tables
		// here while upgrades rebuild them from createTable.
		db.execSQL("create table if not exists backup_backuptable (_id integer primary key autoincrement, db_ver integer, tp_ver integer,d integer, ab integer, un text);");
		db.execSQL("create table if not exists backup_tasktable (_id integer primary key autoincrement, orig_tid integer, tp_tuid text, l_m integer, t_na text, t_no text, o_l integer, l_p integer, co integer, st integer, dd integer, u_dd integer, u_dt integer, rm integer, u_rm integer, al integer, p integer, ind integer, pr integer, c_d integer, d integer, gid text, rpt_id integer, rmd_id integer, use_rpt integer, rmd_du integer);");
		db.execSQL("create table if not exists backup_listtable (_id integer primary key autoincrement, orig_lid integer, tp_luid text, p integer, ln text, sb integer, s_as integer, l_m integer, gid text, d integer, lss integer, hid integer, hfs integer, g_acc text, col integer, c_md integer, ag integer, s_p integer);");
		db.execSQL("create table if not exists backup_gaccounttable (_id integer primary key autoincrement, orig_gaccid integer, tp_auid text, a_em text, a_na text, gid text, ll_id integer, m1 integer, m2 integer, m3 text, m4 text, l_s int);");
		db.execSQL("create table if not exists backup_repeattable (_id integer primary key autoincrement, orig_rpid integer, tp_rpuid text, typ integer, rfc integer, st integer, rt integer, val integer, hrs integer, ms integer, dys text, dom integer, dow integer, mon integer, dpos integer, myt integer, occ_c integer, et integer, ev integer, ed integer, comp_act integer, nocc_t integer, r_ic integer, nt integer, rmn_com integer)");
		db.execSQL("create table if not exists backup_remindertable (_id integer primary key autoincrement, orig_rmid integer, tp_rmuid text, typ integer, ste integer, tim integer, bef_u integer, bef_v integer, asn_m integer, asn_st integer, no_typ integer, vib integer, led integer, rng text, ac1 integer, ac2 integer, ac3 text, ac4 text, r_dta integer, lus_u integer, lus_v integer, ig_si integer)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// Only a rising version rebuilds the tables; an equal version leaves them untouched.
		if (oldVersion < newVersion) {
			// Upgrade tables

			migrateTable(db, "backup_backuptable");
			migrateTable(db, "backup_tasktable");
			migrateTable(db, "backup_listtable");
			migrateTable(db, "backup_gaccounttable");
			migrateTable(db, "backup_repeattable");
			migrateTable(db, "backup_remindertable");

			String debugMsg = "BACKUPDB: Updated BACKUP database from "+oldVersion+" to "+newVersion+".";

		}
	}

	/**
	 * Creates one backup table by name with the current column set; an unrecognised name creates
	 * nothing, and "if not exists" makes the call do nothing while a table of that name is
	 * present.
	 */
	private static void createTable(SQLiteDatabase db, String table) {
		if (table.equals("backup_backuptable")) {
			db.execSQL("create table if not exists backup_backuptable (_id integer primary key autoincrement, db_ver integer, tp_ver integer,d integer, ab integer, un text);");
		} else if (table.equals("backup_tasktable")) {
			db.execSQL("create table if not exists backup_tasktable (_id integer primary key autoincrement, orig_tid integer, tp_tuid text, l_m integer, t_na text, t_no text, o_l integer, l_p integer, co integer, st integer, dd integer, u_dd integer, u_dt integer, rm integer, u_rm integer, al integer, p integer, ind integer, pr integer, c_d integer, d integer, gid text, rpt_id integer, rmd_id integer, use_rpt integer, rmd_du integer);");
		} else if (table.equals("backup_listtable")) {
			db.execSQL("create table if not exists backup_listtable (_id integer primary key autoincrement, orig_lid integer, tp_luid text, p integer, ln text, sb integer, s_as integer, l_m integer, gid text, d integer, lss integer, hid integer, hfs integer, g_acc text, col integer, c_md integer, ag integer, s_p integer);");
		} else if (table.equals("backup_gaccounttable")) {
			db.execSQL("create table if not exists backup_gaccounttable (_id integer primary key autoincrement, orig_gaccid integer, tp_auid text, a_em text, a_na text, gid text, ll_id integer, m1 integer, m2 integer, m3 text, m4 text, l_s int);");
		} else if (table.equals("backup_repeattable")) {
			db.execSQL("create table if not exists backup_repeattable (_id integer primary key autoincrement, orig_rpid integer, tp_rpuid text, typ integer, rfc integer, st integer, rt integer, val integer, hrs integer, ms integer, dys text, dom integer, dow integer, mon integer, dpos integer, myt integer, occ_c integer, et integer, ev integer, ed integer, comp_act integer, nocc_t integer, r_ic integer, nt integer, rmn_com integer)");
		} else if (table.equals("backup_remindertable")) {
			db.execSQL("create table if not exists backup_remindertable (_id integer primary key autoincrement, orig_rmid integer, tp_rmuid text, typ integer, ste integer, tim integer, bef_u integer, bef_v integer, asn_m integer, asn_st integer, no_typ integer, vib integer, led integer, rng text, ac1 integer, ac2 integer, ac3 text, ac4 text, r_dta integer, lus_u integer, lus_v integer, ig_si integer)");
		}
	}

	private static void migrateTable(SQLiteDatabase db, String table) {

		String debugMsg = "Upgrade Table - " + table;

		// Groups the rename, recreate, copy and drop so that they are committed together at
		// endTransaction once marked successful.
		db.beginTransaction();

		// Makes sure the table exists before the rename, so a table new to this schema is simply
		// created and the rename never meets a missing name.
		createTable(db, table);

		List<String> columns = GetColumns(db, table);
		// Moving the old table aside frees its name, so the next createTable builds it fresh with
		// the current columns.
		db.execSQL("alter table " + table + " rename to temp_" + table);
		createTable(db, table);

		// Keeps only names found in both the old and new tables, in the old table's order.
		// Example: if the old backup_tasktable lacked rmd_du, that column is left out of the copy
		// and copied rows hold null there; an old column absent from the new schema is dropped
		// with the temp table.
		columns.retainAll(GetColumns(db, table));

		final String cols = join(columns, ",");

		// The same shared column list appears on both sides, so values line up by name rather than
		// position; _id is in both schemas, so row ids carry over.
		db.execSQL(String.format(
				"INSERT INTO %s (%s) SELECT %s from temp_%s", table, cols,
				cols, table));

		db.execSQL("drop table temp_" + table);

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Retrieves all columns for the given table
	 *
	 * @param db The database containing the table
	 * @param tableName The name of the table to retrieve columns for
	 * @return A list containing all column names, or null on failure
	 */
	public static List<String> GetColumns(SQLiteDatabase db, String tableName)
    {
        // Stays null if the query throws, and that null is what the caller receives.
        List<String> ar = null;
        Cursor c = null;
        try
        {
            // One row is enough because column names come from the statement itself, so they are
            // returned even when the table is empty.
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null)
            {
                // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
                // migrateTable's retainAll has to remove from it.
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        }
        catch (Exception e)
        {
            e.getMessage();
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
                c.close();
        }
        return ar;
    }

	/**
	 * Joins the list elements into a single string
	 *
	 * @param list The list of values to join
	 * @param delim The delimiter to use (e.g. ",")
	 * @return A string containing all list elements separated by the given delimiter
	 */
    public static String join(List<String> list, String delim)
    {
        // Example: ["_id", "d", "un"] with "," gives "_id,d,un"; an empty list gives "".
        StringBuilder sb = new StringBuilder();

        int loopCount = list.size();
        for (int i = 0; i < loopCount; i++)
        {
            // The delimiter goes before every element except the first, so none is left trailing.
            if (i != 0)
                sb.append(delim);
            sb.append(list.get(i));
        }

        return sb.toString();
    }

}

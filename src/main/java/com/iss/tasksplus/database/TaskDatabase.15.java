package com.iss.tasksplus.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import com.iss.tasksplus.R;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TaskDatabase is responsible for holding all the database information and
 * queries used by the Task+ application.
 */
@TargetApi(8)
public final class TaskDatabase {
	private SQLiteDatabase database;
	private Context    context;

    /**
     * Builds a new backup database holding accounts, undeleted lists, undeleted tasks other than
     * the help task, repeats and reminders. The source is the live database, or an old backup file
     * copied to TasksPlus/temp.db when oldBackupFileStr is given. Returns {filename, summary,
     * message} on success and null on any failure.
     */
    public final String[] createBackupDatabase(
    						String oldBackupFileStr, 
    						boolean autoBackup, 
    						String username) {

		Resources r = context.getResources();
		StringBuilder recordsSaved = new StringBuilder();
		StringBuilder recordsSavedMsg = new StringBuilder();
		// If this is an old backup, this holds the time of the old backup
		long oldBackupDateLong = 0;
		SQLiteDatabase oldDatabase = null;
		boolean originalDB = true;

		// A null or empty path means the live database is backed up.
		if ((oldBackupFileStr != null) && (oldBackupFileStr.length() != 0)) {
			new DatabaseHelper(context);
			try {
				// First, copy the old backup file to external storage; -1 means it failed
				oldBackupDateLong = copyOldBackupToExternalStorage(oldBackupFileStr);
				// The copy reports failure with -1.
				if (oldBackupDateLong == -1) {
					return null;
				}

				File backupPair = new File(Environment.getExternalStorageDirectory(), "TasksPlus");
				// If the backup folder doesn't exist, create it and give up
				if (!backupPair.exists()) {
					backupPair.mkdirs();
					return null;
				}
				File backupDBFile = new File(backupPair, "temp.db");
				oldDatabase = SQLiteDatabase.openOrCreateDatabase(backupDBFile, null);

				if (oldDatabase.isOpen() == false) {
					return null;
				}
				// From here on, queries read oldDatabase, and the finally block closes it.
				originalDB = false;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		String backupDateTime = "";
			
		// Hyphens stand in for colons, so the result is usable in a file name and names sort by
		// time.
		SimpleDateFormat BAK_FILE_FORMAT = new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss");
		Date nowDate = new Date();
		backupDateTime = BAK_FILE_FORMAT.format(nowDate);
		// An old backup keeps its own time in the file name
		String filename = "tp_backup_" + ((originalDB || oldBackupDateLong <= 0) ? 
									   backupDateTime : BAK_FILE_FORMAT.format(new Date(oldBackupDateLong))) + ".bak";
		BackupDbHelper dbHelper = new BackupDbHelper(context, filename);
		SQLiteDatabase backupDB = null;

		try {
			backupDB = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		if (backupDB != null) {
			// All inserts run in one transaction. Every early return below passes through the
			// finally block without setTransactionSuccessful, so the backup tables are rolled back
			// and hold no partial data.
			backupDB.beginTransaction();
			try {
				ContentValues content = new ContentValues();
				content.put("db_ver", 90);
				content.put("tp_ver", Utilities.getVersionCode(context));
				// This stores the time of this run even when an old backup is being converted,
				// whereas the filename keeps the old backup's own time.
				content.put("d", System.currentTimeMillis());
				content.put("ab", autoBackup ? 1 : 0);
				content.put("un", username);
				// The summary always begins with date, app version and database version. The
				// account, list and task counts follow, and the auto flag ends it: for example
				// "1700000000000-57-90-2-5-40-0". This is the order of fields 0 to 6 that
				// getBackupFiles reads.
				recordsSaved.append(content.getAsLong("d").toString()).append("-")
					    .append(content.getAsLong("tp_ver").toString()).append("-")
					    .append(content.getAsLong("db_ver").toString()).append("-");
				backupDB.insert("backup_backuptable", null, content);

				StringBuilder whereClause = null;
				Cursor cursor = null;
				int index;
				int i;
				long newId, orig_id;
		
				//////////////////////////////////////////////////////////////////////////////
				// GACCOUNTS
				//////////////////////////////////////////////////////////////////////////////
				whereClause = new StringBuilder(" SELECT * FROM gaccountstable");
				if (originalDB) {
					cursor = database.query( "gaccountstable",
										     null, null, null, null, null, "_id" );
				} else {
					cursor = oldDatabase.query( "gaccountstable",
											    null, null, null, null, null, "_id" );
				}
				// A null cursor aborts the whole backup, and the finally block rolls back and
				// closes any old database.
				if(cursor == null) {
					return null;
				}
				i = 0;
				while (cursor.moveToNext()) {
					orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
					content = new ContentValues();
					content.put("orig_gaccid", orig_id);
					index = cursor.getColumnIndex("tp_auid");
					// Older schemas may lack this column, since getColumnIndex returns -1 when it
					// is absent. "-1" is stored in its place.
					if (index == -1){
						content.put("tp_auid", "-1");
					} else {
						content.put("tp_auid", cursor.getString(cursor.getColumnIndex("tp_auid")));
					}
					content.put("a_em", cursor.getString(cursor.getColumnIndex("a_em")));
					content.put("a_na",cursor.getString(cursor.getColumnIndex("a_na")));
					content.put("gid", cursor.getString(cursor.getColumnIndex("gid")));
					content.put("ll_id", cursor.getLong(cursor.getColumnIndex("ll_id")));
					content.put("m1", cursor.getInt(cursor.getColumnIndex("m1")));
					content.put("m2", cursor.getInt(cursor.getColumnIndex("m2")));
					content.put("m3", cursor.getString(cursor.getColumnIndex("m3")));
					content.put("m4", cursor.getString(cursor.getColumnIndex("m4")));
					content.put("l_s", cursor.getLong(cursor.getColumnIndex("l_s")));

					// Only inserts that succeed count towards accounts. Lists and tasks below are
					// counted whether or not their insert succeeds.
					newId = backupDB.insert("backup_gaccounttable", null, content);
					if (newId != -1) {
						i++;
					}
				}
				recordsSaved.append(Integer.toString(i)).append("-");
				// The singular word is used for both 0 and 1, so none gives "0 account".
				recordsSavedMsg.append(i + " " + ( (i > 1) ? r.getString(R.string.textAccounts).toLowerCase() : 
								  			   r.getString(R.string.textAccount).toLowerCase()) );
				recordsSavedMsg.append(", ");

				//////////////////////////////////////////////////////////////////////////////
				// LISTS
				//////////////////////////////////////////////////////////////////////////////
				StringBuilder whereClauseList = new StringBuilder();
				// Only lists not marked deleted (d = 0) are read. The check before the insert
				// repeats this filter.
				whereClauseList.append("d = 0 ");
				if (originalDB) {
					cursor = database.query("listtable",
							null, whereClauseList.toString(), null, null, null, "_id");
				} else {
					cursor = oldDatabase.query("listtable",
							null, whereClauseList.toString(), null, null, null, "_id");
				}
				if(cursor == null) {
					return null;
				}
				i = 0;
				while (cursor.moveToNext()) {
					orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
					content = new ContentValues();
					content.put("orig_lid", orig_id);
					index = cursor.getColumnIndex("tp_luid");
					if (index == -1){
						content.put("tp_luid", "-1");
					} else {
						content.put("tp_luid", 
									cursor.getString(cursor.getColumnIndex("tp_luid")));
					}
					content.put("p",  cursor.getInt(cursor.getColumnIndex("p")));
					content.put("ln", cursor.getString(cursor.getColumnIndex("ln")));
					content.put("sb",  cursor.getInt(cursor.getColumnIndex("sb")));
					content.put("s_as",  cursor.getInt(cursor.getColumnIndex("s_as")));
					content.put("l_m", cursor.getLong(cursor.getColumnIndex("l_m")));
					content.put("gid",  cursor.getString(cursor.getColumnIndex("gid")));
					content.put("d", cursor.getInt(cursor.getColumnIndex("d")));
					content.put("lss", cursor.getLong(cursor.getColumnIndex("lss")));
					content.put("hid", cursor.getInt(cursor.getColumnIndex("hid")));
					content.put("hfs", cursor.getInt(cursor.getColumnIndex("hfs")));
					content.put("g_acc", cursor.getString(cursor.getColumnIndex("g_acc")));
					content.put("col", cursor.getInt(cursor.getColumnIndex("col")));
					content.put("c_md", cursor.getInt(cursor.getColumnIndex("c_md")));
					content.put("ag", cursor.getInt(cursor.getColumnIndex("ag")));
					content.put("s_p", cursor.getInt(cursor.getColumnIndex("s_p")));
					if (cursor.getInt(cursor.getColumnIndex("d")) == 0) {
						backupDB.insert("backup_listtable", null, content);
						i++;
					}
				}
				recordsSaved.append(Integer.toString(i)).append("-");
				recordsSavedMsg.append(i + " " + ((i > 1) ? r.getString(R.string.textLists).toLowerCase() :
						 								 r.getString(R.string.textList).toLowerCase()));
				recordsSavedMsg.append(", ");

				//////////////////////////////////////////////////////////////////////////////
				// TASKS
				//////////////////////////////////////////////////////////////////////////////
				// Exclude the help task
				long hidden_id = PreferenceManager.getDefaultSharedPreferences(context).getLong(
										 "hlp_t_ov", 0);
				StringBuilder whereClauseTask = new StringBuilder();
				// Tasks must be undeleted, must not be the help task, and must have o_l > 0.
				whereClauseTask.append("d = 0  AND _id != ").append(hidden_id).append(" AND o_l > 0");

				cursor = null;
				if (originalDB) {
					cursor 	= database.query( "tasktable",
												null, whereClauseTask.toString(), null, null, null, "_id" );
				} else {
					cursor 	= oldDatabase.query( "tasktable",
													 null, whereClauseTask.toString(), null, null, null, "_id" );
				}
				if(cursor == null) {
					return null;
				}

				i = 0;
				while (cursor.moveToNext()) {
					orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
					content = new ContentValues();
					content.put("orig_tid", orig_id);
					index = cursor.getColumnIndex("tp_tuid");
					if (index == -1){
						content.put("tp_tuid", "-1");
					} else {
						content.put("tp_tuid", 
									cursor.getString(cursor.getColumnIndex("tp_tuid")));
					} 
					content.put("l_m", cursor.getLong(cursor.getColumnIndex("l_m")));
					content.put("t_na", cursor.getString(cursor.getColumnIndex("t_na")));
					content.put("t_no", cursor.getString(cursor.getColumnIndex("t_no")));
					content.put("o_l", cursor.getLong(cursor.getColumnIndex("o_l")));
					content.put("l_p", cursor.getInt(cursor.getColumnIndex("l_p")));
					content.put("co", cursor.getInt(cursor.getColumnIndex("co")));
					content.put("st", cursor.getLong(cursor.getColumnIndex("st")));
					content.put("dd", cursor.getLong(cursor.getColumnIndex("dd")));
					content.put("u_dd", cursor.getInt(cursor.getColumnIndex("u_dd")));
					content.put("u_dt", cursor.getInt(cursor.getColumnIndex("u_dt")));
					content.put("rm", cursor.getLong(cursor.getColumnIndex("rm")));
					content.put("u_rm", cursor.getInt(cursor.getColumnIndex("u_rm")));
					content.put("al", cursor.getInt(cursor.getColumnIndex("al")));
					content.put("p", cursor.getLong(cursor.getColumnIndex("p")));
					content.put("ind", cursor.getInt(cursor.getColumnIndex("ind")));
					content.put("pr", cursor.getInt(cursor.getColumnIndex("pr")));
					content.put("c_d", cursor.getLong(cursor.getColumnIndex("c_d")));
					content.put("d", cursor.getInt(cursor.getColumnIndex("d")));
					content.put("gid", cursor.getString(cursor.getColumnIndex("gid")));
					content.put("rpt_id", cursor.getLong(cursor.getColumnIndex("rpt_id")));
					content.put("rmd_id", cursor.getLong(cursor.getColumnIndex("rmd_id")));
					content.put("use_rpt", cursor.getInt(cursor.getColumnIndex("use_rpt")));
					content.put("rmd_du", cursor.getInt(cursor.getColumnIndex("rmd_du")));

					if (cursor.getInt(cursor.getColumnIndex("d")) == 0) {
						backupDB.insert("backup_tasktable", null, content);
						i++;
					}
				}
				recordsSaved.append(Integer.toString(i)).append("-");
				recordsSavedMsg.append(i + " " + ((i > 1) ? r.getString(R.string.textTasks).toLowerCase() :
												  			   r.getString(R.string.textTask).toLowerCase()));
				
				// Repeats and reminders are copied whole and are not counted. A null cursor here
				// skips the table rather than aborting the backup.
				cursor = null;
				if (originalDB) {
					cursor 	= database.query( "repeattable",
												null, null, null, null, null, "_id" );
				} else {
					cursor 	= oldDatabase.query("repeattable",
													 null, null, null, null, null, "_id" );
				}
				if(cursor != null) {
					while (cursor.moveToNext()) {
						orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
						content = new ContentValues();
						content.put("orig_rpid", orig_id);
						// The uid is stored empty for every repeat row, and the same is done for
						// reminders below.
						content.put("tp_rpuid", "");

						content.put("typ", cursor.getInt(cursor.getColumnIndex("typ")));
						content.put("rfc", cursor.getInt(cursor.getColumnIndex("rfc")));
						content.put("st", cursor.getLong(cursor.getColumnIndex("st")));
						content.put("rt", cursor.getLong(cursor.getColumnIndex("rt")));
						content.put("val", cursor.getInt(cursor.getColumnIndex("val")));
						content.put("hrs", cursor.getInt(cursor.getColumnIndex("hrs")));
						content.put("ms", cursor.getInt(cursor.getColumnIndex("ms")));
						content.put("dys", cursor.getString(cursor.getColumnIndex("dys")));
						content.put("dom", cursor.getInt(cursor.getColumnIndex("dom")));
						content.put("dow", cursor.getInt(cursor.getColumnIndex("dow")));
						content.put("mon", cursor.getInt(cursor.getColumnIndex("mon")));
						content.put("dpos", cursor.getInt(cursor.getColumnIndex("dpos")));
						content.put("myt", cursor.getInt(cursor.getColumnIndex("myt")));
						content.put("occ_c", cursor.getInt(cursor.getColumnIndex("occ_c")));
						content.put("et", cursor.getInt(cursor.getColumnIndex("et")));
						content.put("ev", cursor.getInt(cursor.getColumnIndex("ev")));
						content.put("ed", cursor.getLong(cursor.getColumnIndex("ed")));
						content.put("comp_act", cursor.getInt(cursor.getColumnIndex("comp_act")));
						content.put("nocc_t", cursor.getInt(cursor.getColumnIndex("nocc_t")));
						content.put("r_ic", cursor.getInt(cursor.getColumnIndex("r_ic")));
						content.put("nt", cursor.getInt(cursor.getColumnIndex("nt")));
						content.put("rmn_com", cursor.getInt(cursor.getColumnIndex("rmn_com")));
						
						backupDB.insert("backup_repeattable", null, content);
					}
				}
				
				cursor = null;
				if (originalDB) {
					cursor 	= database.query( "remindertable",
												null, null, null, null, null, "_id" );
				} else {
					cursor 	= oldDatabase.query("remindertable",
													 null, null, null, null, null, "_id" );
				}
				if(cursor != null) {
					while (cursor.moveToNext()) {
						orig_id = cursor.getLong(cursor.getColumnIndex("_id"));
						content = new ContentValues();
						content.put("orig_rmid", orig_id);
						content.put("tp_rmuid", "");
						content.put("typ", cursor.getInt(cursor.getColumnIndex("typ")));
						content.put("ste", cursor.getInt(cursor.getColumnIndex("ste")));
						content.put("tim", cursor.getLong(cursor.getColumnIndex("tim")));
						content.put("bef_u", cursor.getInt(cursor.getColumnIndex("bef_u")));
						content.put("bef_v", cursor.getInt(cursor.getColumnIndex("bef_v")));
						content.put("asn_m", cursor.getLong(cursor.getColumnIndex("asn_m")));
						content.put("asn_st", cursor.getLong(cursor.getColumnIndex("asn_st")));
						content.put("no_typ", cursor.getInt(cursor.getColumnIndex("no_typ")));
						content.put("vib", cursor.getInt(cursor.getColumnIndex("vib")));
						content.put("led", cursor.getInt(cursor.getColumnIndex("led")));
						content.put("rng", cursor.getString(cursor.getColumnIndex("rng")));
						content.put("ac1", cursor.getInt(cursor.getColumnIndex("ac1")));
						content.put("ac2", cursor.getInt(cursor.getColumnIndex("ac2")));
						content.put("ac3", cursor.getString(cursor.getColumnIndex("ac3")));
						content.put("ac4", cursor.getString(cursor.getColumnIndex("ac4")));
						content.put("r_dta", cursor.getInt(cursor.getColumnIndex("r_dta")));
						content.put("lus_u", cursor.getInt(cursor.getColumnIndex("lus_u")));
						content.put("lus_v", cursor.getInt(cursor.getColumnIndex("lus_v")));
						content.put("ig_si", cursor.getInt(cursor.getColumnIndex("ig_si")));
						backupDB.insert("backup_remindertable", null, content);
					}
				}			
				// The last summary field is the auto flag, 1 or 0.
				recordsSaved.append((autoBackup) ? "1" : "0");
				if (autoBackup) {
					recordsSavedMsg.append(" (auto)");
				}
				if(cursor != null){
					cursor.close();
				}
				// Only this line commits. Without it, endTransaction discards every insert.
				backupDB.setTransactionSuccessful();
			} finally {
				backupDB.endTransaction();
				// oldDatabase is non-null only when originalDB is false.
				if (!originalDB) {
					oldDatabase.close();
				}
			}
			// The database is closed only after the transaction has ended.
			backupDB.close();
		}
		return new String[] {filename, recordsSaved.toString(), recordsSavedMsg.toString()};
	}

    // Scans the backup folder for .bak/.abk files and records the details of each one in btable
	@TargetApi(8)
    public final int getBackupFiles() {
		checkDbState();
		long RowId = 0;
		int	numFiles = -1;
		long start_time = System.currentTimeMillis();
		// Every row is removed first, so the table lists only the files found in this scan.
		StringBuilder whereClause = new StringBuilder("DELETE FROM btable WHERE _id >= 0 ");
		database.execSQL(whereClause.toString());

		// The date format is stored as a string preference. A non-numeric value makes parseInt
		// throw.
		int dateFormat = Integer.parseInt(
				PreferenceManager.getDefaultSharedPreferences(context).
				getString("date_format", "0") );
		ContentValues content = new ContentValues();
		File backupPair = new File(Environment.getExternalStorageDirectory(), "TasksPlus");
		// Create the backup folder if it doesn't exist
		if (backupPair.exists() == false) {
			backupPair.mkdirs();
		}

		// listFiles returns null when the path is not a directory or cannot be read.
		File [] list = backupPair.listFiles();
		if (list == null) {
			return numFiles;
		} else if (list.length == 0) {
			return numFiles;
		}
		String [] FileInformation;		// 0 = date, 1 = app version, 2 = db version, 3 = accounts, 4 = lists, 5 = tasks, 6 = auto backup, 7 = user
		File singleFile;
		numFiles = 0;
		for (int i = 0; i < list.length; i++) {
			singleFile = list[i];
			String filename = singleFile.getName();
			String errorMessage   = "* File: " + filename + " - size = " + singleFile.length() + " bytes";
	        String fileExtension;
	        // The extension is taken as the last three characters, so "a.bak" gives "bak". A name
	        // of three characters or fewer gets no extension and is skipped.
	        if (filename.length() > 3) {
	        	fileExtension = filename.substring(filename.length() - 3, filename.length());
	        } else {
	        	fileExtension = "";
	        }

	        // Only .bak and .abk files with at least one byte are read.
	        if ((fileExtension.equals("bak") || fileExtension.equals("abk")) && (singleFile.length() > 0)){
	        	// One ContentValues object is reused across files. Each key is put again before
	        	// every insert, so no value carries over from an earlier file.
	        	content.put("fname", filename);
				FileInformation = getBackupFileDetails(singleFile);
				if (FileInformation != null) {
					String dateStr;
					// The detail fields must parse as numbers, otherwise a NumberFormatException
					// ends the scan. Field 0 is the backup time in milliseconds.
					long d = Long.parseLong(FileInformation[0]);
					dateStr = DateTimeUtil.getDateStrForButton( d, dateFormat );
					dateStr = dateStr + " " + DateTimeUtil.getTimeStr(d, true);
					content.put("d", d);
					content.put("tpv", Integer.parseInt(FileInformation[1]));
					content.put("dbv", Integer.parseInt(FileInformation[2]));
					content.put("a", Integer.parseInt(FileInformation[3]));
					content.put("l", Integer.parseInt(FileInformation[4]));
					content.put("t", Integer.parseInt(FileInformation[5]));
					content.put("n", dateStr);
					content.put("ab", Integer.parseInt(FileInformation[6]));
					content.put("un", FileInformation[7]);
					// The size is stored in thousands of bytes and truncated: 2500 bytes gives 2,
					// and anything under 1000 bytes gives 0.
					int fs = (int) (singleFile.length()/1000);
					String file_size_str = Integer.toString(fs);
					file_size_str += "K";
					content.put("fs", fs);
					RowId = database.insert("btable", null, content);
					++numFiles;
				}
	        }
		}
		// No matching files is reported as -1, the same value used when the folder is empty or
		// unreadable.
		if (numFiles == 0) {
			numFiles = -1;
		}
		return numFiles;
	}

	public final Cursor fetchBackupList() {
		checkDbState();
		// Rows are ordered newest first by backup time.
		return database.query( "btable", null, null, null, null, null, "d desc");
	}

}

/*
 * Reads and writes backup bookkeeping values, namely the last backup time, the database version at
 * that backup and a details text, through the key-value preference store of the given
 * TaskDatabase. Getters substitute 0 or "---" when a key is absent; setters report true only when
 * the save call returns a positive value.
 */
package com.iss.tasksplus.database;

public final class BackupPrefs {

	public static long getLastBackup(TaskDatabase tasksDb) {
		Long lastBackup = tasksDb.getDbPrefLong("last_backup");
		if (lastBackup == null) return 0;
		return lastBackup;
	}

	public static boolean setLastBackup(TaskDatabase tasksDb, long lastBackup) {
		long result = tasksDb.saveDbPrefLong("last_backup", lastBackup);
		if (result > 0) return true;
		return false;
	}

	public static boolean setLastBackupDbVer(TaskDatabase tasksDb, int lastBackupDbVer) {
		long result = tasksDb.saveDbPrefLong("last_backup_db_version", lastBackupDbVer);
		if (result > 0) return true;
		return false;
	}

	public static String getLastBackupDetails(TaskDatabase tasksDb) {
		String lastBackup = tasksDb.getDbPrefString("last_backup_details");
		if (lastBackup == null) return "---";
		return lastBackup;
	}

	public static boolean setLastBackupDetails(TaskDatabase tasksDb, String details) {
		long result = tasksDb.saveDbPrefString("last_backup_details", details);
		if (result > 0) return true;
		return false;
	}

}

/*
 * Drives the backup jobs through the screens and the alarm path, then checks the files in the
 * backup folder, the rows of the list editor in backup mode (mode 10) and the details the database
 * reads back from each file. Files are compared by name. Names carry the time to the second, so
 * tests that make two backups wait just over a second between them; the names then differ and sort
 * by age.
 */
package com.iss.tasksplus;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The backup jobs: back up now, the backup alarm, and the backup list of the list editor. */
@RunWith(RobolectricTestRunner.class)
public class ListsBackupTest extends ListsTestSupport {

    @Test
    public void backUpNowFromMenuShowsInBackupList() {
        long home = db.createList("Home");
        addTask(home, "Milk", 0);
        addTask(home, "Bread", 0);
        backUpNow();

        assertEquals(1, backupNames().size());
        ListEditor backups = startEditor(10);
        assertEquals(1, rows(backups).size());
        // The row ends with the account text, which counts the lists and tasks and gives the file
        // size as sizeK computes it.
        assertTrue(rows(backups).get(0), rows(backups).get(0).endsWith("|Local account, 1 List, 2 Tasks  (" + sizeK() + "K)"));
    }

    @Test
    public void backUpNowFromSettings() {
        db.createList("Home");
        PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        Preference pref = settings.findPreference("backup_database_now");
        // Calls the preference's own click listener, as a tap on the settings' "back up now" entry
        // would.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        idle();

        assertEquals(1, backupNames().size());
    }

    @Test
    public void alarmWritesAutoBackupAndKeepsTheConfiguredNumberOfThem() throws Exception {
        db.createList("Home");
        // At most two automatic backups are kept, so the third alarm run below must drop the
        // oldest automatic file, while the normal backup is not counted and stays.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backup_max_files", "2").commit();
        backUpNow();
        String normal = backupNames().get(0);
        chooseTwiceDailyBackup();
        Thread.sleep(1100); // backups are named by the second
        fireBackupAlarm();
        // Sorted by name, index 0 is the normal backup and index 1 the first automatic one.
        String oldest = backupNames().get(1);
        for (int run = 0; run < 2; run++) {
            Thread.sleep(1100); // backups are named by the second
            fireBackupAlarm();
        }

        List<String> names = backupNames();
        // One normal backup plus the two newest automatic ones; field 6 of the newest file's
        // details is "1", the value an automatic file has before it is converted.
        assertEquals(3, names.size());
        assertEquals(normal, names.get(0));
        assertFalse(names.contains(oldest));
        assertEquals("1", db.getBackupFileDetails(new File(backupFolder(), names.get(2)))[6]);
        long next = alarms().peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // Twice a day puts the next alarm twelve hours on, and the window allows for the time
        // spent since it was set: 43,199,000 ms left still passes, 43,200,001 does not.
        assertTrue(next > 11 * 3600000L && next <= 12 * 3600000L);
    }

    @Test
    public void setsCommentOfBackup() {
        db.createList("Home");
        backUpNow();
        ListEditor backups = startEditor(10);
        contextClick(backups, 0, R.id.contextListEditorRestore_Comment);
        answerDialog("Before the trip", BUTTON_POSITIVE);

        assertTrue(rows(backups).get(0).contains("|Before the trip\nLocal account, 1 List"));
    }

    @Test
    public void deletesBackupFile() throws Exception {
        db.createList("Home");
        backUpNow();
        Thread.sleep(1100);
        backUpNow();
        List<String> before = backupNames();
        ListEditor backups = startEditor(10);
        contextClick(backups, 0, R.id.contextListEditorRestore_Delete);
        ok();

        // before is sorted oldest first while the editor lists the newest first, so deleting row 0
        // leaves only the older file.
        assertEquals(before.subList(0, 1), backupNames()); // the newest is listed first
        assertEquals(1, rows(backups).size());
    }

    @Test
    public void convertsAutoBackupToNormal() {
        db.createList("Home");
        chooseTwiceDailyBackup();
        fireBackupAlarm();
        ListEditor backups = startEditor(10);
        assertEquals("auto", completedText(backups));
        contextClick(backups, 0, R.id.contextListEditorRestore_ConvertAuto);

        assertEquals("", completedText(backups));
        // Converting sets field 6 of the file's details to "0", the value a normal backup has.
        assertEquals("0", db.getBackupFileDetails(new File(backupFolder(), backupNames().get(0)))[6]);
    }

    private String completedText(ListEditor editor) {
        android.widget.ListView lv = editor.getListView();
        // getView with no recycled view builds a fresh row from the adapter, so the text is read
        // whether or not the row is laid out.
        return ((android.widget.TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textCompleted)).getText().toString();
    }

    private long sizeK() {
        // Integer division gives whole thousands of bytes, e.g. a 2345-byte file gives 2.
        return new File(backupFolder(), backupNames().get(0)).length() / 1000;
    }
}

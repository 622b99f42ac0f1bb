/*
 * Builds two lists with one parent-child pair each and backs them up. Each test then changes the
 * local data, opens the backup from the backup list (mode 10) to view or restore it, and checks
 * the list order and each list's task tree. The fields home and trip hold the ids set by
 * backUpHomeAndTrip, which each test calls first. The last test reads the backup file directly and
 * checks its name and stored details.
 */
package com.iss.tasksplus;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opening a backup in the list editor and restoring from it, and the rules of backup files. */
@RunWith(RobolectricTestRunner.class)
public class ListsRestoreTest extends ListsTestSupport {
    long home;
    long trip;

    /** Home: Plan, Call (under Plan); Trip: Tickets, Visa (under Tickets); then a backup. */
    private void backUpHomeAndTrip() {
        home = db.createList("Home");
        // The inner call runs first, so Plan is created and its id becomes Call's parent.
        addTask(home, "Call", addTask(home, "Plan", 0));
        trip = db.createList("Trip");
        addTask(trip, "Visa", addTask(trip, "Tickets", 0));
        backUpNow();
    }

    /** The backup list screen, then "open" on the backup. */
    private ListEditor openBackup() {
        ListEditor editor = startEditor(10);
        // Choosing "open" on the newest backup makes the same editor show the backup's lists.
        contextClick(editor, 0, R.id.contextListEditorRestore_View);
        return editor;
    }

    @Test
    public void opensBackupAndShowsItsLists() {
        backUpHomeAndTrip();
        db.deleteList(trip);
        ListEditor editor = openBackup();

        // Trip was deleted locally, so its row says the local list does not exist, while Home
        // shows two tasks on both sides.
        assertEquals(Arrays.asList(
                "Home|Backup: 2 Tasks. Local list: 2 Tasks",
                "Trip|Backup: 2 Tasks. Local list does not exist"), rows(editor));
        String details = ((android.widget.TextView) editor.findViewById(R.id.textListDetails)).getText().toString();
        assertEquals("Backup Total: 1 Account, 2 Lists, 4 Tasks", details);
    }

    @Test
    public void restoresOneListOverItsLocalList() {
        backUpHomeAndTrip();
        addTask(home, "Paint", 0);
        ListEditor editor = openBackup();
        contextClick(editor, 0, R.id.contextListEditorRestore_RestoreList);
        ok();

        // Paint was added after the backup, so restoring the list brings back just the two
        // backed-up tasks, and the list order does not change.
        assertEquals(Arrays.asList("Plan", "Call/Plan"), taskTree(home));
        assertEquals(Arrays.asList("Home", "Trip"), listOrder());
    }

    @Test
    public void restoresWholeBackup() {
        backUpHomeAndTrip();
        addTask(home, "Paint", 0);
        db.deleteList(trip);
        ListEditor editor = openBackup();
        shadowOf(editor).clickMenuItem(R.id.listEditorRestore_RestoreAll);
        idle();
        ok();

        assertEquals(Arrays.asList("Home", "Trip"), listOrder());
        assertEquals(Arrays.asList("Plan", "Call/Plan"), taskTree(home));
        // The deleted Trip comes back at position 1 and is looked up by position, not by its old
        // id.
        assertEquals(Arrays.asList("Tickets", "Visa/Tickets"), taskTree(idAtPosition(1)));
    }

    @Test
    public void recreatedListGoesAfterOtherListsWithNewIds() {
        backUpHomeAndTrip();
        db.createList("Work");
        ListEditor editor = openBackup();
        contextClick(editor, 1, R.id.contextListEditorRestore_RecreateList);
        ok(); // "recreate as new?"
        ok(); // the restore options

        // The copy goes after every local list, so Trip appears twice; its id is higher than the
        // original Trip's.
        assertEquals(Arrays.asList("Home", "Trip", "Work", "Trip"), listOrder());
        long copy = idAtPosition(3);
        assertTrue(copy > trip && copy != home);
        assertEquals(Arrays.asList("Tickets", "Visa/Tickets"), taskTree(copy));
        assertEquals(Arrays.asList("Tickets", "Visa/Tickets"), taskTree(trip));
        // removeAll returns false when it removes nothing, so the copy shares no task ids with the
        // original list.
        assertFalse(taskIds(copy).removeAll(taskIds(trip)));
    }

    @Test
    public void appendLeavesTheListsOwnTasksAlone() {
        backUpHomeAndTrip();
        db.deleteList(trip);
        ListEditor editor = openBackup();
        contextClick(editor, 1, R.id.contextListEditorRestore_AppendToList);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog(); // lists by name: Home
        ListView choices = chooser.getListView();
        // Only Home exists locally, so row 0 of the chooser is Home; picking it appends the
        // backed-up Trip tasks there.
        choices.performItemClick(null, 0, choices.getItemIdAtPosition(0));
        idle();

        // Home's own tasks stay first; the appended tasks follow them and keep their parent link.
        assertEquals(Arrays.asList("Plan", "Call/Plan", "Tickets", "Visa/Tickets"), taskTree(home));
    }

    @Test
    public void backupFileIsNamedByTimeAndDescribesItsContent() {
        backUpHomeAndTrip();
        String name = backupNames().get(0);
        // The name holds year, month, day, hour, minute and second, so names sort in time order
        // and two backups within one second would get the same name.
        assertTrue(name, name.matches("tp_backup_\\d{4}-\\d\\d-\\d\\d--\\d\\d-\\d\\d-\\d\\d\\.bak"));
        String[] details = db.getBackupFileDetails(new File(backupFolder(), name));

        // Field 0 is the backup time in milliseconds, so it must lie within a minute of now.
        assertTrue(System.currentTimeMillis() - Long.parseLong(details[0]) < 60000);
        // Field 6 is "0", the value a backup made by hand has.
        assertEquals(Arrays.asList("90", "0", "2", "4", "0"), Arrays.asList(details).subList(2, 7));
    }

    private long idAtPosition(int position) {
        // Column 0 of the list cursor is read as the list id, and the cursor is closed before
        // returning.
        android.database.Cursor c = db.fetchAllListsByPosition(true);
        c.moveToPosition(position);
        long id = c.getLong(0);
        c.close();
        return id;
    }

    private java.util.List<Long> taskIds(long listId) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        android.database.Cursor c = db.fetchAllTasksInOwnerListByListPos(listId);
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
        }
        c.close();
        return ids;
    }
}

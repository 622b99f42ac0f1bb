/*
 * Exercises the app's TaskDatabase under Robolectric through the instance the application opens.
 * Each test builds its own lists and tasks, changes them, then reads back positions, parents,
 * indents and completed or deleted flags. The helpers task() and newTask() create tasks: the first
 * appends one at once, the second leaves the insert method and position to the test. The helpers
 * order() and names() turn a cursor into a comma-joined string of task names, so one assertion can
 * check a whole list's order.
 */
package com.iss.tasksplus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iss.tasksplus.R;
import com.iss.tasksplus.Task;
import com.iss.tasksplus.TasksPlusGS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The task database as the app opens it, through TasksPlusGS.getDB(). */
@RunWith(RobolectricTestRunner.class)
public class TaskDatabaseTest {

    private TasksPlusGS app;
    private TaskDatabase db;

    @Before
    public void setUp() {
        // The cast holds only while the app's manifest names TasksPlusGS as its application class.
        app = (TasksPlusGS) RuntimeEnvironment.getApplication();
        db = app.getDB();
    }

    private long task(long list, String name) {
        Task t = new Task();
        t.setTaskName(name);
        t.setOwnerList(list);
        // One past the list's highest position, so the task is added at the bottom.
        return db.insertTask(t, db.getMaxListPos(list) + 1);
    }

    /**
     * Builds a task without storing it, so the test can choose how and where it goes in.
     */
    private Task newTask(long list, String name) {
        Task t = new Task();
        t.setTaskName(name);
        t.setOwnerList(list);
        return t;
    }

    /** Task names of a list in list-position order. */
    private String order(long list) {
        return names(db.fetchAllTasksInOwnerListByListPos(list));
    }

    @Test
    public void firstStartCreatesTheDatabaseWithItsTablesAndTheDefaultList() {
        File file = app.getDatabasePath("tasksplus.db");
        assertTrue(file.exists());
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        for (String table : new String[] {"tasktable", "listtable", "widgettable", "alarmtable", "repeattable",
                "remindertable", "gtaskstable", "gliststable", "ntable", "btable"}) {
            // The name is bound as an argument, and a count of 1 means the table exists; the table
            // name is the failure message, so a failing run shows which table is missing.
            Cursor c = raw.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {table});
            assertEquals(table, 1, c.getCount());
            c.close();
        }
        raw.close();
        assertEquals(1, db.getListCount());
        long first = db.getListIdFromPos(0);
        assertEquals(app.getString(R.string.firstrun_newlist_listtitle), db.getListTitle(first));
    }

    @Test
    public void listsAreCreatedRenamedReorderedAndDeletedWithTheirTasks() {
        long a = db.createList("A");
        // Passing " B " checks that the title is trimmed when it is stored.
        long b = db.createList(" B ");
        long c = db.createList("C");
        assertEquals("B", db.getListTitle(b));
        // Positions start at 0 and follow creation order: A 0, B 1, C 2.
        assertEquals(2, db.getListPosFromId(c));

        db.renameList(b, "Bee");
        assertEquals("Bee", db.getListTitle(b));

        // The trace runs A,B,C, then C,A,B after the move to the top, then A,C,B after moving
        // position 0 down one, then C,B,A after moving A to the bottom.
        assertTrue(db.moveListTop(c));
        assertEquals(0, db.getListPosFromId(c));
        assertEquals(1, db.getListPosFromId(a));
        assertTrue(db.moveListDown(0));
        assertEquals(0, db.getListPosFromId(a));
        assertEquals(1, db.getListPosFromId(c));
        assertTrue(db.moveListBottom(a));
        assertEquals(2, db.getListPosFromId(a));

        long t = task(c, "in C");
        // Deleting C moves B up to 0 and A to 1, and C's task is flagged deleted rather than
        // removed.
        assertTrue(db.deleteList(c));
        assertEquals(2, db.getListCount());
        assertEquals(0, db.getListPosFromId(b));
        assertEquals(1, db.getListPosFromId(a));
        assertTrue(db.isTaskDeleted(t));
    }

    @Test
    public void tasksGoToTheTopBottomAboveBelowOrUnderATask() {
        long list = db.createList("L");
        long first = task(list, "first");
        task(list, "last");
        // Position 0 puts "top" above every other task, and the rest shift down one.
        db.insertTask(newTask(list, "top"), 0);
        assertEquals("top,first,last", order(list));

        // One below "first" makes the new task a child of "first" at indent 1.
        long under = db.insertTaskUnder(newTask(list, "child"), db.getTaskListPos(first) + 1);
        Task child = db.getTask(under);
        assertEquals(first, child.getParentId());
        assertEquals(1, child.getIndent());
        assertEquals("top,first,child,last", order(list));

        // The new task goes after the whole subtree of "first", so it lands below "child" at
        // indent 0.
        db.insertTaskAfterSibling(newTask(list, "below first"), first);
        assertEquals("top,first,child,below first,last", order(list));
        assertEquals(0, db.getTask(db.getTaskIdFromListPosition(list, 3)).getIndent());

        // Position 4 holds "last" here, so inserting at its position puts the new task just above
        // it.
        db.insertTask(newTask(list, "above last"), db.getTaskListPos(db.getTaskIdFromListPosition(list, 4)));
        assertEquals("top,first,child,below first,above last,last", order(list));
    }

    @Test
    public void completingATaskCompletesItsSubtasksAndUncompletingReverts() {
        long list = db.createList("L");
        long parent = task(list, "parent");
        long child = db.insertTaskUnder(newTask(list, "child"), db.getTaskListPos(parent) + 1);
        long other = db.insertTaskAfterSibling(newTask(list, "other"), parent);

        // Completion reaches the child but not the sibling "other", and the call at 134 clears
        // both parent and child.
        db.markCompletedWithSubtasks(parent, true, true, true);
        assertTrue(db.isTaskCompleted(parent));
        assertTrue(db.isTaskCompleted(child));
        assertFalse(db.isTaskCompleted(other));

        db.markCompletedWithSubtasks(parent, false, true, true);
        assertFalse(db.isTaskCompleted(parent));
        assertFalse(db.isTaskCompleted(child));
    }

    @Test
    public void indentMakesTheTaskAboveTheParentAndOutdentUndoesIt() {
        long list = db.createList("L");
        long a = task(list, "a");
        long b = task(list, "b");
        // The task directly above becomes the parent, giving b parentId a and indent 1.
        db.incIndent(b);
        Task moved = db.getTask(b);
        assertEquals(a, moved.getParentId());
        assertEquals(1, moved.getIndent());

        assertTrue(db.decIndent(b));
        moved = db.getTask(b);
        // Back at top level the parentId is 0, and the list order stays as it was.
        assertEquals(0, moved.getParentId());
        assertEquals(0, moved.getIndent());
        assertEquals("a,b", order(list));
    }

    @Test
    public void movingATaskToAnotherListRenumbersBothLists() {
        long from = db.createList("From");
        long to = db.createList("To");
        task(from, "x");
        long y = task(from, "y");
        task(from, "z");
        task(to, "t");

        db.moveTaskToNewList(y, from, to, false);
        assertEquals("x,z", order(from));
        // z moves from position 2 to 1, which shows the source list is renumbered without a gap.
        assertEquals(1, db.getTaskListPos(db.getTaskIdFromListPosition(from, 1)));
        assertEquals(to, db.getTaskList(y));
        assertTrue(order(to).contains("y"));
    }

    @Test
    public void deletedTasksCanBeRecoveredOrPurged() {
        long list = db.createList("L");
        long keep = task(list, "keep");
        long gone = task(list, "gone");
        assertTrue(db.deleteTask(gone));
        assertTrue(db.isTaskDeleted(gone));
        assertEquals("keep", order(list));

        // recover: a copy goes to the chosen list and the deleted row is removed for good
        Task copy = db.getTask(gone);
        // The deleted row can still be read, so its copy can be given a list and stored as a new
        // task.
        copy.setOwnerList(list);
        long recovered = db.createTask(copy);
        assertTrue(db.fullDeleteTask(gone));
        // After fullDeleteTask the row is gone, and getTask returns null for its id.
        assertEquals(null, db.getTask(gone));
        assertEquals(list, db.getTaskList(recovered));

        long purged = task(list, "purged");
        db.deleteTask(purged);
        // This purges only rows flagged deleted, so "keep" is still in the list after it.
        db.clearAllDeletedTasks();
        assertEquals(null, db.getTask(purged));
        assertEquals(list, db.getTaskList(keep));
    }

    @Test
    public void sortByNameFollowsTheDirectionAndLeavesOutCompletedTasksWhenAsked() {
        long list = db.createList("L");
        task(list, "beta");
        long done = task(list, "Alpha");
        task(list, "gamma");
        db.markCompletedSingle(done, true);
        // Mode 1 sorts by name, and the third argument sets the direction: true gives ascending,
        // false descending. The fourth argument set to false leaves out the completed "Alpha".
        assertEquals("Alpha,beta,gamma", names(db.fetchAllTasksSortBy(1, list, true, true)));
        assertEquals("gamma,beta,Alpha", names(db.fetchAllTasksSortBy(1, list, false, true)));
        assertEquals("beta,gamma", names(db.fetchAllTasksSortBy(1, list, true, false)));
        // position order ignores the direction
        assertEquals("beta,Alpha,gamma", names(db.fetchAllTasksSortBy(0, list, false, true)));
    }

    private static String names(Cursor c) {
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // A comma goes before every name except the first, and t_na is the task-name column.
            sb.append(sb.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndex("t_na")));
        }
        // The cursor is closed here, so callers pass it in and never close it themselves.
        c.close();
        return sb.toString();
    }
}

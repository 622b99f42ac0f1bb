package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.iss.tasksplus.utility.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules the main screen's jobs rest on: which rows each view shows, and where tasks land. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest extends MainTestSupport {

    /** Positions, indents and names of the list's tasks, "name/indent" in list order. */
    String order(long listId) {
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; db.getTaskIdFromListPosition(listId, pos) > 0; pos++) {
            Task t = db.getTask(db.getTaskIdFromListPosition(listId, pos));
            sb.append(t.getTaskName()).append('/').append(t.getIndent()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void eachViewShowsItsOwnRows() {
        long work = db.createList("Work");
        addTask(work, "Report");
        addTask(home, "Gone");
        addTask(home, "Done");
        long party = addTask(home, "Party");
        addSubtask(home, 0, "Invite");
        db.markCompletedSingle(db.getTaskIdFromListPosition(home, 2), true);
        db.deleteTask(db.getTaskIdFromListPosition(home, 3));
        db.collapseChildrenOf(party);
        launch();
        assertEquals(Arrays.asList("Party", "Done"), rows()); // collapsed subtask hidden
        prefs.edit().putBoolean("all_lists_show_completed", false).commit();
        app.sendBroadcast(new Intent("500")); // settings changed
        idle();
        assertEquals(Arrays.asList("Party"), rows());
        menu(8); // drag mode lists every row in list order
        assertEquals(Arrays.asList("Party", "Invite", "Done"), rows());
        main.listSpinner.setSelection(0);
        idle();
        assertEquals(4, rows().size()); // All tasks: every list's tasks, flat, but no deleted one
        assertFalse(rows().contains("Gone"));
        main.listSpinner.setSelection(main.listIds.length - 1);
        idle();
        assertEquals(Arrays.asList("Gone"), rows());
    }

    @Test
    public void aDraggedTaskTakesItsSubtasksAlongAndBelowTheLastRowIsTheBottom() {
        addTask(home, "R");
        addTask(home, "Q");
        addTask(home, "P");
        addSubtask(home, 0, "child");
        launch();
        menu(8);
        dragRow(0, 3); // P onto R
        assertEquals("Q/0 P/0 child/1 R/0", order(home));
        float x = main.getListView().getWidth() - 4f;
        touch(android.view.MotionEvent.ACTION_DOWN, x, rowView(0).getTop() + 10);
        float below = rowView(3).getBottom() + 20; // under the last row
        touch(android.view.MotionEvent.ACTION_MOVE, x, below);
        touch(android.view.MotionEvent.ACTION_UP, x, below);
        idle();
        assertEquals("P/0 child/1 R/0 Q/0", order(home));
    }

    @Test
    public void quickAddPlacesTheTaskRelativeToTheSelectedOne() {
        addTask(home, "Q");
        addTask(home, "P");
        addSubtask(home, 0, "child");
        launch();
        tapRow(0, 0.5f);
        quickAdd("S");
        chooseItem(2); // after the selected task and its subtasks
        assertEquals("P/0 child/1 S/0 Q/0", order(home));
        tapRow(1, 0.5f);
        quickAdd("U");
        chooseItem(4); // above the selected subtask, as its sibling
        assertEquals("P/0 U/1 child/1 S/0 Q/0", order(home));
        assertEquals(db.getTaskIdFromListPosition(home, 0), db.getTask(db.getTaskIdFromListPosition(home, 1)).getParentId());
        tapRow(4, 0.5f);
        quickAdd("V");
        chooseItem(0); // at the top
        assertEquals("V/0 P/0 U/1 child/1 S/0 Q/0", order(home));
    }

    @Test
    public void searchCoversTheChosenListsAndQuickAddModeReturnsToTheList() {
        long work = db.createList("Work");
        addTask(work, "Milk for office");
        addTask(home, "Milk");
        addTask(home, "Bread");
        launch();
        main.findViewById(R.id.btnSearchMode).performClick();
        idle();
        chooseItem(1); // search all lists
        ((EditText) main.findViewById(R.id.editQuickAdd)).setText("milk");
        idle();
        assertEquals(2, rows().size());
        main.findViewById(R.id.btnSearchMode).performClick();
        idle();
        chooseItem(2); // back to quick add
        assertEquals(home, main.currentListId);
        assertEquals("", ((EditText) main.findViewById(R.id.editQuickAdd)).getText().toString());
        assertEquals(Arrays.asList("Bread", "Milk"), rows());
    }

    @Test
    public void inTheAgendaQuickAddAsksForTheDueDayAndOpensTheAddScreen() {
        // The agenda with its undated tasks (the sort screen's "no due date" choice, off by default).
        prefs.edit().putInt("all_tasks_use_agenda", 1).putString("last_used_overview_show_no_due_date", "1").commit();
        long milk = addTask(home, "Milk");
        Task task = db.getTask(milk);
        task.setUseDueDate(true);
        task.setDueDate(System.currentTimeMillis() - 2 * DateTimeUtil.dayMillisValue);
        db.updateTask(task, milk);
        addTask(home, "Bread");
        launch();
        main.listSpinner.setSelection(0);
        idle();
        assertEquals(Arrays.asList("Milk", "Bread"), rows()); // overdue first, undated last
        quickAdd("Dentist");
        chooseItem(1); // due tomorrow (no quick reminder set: row 0 is today)
        Intent add = nextStarted();
        assertEquals(AddTaskActivity2.class.getName(), add.getComponent().getClassName());
        assertEquals("Dentist", add.getStringExtra("quickAddText"));
        long days = (add.getLongExtra("newDate", 0) - System.currentTimeMillis() + 60000) / DateTimeUtil.dayMillisValue;
        assertEquals(1, days);
    }
}

/*
 * Starts the list editor in its normal mode (0) and works it through its add field, context menu,
 * menu items and row buttons. Each test checks both the database (list order, titles, positions)
 * and the rows the editor shows. Rows are read through the adapter as "name|account" strings, so a
 * row with no account shown ends in a bare "|". Each action is followed by a main-looper idle, so
 * dialogs and list rebuilds have finished before the asserts run.
 */
package com.iss.tasksplus;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list jobs of the list editor, started as the main screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class ListsEditorTest extends ListsTestSupport {

    @Test
    public void createsListFromFieldAndFromDialog() {
        addTask(db.createList("Inbox"), "Milk", 0);
        ListEditor editor = startEditor(0);
        shadowOf(editor).clickMenuItem(R.id.itemShowInfo); // each row shows (completed/total)
        idle();
        ((EditText) editor.findViewById(R.id.editAddList)).setText("Shopping");
        editor.findViewById(R.id.btnAddList).performClick();
        // Inbox holds its one open task, so it reads (0/1); the new Shopping list is empty and
        // reads (0/0).
        assertEquals(Arrays.asList("(0/1)", "(0/0)"), counts(editor));
        // an empty field asks for the name in a dialog
        editor.findViewById(R.id.btnAddList).performClick();
        answerDialog("Garden", BUTTON_POSITIVE);
        editor.findViewById(R.id.btnAddList).performClick();
        answerDialog("  ", BUTTON_POSITIVE); // a blank name makes no list

        // The whitespace-only name is dropped, so the three adds give two new lists after Inbox,
        // in the order they were made.
        assertEquals(Arrays.asList("Inbox", "Shopping", "Garden"), listOrder());
        assertEquals(Arrays.asList("Inbox|", "Shopping|", "Garden|"), rows(editor));
    }

    @Test
    public void renamesListAndIgnoresABlankName() {
        long id = db.createList("Hmoe");
        ListEditor editor = startEditor(0);
        contextClick(editor, 0, R.id.contextListEditor_Rename);
        answerDialog("Home", BUTTON_POSITIVE);
        contextClick(editor, 0, R.id.contextListEditor_Rename);
        answerDialog("   ", BUTTON_POSITIVE);

        // The blank rename changes nothing, so the title from the first rename is kept.
        assertEquals("Home", db.getListTitle(id));
        assertEquals(Arrays.asList("Home|"), rows(editor));
    }

    @Test
    public void deletesListAfterConfirmation() {
        db.createList("Keep");
        long gone = db.createList("Gone");
        ListEditor editor = startEditor(0);
        contextClick(editor, 1, R.id.contextListEditor_DeleteList);
        ok();

        assertEquals(Arrays.asList("Keep"), listOrder());
        assertEquals(Arrays.asList("Keep|"), rows(editor));
        // A removed list has no position, which getListPosFromId reports as -1.
        assertEquals(-1, db.getListPosFromId(gone));
    }

    @Test
    public void movesListsToTopBottomAndByRowButtons() {
        db.createList("A");
        db.createList("B");
        db.createList("C");
        ListEditor editor = startEditor(0);
        // Row 2 is C; moving it to the top gives C, A, B, and moving row 0 back to the bottom
        // gives A, B, C again.
        contextClick(editor, 2, R.id.contextListEditor_MoveTop);
        assertEquals(Arrays.asList("C", "A", "B"), listOrder());
        contextClick(editor, 0, R.id.contextListEditor_MoveBottom);
        assertEquals(Arrays.asList("A", "B", "C"), listOrder());

        // select B, then its Up and Down buttons
        ListView lv = editor.getListView();
        android.database.Cursor shown = ((android.widget.CursorAdapter) editor.getListAdapter()).getCursor();
        // Clicking row 1 selects B. The editor then rebuilds its list, so the cursor fetched
        // before the click must be closed by now.
        lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
        idle();
        assertTrue(shown.isClosed()); // the rebuilt list let go of the cursor it replaced
        clickRowButton(editor, 1, R.string.btnLabel_Up);
        assertEquals(Arrays.asList("B", "A", "C"), listOrder());
        // Trace: Up on row 1 gives B, A, C; Down on row 0 moves B back to give A, B, C; Down on
        // row 1 then gives A, C, B.
        clickRowButton(editor, 0, R.string.btnLabel_Down);
        clickRowButton(editor, 1, R.string.btnLabel_Down);
        assertEquals(Arrays.asList("A", "C", "B"), listOrder());
        assertEquals(Arrays.asList("A|", "C|", "B|"), rows(editor));
    }

    @Test
    public void showsAccountNamesFromMenu() {
        db.createAccount("me@example.com", "g1");
        long id = db.createList("Synced");
        db.updateListGAcc(id, "g1");
        ListEditor editor = startEditor(0);
        // Account names stay hidden until the menu's show-accounts item is chosen; the row then
        // shows the address of the account whose id was set on the list.
        assertEquals(View.GONE, accountView(editor).getVisibility());

        shadowOf(editor).clickMenuItem(R.id.itemShowAccounts);
        idle();
        assertEquals(View.VISIBLE, accountView(editor).getVisibility());
        assertEquals("me@example.com", accountView(editor).getText().toString());
    }

    @Test
    public void liteUserCannotHideColourOrUnsyncList() {
        db.createList("Home");
        ListEditor editor = startEditor(0);
        // For a lite user the pro-only items are either left out of the context menu or shown
        // disabled.
        AlertDialog menu = contextMenu(editor, 0);

        assertNull(menuItem(menu, R.id.contextListEditor_Hidden));
        assertNull(menuItem(menu, R.id.contextListEditor_ListColor));
        MenuItem sync = menuItem(menu, R.id.contextListEditor_HideFromSync);
        assertFalse(sync.isEnabled());
        // The disabled sync item keeps its title, which ends with the pro label.
        assertTrue(sync.getTitle().toString().endsWith(app.getString(R.string.pro)));
    }

    private static java.util.List<String> counts(ListEditor editor) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        ListView lv = editor.getListView();
        // Each row is built anew by the adapter, so every position is read, including rows not
        // laid out on screen.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.textCompleted)).getText().toString());
        }
        return texts;
    }

    private TextView accountView(ListEditor editor) {
        ListView lv = editor.getListView();
        return (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textTaskListAccountName);
    }

    private void clickRowButton(ListEditor editor, int position, int label) {
        ListView lv = editor.getListView();
        // ListView children exist only for laid-out rows and are indexed from the first visible
        // one, hence the offset.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        findButton(row, app.getString(label)).performClick();
        idle();
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text equals the given
     * text, or null when none does; contentEquals compares the CharSequence by its characters.
     */
    private static View findButton(View view, String text) {
        if (view instanceof android.widget.Button && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

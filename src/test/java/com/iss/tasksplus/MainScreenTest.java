/*
 * Drives the main TasksPlus activity through its user-facing jobs under Robolectric. It uses the
 * launch, row, tap, menu and dialog helpers and the shared db, prefs, home, app and main fields
 * inherited from MainTestSupport. Most tests seed tasks through db before launch so the screen
 * loads them, then act through views, menu ids, broadcasts or fake sensor events. They check the
 * outcome both in the visible rows and in the database. A screen that main starts is caught as the
 * next started intent and built as a real activity where its own behaviour matters. Its result
 * goes back through receiveResult, followed by idle so main has handled it before the checks.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

/** The main screen's jobs, each run from the launcher intent as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainTestSupport {

    @Test
    public void startShowsTheEulaAndTheTutorialOnceThenTheDefaultListWithItsTasks() {
        // Clearing eula_accepted puts the launch on the first-run path: the EULA dialog comes
        // first and the tutorial follows once it is accepted.
        prefs.edit().putBoolean("eula_accepted", false).commit();
        addTask(home, "Milk");
        launch();
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("placeholder"));
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("eula_accepted", false));
        assertEquals("Home", ((Spinner) main.findViewById(R.id.spinTaskList)).getSelectedItem());
        assertEquals(Arrays.asList("Milk"), rows());
        // The tutorial: each page hands back the next one, up to page 7.
        for (int page = 1; page <= 7; page++) {
            // Each tutorial page is started for a result and built from that intent. It is tapped
            // once to finish, and its result code and intent are handed back to main, which then
            // starts the following page.
            Intent help = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(page, help.getIntExtra("helpPage", 0));
            HelpActivity2 tutorial = Robolectric.buildActivity(HelpActivity2.class, help).setup().get();
            tutorial.findViewById(R.id.helpLayoutFull).performClick();
            shadowOf(main).receiveResult(help, shadowOf(tutorial).getResultCode(), shadowOf(tutorial).getResultIntent());
        }
        // Nothing is started after page 7, so the tutorial ends there.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Accepting the EULA again through showEula(false) starts no further screen, so it does
        // not lead back into the tutorial.
        main.showEula(false);
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void sampleListsTheUserUntickedStayUncreatedAfterATurnOfTheDevice() {
        launch();
        int lists = db.getTotalLists(false);
        main.showHelp(7);
        Intent help = shadowOf(main).getNextStartedActivityForResult().intent;
        // The controller is kept so the page can be recreated the way a device rotation would.
        ActivityController<HelpActivity2> page = Robolectric.buildActivity(HelpActivity2.class, help).setup();
        // The check box on page 7 starts ticked (see the sample-list test in MainSettingsTest), so
        // this click unticks it.
        page.get().findViewById(R.id.btnCheckBox).performClick();
        // recreate() rebuilds the page through its saved state. The untick has to survive that, or
        // the finished page would ask for the sample lists and the list count checked below would
        // grow.
        HelpActivity2 tutorial = page.recreate().get();
        tutorial.findViewById(R.id.helpLayoutFull).performClick();
        shadowOf(main).receiveResult(help, shadowOf(tutorial).getResultCode(), shadowOf(tutorial).getResultIntent());
        idle();
        assertEquals(lists, db.getTotalLists(false));
    }

    @Test
    public void whatsNewShowsOnceAfterAnUpdate() {
        // Raising the installed versionCode above the stored current_ver makes this start look
        // like the first one after an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        prefs.edit().putInt("current_ver", 1).commit();
        launch();
        Intent help = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(101, help.getIntExtra("helpPage", 0));
        // The launch stores the new version, so the second launch below sees no change and starts
        // no help page.
        assertEquals(2, prefs.getInt("current_ver", 0));
        launch();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void theAgendaShortcutOpensItsListAsTheAgenda() {
        // The launch intent carries the calledFrom, listid and agenda extras the activity reads.
        // With them the screen starts in agenda mode and shows its agenda filter button.
        launch(new Intent(app, TasksPlus.class).putExtra("calledFrom", 31).putExtra("listid", home).putExtra("agenda", true));
        assertTrue(main.isAGENDA_MODE());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAgendaFilter).getVisibility());
    }

    @Test
    public void aNewLanguageFromTheSettingsRebuildsTheScreenInIt() {
        launch();
        shadowOf(main).clickMenuItem(7);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // The locale is stored before the result comes back, as the settings screen would store
        // it. The localeChanged extra in the result makes main rebuild itself.
        prefs.edit().putString("app_locale", "de").commit();
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("localeChanged", true));
        idle();
        // controller.get() returns the current activity instance, which differs from main once the
        // activity has been recreated; that new instance carries the stored language.
        TasksPlus rebuilt = controller.get();
        assertTrue(rebuilt != main);
        assertEquals("de", rebuilt.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void theAboutPageShowsTheEulaAgain() {
        launch();
        // Menu id 16 starts the help screen, and answering it with click_eula makes main show the
        // EULA dialog again.
        shadowOf(main).clickMenuItem(16);
        Intent help = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(HelpActivity2.class.getName(), help.getComponent().getClassName());
        shadowOf(main).receiveResult(help, Activity.RESULT_OK, new Intent().putExtra("click_eula", true));
        idle();
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("placeholder"));
    }

    @Test
    public void theSpinnerAndASwipeOfTheHeaderChangeTheList() {
        long work = db.createList("Work");
        addTask(home, "Milk");
        addTask(work, "Report");
        launch();
        // getSpinListPosFromId turns a list id into the spinner position that shows it, because
        // positions and ids differ.
        main.listSpinner.setSelection(main.getSpinListPosFromId(work));
        idle();
        assertEquals(Arrays.asList("Report"), rows());
        // A swipe across the header, from 0.1 to 0.9 of its width, switches lists: from Work it
        // lands on Home.
        swipe(main.listSpinner, 10, 0.1f, 0.9f);
        assertEquals(home, main.currentListId);
        // Position 0 is the all-tasks view, seen as currentListId -1 with the rows of both lists.
        main.listSpinner.setSelection(0);
        idle();
        assertEquals(-1L, main.currentListId);
        assertEquals(2, rows().size());
    }

    @Test
    public void quickAddPutsTheTaskWhereChosenOrOpensTheAddScreen() {
        addTask(home, "Milk");
        launch();
        quickAdd("Bread");
        // With no task selected, quick add inserts at once at the top and asks nothing.
        assertEquals(Arrays.asList("Bread", "Milk"), rows());
        // Once a row is selected, the next quick add asks where to put the task. Item 3 nests
        // Butter under Milk, so it gets indent 1.
        tapRow(1, 0.5f);
        quickAdd("Butter");
        chooseItem(3); // as subtask of the selected task
        assertEquals(Arrays.asList("Bread", "Milk", "Butter"), rows());
        assertEquals(1, db.getTask(main.getListAdapter().getItemId(2)).getIndent());
        quickAdd("Call Bob");
        chooseItem(5); // with a quick reminder, at the top
        Task bob = db.getTask(db.getTaskIdFromListPosition(home, 0));
        assertEquals("Call Bob", bob.getTaskName());
        assertTrue(bob.isUseDueDate() && bob.isUseReminder());
        // An empty quick add opens the full add screen for the current list instead of adding a
        // blank task.
        quickAdd("");
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddTaskActivity2.class.getName(), add.getComponent().getClassName());
        assertEquals(home, add.getLongExtra("currentListId", 0));
        // The task added there comes back selected.
        AddTaskActivity2 screen = Robolectric.buildActivity(AddTaskActivity2.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.editTaskName)).setText("Eggs");
        // The add screen's result goes back to main, which reloads and selects the new task;
        // selectedPosition indexes the same rows as rows().
        screen.findViewById(R.id.btnAddTask).performClick();
        shadowOf(main).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        assertEquals("Eggs", rows().get(main.selectedPosition));
    }

    @Test
    public void checkingATaskTicksItsSubtasksAndTheMenuMarksAll() {
        long parent = addTask(home, "Party");
        long child = addSubtask(home, 0, "Invite");
        addTask(home, "Milk");
        launch();
        // Later addTask calls land above earlier ones, so Milk is row 0 and Party row 1. Ticking
        // Party completes its subtask as well.
        rowView(1).findViewById(R.id.btnChkTask).performClick();
        idle();
        assertTrue(db.isTaskCompleted(parent));
        assertTrue(db.isTaskCompleted(child));
        rowView(1).findViewById(R.id.btnChkTask).performClick();
        idle();
        assertFalse(db.isTaskCompleted(parent));
        // This menu item completes every task in the list, including Milk at position 0, which was
        // never ticked.
        menu(3); // mark all done
        assertTrue(db.isTaskCompleted(db.getTaskIdFromListPosition(home, 0)));
        assertTrue(db.isTaskCompleted(parent));
    }

    @Test
    public void clearCompletedFromTheMenuAndByShaking() {
        long done = addTask(home, "Done");
        addTask(home, "Open");
        db.markCompletedSingle(done, true);
        // The fake accelerometer is registered before launch, so it is already present when the
        // activity starts and listens for shakes.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Activity.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accel);
        prefs.edit().putBoolean("shake_to_clear_completed", true).commit(); // off by default
        launch();
        // Menu id 0 asks to clear completed tasks, and confirming leaves only the open one.
        menu(0);
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Open"), rows());
        db.markCompletedSingle(db.getTaskIdFromListPosition(home, 0), true);
        // Four alternating readings of +20 and -20 on the x axis count as a shake. It opens the
        // same confirmation, and confirming clears the task completed just before.
        for (float x : new float[] {20f, -20f, 20f, -20f})
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {x, 0f, 0f}).build());
        idle();
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows().size());
    }

    @Test
    public void aSecondTapOpensTheTaskAndTheListComesBackAfterEditing() {
        long milk = addTask(home, "Milk");
        launch();
        // The first tap selects the row, and a second tap on the same row starts the edit screen
        // for that task id.
        tapRow(0, 0.5f);
        tapRow(0, 0.5f);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditTaskActivity2.class.getName(), edit.getComponent().getClassName());
        assertEquals(milk, edit.getLongExtra("taskIdToEdit", 0));
        // The new name is written to db before the result returns, so main has to read it back
        // from the database when it reloads for editedtaskid.
        Task task = db.getTask(milk);
        task.setTaskName("Oat milk");
        db.updateTask(task, milk);
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("editedtaskid", milk));
        idle();
        assertEquals(home, main.currentListId);
        assertEquals(Arrays.asList("Oat milk"), rows());
    }

    @Test
    public void aLongPressDeletesMovesCopiesOrMakesAListFromTheTask() {
        long work = db.createList("Work");
        addTask(home, "Milk");
        addTask(home, "Report");
        addTask(home, "Trip");
        launch();
        // Top to bottom the rows are Trip, Report, Milk. From the long-press menu, item 2 moves
        // Trip to the list chosen next (Work, item 1) once confirmed.
        longPress(0);
        chooseItem(2); // move to list
        chooseItem(1); // Work
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Report", "Milk"), rows());
        assertEquals(1, db.getListTaskCount(work, false));
        // Copying Milk to Work leaves it in Home and raises Work's count to 2.
        longPress(1);
        chooseItem(3); // copy to list
        chooseItem(1);
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, db.getListTaskCount(work, false));
        // Deleting row 1, which is Milk, leaves only Report; item 4 then turns Report into a new
        // list, and that list becomes the current one.
        longPress(1);
        chooseItem(1); // delete
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Report"), rows());
        longPress(0);
        chooseItem(4); // make a list of it
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Report", db.getListTitle(main.currentListId));
    }

    @Test
    public void removingTheOnlyTaskLeavesNoneSelectedSoQuickAddAddsAtOnce() {
        addTask(home, "Milk");
        launch();
        // The row is selected before it is deleted, so the deletion must also clear the selection.
        // Otherwise quick add would ask for a place relative to a task that no longer exists.
        tapRow(0, 0.5f);
        longPress(0);
        chooseItem(1); // delete
        pressButton(DialogInterface.BUTTON_POSITIVE);
        quickAdd("Eggs");
        assertEquals(Arrays.asList("Eggs"), rows());
    }

    @Test
    public void theMenuCreatesRenamesAndDeletesLists() {
        long work = db.createList("Work");
        launch();
        int lists = db.getTotalLists(false);
        menu(2);
        ((EditText) shadowOf(dialog()).getView()).setText("  ");
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(lists, db.getTotalLists(false)); // a blank name makes no list
        menu(2);
        ((EditText) shadowOf(dialog()).getView()).setText("Garden");
        pressButton(DialogInterface.BUTTON_POSITIVE);
        // A newly created list becomes the current one, so its id is read from currentListId.
        long garden = main.currentListId;
        assertEquals("Garden", db.getListTitle(garden));
        menu(1);
        ((EditText) shadowOf(dialog()).getView()).setText("Yard");
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yard", db.getListTitle(garden));
        menu(1);
        // list colours are pro only: the lite rename dialog has no colour button
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        ((EditText) shadowOf(dialog()).getView()).setText("  ");
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yard", db.getListTitle(garden)); // a blank name renames nothing
        // This menu item deletes the current list once confirmed. getSpinListPosFromId then gives
        // 0 for the missing id, and Work, the list before it, becomes current.
        menu(7);
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, main.getSpinListPosFromId(garden)); // gone from the spinner
        assertTrue(main.currentListId != garden);
        assertEquals(work, main.currentListId); // the list before it
    }

    @Test
    public void dragReordersSwipeIndentsAndDoubleTapCollapses() {
        addTask(home, "C");
        addTask(home, "B");
        addTask(home, "A");
        launch();
        menu(8); // drag mode
        dragRow(0, 2);
        assertEquals(Arrays.asList("B", "A", "C"), rows());
        tapRow(0, 0.5f); // a tap leaves drag mode
        // A swipe across row 1, from 0.2 to 0.8 of the width, indents A under B, giving it indent
        // 1.
        swipe(main.getListView(), rowView(1).getTop() + 5, 0.2f, 0.8f);
        long a = db.getTaskIdFromListPosition(home, 1);
        assertEquals(1, db.getTask(a).getIndent());
        // A double tap on B hides its subtask A, and a second double tap shows it again.
        doubleTapRow(0);
        assertEquals(Arrays.asList("B", "C"), rows());
        doubleTapRow(0);
        assertEquals(Arrays.asList("B", "A", "C"), rows());
    }

    @Test
    public void deletedTasksCanBeRecoveredOrPurgedAndSearchFilters() {
        addTask(home, "Milk");
        long bread = addTask(home, "Bread");
        addTask(home, "Old");
        // Position 0 holds Old, the task added last, so Old and Bread are deleted while Milk
        // stays.
        db.deleteTask(db.getTaskIdFromListPosition(home, 0));
        db.deleteTask(bread);
        launch();
        // The last spinner entry is the view of deleted tasks.
        main.listSpinner.setSelection(main.listIds.length - 1);
        idle();
        assertEquals(2, rows().size());
        // The row is found by name because the order within the deleted view is not pinned down
        // here.
        int breadRow = rows().indexOf("Bread");
        tapRow(breadRow, 0.5f);
        // Recover asks for a target list, and item 0 is Home; Bread then leaves the deleted view.
        rowView(breadRow).findViewById(R.id.btnListViewRecover).performClick();
        idle();
        chooseItem(0); // Home
        assertEquals(Arrays.asList("Old"), rows());
        // In the deleted view, this menu item followed by confirmation purges the deleted task
        // that remains.
        menu(0);
        pressButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows().size());
        main.listSpinner.setSelection(1);
        idle();
        main.findViewById(R.id.btnSearchMode).performClick();
        idle();
        // Item 0 of search mode limits the search to the current list. Rows filter as the text
        // changes, so "mil" matches Milk but not Bread.
        chooseItem(0); // search this list
        ((EditText) main.findViewById(R.id.editQuickAdd)).setText("mil");
        idle();
        assertEquals(Arrays.asList("Milk"), rows());
    }

    @Test
    public void aSecondTapOnADeletedTaskOpensItInTheViewScreenToPurge() {
        long old = addTask(home, "Old");
        db.deleteTask(old);
        launch();
        main.listSpinner.setSelection(main.listIds.length - 1);
        idle();
        // Two taps on a deleted task open the view screen instead of the edit screen.
        tapRow(0, 0.5f);
        tapRow(0, 0.5f);
        Intent view = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ViewTaskActivity.class.getName(), view.getComponent().getClassName());
        ViewTaskActivity screen = Robolectric.buildActivity(ViewTaskActivity.class, view).setup().get();
        // The top byte of an ARGB colour is its alpha, so 0xff means the completed label is drawn
        // fully opaque.
        assertEquals(0xff, ((TextView) screen.findViewById(R.id.textCompleted)).getCurrentTextColor() >>> 24); // opaque
        // Deleting from the view screen and confirming purges the task. Main reloads on the result
        // code alone, with no result intent.
        screen.findViewById(R.id.btnDelete).performClick();
        idle();
        pressButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(main).receiveResult(view, shadowOf(screen).getResultCode(), null);
        idle();
        assertEquals(0, rows().size());
    }

    @Test
    public void refreshBroadcastsUpdateTheScreen() {
        long milk = addTask(home, "Milk");
        launch();
        // Bread is added after launch, so it only appears once the broadcast with action 190 makes
        // main reload.
        addTask(home, "Bread");
        app.sendBroadcast(new Intent("190"));
        idle();
        assertEquals(Arrays.asList("Bread", "Milk"), rows());
        // This broadcast names a task and its list through extras; after it, the task is completed
        // in db.
        app.sendBroadcast(new Intent("191").putExtra("taskid", milk).putExtra("listid", home));
        idle();
        assertTrue(db.isTaskCompleted(milk));
    }

    @Test
    public void aWidgetOpensItsListWithItsOwnSortWhileTheSettingSaysSo() {
        addTask(home, "beta");
        addTask(home, "alpha");
        // The widget's row as its configure screen saves it: this list, by name descending.
        ContentValues row = new ContentValues();
        // The widget row is keyed by _id 7 in the widget table and points at Home. Its sb, s_as
        // and st values make up the name-descending sort the comment above names.
        row.put("_id", 7);
        row.put("lid", home);
        row.put("sb", 1);
        row.put("s_as", 0);
        row.put("st", 2);
        app.getContentResolver().insert(WidgetsContract.contentUri, row);
        // buildUpdate builds the widget's RemoteViews. Applying them and clicking the list button
        // fires its intent, which Robolectric records as the next started activity.
        Widget_4x4.buildUpdate(app, ContentUris.withAppendedId(WidgetsContract.contentUri, 7), 0, false)
                .apply(app, null).findViewById(R.id.btnWgtListButton).performClick();
        Intent fromWidget = shadowOf(app).getNextStartedActivity();
        launch(fromWidget);
        assertEquals(Arrays.asList("beta", "alpha"), rows());
        // With widget_opens_with_sort off, the same intent opens the list in its own order, where
        // alpha sits above beta because it was added last.
        prefs.edit().putBoolean("widget_opens_with_sort", false).commit();
        launch(fromWidget);
        assertEquals(Arrays.asList("alpha", "beta"), rows()); // the list's own order
    }
}

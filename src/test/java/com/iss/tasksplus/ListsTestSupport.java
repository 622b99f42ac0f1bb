/*
 * Base of the list and backup tests. Each test uses the app's own database, with external storage
 * reported as mounted and AsyncTask work run on the calling thread, so a backup or restore has
 * finished once the main looper is idled. Helpers start the list editor and make backups by hand
 * or through the alarm and its service. Other helpers read results back as plain strings: list
 * names by position, task names with their parents, editor rows as "name|account" and backup file
 * names in time order. Dialog helpers drive the context menu and the text entry dialog the editor
 * opens.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.iss.tasksplus.database.TaskDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up of the list and backup tests: a mounted card, background tasks run in line, the
 * list editor started as the main screen (calledFrom 1) and the settings (calledFrom 50) start it.
 */
public abstract class ListsTestSupport {
    Application app;
    TaskDatabase db;

    @Before
    public void setUpLists() {
        // Backups are written under the external storage directory, which must be reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs AsyncTask bodies in line instead of on a pool, so their results are in place when
        // the next idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        db = ((TasksPlusGS) app).getDB();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mode 0 as the main screen starts it; mode 10 from the settings' "restore" entry. */
    ListEditor startEditor(int mode) {
        // Both modes start from the intent the main screen builds; for mode 10 it is replaced by
        // the one the settings send.
        Intent intent = new Intent(app, ListEditor.class).putExtra("calledFrom", 1).putExtra("currentListId", 1L);
        if (mode == 10) {
            PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class).setup().get();
            android.preference.Preference restore = settings.findPreference("restore_database");
            restore.getOnPreferenceClickListener().onPreferenceClick(restore);
            // The settings' restore entry starts the editor for a result; the intent it started,
            // with the extras the settings set, is what the editor is built from.
            intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        }
        ListEditor editor = Robolectric.buildActivity(ListEditor.class, intent).setup().get();
        idle();
        // The editor picks its mode from the intent, and this must match the mode asked for.
        assertEquals(mode, editor.currentMode);
        return editor;
    }

    long addTask(long listId, String name, long parentId) {
        Task task = new Task();
        task.setTaskName(name);
        task.setTaskNotes("");
        task.setOwnerList(listId);
        task.setParentId(parentId);
        // A task with a parent is indented one level, the only nesting depth the tests build.
        task.setIndent(parentId > 0 ? 1 : 0);
        return db.createTask(task);
    }

    /** The names of a list's tasks by position, each with its parent's name after a slash. */
    List<String> taskTree(long listId) {
        List<String> tasks = new ArrayList<>();
        android.database.Cursor c = db.fetchAllTasksInOwnerListByListPos(listId);
        while (c.moveToNext()) {
            // A parent id of 0 means top level; otherwise the parent's name is looked up to form
            // "child/parent".
            long parent = c.getLong(c.getColumnIndex("p"));
            tasks.add(c.getString(c.getColumnIndex("t_na")) + (parent > 0 ? "/" + db.getTask(parent).getTaskName() : ""));
        }
        c.close();
        return tasks;
    }

    /** The list editor's menu item "Back up now". */
    void backUpNow() {
        ListEditor editor = startEditor(0);
        shadowOf(editor).clickMenuItem(R.id.itemBackupNow);
        idle();
        editor.finish();
    }

    /** Chooses "twice a day" as the automatic backup interval in the settings. */
    void chooseTwiceDailyBackup() {
        PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        // Sets the list preference's value directly, as choosing the entry would; fireBackupAlarm
        // later takes the alarm that this setting schedules.
        settings.backupFrequencyPref.setValue("1");
        idle();
    }

    /** Fires the next alarm the app set, then runs the service the receiver starts. */
    void fireBackupAlarm() {
        // getNextScheduledAlarm removes the alarm from the shadow's list, so each call fires a
        // different alarm; the alarm must target AutoBackupReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AutoBackupReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        try {
            // Sending the PendingIntent delivers the broadcast; a cancelled intent fails the test
            // as an AssertionError.
            alarm.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        // The receiver starts AutoBackupService with action 101; the service is then built from
        // that intent and given one start command, which writes the backup.
        assertEquals(101, service.getIntExtra("autobackup_action", 0));
        Robolectric.buildService(AutoBackupService.class, service).create().startCommand(0, 1);
        idle();
    }

    ShadowAlarmManager alarms() {
        return shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
    }

    static File backupFolder() {
        return new File(Environment.getExternalStorageDirectory(), "TasksPlus");
    }

    static List<String> backupNames() {
        // list returns null when the folder does not exist yet, which gives an empty list. All
        // names share one prefix followed by the date and time, so sorting them by name orders
        // them oldest first.
        String[] names = backupFolder().list((dir, name) -> name.endsWith(".bak"));
        List<String> list = new ArrayList<>(Arrays.asList(names == null ? new String[0] : names));
        java.util.Collections.sort(list);
        return list;
    }

    /** The names of the lists, by position. */
    List<String> listOrder() {
        List<String> names = new ArrayList<>();
        android.database.Cursor c = db.fetchAllListsByPosition(true);
        // A null cursor gives an empty list instead of failing.
        while (c != null && c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("ln")));
        }
        if (c != null) {
            c.close();
        }
        return names;
    }

    /** The texts of the rows the list shows. */
    static List<String> rows(ListEditor editor) {
        List<String> texts = new ArrayList<>();
        ListView lv = editor.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            android.view.View row = lv.getAdapter().getView(i, null, lv);
            texts.add(((android.widget.TextView) row.findViewById(R.id.textTaskListItemName)).getText()
                    + "|" + ((android.widget.TextView) row.findViewById(R.id.textTaskListAccountName)).getText());
        }
        return texts;
    }

    /** Long-presses row position and returns the context menu dialog it opens. */
    static AlertDialog contextMenu(ListEditor editor, int position) {
        ListView lv = editor.getListView();
        // The first idle lets the list lay out its rows, so getChildAt finds the row at the
        // position.
        idle();
        lv.showContextMenuForChild(lv.getChildAt(position - lv.getFirstVisiblePosition()));
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static MenuItem menuItem(AlertDialog menu, int itemId) {
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                return (MenuItem) items.getItem(i);
            }
        }
        return null;
    }

    static void contextClick(ListEditor editor, int position, int itemId) {
        AlertDialog menu = contextMenu(editor, position);
        ListAdapter items = menu.getListView().getAdapter();
        // Items are matched by id, not by position, since the menu can leave items out (as it does
        // for a lite user); an id that is not there fails the test.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                menu.getListView().performItemClick(null, i, items.getItemId(i));
                idle();
                return;
            }
        }
        fail("no context item " + itemId);
    }

    /** Types text into the open text entry dialog (if any) and presses its button. */
    static void answerDialog(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With null text only the button is pressed, as ok() does for dialogs with no text field.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.edittextTextEntry)).setText(text);
        }
        dialog.getButton(button).performClick();
        idle();
    }

    static void ok() {
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
    }
}

/*
 * Drives each sync job on Robolectric through the app's own entry points: settings clicks and the
 * login screen run as activities, GSyncService2 runs through runService or sync, and results are
 * checked in shared preferences and on the local test server over HTTP. Each test starts from the
 * support class's set-up, which starts a fresh server holding one account with TOKEN and points
 * the app's server URL at it. Where a test is not about login, signedIn() writes the preferences a
 * finished login leaves. Tests that compare change times sleep between edits, because both sides
 * stamp changes with the real clock.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.Preference;

import com.iss.tasksplus.gtasks.GSyncService2;
import com.iss.tasksplus.utility.Utilities;

import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import tasksserver.TasksServer;

/**
 * One test per sync job, through the app's own entry points, against the replacement server.
 * The app runs as the lite user throughout.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest extends SyncTestSupport {

    /**
     * setup() runs create, start and resume, so the preferences and their click listeners exist
     * before click() looks them up.
     */
    private PrefsActivity settings() {
        return Robolectric.buildActivity(PrefsActivity.class).setup().get();
    }

    /** Clicks a settings entry as the user does. */
    private void click(PrefsActivity settings, String key) {
        // Calls the listener directly rather than clicking a view. A key with no listener throws
        // NullPointerException here and fails the test at that point. idle() then runs whatever
        // the listener posted to the main looper.
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle();
    }

    /**
     * Follows the whole sign-in path. The login entry starts GTasksLoginActivity for a result,
     * which stores the token and email and returns code 1. Handing that result back to settings
     * must update the summary, open the progress screen and start the service with sync_action 10.
     * Sign-out must clear the token once the confirm dialog's positive button is pressed.
     */
    @Test
    public void signInFromSettingsShowsAccountStartsFirstSyncAndSignsOut() {
        PrefsActivity settings = settings();
        click(settings, "gtasks_login");
        ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(GTasksLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        GTasksLoginActivity activity = Robolectric.buildActivity(GTasksLoginActivity.class, login.intent).setup().get();
        // The login screen finishes by itself once the token arrives, which need not happen on the
        // first looper pass, so it is polled before the preferences are read.
        waitUntilFinishing(activity);
        assertEquals(TOKEN, prefs.getString("gtasks_authkey", null));
        assertEquals(EMAIL, prefs.getString("gtasks_email", null));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("gtasks_login_return_code", 0));

        // Replays the login's result to the settings screen with the original request intent, the
        // way the system delivers it, so the screen's result handling runs.
        shadowOf(settings).receiveResult(login.intent, Activity.RESULT_OK, result);
        idle();
        assertTrue(settings.findPreference("gtasks_login").getSummary().toString().contains(EMAIL));
        assertEquals(SyncProgressActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GSyncService2.class.getName(), service.getComponent().getClassName());
        assertEquals(10, service.getIntExtra("sync_action", 0));

        click(settings, "gtasks_logout");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(prefs.getString("gtasks_authkey", null));
        assertFalse(settings.findPreference("gtasks_login").getSummary().toString().contains(EMAIL));
    }

    @Test
    public void signInWithoutAccountSaysSo() {
        // With every account removed, the error must show as soon as the screen is set up, and no
        // token may be stored.
        shadowOf(android.accounts.AccountManager.get(app)).removeAllAccounts();
        GTasksLoginActivity activity = Robolectric.buildActivity(GTasksLoginActivity.class).setup().get();
        assertTrue(activity.errorView.getText().toString().contains("NO ACCOUNTS FOUND"));
        assertNull(prefs.getString("gtasks_authkey", null));
    }

    @Test
    public void signInWithSeveralAccountsAndNonePickedTakesTheFirst() {
        // The set-up already registered EMAIL, so this makes two accounts. Confirming the choice
        // dialog without picking one must store EMAIL, the first account.
        shadowOf(android.accounts.AccountManager.get(app)).addAccount(new android.accounts.Account("other@example.com", "com.google"));
        GTasksLoginActivity activity = Robolectric.buildActivity(GTasksLoginActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilFinishing(activity);
        assertEquals(EMAIL, prefs.getString("gtasks_email", null));
    }

    @Test
    public void firstSyncUploadsLocalListsAndTasks() throws Exception {
        signedIn();
        long work = addList("Work");
        addTask(work, "Plan", 0, 0);
        addTask(work, "Ship", 1, 0);
        // Inserted at position 1, ahead of Ship, and indented once under Plan. That is why the
        // server order expected below is Plan, then Budget as Plan's subtask, then Ship.
        addTask(work, "Budget", 1, 1);

        runService(new Intent(app, GSyncService2.class).putExtra("sync_action", 10));

        String workId = serverListId("Work");
        assertNotNull(workId);
        assertEquals(Arrays.asList("Plan", "  Budget", "Ship"), serverTasks(workId));
        assertEquals(workId, db.getListGListId(work));
        // the server's own list came down as a local list
        assertTrue(db.getListIdFromGListId(serverListId("Tasks"), true) > 0);
    }

    @Test
    public void secondSyncBringsEachSidesChangesToTheOther() throws Exception {
        signedIn();
        long work = addList("Work");
        long plan = addTask(work, "Plan", 0, 0);
        addTask(work, "Budget", 1, 0);
        addTask(work, "Ship", 2, 0);
        sync();
        String workId = serverListId("Work");

        // here: Plan completed, a new task at the end, Budget deleted
        db.markCompletedWithSubtasks(plan, true, false, false);
        addTask(work, "Review", 3, 0);
        // Budget's local row is found through its server id, so the row deleted is the one the
        // first sync linked.
        db.deleteTask(db.getRowIdForGTaskId_TASKTABLE(serverTask(workId, "Budget").get("id").getTextValue()));
        // Both sides read the real clock, so this gap keeps the server's edits strictly later than
        // the local ones.
        sleep(5);
        // on the server, later: a new task under Plan, Ship renamed and completed
        post("{\"action_type\":\"create\",\"action_id\":\"1\",\"index\":0,\"entity_delta\":{\"name\":\"Call\","
                + "\"entity_type\":\"TASK\"},\"parent_id\":\"" + serverTask(workId, "Plan").get("id").getTextValue()
                + "\",\"list_id\":\"" + workId + "\"}");
        post("{\"action_type\":\"update\",\"action_id\":\"2\",\"id\":\"" + serverTask(workId, "Ship").get("id").getTextValue()
                + "\",\"entity_delta\":{\"name\":\"Ship it\",\"completed\":true}}");

        sync();

        // Call comes down as Plan's first subtask, Budget is gone from both sides and Review is
        // appended last. The equality with localTasks checks that order and indent agree on both
        // sides.
        assertEquals(Arrays.asList("Plan", "  Call", "Ship it", "Review"), serverTasks(workId));
        assertTrue(serverTask(workId, "Plan").get("completed").getBooleanValue());
        assertEquals(serverTasks(workId), localTasks(work));
        assertTrue(db.getTask(db.getRowIdForGTaskId_TASKTABLE(serverTask(workId, "Ship it").get("id").getTextValue()))
                .isCompleted());
    }

    @Test
    public void progressScreenAndHistoryShowTheSync() {
        signedIn();
        long work = addList("Work");
        addTask(work, "Plan", 0, 0);
        addList("Home");
        PrefsActivity settings = settings();
        click(settings, "gtasks_do_synchronize");

        // The progress screen is built from the intent the settings entry started, before the
        // service runs, so its texts are read after this sync has ended.
        Intent progressIntent = shadowOf(settings).getNextStartedActivity();
        SyncProgressActivity progress = Robolectric.buildActivity(SyncProgressActivity.class, progressIntent).setup().get();
        runService(shadowOf(app).getNextStartedService());

        // the first-run list, Work and Home
        assertEquals("Lists synced: 3", progress.listsFoundText.getText().toString());
        assertEquals("Sync complete", progress.syncStatusText.getText().toString());

        click(settings, "gtasks_sync_info_text");
        String history = shadowOf(settings).getNextStartedActivity().getStringExtra("details");
        assertTrue(history, history.contains("Success:"));
        // Plan is the only local task, so one task is counted as sent to the server.
        assertTrue(history, history.contains("New Tasks+ to Server:  1"));
    }

    @Test
    public void aRequestWhileASyncRunsStartsNoSecondSync() throws Exception {
        signedIn();
        addList("Work");
        // Two start commands go to the same service instance, with start ids 1 and 2, before the
        // looper runs either of them.
        Robolectric.buildService(GSyncService2.class, new Intent(app, GSyncService2.class).putExtra("sync_action", 14))
                .create().startCommand(0, 1).startCommand(0, 2);
        // the syncs run one after another on the task executor: wait until it has run them all
        FutureTask<Void> drained = new FutureTask<Void>(new Runnable() {
            public void run() {
            }
        }, null);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order. Once this empty task is
        // done, every sync queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        while (!drained.isDone()) {
            idle();
            sleep(10);
        }
        idle();
        // A single sync status row shows that the second request ran no sync of its own.
        assertEquals(1, db.getSyncStatusCount());
    }

    @Test
    public void failuresAreReportedAsTheCodeReportsThem() throws Exception {
        // The progress screen is opened first, with fullSync, so it is already showing when the
        // connection failure later reports its error code.
        SyncProgressActivity progress = Robolectric.buildActivity(SyncProgressActivity.class,
                new Intent(app, SyncProgressActivity.class).putExtra("fullSync", true)).setup().get();

        // a server that refuses the token: the token is renewed (none left), then the account logged out
        server.stop();
        // Port 0 lets the new server take any free port. Its only account has a different token,
        // so TOKEN is refused.
        server = new TasksServer(0);
        server.addAccount("another-token", EMAIL);
        prefs.edit().putString("gtasks_server_url", "http://127.0.0.1:" + server.getPort()).commit();
        signedIn();
        // First sync: the refused token cannot be renewed, so the auth key is cleared and the
        // error text is stored.
        sync();
        assertEquals("AuthKey error.", prefs.getString("gtasks_last_error", null));
        assertNull(prefs.getString("gtasks_authkey", null));
        // Second sync, now with no token: the account is logged out, which also clears the email.
        sync();
        assertEquals("Sync unsuccessful. Can't login.", prefs.getString("gtasks_last_error", null));
        assertNull(prefs.getString("gtasks_email", null));

        // a server that can't be reached
        signedIn();
        // The server URL in the preferences still names this server's port, so the next sync finds
        // nothing listening.
        server.stop();
        sync();
        assertEquals("Sync unsuccessful. Connection error: No connection.", prefs.getString("gtasks_last_error", null));
        assertEquals("0x1022", progress.errorCodeText.getText().toString());
    }

    @Test
    public void liteUserSyncsFiveTimesThenWaitsADay() throws Exception {
        // Precondition: getVersion reports false for this run, and the limit checked below rests
        // on that.
        assertFalse(Utilities.getVersion(app));
        signedIn();
        long work = addList("Work");
        for (int i = 0; i < 5; i++) {
            sync();
            assertNull(prefs.getString("gtasks_last_error", null));
        }
        addTask(work, "Late", 0, 0);
        sync();
        // The sixth sync is refused before it uploads anything. Late therefore never reaches the
        // server, while the Work list from the earlier syncs is still there to look up.
        assertEquals("Lite version. Please wait till next available sync", prefs.getString("gtasks_last_error_text", null));
        assertEquals(0, serverTasks(serverListId("Work")).size());
    }

    /** Runs the main looper until the login screen finishes, for at most ten seconds. */
    private void waitUntilFinishing(Activity activity) {
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs the work posted to the main looper, then sleeps 10 ms so background
        // threads can post more.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            idle();
            sleep(10);
        }
        assertTrue(activity.isFinishing());
    }
}

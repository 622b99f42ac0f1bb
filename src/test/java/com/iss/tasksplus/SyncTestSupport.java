package com.iss.tasksplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.gtasks.GSyncService2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tasksserver.TasksServer;

/**
 * Shared set-up of the sync tests: the replacement tasks server started on this machine, the
 * device account with its token in Robolectric's account manager, local tasks, and runs of the
 * sync service as the app starts it.
 */
public abstract class SyncTestSupport {
    static final String EMAIL = "user@example.com";
    static final String TOKEN = "token-1";

    TasksServer server;
    Application app;
    TaskDatabase db;
    SharedPreferences prefs;
    Account account;

    @Before
    public void setUpSync() throws Exception {
        server = new TasksServer(0);
        server.addAccount(TOKEN, EMAIL);
        app = RuntimeEnvironment.getApplication();
        db = ((TasksPlusGS) app).getDB();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("gtasks_server_url", "http://127.0.0.1:" + server.getPort()).commit();
        account = new Account(EMAIL, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "goanna_mobile", TOKEN);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What a finished sign-in leaves in the settings. */
    void signedIn() {
        prefs.edit().putString("gtasks_authkey", TOKEN).putString("gtasks_email", EMAIL)
                .putInt("gtasks_selected_account_index", 0).commit();
    }

    /** Runs the sync service for the intent the app starts it with, until the sync has ended. */
    void runService(Intent intent) {
        Robolectric.buildService(GSyncService2.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 30000;
        do {
            idle();
            sleep(10);
        } while (prefs.getBoolean("gtasks_syncing", false) && System.currentTimeMillis() < end);
        idle();
        assertTrue("sync did not end", !prefs.getBoolean("gtasks_syncing", false));
    }

    /** A sync from the settings' "Synchronize now" entry. */
    void sync() {
        runService(new Intent(app, GSyncService2.class).putExtra("sync_action", 14));
    }

    long addList(String name) {
        return db.createList(name);
    }

    /** Adds a task at a list position, as the syncer inserts one; indent 1 makes it a subtask. */
    long addTask(long listId, String name, int position, int indent) {
        long id = db.insertTask(new Task(listId, "", name, "", false, 0, ""), position);
        for (int i = 0; i < indent; i++) {
            db.incIndent(id);
        }
        return id;
    }

    /** The list's tasks in list order, as "name", with two spaces per indent level. */
    List<String> localTasks(long listId) {
        List<String> names = new ArrayList<String>();
        Cursor c = db.fetchAllTasksInOwnerListByListPos(listId);
        while (c.moveToNext()) {
            String pad = "";
            for (int i = 0; i < c.getInt(c.getColumnIndex("ind")); i++) {
                pad += "  ";
            }
            names.add(pad + c.getString(c.getColumnIndex("t_na")));
        }
        c.close();
        return names;
    }

    /** One action sent to the server as another client of the account (the service's web page). */
    JsonNode post(String action) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.getPort() + "/tasks/r/ig").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "GoogleLogin auth=" + TOKEN);
        OutputStream out = connection.getOutputStream();
        out.write(("r=" + URLEncoder.encode("{\"action_list\":[" + action + "],\"client_version\":1}", "UTF-8"))
                .getBytes("UTF-8"));
        out.close();
        Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new ObjectMapper().readTree(in.next());
    }

    /** The server's lists: [id, name] pairs in order. */
    List<String[]> serverLists() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.getPort() + "/tasks/ig").openConnection();
        connection.setRequestProperty("Authorization", "GoogleLogin auth=" + TOKEN);
        String page = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        JsonNode setup = new ObjectMapper().readTree(page.substring(page.indexOf("_setup(") + 7, page.lastIndexOf(')')));
        List<String[]> lists = new ArrayList<String[]>();
        for (JsonNode list : setup.get("t").get("lists")) {
            lists.add(new String[] {list.get("id").getTextValue(), list.get("name").getTextValue()});
        }
        return lists;
    }

    String serverListId(String name) throws Exception {
        for (String[] list : serverLists()) {
            if (list[1].equals(name)) {
                return list[0];
            }
        }
        return null;
    }

    /** The server's tasks of a list, in its depth-first order. */
    JsonNode serverTaskNodes(String listId) throws Exception {
        return post("{\"action_type\":\"get_all\",\"action_id\":\"1\",\"list_id\":\"" + listId
                + "\",\"get_deleted\":false}").get("tasks");
    }

    /** The server's tasks of a list as "name", with two spaces per subtask level. */
    List<String> serverTasks(String listId) throws Exception {
        List<String> names = new ArrayList<String>();
        Map<String, String> pads = new HashMap<String, String>();
        for (JsonNode task : serverTaskNodes(listId)) {
            String pad = pads.containsKey(task.get("id").getTextValue()) ? pads.get(task.get("id").getTextValue()) : "";
            names.add(pad + task.get("name").getTextValue());
            for (JsonNode child : task.path("child_id")) {
                pads.put(child.getTextValue(), pad + "  ");
            }
        }
        return names;
    }

    /** The server's task of that name in the list. */
    JsonNode serverTask(String listId, String name) throws Exception {
        for (JsonNode task : serverTaskNodes(listId)) {
            if (task.get("name").getTextValue().equals(name)) {
                return task;
            }
        }
        return null;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app and the server stamp changes with the real clock. */
    void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Checks the rules a sync rests on by changing both sides between two syncs, then comparing the
 * server's list and the local list as indented name lists. Server-side edits are posted through
 * post() as JSON actions from another client, while local edits go straight to the database.
 * Sleeps separate edits whose real-clock stamps must differ for the conflict rule to decide.
 */
package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The rules a sync rests on: which side wins a conflict, how order and subtasks map between the
 * sides, and what a deletion on either side does.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest extends SyncTestSupport {

    /**
     * Reads the row, changes only the name and writes the details back.
     */
    private void rename(long taskId, String name) {
        Task task = db.getTask(taskId);
        task.setTaskName(name);
        db.updateTaskDetailsOnly(task, taskId);
    }

    private void serverUpdate(String taskId, String delta) throws Exception {
        // Each call is its own request with a one-action list, so the fixed action_id "1" is never
        // repeated within a request.
        post("{\"action_type\":\"update\",\"action_id\":\"1\",\"id\":\"" + taskId + "\",\"entity_delta\":" + delta + "}");
    }

    private String serverId(String listId, String name) throws Exception {
        return serverTask(listId, name).get("id").getTextValue();
    }

    @Test
    public void laterChangeWinsAConflict() throws Exception {
        signedIn();
        long work = addList("Work");
        long one = addTask(work, "One", 0, 0);
        long two = addTask(work, "Two", 1, 0);
        sync();
        String workId = serverListId("Work");
        String oneId = serverId(workId, "One");
        String twoId = serverId(workId, "Two");

        serverUpdate(oneId, "{\"name\":\"One on server\",\"completed\":false}");
        rename(two, "Two here");
        // Edit order: One on the server, Two here, a 20 ms gap, then One here and Two on the
        // server. The later edit of each task must win, so the result is One here and Two on
        // server.
        sleep(20);
        rename(one, "One here");
        serverUpdate(twoId, "{\"name\":\"Two on server\",\"completed\":false}");

        sync();

        assertEquals(Arrays.asList("One here", "Two on server"), serverTasks(workId));
        assertEquals(Arrays.asList("One here", "Two on server"), localTasks(work));
    }

    @Test
    public void orderAndSubtasksMapBothWays() throws Exception {
        signedIn();
        String inbox = serverListId("Tasks");
        // The created task's server id is read from the first result's new_id. A is created with
        // the list itself as parent, which makes it top level.
        String a = post("{\"action_type\":\"create\",\"action_id\":\"1\",\"index\":0,\"entity_delta\":{\"name\":\"A\","
                + "\"entity_type\":\"TASK\"},\"parent_id\":\"" + inbox + "\",\"list_id\":\"" + inbox + "\"}")
                .get("results").get(0).get("new_id").getTextValue();
        // A1 goes under A with no prior sibling, A2 follows A1, and B goes at top level after A.
        String a1 = createUnder(inbox, a, null, "A1");
        createUnder(inbox, a, a1, "A2");
        createUnder(inbox, inbox, a, "B");

        sync();
        long list = db.getListIdFromGListId(inbox, true);
        assertEquals(Arrays.asList("A", "  A1", "  A2", "B"), localTasks(list));
        long localA = db.getRowIdForGTaskId_TASKTABLE(a);
        assertEquals(localA, db.getTask(db.getRowIdForGTaskId_TASKTABLE(a1)).getParentId());

        // moved here: A2 out of A
        sleep(20);
        // Moves A2 out one level, so it sits at top level after A and before B.
        db.decIndent(db.getRowIdForGTaskId_TASKTABLE(serverId(inbox, "A2")));
        sync();
        assertEquals(Arrays.asList("A", "  A1", "A2", "B"), serverTasks(inbox));

        // moved on the server: B into A, after A1
        post("{\"action_type\":\"move\",\"action_id\":\"1\",\"id\":\"" + serverId(inbox, "B") + "\",\"source_list\":\""
                + inbox + "\",\"dest_parent\":\"" + a + "\",\"prior_sibling_id\":\"" + a1 + "\"}");
        // The server move puts B under A after A1, so locally B must show indented after A1, with
        // A2 following at top level.
        sync();
        assertEquals(Arrays.asList("A", "  A1", "  B", "A2"), localTasks(list));
        assertEquals(localA, db.getTask(db.getRowIdForGTaskId_TASKTABLE(serverId(inbox, "B"))).getParentId());
    }

    private String createUnder(String list, String parent, String prior, String name) throws Exception {
        return post("{\"action_type\":\"create\",\"action_id\":\"1\",\"index\":0,\"entity_delta\":{\"name\":\"" + name
                + "\",\"entity_type\":\"TASK\"},\"parent_id\":\"" + parent + "\",\"list_id\":\"" + list + "\""
                + (prior == null ? "" : ",\"prior_sibling_id\":\"" + prior + "\"") + "}")
                .get("results").get(0).get("new_id").getTextValue();
    }

    @Test
    public void deletingParentsHereLeavesTheirSubtasksWhereTheyWere() throws Exception {
        signedIn();
        long work = addList("Work");
        // P with A under it and A1 under A, then B with B1 under it
        addTask(work, "P", 0, 0);
        long b = addTask(work, "B", 1, 0);
        addTask(work, "B1", 2, 1);
        // Inserted at position 1, ahead of B, and indented once. A1 then lands after A, giving P,
        // A, A1, B, B1.
        long a = addTask(work, "A", 1, 1);
        addTask(work, "A1", 2, 1);
        sync();
        String workId = serverListId("Work");

        // Deleting A and B without their children must leave A1 one level under P and B1 at top
        // level, on both sides after the sync.
        db.deleteTaskNotChildren(a, false);
        db.deleteTaskNotChildren(b, false);
        sync();

        assertEquals(Arrays.asList("P", "  A1", "B1"), serverTasks(workId));
        assertEquals(serverTasks(workId), localTasks(work));
    }

    @Test
    public void deletionsOnEitherSideReachTheOther() throws Exception {
        signedIn();
        long work = addList("Work");
        addTask(work, "Parent", 0, 0);
        addTask(work, "Child", 1, 1);
        addTask(work, "Gone here", 2, 0);
        addTask(work, "Gone there", 3, 0);
        addTask(work, "Cleared there", 4, 0);
        sync();
        String workId = serverListId("Work");

        // deleted here
        long goneHere = db.getRowIdForGTaskId_TASKTABLE(serverId(workId, "Gone here"));
        db.deleteTask(goneHere);
        // deleted there, and completed then cleared there
        serverUpdate(serverId(workId, "Gone there"), "{\"deleted\":true}");
        String cleared = serverId(workId, "Cleared there");
        // Completion and archiving are two separate updates.
        serverUpdate(cleared, "{\"completed\":true}");
        serverUpdate(cleared, "{\"archived\":true}");

        sync();

        assertEquals(Arrays.asList("Parent", "  Child"), serverTasks(workId));
        assertEquals(Arrays.asList("Parent", "  Child"), localTasks(work));
        JsonNode deleted = post("{\"action_type\":\"get_all\",\"action_id\":\"1\",\"list_id\":\"" + workId
                + "\",\"get_deleted\":true}").get("tasks");
        // With deleted tasks included, the server returns four tasks for the list, against the two
        // live ones above.
        assertEquals(4, deleted.size());
        // the deleted task lost its server id once the sync succeeded
        assertFalse(db.getTask(goneHere) != null && db.getTask(goneHere).getLinked_GTaskId().length() > 0);
    }
}

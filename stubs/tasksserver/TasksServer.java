/*
 * Every account's lists and tasks live only in this process's memory, and the server listens on
 * the loopback address alone, so all data is lost when it stops, unlike the hosted service it
 * answers for.
 */
package tasksserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Replacement for the online tasks service (its old web protocol, as GoogleTasksClient speaks it),
 * which can't be had here. It keeps each account's lists and tasks in memory and answers from them:
 * GET /tasks/ig gives the page with _setup({v, e, t.lists}); POST /tasks/r/ig takes the form field
 * r with an action_list of get_all, create, update and move. The "Authorization: GoogleLogin
 * auth=TOKEN" header picks the account; an unknown token gets a sign-in page.
 *
 * Start: java -cp target/classes:JACKSON_JARS tasksserver.TasksServer PORT TOKEN=EMAIL...
 */
public final class TasksServer implements HttpHandler {

    /** A list (type GROUP) or a task (type TASK). */
    static final class Entity {
        String id, name = "", type, notes = "", taskDate = "", listId;
        long lastModified, completedDate, deletedDate;
        boolean completed, deleted, archived;
        Entity parent;
        final List<Entity> children = new ArrayList<Entity>();
    }

    static final class Account {
        String id, email;
        long version = 1;
        int nextId = 1;
        final List<Entity> lists = new ArrayList<Entity>();
        final Map<String, Entity> entities = new HashMap<String, Entity>();
    }

    private final HttpServer http;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Account> accountsByToken = new HashMap<String, Account>();
    private final Map<String, Account> accountsByEmail = new HashMap<String, Account>();
    private long lastTime;

    public TasksServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/tasks/", this);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Lets TOKEN in as EMAIL. A new account starts with one empty list. */
    public synchronized void addAccount(String token, String email) {
        Account account = accountsByEmail.get(email);
        if (account == null) {
            account = new Account();
            account.id = "acc" + (accountsByEmail.size() + 1);
            account.email = email;
            accountsByEmail.put(email, account);
            createList(account, "Tasks", 0);
        }
        accountsByToken.put(token, account);
    }

    /** Server time of a change, kept rising so that no two changes share a time. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Account account = auth == null ? null : accountsByToken.get(auth.replace("GoogleLogin auth=", ""));
        String path = exchange.getRequestURI().getPath();
        if (account == null) {
            reply(exchange, 401, "<!DOCTYPE html>\n<html><head>\n<title>Sign in</title>\n</head></html>\n");
        } else if (path.equals("/tasks/ig")) {
            ObjectNode setup = mapper.createObjectNode();
            setup.put("v", account.version);
            setup.put("e", account.email);
            ArrayNode lists = setup.putObject("t").putArray("lists");
            for (Entity list : account.lists) {
                ObjectNode node = lists.addObject();
                node.put("id", list.id);
                node.put("name", list.name);
                node.put("type", "GROUP");
                node.put("last_modified", list.lastModified);
            }
            reply(exchange, 200, "<!DOCTYPE html>\n<html><head>\n<title>Tasks</title>\n</head><body>\n<script>_setup("
                    + setup + ")</script>\n</body></html>\n");
        } else if (path.equals("/tasks/r/ig") && exchange.getRequestMethod().equals("POST")) {
            String r = null;
            for (String field : new String(readAll(exchange.getRequestBody()), "UTF-8").split("&")) {
                if (field.startsWith("r=")) {
                    r = URLDecoder.decode(field.substring(2), "UTF-8");
                }
            }
            ObjectNode response = mapper.createObjectNode();
            response.put("latest_sync_point", now());
            ArrayNode results = mapper.createArrayNode();
            for (JsonNode action : mapper.readTree(r).path("action_list")) {
                ObjectNode result = apply(account, action, response);
                if (result != null) {
                    result.put("action_id", action.path("action_id").getTextValue());
                    results.add(result);
                }
            }
            if (results.size() > 0) {
                response.put("results", results);
            }
            reply(exchange, 200, response.toString());
        } else {
            reply(exchange, 404, "Not found");
        }
    }

    /** Applies one action; returns its result entry, or null for get_all (which fills "tasks"). */
    private ObjectNode apply(Account account, JsonNode action, ObjectNode response) {
        String type = action.path("action_type").getTextValue();
        ObjectNode result = mapper.createObjectNode();
        if ("get_all".equals(type)) {
            ArrayNode tasks = response.putArray("tasks");
            Entity list = account.entities.get(action.path("list_id").getTextValue());
            if (list != null && !list.deleted) {
                addTree(tasks, list);
                for (Entity task : account.entities.values()) {
                    if (list.id.equals(task.listId) && ((task.deleted && action.path("get_deleted").getBooleanValue())
                            || (task.archived && !task.deleted && action.path("get_archived").getBooleanValue()))) {
                        tasks.add(toJson(task));
                    }
                }
            }
            return null;
        }
        if ("create".equals(type)) {
            JsonNode delta = action.path("entity_delta");
            Entity created;
            if ("GROUP".equals(delta.path("entity_type").getTextValue())) {
                created = createList(account, delta.path("name").getTextValue(), action.path("index").getIntValue());
            } else {
                Entity parent = account.entities.get(action.path("parent_id").getTextValue());
                if (parent == null || parent.deleted) {
                    return error(result);
                }
                created = newEntity(account, "TASK");
                created.name = delta.path("name").getValueAsText();
                created.listId = parent.listId;
                place(created, parent, account.entities.get(action.path("prior_sibling_id").getTextValue()),
                        action.path("index").getIntValue());
            }
            account.version++;
            result.put("result_type", "new_entity");
            result.put("new_id", created.id);
            return result;
        }
        Entity entity = account.entities.get(action.path("id").getTextValue());
        if (entity == null || entity.deleted) {
            return error(result);
        }
        if ("update".equals(type)) {
            JsonNode delta = action.path("entity_delta");
            if (delta.has("name")) entity.name = delta.get("name").getValueAsText();
            if (delta.has("notes")) entity.notes = delta.get("notes").getValueAsText();
            if (delta.has("task_date")) entity.taskDate = delta.get("task_date").getValueAsText();
            if (delta.has("completed") && delta.get("completed").getBooleanValue() != entity.completed) {
                entity.completed = !entity.completed;
                entity.completedDate = entity.completed ? now() : 0;
            }
            if (delta.path("archived").getBooleanValue() && entity.parent != null) {
                entity.parent.children.remove(entity);
                markAll(entity, false);
            }
            if (delta.path("deleted").getBooleanValue()) {
                if (entity.parent != null) {
                    entity.parent.children.remove(entity);
                } else {
                    account.lists.remove(entity);
                }
                markAll(entity, true);
            }
        } else if ("move".equals(type) && "TASK".equals(entity.type)) {
            Entity dest = account.entities.get(action.path("dest_parent").getTextValue());
            for (Entity p = dest; p != null; p = p.parent) {
                if (p == entity || p.deleted || p.archived) {
                    return error(result);
                }
            }
            if (dest == null || entity.archived) {
                return error(result);
            }
            entity.parent.children.remove(entity);
            place(entity, dest, account.entities.get(action.path("prior_sibling_id").getTextValue()), 0);
            setListId(entity, dest.listId);
        } else {
            return error(result);
        }
        entity.lastModified = now();
        account.version++;
        result.put("result_type", "success");
        return result;
    }

    private ObjectNode error(ObjectNode result) {
        result.put("result_type", "error");
        return result;
    }

    private Entity newEntity(Account account, String type) {
        Entity entity = new Entity();
        entity.id = account.id + ":" + account.nextId++;
        entity.type = type;
        entity.lastModified = now();
        account.entities.put(entity.id, entity);
        return entity;
    }

    private Entity createList(Account account, String name, int index) {
        Entity list = newEntity(account, "GROUP");
        list.name = name;
        list.listId = list.id;
        account.lists.add(Math.max(0, Math.min(index, account.lists.size())), list);
        return list;
    }

    /** Puts the task under parent right after the prior sibling, or at index when there is none. */
    private void place(Entity task, Entity parent, Entity priorSibling, int index) {
        int at = parent.children.indexOf(priorSibling);
        at = at >= 0 ? at + 1 : Math.max(0, Math.min(index, parent.children.size()));
        parent.children.add(at, task);
        task.parent = parent;
    }

    private void setListId(Entity task, String listId) {
        task.listId = listId;
        for (Entity child : task.children) {
            setListId(child, listId);
        }
    }

    /** Marks the entity and everything under it deleted (or archived) now. */
    private void markAll(Entity entity, boolean deleted) {
        long time = now();
        if (deleted) {
            entity.deleted = true;
            entity.deletedDate = time;
        } else {
            entity.archived = true;
        }
        entity.lastModified = time;
        for (Entity child : entity.children) {
            markAll(child, deleted);
        }
    }

    /** The tasks under parent, depth first: each task, then its subtasks. */
    private void addTree(ArrayNode tasks, Entity parent) {
        for (Entity task : parent.children) {
            tasks.add(toJson(task));
            addTree(tasks, task);
        }
    }

    private ObjectNode toJson(Entity task) {
        ObjectNode node = mapper.createObjectNode();
        node.put("id", task.id);
        node.put("name", task.name);
        node.put("type", "TASK");
        node.put("notes", task.notes);
        node.put("task_date", task.taskDate);
        node.put("completed", task.completed);
        node.put("completed_date", task.completedDate);
        node.put("deleted", task.deleted);
        node.put("deleted_date", task.deletedDate);
        node.put("last_modified", task.lastModified);
        node.putArray("list_id").add(task.listId);
        if (!task.deleted && !task.archived && !task.children.isEmpty()) {
            ArrayNode childIds = node.putArray("child_id");
            for (Entity child : task.children) {
                childIds.add(child.id);
            }
        }
        return node;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        TasksServer server = new TasksServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            server.addAccount(pair[0], pair[1]);
        }
        System.out.println("Tasks server on http://127.0.0.1:" + server.getPort());
    }
}

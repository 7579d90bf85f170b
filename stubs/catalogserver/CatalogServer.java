/*
 * Stand-in for the cydebex API server behind the scenario catalog: the "user" module (session),
 * "store" v1 (catalog, pages of published scenarios, share links, top motivations) and "run" v1
 * (a scenario's goals and tasks, install), as StoreClient, GoalTaskApi and b8.UserModule call them.
 * It answers on loopback only, from a data file of scenarios (catalog.json next to this file),
 * with the paths and JSON shapes those clients send and parse.
 *
 * Run: see the README ("Catalog server"). Tests start it with start(0) and stop it with stop().
 */
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Serves a scenario catalog as JSON on the loopback address, loading it once from the data file
 * and keeping later changes, such as view and install counts, in memory only. Each request goes
 * through handle, which sends answer's object as a 200 reply, an HttpError as its status with a
 * plain-text message, and a JSONException as 400. answer is synchronized and splits the path into
 * api, module, v1, method and arguments. Only user/v1/session works without a session: it issues a
 * random id that every other method call must send in the PHPSESSID header, or it gets 401.
 */
public class CatalogServer {

    /** The app's subscription list (ScenarioRepository) pages 25 at a time; the catalog does too. */
    public static final int PAGE_SIZE = 25;

    /** How many scenarios the top motivation list holds. */
    public static final int TOP_SIZE = 5;

    private final JSONArray catalog;
    private final List<JSONObject> scenarios = new ArrayList<>();
    private final Set<String> sessions = new HashSet<>();
    private HttpServer server;

    public CatalogServer(File dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        catalog = data.getJSONArray("catalog");
        JSONArray list = data.getJSONArray("scenarios");
        for (int i = 0; i < list.length(); i++) {
            scenarios.add(list.getJSONObject(i));
        }
    }

    /** Listens on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "stubs/catalogserver/catalog.json");
        CatalogServer server = new CatalogServer(file);
        System.out.println("Catalog server on http://127.0.0.1:" + server.start(port) + "/ with " + file);
    }

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            body = answer(exchange).toString();
        } catch (HttpError e) {
            code = e.code;
            body = e.getMessage();
        } catch (JSONException e) {
            code = 400;
            body = "Bad JSON: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(HttpExchange exchange) throws HttpError, JSONException, IOException {
        // "api/<module>/" or "api/<module>/<version>/<method>/<args>.../"
        List<String> parts = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getPath().split("/")));
        parts.removeIf(String::isEmpty);
        if (parts.size() < 2 || !"api".equals(parts.get(0))) {
            throw new HttpError(404, "Not Found");
        }
        String module = parts.get(1);
        if (!Arrays.asList("user", "store", "run").contains(module)) {
            throw new HttpError(404, "No module " + module);
        }
        if (parts.size() == 2) {
            return new JSONObject().put("version", "1");
        }
        if (parts.size() < 4 || !"v1".equals(parts.get(2))) {
            throw new HttpError(404, "Not Found");
        }
        String method = parts.get(3);
        List<String> args = parts.subList(4, parts.size());

        if ("user".equals(module) && "session".equals(method)) {
            String id = UUID.randomUUID().toString();
            sessions.add(id);
            return new JSONObject().put("sessionId", id);
        }
        // Module calls need a session the user module opened, sent in the PHPSESSID header.
        String session = exchange.getRequestHeaders().getFirst("PHPSESSID");
        if (session == null || !sessions.contains(session)) {
            throw new HttpError(401, "No session");
        }
        JSONObject post = readBody(exchange);
        return "store".equals(module) ? store(method, args, post) : run(method, args);
    }

    private JSONObject store(String method, List<String> args, JSONObject post) throws HttpError, JSONException {
        switch (method) {
            case "catalogViewList":
                return new JSONObject().put("list", catalog);
            case "detailsViewList": {
                JSONArray list = new JSONArray();
                String byLinkeys = post.optString("byLinkeys", "0");
                if ("1".equals(byLinkeys) || "true".equals(byLinkeys)) {
                    // The app sends the link keys of one page of its subscriptions.
                    for (String linkey : post.optString("linkeys", "").split(",")) {
                        JSONObject scenario = find("linkey", linkey);
                        if (scenario != null) {
                            list.put(details(scenario));
                        }
                    }
                } else {
                    int from = (post.optInt("page", 1) - 1) * PAGE_SIZE;
                    for (int i = Math.max(from, 0); i < scenarios.size() && i < from + PAGE_SIZE; i++) {
                        list.put(details(scenarios.get(i)));
                    }
                }
                return new JSONObject().put("list", list);
            }
            case "topMotivationList": {
                // The most installed scenarios first.
                List<JSONObject> top = new ArrayList<>(scenarios);
                top.sort((a, b) -> b.optInt("installeds") - a.optInt("installeds"));
                int from = (post.optInt("page", 1) - 1) * TOP_SIZE;
                JSONArray list = new JSONArray();
                for (int i = Math.max(from, 0); i < top.size() && i < from + TOP_SIZE; i++) {
                    list.put(details(top.get(i)));
                }
                return new JSONObject().put("list", list);
            }
            case "detailsView":
                return viewed(arg(args, 0, "scenariogid"));
            case "detailsViewByLinkey":
                return viewed(arg(args, 0, "linkey"));
            case "detailsViewByShare":
                return viewed(arg(args, 0, "sharegid"));
            default:
                throw new HttpError(404, "No method " + method);
        }
    }

    private JSONObject run(String method, List<String> args) throws HttpError, JSONException {
        boolean byLinkey = method.endsWith("ByLinkey");
        JSONObject scenario = arg(args, 0, byLinkey ? "linkey" : "scenariogid");
        switch (byLinkey ? method.substring(0, method.length() - "ByLinkey".length()) : method) {
            case "goalList":
                return goals(scenario);
            case "taskList": {
                if (args.size() < 2) {
                    throw new HttpError(404, "No goal");
                }
                JSONArray goals = scenario.getJSONArray("goals");
                for (int i = 0; i < goals.length(); i++) {
                    if (args.get(1).equals(goalGid(scenario, goals.getJSONObject(i)))) {
                        return tasks(scenario, goals.getJSONObject(i));
                    }
                }
                throw new HttpError(404, "No goal " + args.get(1));
            }
            case "install": {
                // A library key (third path part) is accepted; this server has one library.
                scenario.put("installeds", scenario.optInt("installeds") + 1);
                JSONObject release = new JSONObject();
                release.put("category", new JSONObject().put("content_title", scenario.getString("category")));
                release.put("goalList", goals(scenario));
                JSONArray tasks = new JSONArray();
                JSONArray goals = scenario.getJSONArray("goals");
                for (int i = 0; i < goals.length(); i++) {
                    JSONArray goalTasks = tasks(scenario, goals.getJSONObject(i)).getJSONArray("list");
                    for (int k = 0; k < goalTasks.length(); k++) {
                        tasks.put(goalTasks.get(k));
                    }
                }
                release.put("taskList", new JSONObject().put("list", tasks));
                return release;
            }
            default:
                throw new HttpError(404, "No method " + method);
        }
    }

    private JSONObject find(String key, String value) {
        for (JSONObject scenario : scenarios) {
            if (value.equals(scenario.optString(key))) {
                return scenario;
            }
        }
        return null;
    }

    private JSONObject arg(List<String> args, int index, String key) throws HttpError {
        JSONObject scenario = args.size() > index ? find(key, args.get(index)) : null;
        if (scenario == null) {
            throw new HttpError(404, "No scenario");
        }
        return scenario;
    }

    /** A scenario opened by its id or a link counts as viewed. */
    private JSONObject viewed(JSONObject scenario) throws JSONException {
        scenario.put("views", scenario.optInt("views") + 1);
        return details(scenario);
    }

    /** StoreDetailsView: the scenario's fields without its goal data, plus its goal list. */
    private JSONObject details(JSONObject scenario) throws JSONException {
        JSONObject view = new JSONObject();
        for (String key : new String[]{"userid", "username", "title", "description", "site", "email",
                "telegram", "catalogid", "scenariogid", "linkey", "sharegid", "version", "views",
                "installeds", "dateline", "upddate"}) {
            if (scenario.has(key)) {
                view.put(key, scenario.get(key));
            }
        }
        view.put("goalList", goals(scenario));
        return view;
    }

    private static String goalGid(JSONObject scenario, JSONObject goal) throws JSONException {
        return scenario.getString("scenariogid") + "_" + goal.getString("key");
    }

    /** Scenario id of an item, "scenariogid:version-goalkey[-taskkey]", which install links by. */
    private static String sourceId(JSONObject scenario, String... keys) throws JSONException {
        return scenario.getString("scenariogid") + ":" + scenario.getInt("version") + "-" + String.join("-", keys);
    }

    /** GoalList2: {"list":[goal]}. */
    private static JSONObject goals(JSONObject scenario) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray goals = scenario.getJSONArray("goals");
        for (int i = 0; i < goals.length(); i++) {
            JSONObject goal = goals.getJSONObject(i);
            list.put(new JSONObject()
                    .put("goal_gid", goalGid(scenario, goal))
                    .put("goal_sgid", sourceId(scenario, goal.getString("key")))
                    .put("content_title", goal.getString("title")));
        }
        return new JSONObject().put("list", list);
    }

    /** TaskList3 of one goal: {"list":[task]}. */
    private static JSONObject tasks(JSONObject scenario, JSONObject goal) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray titles = goal.getJSONArray("tasks");
        for (int i = 0; i < titles.length(); i++) {
            String key = "t" + (i + 1);
            list.put(new JSONObject()
                    .put("task_gid", goalGid(scenario, goal) + "_" + key)
                    .put("task_sgid", sourceId(scenario, goal.getString("key"), key))
                    .put("content_title", titles.getString(i)));
        }
        return new JSONObject().put("list", list);
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String text = bytes.toString(StandardCharsets.UTF_8.name()).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }
}

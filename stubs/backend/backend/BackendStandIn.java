/*
 * Stand-in for the app's backend (the calls in API.md), which can't be reached here: a small HTTP
 * server whose users, alerts, feed entries, approvals, Instagram posts and media are read from a
 * data file (stubs/backend/data.json). Every answer is computed from that state and the request,
 * and the calls change the state. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort, so it answers requests for any host by their path. Run:
 *   mvn -q test-compile exec:java -Dexec.args="PORT [DATA_FILE]"
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStandIn {

    private final JSONObject data;
    private final HttpServer server;
    /** "METHOD path User-Agent" of every request served, in order. */
    private final List<String> requests = new ArrayList<>();

    public BackendStandIn(int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn backend = new BackendStandIn(Integer.parseInt(args[0]),
                args.length > 1 ? args[1] : "stubs/backend/data.json");
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.getPort()
                + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String line = exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("User-Agent");
        byte[] body;
        String type = "application/json";
        int status = 200;
        try {
            synchronized (this) {
                requests.add(line);
                JSONObject media = data.getJSONObject("media").optJSONObject(path);
                if (media != null) {
                    type = media.getString("Type");
                    body = Base64.getDecoder().decode(media.getString("Base64"));
                } else {
                    JSONObject answer = answer(exchange.getRequestMethod(), path, params(exchange));
                    if (answer == null) {
                        status = 404;
                        answer = error("Unknown call " + path);
                    }
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException e) {
            status = 500;
            body = ("{\"error\":{\"message\":" + JSONObject.quote(e.getMessage()) + "}}").getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(line + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string's parameters and a form body's, with lower-case names. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8").toLowerCase(),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private JSONObject answer(String method, String path, Map<String, String> p) throws JSONException {
        boolean post = method.equals("POST");
        if (path.equals("/v2.0/AlertAppLogin") && post) {
            return login(p.get("username"), p.get("password"));
        }
        JSONObject user = user(p.get("userid"), p.get("accesstoken"));
        if (user == null) {
            return error("Invalid user id or access token");
        }
        String userId = user.getString("UserId");
        switch (path) {
            case "/v2.0/AlertsAll":
                return list(owned("alerts", userId, null), "Entries");
            case "/v3.0/AlertAppDataAll": {
                JSONObject alert = find("alerts", userId, "AlertId", p.get("alertid"));
                return new JSONObject().put("doc", alert == null ? new JSONArray() : alert.getJSONArray("Entries"));
            }
            case "/v2.0/AlertUpdateStatus":
                return alertSeen(find("alerts", userId, "AlertId", p.get("alertid")));
            case "/v2.0/PublishApprovals":
                return post ? decide(find("approvals", userId, "ScheduledPostId", p.get("scheduledpostid")),
                        p.get("isapproved")) : list(owned("approvals", userId, "pending"), "State");
            case "/v2.0/PublishApprovalActions":
                return list(owned("approvals", userId,
                        "true".equalsIgnoreCase(p.get("isrejected")) ? "rejected" : "approved"), "State");
            case "/v2.0/PublishInstagramPost":
                return list(owned("instagram", userId, "pending"), "State");
            case "/v2.0/PublishUpdateStatus":
                return post ? instagramDone(find("instagram", userId, "ScheduledPostId", p.get("schedulepostid")),
                        p.get("scheduledetailid")) : null;
            default:
                return null;
        }
    }

    private JSONObject login(String username, String password) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("Username").equals(username) && user.getString("Password").equals(password)) {
                return doc(new JSONObject().put("StatusId", "1").put("Status", "Success")
                        .put("UserId", user.getString("UserId")).put("AccessToken", user.getString("AccessToken")));
            }
        }
        return doc(new JSONObject().put("StatusId", "0").put("Status", "Invalid username or password"));
    }

    private JSONObject user(String userId, String accesstoken) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            String token = user.getString("AccessToken");
            if (user.getString("UserId").equals(userId) && !token.isEmpty() && token.equals(accesstoken)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject alertSeen(JSONObject alert) throws JSONException {
        if (alert == null) {
            return error("Unknown alert");
        }
        JSONArray entries = alert.getJSONArray("Entries");
        for (int i = 0; i < entries.length(); i++) {
            entries.getJSONObject(i).put("IsSeen", true);
        }
        alert.put("Status", "Read");
        return doc(new JSONObject().put("StatusId", 1).put("Status", "Alert seen"));
    }

    private JSONObject decide(JSONObject post, String isApproved) throws JSONException {
        if (post == null || !post.getString("State").equals("pending")) {
            return doc(new JSONObject().put("StatusId", 0).put("Status", "This post is no longer waiting for approval"));
        }
        boolean approved = "true".equalsIgnoreCase(isApproved);
        post.put("State", approved ? "approved" : "rejected");
        return doc(new JSONObject().put("StatusId", 1).put("Status", approved ? "Post approved" : "Post rejected"));
    }

    private JSONObject instagramDone(JSONObject post, String scheduleDetailId) throws JSONException {
        if (post == null || !post.getString("State").equals("pending")
                || !post.getString("ScheduleDetailId").equals(scheduleDetailId)) {
            return doc(new JSONObject().put("StatusId", 0).put("Status", "This post is no longer waiting to be shared"));
        }
        post.put("State", "done");
        return doc(new JSONObject().put("StatusId", 1).put("Status", "Post updated"));
    }

    /** The user's records of a kind, those in the given state only unless it is null. */
    private List<JSONObject> owned(String kind, String userId, String state) throws JSONException {
        List<JSONObject> owned = new ArrayList<>();
        JSONArray all = data.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            JSONObject record = all.getJSONObject(i);
            if (record.getString("UserId").equals(userId) && (state == null || state.equals(record.getString("State")))) {
                owned.add(record);
            }
        }
        return owned;
    }

    private JSONObject find(String kind, String userId, String key, String value) throws JSONException {
        for (JSONObject record : owned(kind, userId, null)) {
            if (record.getString(key).equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** {"doc":[...]} without the owner and the hidden field; an empty list has no "doc" key. */
    private static JSONObject list(List<JSONObject> records, String hidden) throws JSONException {
        JSONArray doc = new JSONArray();
        for (JSONObject record : records) {
            JSONObject shown = new JSONObject();
            for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("UserId") && !key.equals(hidden)) {
                    shown.put(key, record.get(key));
                }
            }
            doc.put(shown);
        }
        return doc.length() == 0 ? new JSONObject() : new JSONObject().put("doc", doc);
    }

    private static JSONObject doc(JSONObject object) throws JSONException {
        return new JSONObject().put("doc", new JSONArray().put(object));
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message));
    }
}

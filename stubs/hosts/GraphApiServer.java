/*
 * Stand-in for the Graph-style API behind the announcements (graph.facebook.com): a small HTTP server on
 * 127.0.0.1 that holds a page's notes, their likes and comments. The sign-in SDK stand-in (com.a.a.f) signs in
 * here (oauth/access_token, oauth/logout) and sends the app's requests here; the app's direct FQL like query goes
 * to the address in the preference regina.announcement.graph. One user signs in: USER_ID / USER_NAME.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphApiServer {
    public static final String USER_ID = "100";
    public static final String USER_NAME = "Regina User";

    private final HttpServer http;
    private final String page;
    private final List<JSONObject> notes = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private int nextId = 1000;

    public GraphApiServer(String page) throws IOException {
        this.page = page;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Posts a note on the page; returns its id. Newer notes come first. */
    public synchronized String addNote(String subject, String message) throws JSONException {
        String id = String.valueOf(nextId++);
        notes.add(0, new JSONObject().put("id", id).put("subject", subject).put("message", message)
                .put("created_time", String.valueOf(System.currentTimeMillis() / 1000)));
        return id;
    }

    public synchronized int likeCount(String note) {
        return likes.getOrDefault(note, new HashSet<>()).size();
    }

    public synchronized List<JSONObject> comments(String note) {
        return new ArrayList<>(comments.getOrDefault(note, new ArrayList<>()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String method = exchange.getRequestMethod();
        if ("POST".equals(method)) {
            InputStream in = exchange.getRequestBody();
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        String user = tokens.contains(params.get("access_token")) ? USER_ID : null;
        Object answer;
        try {
            answer = answer(method, path, params, user);
        } catch (JSONException e) {
            answer = null;
        }
        // Any failure, including a missing token, gives status 400 with one fixed error message,
        // unlike the Graph API, whose error objects also carry a type and a code.
        byte[] body = (answer == null ? "{\"error\":{\"message\":\"bad request\"}}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object answer(String method, String path, Map<String, String> params, String user) throws JSONException {
        // A token is issued on every request to oauth/access_token with no credential check,
        // unlike the Graph API, which asks for the app's client id and secret or a code first.
        if (path.equals("oauth/access_token")) {
            String token = "token" + nextId++;
            tokens.add(token);
            return new JSONObject().put("access_token", token);
        }
        // Only a query containing object_id = X AND user_id = Y is understood, and any other FQL
        // query answers an empty data array, where real FQL ran the query it was given.
        if (path.equals("fql")) {
            Matcher m = Pattern.compile("object_id = (\\S+) AND user_id = (\\S+)").matcher(params.get("q"));
            JSONArray data = new JSONArray();
            if (m.find() && likes.getOrDefault(m.group(1), new HashSet<>()).contains(m.group(2))) {
                data.put(new JSONObject().put("user_id", m.group(2)));
            }
            return new JSONObject().put("data", data);
        }
        if (path.equals(page + "/notes") && method.equals("GET")) {
            int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : notes.size();
            return new JSONObject().put("data", new JSONArray(notes.subList(0, Math.min(limit, notes.size()))));
        }
        if (path.startsWith(page + "_") && method.equals("GET")) {
            return note(path.substring(page.length() + 1));
        }
        if (user == null) {
            return null;
        }
        if (path.equals("oauth/logout")) {
            tokens.remove(params.get("access_token"));
            return true;
        }
        if (path.equals("me")) {
            return new JSONObject().put("id", user).put("name", USER_NAME);
        }
        if (path.endsWith("/likes")) {
            Set<String> set = likes.computeIfAbsent(path.substring(0, path.length() - 6), k -> new HashSet<>());
            return method.equals("POST") ? set.add(user) : set.remove(user);
        }
        if (path.endsWith("/comments") && method.equals("POST")) {
            String id = path.substring(0, path.length() - 9) + "_" + nextId++;
            comments.computeIfAbsent(path.substring(0, path.length() - 9), k -> new ArrayList<>())
                    .add(new JSONObject().put("id", id).put("message", params.get("message"))
                            .put("from", new JSONObject().put("id", user).put("name", USER_NAME)));
            return new JSONObject().put("id", id);
        }
        if (method.equals("DELETE")) {
            for (List<JSONObject> list : comments.values()) {
                for (JSONObject c : list) {
                    if (c.getString("id").equals(path) && c.getJSONObject("from").getString("id").equals(user)) {
                        return list.remove(c);
                    }
                }
            }
        }
        return null;
    }

    private JSONObject note(String id) throws JSONException {
        JSONObject result = new JSONObject().put("id", id);
        int liked = likeCount(id);
        if (liked > 0) {
            result.put("likes", new JSONObject().put("count", liked));
        }
        List<JSONObject> list = comments(id);
        return result.put("comments", new JSONObject().put("count", list.size()).put("data", new JSONArray(list)));
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}

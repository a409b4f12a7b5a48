// Stands in for the app's backend: a small loopback server, written from the app's service calls and the beans they parse.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves on 127.0.0.1 under /qs the endpoints the app calls (point the system property
 * syzg.server.url at {@link #getBaseUrl()}). Answers are JSON {"status","message","object"}: status "1" is OK,
 * "0" a refusal with its message. POST bodies are application/x-www-form-urlencoded, UTF-8.
 *
 * <ul>
 * <li>POST /app/regist.frm (loginName, password, name, phone, email), /app/login.frm (loginName, password),
 * /app/forgetPassword.frm (phone): a sign-in stand-in; users live in memory, auth is always false.</li>
 * <li>GET /app/getAppInfo, /app/checkVersion, /app/checkUpdate (?packageName=): AppPackage from data/settings.json.
 * POST /app/order.frm (loginName, packageName): an order string for the payment stand-in; nothing is charged.</li>
 * <li>GET /app/getLatestContent, /app/listAllQSContent (?packageName=): ContentInfo from data/contents.json.</li>
 * <li>POST /app/backupUserData.frm (userId, packageName, favQuestionData, errorQuestionData, testQuestionData),
 * /app/getUserBackupData.frm (userId, packageName): UserTestData kept per user and package.</li>
 * <li>POST /app/feedbackTest (packageName, loginName, bookName, chapterName, testId, content): kept in
 * {@link #getFeedbacks()}.</li>
 * <li>GET /app/findUpdateQueueCount/{packageName}/{lastId}, /app/findUpdateQueue/{packageName}/{lastId}: the
 * entries of data/update-queue.json with executeId &gt; lastId. The queue is EMPTY unless updates are enabled by
 * {@link #setUpdatesEnabled(boolean)} or by the system property backend.updates=true at start, so a plain start
 * finds no pending update.</li>
 * <li>GET /qs/{name}.png (the images a question's HTML names): data/placeholder.png.</li>
 * <li>Anything else: 404.</li>
 * </ul>
 * Data files come from stubs/server/data relative to the working directory. All state is in memory for one run.
 */
public class BackendServer {

    private static final String ROOT = "/qs";

    private final HttpServer server;
    private final JsonObject settings;
    private final JsonArray contents;
    private final JsonArray updates;
    private final byte[] placeholderPng;

    private final Map<String, JsonObject> usersByLoginName = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private long nextUserId = 1;
    private long nextOrderNo = 1;
    private final Map<String, JsonObject> backups = new HashMap<String, JsonObject>();
    private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
    private boolean updatesEnabled = Boolean.getBoolean("backend.updates");

    private BackendServer(int port) throws IOException {
        Path dataDir = Paths.get("stubs/server/data");
        settings = readJson(dataDir.resolve("settings.json"));
        contents = readJson(dataDir.resolve("contents.json")).getAsJsonArray("contents");
        updates = readJson(dataDir.resolve("update-queue.json")).getAsJsonArray("updates");
        placeholderPng = Files.readAllBytes(dataDir.resolve("placeholder.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ROOT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port, see {@link #getPort()}). */
    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the system property syzg.server.url, e.g. http://127.0.0.1:9099/qs. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + ROOT;
    }

    /** Serves the update queue (true) or an empty one (false, the default unless backend.updates=true). */
    public synchronized void setUpdatesEnabled(boolean enabled) {
        updatesEnabled = enabled;
    }

    public synchronized void setAppVersion(double appVersion) {
        settings.addProperty("appVersion", appVersion);
    }

    public synchronized void setContentVersion(double contentVersion) {
        settings.addProperty("contentVersion", contentVersion);
    }

    /** The feedback reports received so far, oldest first; each maps the posted parameter names to their values. */
    public synchronized List<Map<String, String>> getFeedbacks() {
        return new ArrayList<Map<String, String>>(feedbacks);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9099;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in listening on " + backend.getBaseUrl());
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(ROOT + "/")) {
            notFound(exchange);
            return;
        }
        path = path.substring(ROOT.length());
        String method = exchange.getRequestMethod();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(method)) {
            params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }

        if ("GET".equals(method) && path.matches("/app/findUpdateQueueCount/[^/]+/[^/]+")) {
            sendJson(exchange, ok(pendingUpdates(path).size()));
        } else if ("GET".equals(method) && path.matches("/app/findUpdateQueue/[^/]+/[^/]+")) {
            sendJson(exchange, ok(pendingUpdates(path)));
        } else if ("GET".equals(method) && path.endsWith(".png")) {
            send(exchange, 200, "image/png", placeholderPng);
        } else if (route(method, path, "POST", "/app/regist.frm")) {
            sendJson(exchange, register(params));
        } else if (route(method, path, "POST", "/app/login.frm")) {
            sendJson(exchange, login(params));
        } else if (route(method, path, "POST", "/app/forgetPassword.frm")) {
            sendJson(exchange, forgetPassword(params));
        } else if (route(method, path, "GET", "/app/getAppInfo")
                || route(method, path, "GET", "/app/checkVersion")
                || route(method, path, "GET", "/app/checkUpdate")) {
            sendJson(exchange, ok(appPackage(params.get("packageName"))));
        } else if (route(method, path, "POST", "/app/order.frm")) {
            sendJson(exchange, order(params));
        } else if (route(method, path, "GET", "/app/getLatestContent")) {
            sendJson(exchange, latestContent(params.get("packageName")));
        } else if (route(method, path, "GET", "/app/listAllQSContent")) {
            JsonArray list = new JsonArray();
            for (JsonElement content : contents) {
                list.add(contentInfo(content.getAsJsonObject(), params.get("packageName")));
            }
            sendJson(exchange, ok(list));
        } else if (route(method, path, "POST", "/app/backupUserData.frm")) {
            sendJson(exchange, backup(params));
        } else if (route(method, path, "POST", "/app/getUserBackupData.frm")) {
            JsonObject data = backups.get(params.get("userId") + "|" + params.get("packageName"));
            sendJson(exchange, data == null ? fail("没有备份数据") : ok(data));
        } else if (route(method, path, "POST", "/app/feedbackTest")) {
            feedbacks.add(params);
            sendJson(exchange, ok(null));
        } else {
            notFound(exchange);
        }
    }

    private static boolean route(String method, String path, String wantedMethod, String wantedPath) {
        return wantedMethod.equals(method) && wantedPath.equals(path);
    }

    // ---- sign-in stand-in ----

    private JsonObject register(Map<String, String> params) {
        String loginName = params.get("loginName");
        if (usersByLoginName.containsKey(loginName)) {
            return fail("用户名已存在");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", nextUserId++);
        user.addProperty("name", params.get("name"));
        user.addProperty("loginName", loginName);
        user.addProperty("phone", params.get("phone"));
        user.addProperty("auth", false);
        usersByLoginName.put(loginName, user);
        passwords.put(loginName, params.get("password"));
        return ok(user);
    }

    private JsonObject login(Map<String, String> params) {
        String loginName = params.get("loginName");
        JsonObject user = usersByLoginName.get(loginName);
        if (user == null || !passwords.get(loginName).equals(params.get("password"))) {
            return fail("用户名或密码错误");
        }
        return ok(user);
    }

    private JsonObject forgetPassword(Map<String, String> params) {
        String phone = params.get("phone");
        for (JsonObject user : usersByLoginName.values()) {
            if (user.get("phone").getAsString().equals(phone)) {
                return ok("该手机号注册的用户名是" + user.get("loginName").getAsString() + "，请联系客服重置密码");
            }
        }
        return fail("该手机号码未注册");
    }

    // ---- app settings and billing stand-in ----

    private JsonObject appPackage(String packageName) {
        JsonObject app = new JsonObject();
        app.addProperty("appName", settings.get("appName").getAsString());
        app.addProperty("packageName", packageName);
        app.addProperty("appVersion", settings.get("appVersion").getAsDouble());
        app.addProperty("contentVersion", settings.get("contentVersion").getAsDouble());
        app.addProperty("price", settings.get("price").getAsDouble());
        app.addProperty("downloadUrl", absolute(settings.get("downloadUrl").getAsString()));
        return app;
    }

    private JsonObject order(Map<String, String> params) {
        String loginName = params.get("loginName");
        if (!usersByLoginName.containsKey(loginName)) {
            return fail("用户不存在");
        }
        String order = "out_trade_no=" + (nextOrderNo++)
                + "&subject=" + settings.get("appName").getAsString()
                + "&total_amount=" + settings.get("price").getAsDouble()
                + "&package_name=" + params.get("packageName")
                + "&login_name=" + loginName;
        return ok(order);
    }

    // ---- contents ----

    private JsonObject latestContent(String packageName) {
        JsonObject latest = null;
        for (JsonElement content : contents) {
            JsonObject item = content.getAsJsonObject();
            if (latest == null || Double.parseDouble(item.get("contentCode").getAsString())
                    > Double.parseDouble(latest.get("contentCode").getAsString())) {
                latest = item;
            }
        }
        return latest == null ? fail("没有内容") : ok(contentInfo(latest, packageName));
    }

    private JsonObject contentInfo(JsonObject content, String packageName) {
        JsonObject info = new JsonObject();
        info.addProperty("packageName", packageName);
        info.addProperty("contentCode", content.get("contentCode").getAsString());
        info.addProperty("contentName", content.get("contentName").getAsString());
        info.addProperty("downloadURL", absolute(content.get("downloadURL").getAsString()));
        return info;
    }

    // ---- backup ----

    private JsonObject backup(Map<String, String> params) {
        JsonObject data = new JsonObject();
        data.addProperty("favQuestionData", params.get("favQuestionData"));
        data.addProperty("errorQuestionData", params.get("errorQuestionData"));
        data.addProperty("testQuestionData", params.get("testQuestionData"));
        backups.put(params.get("userId") + "|" + params.get("packageName"), data);
        return ok(null);
    }

    // ---- update queue ----

    /** The served entries after the path's last segment (lastId). */
    private JsonArray pendingUpdates(String path) {
        long lastId = Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
        JsonArray pending = new JsonArray();
        if (!updatesEnabled) {
            return pending;
        }
        for (JsonElement element : updates) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("executeId").getAsLong() <= lastId) {
                continue;
            }
            JsonObject served = entry.deepCopy();
            served.addProperty("json", entry.get("json").toString());
            pending.add(served);
        }
        return pending;
    }

    // ---- helpers ----

    private String absolute(String url) {
        return getBaseUrl() + "/" + url;
    }

    private static JsonObject ok(Object payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("message", "成功");
        if (payload instanceof JsonElement) {
            answer.add("object", (JsonElement) payload);
        } else if (payload instanceof Number) {
            answer.addProperty("object", (Number) payload);
        } else if (payload != null) {
            answer.addProperty("object", payload.toString());
        }
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject readJson(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

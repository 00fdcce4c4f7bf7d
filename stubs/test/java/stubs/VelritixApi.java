package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's API server (BaseService.BASE_URL and TokenManager's host): a loopback
 * HTTP server keeping accounts, their tokens and friendships in memory and computing each answer
 * from them, in the envelopes that VelritixResponseDeserializer and BaseService.getStatusCode read.
 * A request without a token it issued gets 401, except logging in, signing up, resetting a
 * password and fetching a token. Facebook can't be reached: a run or test says who is friends
 * with whom there (facebookFriends).
 */
public class VelritixApi {

    /** A request as the routes see it. */
    public static class Call {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        /** The request's param, parsed; empty when it has none. */
        public JsonObject param = new JsonObject();
        public JsonObject me;
        public Matcher match;
    }

    public interface Route {
        /** @return the answer's JSON; null answers 200 with an empty body */
        Object answer(Call call);
    }

    private static class Entry {
        String method;
        Pattern path;
        boolean open;
        Route route;
    }

    private final HttpServer server;
    private final List<Entry> routes = new ArrayList<>();
    private final Gson gson = new Gson();

    /** Accounts by userIdT: each a UserInfo's JSON plus its "password". */
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Set<String>> facebookFriends = new HashMap<>();
    /** Friend requests: from userIdT to the userIdTs asked. */
    public final Map<String, Set<String>> requests = new HashMap<>();
    public final Map<String, Set<String>> friends = new HashMap<>();

    public VelritixApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        addRoutes();
        server.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String method, String pathPattern, boolean open, Route route) {
        Entry entry = new Entry();
        entry.method = method;
        entry.path = Pattern.compile(pathPattern);
        entry.open = open;
        entry.route = route;
        routes.add(entry);
    }

    // ---------------------------------------------------------------- state a run or test sets

    /** Makes an account as signing up would; returns its userIdT. */
    public synchronized String addAccount(String email, String password, String firstName, String lastName) {
        String id = "u" + (accounts.size() + 1);
        JsonObject account = new JsonObject();
        account.addProperty("userIdT", id);
        account.addProperty("id", accounts.size() + 1);
        account.addProperty("email", email);
        account.addProperty("firstName", firstName);
        account.addProperty("lastName", lastName);
        account.addProperty("nickName", firstName + " " + lastName);
        account.addProperty("password", password);
        accounts.put(id, account);
        return id;
    }

    /** Says that these Facebook users are friends on Facebook. */
    public synchronized void facebookFriends(String facebookId, String... friendIds) {
        for (String friendId : friendIds) {
            facebookFriends.computeIfAbsent(facebookId, k -> new LinkedHashSet<>()).add(friendId);
            facebookFriends.computeIfAbsent(friendId, k -> new LinkedHashSet<>()).add(facebookId);
        }
    }

    public synchronized String pushTokenOf(String userIdT) {
        return pushTokens.get(userIdT);
    }

    public synchronized void revokeTokens() {
        tokens.clear();
    }

    // ---------------------------------------------------------------- answers

    public static JsonObject envelope(int statusCode, String message, Object param) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        answer.addProperty("statusCode", statusCode);
        answer.addProperty("param", param == null ? "" : param instanceof String ? (String) param : param.toString());
        return answer;
    }

    /** The nested envelope read from a raw body: {"result": {"statusCode", "code", "param"}}. */
    public static JsonObject result(int statusCode, int code, JsonElement param) {
        JsonObject result = new JsonObject();
        result.addProperty("statusCode", statusCode);
        result.addProperty("code", code);
        if (param != null) {
            result.add("param", param);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** An account as other users see it: without its password. */
    public JsonObject userInfo(JsonObject account) {
        JsonObject info = new JsonParser().parse(account.toString()).getAsJsonObject();
        info.remove("password");
        return info;
    }

    public JsonObject accountByEmail(String email) {
        for (JsonObject account : accounts.values()) {
            if (account.get("email").getAsString().equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private String issueToken(String userIdT) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userIdT);
        return token;
    }

    private JsonObject signedIn(JsonObject account) {
        JsonObject param = new JsonObject();
        param.add("userInfo", userInfo(account));
        param.addProperty("token", issueToken(account.get("userIdT").getAsString()));
        return envelope(201, "OK", param);
    }

    private void addRoutes() {
        route("POST", "/auth", true, call -> {
            JsonObject account = accountByEmail(str(call.param, "email"));
            if (account == null || !account.get("password").getAsString().equals(str(call.param, "password"))) {
                return envelope(400, "Invalid User Id or Password", "");
            }
            return signedIn(account);
        });
        route("POST", "/users", true, call -> {
            JsonObject user = call.param.getAsJsonObject("user");
            JsonObject info = call.param.getAsJsonObject("userInfo");
            if (accountByEmail(str(user, "email")) != null) {
                return envelope(400, "Already joined email", "");
            }
            String id = addAccount(str(user, "email"), str(user, "password"), str(info, "firstName"), str(info, "lastName"));
            JsonObject account = accounts.get(id);
            account.addProperty("gender", str(info, "gender"));
            account.addProperty("nickName", str(info, "nickName"));
            return signedIn(account);
        });
        route("PUT", "/users", true, call -> {
            if (!"password".equals(call.query.get("req"))) {
                return result(400, 400, null);
            }
            return accountByEmail(str(call.body, "email")) == null ? result(404, 470003, null) : result(200, 200, null);
        });
        route("GET", "/auth/token/refresh", true, call -> {
            String userId = call.query.get("userId");
            return accounts.containsKey(userId) ? issueToken(userId) : null;
        });
        route("PUT", "/users/push/([^/]+)/registration", false, call -> {
            pushTokens.put(call.match.group(1), str(call.param, "token"));
            return envelope(200, "OK", userInfo(accounts.get(call.match.group(1))));
        });
        route("PUT", "/users/fb/auth", false, call -> {
            String facebookId = str(call.param, "facebookId");
            call.me.addProperty("facebookId", facebookId);
            call.me.addProperty("facebookToken", str(call.param, "facebookToken"));
            JsonArray found = new JsonArray();
            for (String friendId : facebookFriends.getOrDefault(facebookId, new LinkedHashSet<>())) {
                for (JsonObject account : accounts.values()) {
                    if (friendId.equals(str(account, "facebookId"))) {
                        found.add(userInfo(account));
                    }
                }
            }
            JsonObject param = new JsonObject();
            param.add("friendList", found);
            return result(200, 200, param);
        });
        route("POST", "/users/fb/friends/all", false, call -> {
            JsonArray ids = new JsonParser().parse(str(call.param, "friendList")).getAsJsonArray();
            for (JsonElement id : ids) {
                requests.computeIfAbsent(str(call.me, "userIdT"), k -> new LinkedHashSet<>()).add(id.getAsString());
            }
            return null;
        });
    }

    public static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange exchange) throws IOException {
        int code = 404;
        String answer = "";
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    call.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            byte[] raw = AnalyticsApi.readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (raw.length > 0 && (contentType == null || contentType.contains("json"))) {
                JsonElement body = new JsonParser().parse(new String(raw, "UTF-8"));
                if (body.isJsonObject()) {
                    call.body = body.getAsJsonObject();
                    String param = str(call.body, "param");
                    if (param != null && param.startsWith("{")) {
                        call.param = new JsonParser().parse(param).getAsJsonObject();
                    }
                }
            }
            synchronized (this) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String userIdT = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
                call.me = userIdT == null ? null : accounts.get(userIdT);
                for (Entry entry : routes) {
                    Matcher matcher = entry.path.matcher(call.path);
                    if (entry.method.equals(call.method) && matcher.matches()) {
                        if (!entry.open && call.me == null) {
                            code = 401;
                            exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer");
                        } else {
                            call.match = matcher;
                            Object result = entry.route.answer(call);
                            code = 200;
                            answer = result == null ? "" : result instanceof JsonElement ? result.toString() : gson.toJson(result);
                        }
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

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
        /** The file of a multipart upload, and its name. */
        public byte[] file;
        public String fileName;
    }

    public interface Route {
        /** @return the answer's JSON; null answers 200 with an empty body, a number that status */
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
    /** Rooms by name: live ones and the ones saved to timelines. */
    public final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    public final List<JsonObject> snaps = new ArrayList<>();
    /** Wassups and their replies: from, to, and for a reply its message and picture. */
    public final List<JsonObject> wassups = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** What each upload was: its fileType, roomName and userId. */
    public final List<JsonObject> uploads = new ArrayList<>();
    /** The viewers who left a stream. */
    public final List<String> exits = new ArrayList<>();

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
        route("GET", "/users/([0-9]+)", false, call -> {
            JsonArray found = new JsonArray();
            for (JsonObject account : accounts.values()) {
                if (account.get("id").getAsString().equals(call.match.group(1))) {
                    found.add(userInfo(account));
                }
            }
            return envelope(200, "OK", found);
        });
        route("GET", "/users/friends/([^/]+)", false, call -> {
            String me = str(call.me, "userIdT");
            JsonArray list = new JsonArray();
            for (String id : friends.getOrDefault(me, new LinkedHashSet<>())) {
                list.add(userFriend(me, accounts.get(id)));
            }
            return envelope(200, "OK", list);
        });
        route("GET", "/users/friends/([^/]+)/all", false, call -> {
            String me = str(call.me, "userIdT");
            List<JsonObject> fb = facebookFriendsOf(call.me);
            JsonArray list = new JsonArray();
            for (JsonObject account : accounts.values()) {
                String id = str(account, "userIdT");
                if (!id.equals(me) && (!"none".equals(friendStatus(me, id)) || fb.contains(account))) {
                    JsonObject friend = userFriend(me, account);
                    friend.addProperty("friendType", fb.contains(account) ? "facebook" : null);
                    list.add(friend);
                }
            }
            return envelope(200, "OK", list);
        });
        route("GET", "/users/search/([^/]+)", false, call -> {
            String me = str(call.me, "userIdT");
            String q = call.query.getOrDefault("q", "").toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject account : accounts.values()) {
                String name = (str(account, "nickName") + " " + str(account, "email")).toLowerCase();
                if (!str(account, "userIdT").equals(me) && name.contains(q)) {
                    list.add(userFriend(me, account));
                }
            }
            return envelope(200, "OK", list);
        });
        route("POST", "/users/relationships/([^/]+)", false, call -> {
            String me = str(call.me, "userIdT");
            String other = call.match.group(1);
            if (!accounts.containsKey(other) || !"none".equals(friendStatus(me, other))) {
                return result(400, 400, null);
            }
            requests.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(other);
            return result(200, 200, null);
        });
        route("PUT", "/users/relationships/([^/]+)", false, call -> {
            String me = str(call.me, "userIdT");
            String other = call.match.group(1);
            String action = str(call.body, "action");
            if ("friendApproval".equals(action) && "received".equals(friendStatus(me, other))) {
                makeFriends(me, other);
            } else if ("friendDelete".equals(action) && !"none".equals(friendStatus(me, other))) {
                friends.getOrDefault(me, new LinkedHashSet<>()).remove(other);
                friends.getOrDefault(other, new LinkedHashSet<>()).remove(me);
                requests.getOrDefault(me, new LinkedHashSet<>()).remove(other);
                requests.getOrDefault(other, new LinkedHashSet<>()).remove(me);
            } else {
                return result(400, 400, null);
            }
            return result(200, 200, null);
        });
        route("PUT", "/users/me", false, call -> {
            if ("statusChange".equals(str(call.body, "action"))) {
                call.me.addProperty("statusMessage", str(call.param, "status"));
            } else {
                for (Map.Entry<String, JsonElement> field : call.param.entrySet()) {
                    if (!field.getKey().equals("userIdT") && !field.getKey().equals("password")) {
                        call.me.add(field.getKey(), field.getValue());
                    }
                }
            }
            return null;
        });
        route("POST|PUT", "/wassup/to/([^/]+)", false, call -> {
            JsonObject wassup = new JsonObject();
            wassup.addProperty("from", str(call.me, "userIdT"));
            wassup.addProperty("to", call.match.group(1));
            wassup.addProperty("type", call.method.equals("POST") ? "wassup" : "wassupReply");
            wassup.addProperty("message", str(call.param, "message"));
            wassup.addProperty("url", str(call.param, "name"));
            wassups.add(wassup);
            return result(200, 200, null);
        });

        route("GET", "/users/timelines/([^/]+)", false, call -> {
            String me = str(call.me, "userIdT");
            List<JsonObject> visible = new ArrayList<>();
            for (JsonObject room : rooms.values()) {
                String owner = str(room, "ownerId");
                if (room.has("timeline") && !room.get("isDeleted").getAsBoolean()
                        && (owner.equals(me) || areFriends(me, owner))) {
                    visible.add(0, room);
                }
            }
            int page = Integer.parseInt(call.query.getOrDefault("page", "1"));
            int size = Integer.parseInt(call.query.getOrDefault("offset", "10"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(visible.size(), page * size); i++) {
                list.add(roomFor(visible.get(i), me));
            }
            return envelope(200, "OK", list);
        });
        route("POST|PUT", "/rooms/([^/]+)/likes", false, call -> {
            JsonArray liked = rooms.get(call.match.group(1)).getAsJsonArray("likedIds");
            com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(str(call.me, "userIdT"));
            liked.remove(me);
            if (call.method.equals("POST")) {
                liked.add(me);
            }
            return result(200, 200, null);
        });
        route("GET", "/rooms/([^/]+)/comments", false, call -> {
            JsonObject param = new JsonObject();
            param.add("commentList", rooms.get(call.match.group(1)).getAsJsonArray("commentList"));
            return result(200, 200, param);
        });
        route("POST", "/rooms/([^/]+)/comments", false, call -> {
            JsonArray comments = rooms.get(call.match.group(1)).getAsJsonArray("commentList");
            JsonObject comment = new JsonObject();
            comment.addProperty("objectId", comments.size() + 1);
            comment.addProperty("roomName", call.match.group(1));
            comment.addProperty("userIdT", str(call.me, "userIdT"));
            comment.addProperty("nickName", str(call.me, "nickName"));
            comment.addProperty("content", str(call.param, "content"));
            comment.addProperty("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            comments.add(comment);
            return result(200, 200, null);
        });
        route("GET", "/rooms/([0-9]+)", false, call -> {
            for (JsonObject room : rooms.values()) {
                if (room.get("id").getAsString().equals(call.match.group(1))) {
                    return envelope(200, "OK", roomFor(room, str(call.me, "userIdT")));
                }
            }
            return envelope(404, "No such room", "");
        });
        route("DELETE", "/users/timelines/([^/]+)", false, call -> {
            JsonObject room = rooms.get(call.match.group(1));
            if (room == null || !str(room, "ownerId").equals(str(call.me, "userIdT"))) {
                return result(403, 403, null);
            }
            room.addProperty("isDeleted", true);
            return result(200, 200, null);
        });

        route("GET", "/snaps/([^/]+)", false, call -> {
            String me = str(call.me, "userIdT");
            String channel = call.match.group(1);
            JsonArray list = new JsonArray();
            for (int i = snaps.size() - 1; i >= 0; i--) {
                String sender = str(snaps.get(i), "userIdT");
                if (channel.equals(me) ? sender.equals(me) || areFriends(me, sender)
                        : sender.equals(channel) && areFriends(me, channel)) {
                    list.add(snaps.get(i));
                }
            }
            return envelope(200, "OK", list);
        });
        route("POST", "/snaps", false, call -> {
            JsonObject snap = call.param;
            snap.addProperty("userIdT", str(call.me, "userIdT"));
            snaps.add(snap);
            return envelope(200, "OK", "");
        });

        route("POST", "/streams", false, call -> {
            List<String> allowed = new ArrayList<>();
            String allowList = str(call.param, "allowList");
            if (allowList != null && allowList.startsWith("[")) {
                for (JsonElement id : new JsonParser().parse(allowList).getAsJsonArray()) {
                    allowed.add(id.getAsString());
                }
            }
            JsonObject live = liveRoomOf(str(call.me, "userIdT"));
            if (live != null) {
                endRoom(live, false, 0);
            }
            JsonObject room = startRoom(str(call.me, "userIdT"), str(call.param, "title"), str(call.param, "action"), allowed);
            JsonObject param = new JsonObject();
            param.addProperty("roomName", str(room, "name"));
            param.addProperty("redirect", "rtmp://localhost:1935/live/ch" + str(room, "name"));
            param.addProperty("title", str(room, "title"));
            return result(200, 200, param);
        });
        route("PUT", "/streams", false, call -> {
            if ("timelineSave".equals(str(call.body, "action"))) {
                JsonObject room = rooms.get(str(call.param, "roomName"));
                if (room == null || !str(room, "ownerId").equals(str(call.me, "userIdT"))) {
                    return result(404, 404, null);
                }
                endRoom(room, true, call.param.get("recordTime").getAsLong());
            } else {
                JsonObject live = liveRoomOf(str(call.me, "userIdT"));
                if (live != null) {
                    endRoom(live, false, 0);
                }
            }
            return result(200, 200, null);
        });
        route("GET", "/streams/([^/]+)", false, call -> watch(call.match.group(1), str(call.me, "userIdT")));
        route("PATCH", "/streams", false, call -> {
            exits.add(str(call.me, "userIdT"));
            return result(200, 200, null);
        });
        route("GET", "/users/recently/([0-9]+)", false, call -> {
            JsonArray recent = new JsonArray();
            List<JsonObject> all = new ArrayList<>(rooms.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject room = all.get(i);
                if (str(room, "ownerId").equals(str(call.me, "userIdT")) && "private".equals(str(room, "type"))) {
                    JsonObject group = new JsonObject();
                    group.addProperty("roomName", str(room, "name"));
                    JsonArray members = new JsonArray();
                    for (JsonElement id : room.getAsJsonArray("allowedList")) {
                        members.add(userInfo(accounts.get(id.getAsString())));
                    }
                    group.add("friendList", members);
                    recent.add(group);
                }
            }
            JsonObject param = new JsonObject();
            param.add("recentlyList", recent);
            return result(200, 200, param);
        });

        route("POST", "/files", false, call -> {
            JsonObject upload = new JsonObject();
            for (String key : new String[]{"fileType", "roomName", "userId"}) {
                upload.addProperty(key, call.query.get(key));
            }
            uploads.add(upload);
            JsonObject answer = result(200, 200, null);
            answer.getAsJsonObject("result").addProperty("uploadUrl",
                    storeFile(call.query.getOrDefault("fileType", "file") + "_" + call.fileName, call.file));
            return answer;
        });
        route("GET", "/files/.+", true, call -> files.containsKey(call.path) ? files.get(call.path) : (Object) 404);
    }

    // ---------------------------------------------------------------- friends

    public synchronized void makeFriends(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
        requests.getOrDefault(a, new LinkedHashSet<>()).remove(b);
        requests.getOrDefault(b, new LinkedHashSet<>()).remove(a);
    }

    private boolean areFriends(String a, String b) {
        return friends.getOrDefault(a, new LinkedHashSet<>()).contains(b);
    }

    /** FriendStatus of the other account as the user sees it, or "none". */
    private String friendStatus(String me, String other) {
        if (areFriends(me, other)) {
            return "friend";
        } else if (requests.getOrDefault(me, new LinkedHashSet<>()).contains(other)) {
            return "send";
        } else if (requests.getOrDefault(other, new LinkedHashSet<>()).contains(me)) {
            return "received";
        }
        return "none";
    }

    private JsonObject userFriend(String me, JsonObject account) {
        JsonObject friend = userInfo(account);
        String id = str(account, "userIdT");
        friend.addProperty("friendStatus", friendStatus(me, id));
        friend.addProperty("mode", liveRoomOf(id) != null ? "live" : "normal");
        return friend;
    }

    /** The Facebook friends of the user who use the app. */
    private List<JsonObject> facebookFriendsOf(JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        for (String friendId : facebookFriends.getOrDefault(str(me, "facebookId"), new LinkedHashSet<>())) {
            for (JsonObject account : accounts.values()) {
                if (friendId.equals(str(account, "facebookId"))) {
                    found.add(account);
                }
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- rooms

    private JsonObject liveRoomOf(String userIdT) {
        for (JsonObject room : rooms.values()) {
            if (userIdT.equals(str(room, "ownerId")) && "live".equals(str(room, "status"))) {
                return room;
            }
        }
        return null;
    }

    /** A room as the user sees it. */
    private JsonObject roomFor(JsonObject room, String me) {
        JsonObject shown = new JsonParser().parse(room.toString()).getAsJsonObject();
        JsonArray liked = new JsonArray();
        for (JsonElement id : room.getAsJsonArray("likedIds")) {
            liked.add(userInfo(accounts.get(id.getAsString())));
        }
        shown.add("likedUsers", liked);
        shown.addProperty("isLikedByMe", room.getAsJsonArray("likedIds").contains(new com.google.gson.JsonPrimitive(me)));
        shown.addProperty("heartCount", liked.size());
        shown.addProperty("commentCount", room.getAsJsonArray("commentList").size());
        shown.add("owner", userInfo(accounts.get(str(room, "ownerId"))));
        shown.remove("commentList");
        shown.remove("likedIds");
        return shown;
    }

    /** Starts a live room of the user, seen by all friends or by the allowed ones only. */
    public synchronized JsonObject startRoom(String ownerId, String title, String type, List<String> allowed) {
        JsonObject room = new JsonObject();
        int id = rooms.size() + 1;
        room.addProperty("id", id);
        room.addProperty("name", "room" + id);
        room.addProperty("title", title == null ? "" : title);
        room.addProperty("ownerId", ownerId);
        room.addProperty("status", "live");
        room.addProperty("type", type);
        room.addProperty("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        room.addProperty("isDeleted", false);
        room.addProperty("viewCount", 0);
        JsonArray allowList = new JsonArray();
        for (String user : allowed) {
            allowList.add(user);
        }
        room.add("allowedList", allowList);
        room.add("likedIds", new JsonArray());
        room.add("commentList", new JsonArray());
        rooms.put("room" + id, room);
        return room;
    }

    /** Ends the room and, when saved, puts it on its owner's timeline with its recorded video. */
    public synchronized void endRoom(JsonObject room, boolean saved, long recordTime) {
        room.addProperty("status", "ended");
        if (saved) {
            room.addProperty("timeline", true);
            room.addProperty("recordTime", recordTime);
            // No recording is made here, and storeFile names its paths by a number, so no file is
            // stored under this path and a GET of this videoUrl answers 404.
            room.addProperty("videoUrl", url() + "/files/videos/ch" + str(room, "name") + ".mp4");
        }
    }

    /** What GET /streams/{ownerId} answers the watcher. */
    public synchronized JsonObject watch(String ownerId, String watcher) {
        JsonObject room = liveRoomOf(ownerId);
        if (room == null) {
            return result(404, 520004, null);
        }
        boolean allowed = "private".equals(str(room, "type"))
                ? room.getAsJsonArray("allowedList").contains(new com.google.gson.JsonPrimitive(watcher))
                : areFriends(watcher, ownerId);
        if (!allowed) {
            return result(403, 520017, null);
        }
        room.addProperty("viewCount", room.get("viewCount").getAsInt() + 1);
        JsonObject param = new JsonObject();
        param.addProperty("roomName", str(room, "name"));
        param.addProperty("redirect", "rtmp://localhost:1935/live/ch" + str(room, "name"));
        return result(200, 200, param);
    }

    // ---------------------------------------------------------------- files

    private String storeFile(String name, byte[] data) {
        String path = "/files/" + (files.size() + 1) + "/" + name;
        files.put(path, data);
        return url() + path;
    }

    public static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ---------------------------------------------------------------- http

    /** Takes the first part of a multipart body as the uploaded file. */
    private static void readMultipart(Call call, byte[] raw, String boundary) throws IOException {
        String text = new String(raw, "ISO-8859-1");
        int headerEnd = text.indexOf("\r\n\r\n");
        String headers = text.substring(0, headerEnd);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
        call.fileName = name.find() ? name.group(1) : "file";
        int end = text.indexOf("\r\n--" + boundary, headerEnd + 4);
        call.file = text.substring(headerEnd + 4, end).getBytes("ISO-8859-1");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 404;
        String answer = "";
        byte[] bytes = null;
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
            if (contentType != null && contentType.startsWith("multipart/")) {
                readMultipart(call, raw, contentType.substring(contentType.indexOf("boundary=") + 9));
            } else if (raw.length > 0 && (contentType == null || contentType.contains("json"))) {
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
                    if (call.method.matches(entry.method) && matcher.matches()) {
                        if (!entry.open && call.me == null) {
                            code = 401;
                            exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer");
                        } else {
                            call.match = matcher;
                            Object result = entry.route.answer(call);
                            code = result instanceof Integer ? (Integer) result : 200;
                            if (result instanceof Integer) {
                                answer = "";
                            } else if (result instanceof byte[]) {
                                bytes = (byte[]) result;
                            } else {
                                answer = result == null ? "" : result instanceof JsonElement ? result.toString() : gson.toJson(result);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            answer = String.valueOf(e);
        }
        if (System.getProperty("stubs.log") != null) {
            System.out.println(System.currentTimeMillis() % 100000 + " API " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + code + " " + answer);
        }
        if (bytes == null) {
            bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

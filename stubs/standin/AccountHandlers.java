// Stand-in for the account server (not the real service); see the class comment.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account server ("userlogin"); not the real service. It answers the nine
 * endpoints that com.common.account.utils.LoginNetUtils calls, from the decrypted request
 * (ENCODE_DATA) and the accounts it keeps in memory: a tourist account per device, third-party,
 * phone and email accounts, the token of each user, bound accounts, sent verification codes,
 * logout, deletion and the user's key/value data. Replies are {"code","msg","data"} JSON,
 * AES-encrypted with the key the client decrypts with (LoginUtils.getDeCode).
 * Codes: "0" success, "-99" unknown token, "-4" account bound to another user, "2" wrong
 * verification code, "1" any other refusal.
 */
public final class AccountHandlers {
    static final String REPLY_KEY = "YOUR_AES_KEY_16B";
    static final String REPLY_IV = "0000000000000000";
    private static final String BASE = "/UserPropServ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A user of the stand-in server. */
    static final class User {
        final String userId;
        String token;
        String deviceId;
        boolean visitor;
        String userName = "";
        String icon = "";
        String userType = "0";
        final List<JsonObject> accounts = new ArrayList<>();
        final Map<String, String> data = new LinkedHashMap<>();
        boolean deleted;

        User(String userId) {
            this.userId = userId;
        }
    }

    private static final Map<String, User> users = new LinkedHashMap<>();
    /** "type|openId" of phone and email accounts → the last code sent to them. */
    private static final Map<String, String> codes = new LinkedHashMap<>();
    private static int nextUserId = 10001;

    private AccountHandlers() {
    }

    public static void install(StandInServer server) {
        server.route(BASE + "/ctrlztn/login/version/v3", ex -> answer(ex, "login"));
        server.route(BASE + "/aggreLogin/bind", ex -> answer(ex, "bind"));
        server.route(BASE + "/aggreLogin/updateUnionInfo", ex -> answer(ex, "update"));
        server.route(BASE + "/aggreLogin/removeBind", ex -> answer(ex, "removeBind"));
        server.route(BASE + "/aggreLogin/unionPassword", ex -> answer(ex, "code"));
        server.route(BASE + "/ctrlztn/logout/version/v3", ex -> answer(ex, "logout"));
        server.route(BASE + "/ctrlztn/cancel/version/v3", ex -> answer(ex, "cancel"));
        server.route(BASE + "/userdata/reportUserData", ex -> answer(ex, "report"));
        server.route(BASE + "/userdata/getUserData", ex -> answer(ex, "get"));
    }

    /** The last code sent to a phone ("+86_138...") or email account ending in the given text, or null. */
    public static synchronized String sentCode(String accountEnd) {
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (e.getKey().endsWith(accountEnd)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Whether a user holds this token now. */
    public static synchronized boolean isTokenValid(String token) {
        return findByToken(token) != null;
    }

    /** The accounts bound to the holder of a token, as "type:subType:openId", or null. */
    public static synchronized List<String> boundAccounts(String token) {
        User user = findByToken(token);
        if (user == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (JsonObject a : user.accounts) {
            list.add(a.get("type").getAsInt() + ":" + a.get("subType").getAsInt() + ":" + a.get("openId").getAsString());
        }
        return list;
    }

    private static void answer(StandInServer.Exchange ex, String op) throws Exception {
        String json = ex.decodedData();
        if (json == null) {
            ex.reply(400, "text/plain", "bad ENCODE_DATA");
            return;
        }
        JsonObject req = JsonParser.parseString(json).getAsJsonObject();
        JsonObject reply;
        synchronized (AccountHandlers.class) {
            switch (op) {
                case "login":
                    reply = login(req);
                    break;
                case "bind":
                    reply = bind(req);
                    break;
                case "update":
                    reply = update(req);
                    break;
                case "removeBind":
                    reply = removeBind(req);
                    break;
                case "code":
                    reply = sendCode(req);
                    break;
                case "logout":
                    reply = logout(req);
                    break;
                case "cancel":
                    reply = cancel(req);
                    break;
                case "report":
                    reply = report(req);
                    break;
                default:
                    reply = getData(req);
                    break;
            }
        }
        ex.reply(StandInServer.encryptReply(reply.toString(), REPLY_KEY, REPLY_IV));
    }

    // ------------------------------------------------------------------ endpoints

    private static JsonObject login(JsonObject req) {
        int type = num(req, "type");
        String deviceId = str(req, "deviceId");
        User user;
        if (type == 1) {
            // Token login keeps the token.
            user = findByToken(str(req, "token"));
            if (user == null) {
                return result("-99", "token invalid");
            }
            return success(user);
        }
        if (type == 5) {
            user = null;
            for (User u : users.values()) {
                if (!u.deleted && u.visitor && deviceId.equals(u.deviceId)) {
                    user = u;
                }
            }
            if (user == null) {
                user = newUser(deviceId);
                user.visitor = true;
                user.userName = "Guest" + user.userId;
                user.accounts.add(account(5, 0, "tourist_" + user.userId, "", user.userName));
            }
        } else if (type == 2 || type == 3 || type == 4) {
            int subType = num(req, "subType");
            String openId = str(req, "openId");
            if (openId.isEmpty()) {
                return result("1", "openId missing");
            }
            if (type != 2 && !checkCode(type, openId, str(req, "unionPassword"))) {
                return result("2", "verification code error");
            }
            user = findByAccount(type, subType, openId);
            if (user == null) {
                user = newUser(deviceId);
                String name = type == 2 ? first(str(req, "nickname"), str(req, "name"), openId) : openId;
                user.userName = name;
                user.icon = str(req, "icon");
                user.userType = type == 2 ? String.valueOf(subType) : "0";
                user.accounts.add(account(type, subType, openId, first(str(req, "unionId"), openId), name));
            }
        } else {
            return result("1", "unsupported login type " + type);
        }
        user.token = newToken();
        return success(user);
    }

    private static JsonObject bind(JsonObject req) {
        User user = findByToken(str(req, "token"));
        if (user == null) {
            return result("-99", "token invalid");
        }
        int type = num(req, "type");
        int subType = num(req, "subType");
        String openId = str(req, "openId");
        if (openId.isEmpty()) {
            return result("1", "openId missing");
        }
        if ((type == 3 || type == 4) && !checkCode(type, openId, str(req, "unionPassword"))) {
            return result("2", "verification code error");
        }
        User owner = findByAccount(type, subType, openId);
        if (owner == user) {
            return success(user);
        }
        if (owner != null) {
            return result("-4", "account bound to another user");
        }
        String name = first(str(req, "userName"), str(req, "name"), str(req, "nickname"), openId);
        user.accounts.add(account(type, subType, openId, first(str(req, "unionId"), openId), name));
        if (type == 2) {
            user.userType = String.valueOf(subType);
        }
        user.visitor = false;
        return success(user);
    }

    private static JsonObject update(JsonObject req) {
        User user = findByToken(str(req, "token"));
        if (user == null) {
            return result("-99", "token invalid");
        }
        int type = num(req, "type");
        int subType = num(req, "subType");
        String openId = str(req, "openId");
        if ((type == 3 || type == 4) && !checkCode(type, openId, str(req, "unionPassword"))) {
            return result("2", "verification code error");
        }
        User owner = findByAccount(type, subType, openId);
        if (owner != null && owner != user) {
            return result("-4", "account bound to another user");
        }
        JsonObject old = null;
        for (JsonObject a : user.accounts) {
            if (num(a, "type") == type && num(a, "subType") == subType) {
                old = a;
            }
        }
        if (old == null) {
            return result("1", "nothing to change");
        }
        old.addProperty("openId", openId);
        old.addProperty("unionId", openId);
        old.addProperty("name", openId);
        return success(user);
    }

    private static JsonObject removeBind(JsonObject req) {
        User user = findByToken(str(req, "token"));
        if (user == null) {
            return result("-99", "token invalid");
        }
        int type = num(req, "type");
        int subType = num(req, "subType");
        String openId = str(req, "openId");
        for (Iterator<JsonObject> it = user.accounts.iterator(); it.hasNext(); ) {
            JsonObject a = it.next();
            if (num(a, "type") == type && num(a, "subType") == subType && openId.equals(str(a, "openId"))) {
                if (user.accounts.size() == 1) {
                    return result("1", "the last account cannot be unbound");
                }
                it.remove();
                return success(user);
            }
        }
        return result("1", "account not bound");
    }

    private static JsonObject sendCode(JsonObject req) {
        int type = num(req, "type");
        String openId = str(req, "openId");
        if ((type != 3 && type != 4) || openId.isEmpty()) {
            return result("1", "no code for this account");
        }
        codes.put(type + "|" + openId, String.valueOf(100000 + RANDOM.nextInt(900000)));
        return result("0", "code sent");
    }

    private static JsonObject logout(JsonObject req) {
        User user = findByToken(str(req, "token"));
        if (user == null) {
            return result("-99", "token invalid");
        }
        user.token = null;
        return result("0", "logged out");
    }

    private static JsonObject cancel(JsonObject req) {
        User user = findByToken(str(req, "token"));
        if (user == null) {
            return result("-99", "token invalid");
        }
        if (num(req, "delStatus") == 1) {
            user.deleted = true;
            user.token = null;
            user.accounts.clear();
            user.data.clear();
            return result("0", "account deleted");
        }
        return result("0", "deletion withdrawn");
    }

    private static JsonObject report(JsonObject req) {
        User user = findByToken(str(req, "token"));
        if (user == null) {
            return result("-99", "token invalid");
        }
        JsonObject kv = JsonParser.parseString(first(str(req, "kvmap"), "{}")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : kv.entrySet()) {
            user.data.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        }
        return result("0", "saved");
    }

    private static JsonObject getData(JsonObject req) {
        User user = findByToken(str(req, "token"));
        if (user == null) {
            return result("-99", "token invalid");
        }
        String key = str(req, "dataKey");
        JsonObject reply = result("0", "ok");
        JsonObject kv = new JsonObject();
        if (user.data.containsKey(key)) {
            kv.addProperty(key, user.data.get(key));
        }
        reply.add("kvmap", kv);
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    private static boolean checkCode(int type, String openId, String code) {
        String sent = codes.get(type + "|" + openId);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(type + "|" + openId);
        return true;
    }

    private static User newUser(String deviceId) {
        User user = new User(String.valueOf(nextUserId++));
        user.deviceId = deviceId;
        users.put(user.userId, user);
        return user;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static User findByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (!u.deleted && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    private static User findByAccount(int type, int subType, String openId) {
        for (User u : users.values()) {
            if (u.deleted) {
                continue;
            }
            for (JsonObject a : u.accounts) {
                if (num(a, "type") == type && num(a, "subType") == subType && openId.equals(str(a, "openId"))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static JsonObject account(int type, int subType, String openId, String unionId, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("type", type);
        a.addProperty("subType", subType);
        a.addProperty("openId", openId);
        a.addProperty("unionId", unionId);
        a.addProperty("name", name);
        return a;
    }

    private static JsonObject success(User user) {
        JsonObject reply = result("0", "success");
        JsonObject data = new JsonObject();
        data.addProperty("token", user.token);
        data.addProperty("userId", user.userId);
        JsonObject info = new JsonObject();
        info.addProperty("userName", user.userName);
        info.addProperty("icon", user.icon);
        info.addProperty("openId", user.accounts.isEmpty() ? "" : str(user.accounts.get(0), "openId"));
        info.addProperty("userType", user.userType);
        info.addProperty("visitorFlag", user.visitor);
        info.addProperty("deviceId", user.deviceId);
        data.add("userInfo", info);
        JsonArray list = new JsonArray();
        for (JsonObject a : user.accounts) {
            list.add(a.deepCopy());
        }
        data.add("accountInfo", list);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject result(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? -1 : e.getAsInt();
        } catch (RuntimeException ignored) {
            return -1;
        }
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }
}

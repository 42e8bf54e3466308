// Stand-in for the remote-config and event servers (not the real service); see the class comment.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the remote-config server ("remotecfg") and the event servers ("oldevent"); not the
 * real services. remotecfg answers with the parameters held in {@code stubs/standin/stats_params.json}
 * (changed at run time through {@link #params()}), encrypted the way the client decrypts them.
 * oldevent decrypts each upload (both event pipelines and the new statistics SDK), checks its sign
 * and keeps the events in {@link #events()}.
 */
public final class StatsHandlers {
    static final String PARAMS_FILE = "stubs/standin/stats_params.json";
    static final String REPLY_KEY = "AES_KEY_16_BYTES";
    static final String REPLY_IV = "0000000000000000";

    private static final Map<String, Object> params = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());
    private static volatile String lastConfigRequest;
    /** When set, remotecfg answers 503 (a failed fetch). */
    public static volatile boolean failRemoteCfg;
    /** When set, the event servers answer 503 (a failed upload). */
    public static volatile boolean failEvents;
    /** When set, the event servers answer 200 with this error code and keep nothing (a refused upload). */
    public static volatile String eventsErrorCode;

    private StatsHandlers() {
    }

    public static void install(StandInServer server) {
        loadParams();
        server.route("/DbtRemoteConfig/getParameter/obtain", StatsHandlers::remoteConfig);
        server.route("/EventStatServ/report.do", StatsHandlers::eventReport);
        server.route("/EventStatSeqRTServ/report.do", StatsHandlers::eventReport);
    }

    /** The parameters remotecfg hands out (the data file's content, changeable). */
    public static Map<String, Object> params() {
        return params;
    }

    /** Every event received so far: the fields of one event, plus "statVer" and "path" of its upload. */
    public static List<Map<String, Object>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The decrypted JSON of the last remotecfg request. */
    public static String lastConfigRequest() {
        return lastConfigRequest;
    }

    /** Back to the data file's parameters, no events, nothing failing. */
    public static void reset() {
        loadParams();
        events.clear();
        lastConfigRequest = null;
        failRemoteCfg = false;
        failEvents = false;
        eventsErrorCode = null;
    }

    private static void loadParams() {
        params.clear();
        Path file = Paths.get(PARAMS_FILE);
        if (!Files.exists(file)) {
            return;
        }
        try {
            JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException("reading " + PARAMS_FILE, e);
        }
    }

    private static void remoteConfig(StandInServer.Exchange ex) throws Exception {
        String request = ex.decodedData();
        if (request == null || !md5(request).equalsIgnoreCase(String.valueOf(ex.param("sign")))
                || !JsonParser.parseString(request).isJsonObject()) {
            ex.reply(400, "text/plain", "bad ENCODE_DATA or sign");
            return;
        }
        lastConfigRequest = request;
        if (failRemoteCfg) {
            ex.reply(503, "text/plain", "unavailable");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        reply.addProperty("unixTimeStamp", System.currentTimeMillis());
        reply.addProperty("zoneTime", TimeZone.getTimeZone("Asia/Shanghai").getID());
        Gson gson = new Gson();
        synchronized (params) {
            reply.add("paramValueMap", gson.toJsonTree(params));
        }
        ex.reply(StandInServer.encryptReply(reply.toString(), REPLY_KEY, REPLY_IV));
    }

    private static void eventReport(StandInServer.Exchange ex) throws Exception {
        String json = ex.decodedData();
        if (json == null || !md5(json).equalsIgnoreCase(String.valueOf(ex.param("sign")))) {
            ex.reply(400, "text/plain", "bad ENCODE_DATA or sign");
            return;
        }
        if (failEvents) {
            ex.reply(503, "text/plain", "unavailable");
            return;
        }
        if (eventsErrorCode != null) {
            ex.replyJson("{\"code\":\"" + eventsErrorCode + "\"}");
            return;
        }
        JsonObject upload = JsonParser.parseString(json).getAsJsonObject();
        // the two event pipelines send "data", the new statistics SDK sends "events"
        JsonArray list = upload.has("data") ? upload.getAsJsonArray("data") : upload.getAsJsonArray("events");
        Gson gson = new Gson();
        for (JsonElement item : list) {
            @SuppressWarnings("unchecked")
            Map<String, Object> event = gson.fromJson(item, LinkedHashMap.class);
            event.put("statVer", ex.param("statVer"));
            event.put("path", ex.path());
            events.add(event);
        }
        ex.replyJson("{\"code\":\"0\"}");
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

// Stand-in for the ad report and ad config server (not the real service); see the class comment.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad server ("adsup"); not the real service. GET "/?params&sign=md5" is an ad
 * report (AdsReporter through NetworkHelper.send): its sign is checked and its fields are kept in
 * {@link #reports()}. GET "/adsconfig?appId=&cfgVer=" (NetConfigManager) answers the ad config held
 * by the server (at first the app's own src/main/assets/ads_config.json, changeable through
 * {@link #config()}) when the client's cfgVer differs from it, else only {"cfgVer"}; an unknown
 * appId gets 404.
 */
public final class AdsHandlers {
    static final String CONFIG_FILE = "src/main/assets/ads_config.json";

    private static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private static volatile JsonObject config;

    private AdsHandlers() {
    }

    public static void install(StandInServer server) {
        config();
        server.route("/", AdsHandlers::root);
        server.route("/adsconfig", AdsHandlers::adsConfig);
    }

    /** The ad config the server hands out. */
    public static synchronized JsonObject config() {
        if (config == null) {
            try {
                config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(CONFIG_FILE)),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("no " + CONFIG_FILE, e);
            }
        }
        return config;
    }

    /** The ad reports received so far (decoded query fields), oldest first. */
    public static List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private static void root(StandInServer.Exchange ex) throws Exception {
        if (!"/".equals(ex.path())) {
            ex.reply(404, "text/plain", "not found");
            return;
        }
        String query = ex.query();
        int at = query == null ? -1 : query.lastIndexOf("&sign=");
        if (at < 0 || !md5(query.substring(0, at)).equals(query.substring(at + 6))) {
            ex.reply(400, "text/plain", "bad sign");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : query.substring(0, at).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        reports.add(fields);
        ex.reply("ok");
    }

    private static void adsConfig(StandInServer.Exchange ex) throws Exception {
        JsonObject cfg = config();
        if (!cfg.get("appId").getAsString().equals(ex.param("appId"))) {
            ex.reply(404, "application/json", "{\"error\":\"unknown appId\"}");
            return;
        }
        String version = cfg.get("cfgVer").getAsString();
        if (version.equals(ex.param("cfgVer"))) {
            JsonObject same = new JsonObject();
            same.addProperty("cfgVer", version);
            ex.replyJson(same.toString());
        } else {
            ex.replyJson(cfg.toString());
        }
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}

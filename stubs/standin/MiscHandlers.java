// Stand-in for the upgrade, sensitive-word, pay-query and dev-server services (not the real service); see the class comment.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in endpoints of the app-upgrade, sensitive-word, pay-query and dev services, on
 * {@link StandInServer}. Requests are decrypted as the client encrypts them; replies are
 * encrypted with the key each client decrypts with.
 * <ul>
 * <li>GET /AppRemoteConfig/appUpgrade/getStrategyInfo?ENCODE_DATA=…: offers the published
 * release when the client's currentVersion is older. The release is the server's data: none
 * until {@link #publish} (or the system property {@value #RELEASE_PROPERTY}, "VERSION" or
 * "VERSION,force") sets one.</li>
 * <li>GET /upgrade/PKG-VERSION.apk: that release's APK (a zip), with HTTP Range resume.</li>
 * <li>POST /sensitive/v1/text/check, /sensitive/v1/image/check (form ENCODE_DATA): a text is
 * flagged when it holds one of the server's words; an image must be a PNG or JPEG.</li>
 * <li>POST /PayServer/pay/qryOrderStatus.do (form ENCODE_DATA): billing stand-in, every order is
 * unpaid (platStatus "0").</li>
 * <li>GET /devTest.txt: the dev server's test-mode file, the server's data set by
 * {@link #setDevTest} (empty until then).</li>
 * </ul>
 */
public final class MiscHandlers {
    public static final String RELEASE_PROPERTY = "standin.release";
    private static final String UPGRADE_KEY = "ENCRYPT_KEY_HERE";
    private static final String SENSITIVE_KEY = "REPLACE_WITH_KEY";
    private static final String PAY_KEY = "PLACEHOLDER_KEY_";
    private static final String IV = "0000000000000000";
    private static final String[] SENSITIVE_WORDS = {"赌博", "色情", "毒品", "gamble", "porn"};
    private static volatile Release release = parse(System.getProperty(RELEASE_PROPERTY));
    private static volatile String devTest = "";

    private MiscHandlers() {
    }

    private static final class Release {
        final String version;
        final boolean force;
        final byte[] apk;

        Release(String version, boolean force) {
            this.version = version;
            this.force = force;
            this.apk = buildApk(version);
        }
    }

    /** Publishes the release the upgrade service offers; a null version withdraws it. */
    public static void publish(String version, boolean force) {
        release = version == null ? null : new Release(version, force);
    }

    /** Sets the text of the dev server's devTest.txt (a line "1" allows test mode). */
    public static void setDevTest(String text) {
        devTest = text;
    }

    private static Release parse(String spec) {
        if (spec == null || spec.isEmpty()) {
            return null;
        }
        String[] parts = spec.split(",");
        return new Release(parts[0].trim(), parts.length > 1 && "force".equals(parts[1].trim()));
    }

    public static void install(StandInServer server) {
        server.route("/AppRemoteConfig/appUpgrade/getStrategyInfo", MiscHandlers::strategy);
        server.route("/upgrade/", MiscHandlers::apk);
        server.route("/sensitive/v1/text/check", ex -> sensitive(ex, true));
        server.route("/sensitive/v1/image/check", ex -> sensitive(ex, false));
        server.route("/PayServer/pay/qryOrderStatus.do", MiscHandlers::payQuery);
        server.route("/devTest.txt", ex -> ex.reply(devTest));
    }

    private static JsonObject request(StandInServer.Exchange ex) {
        String data = ex.decodedData();
        if (data == null) {
            throw new IllegalArgumentException("no ENCODE_DATA");
        }
        return JsonParser.parseString(data).getAsJsonObject();
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    // ------------------------------------------------------------------ upgrade

    private static void strategy(StandInServer.Exchange ex) throws IOException {
        JsonObject req = request(ex);
        String pkg = str(req, "pkg");
        Release r = release;
        JsonObject data = new JsonObject();
        boolean update = r != null && compareVersions(str(req, "currentVersion"), r.version) < 0;
        data.addProperty("update", update);
        if (update) {
            data.addProperty("newVersion", r.version);
            data.addProperty("apkFileUrl", StandInServer.get().baseUrl() + "/upgrade/" + pkg + "-" + r.version + ".apk");
            data.addProperty("forceUpdate", r.force);
            data.addProperty("newUpdateInfo", "版本 " + r.version + "\n修复已知问题");
            data.addProperty("newUpdateFileSize", String.format(Locale.US, "%.1fMB", r.apk.length / 1048576f));
            data.addProperty("newUpdateTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            data.addProperty("downloadFormMarket", false);
            data.addProperty("normalAlertStyle", true);
            data.addProperty("newMd5", md5(r.apk));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        ex.reply(StandInServer.encryptReply(reply.toString(), UPGRADE_KEY, null));
    }

    private static void apk(StandInServer.Exchange ex) throws IOException {
        Release r = release;
        String name = ex.path().substring(ex.path().lastIndexOf('/') + 1);
        if (r == null || !name.endsWith("-" + r.version + ".apk")) {
            ex.reply(404, "text/plain", "no such release");
            return;
        }
        byte[] apk = r.apk;
        String range = ex.header("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (from >= apk.length) {
            ex.reply(416, "text/plain", "");
            return;
        }
        byte[] part = Arrays.copyOfRange(apk, from, apk.length);
        if (from == 0) {
            ex.reply(200, "application/vnd.android.package-archive", part);
        } else {
            ex.reply(206, "application/vnd.android.package-archive", part,
                    "Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
    }

    /** A zip of about 256 KB whose content follows from the version. */
    private static byte[] buildApk(String version) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(("version " + version).getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] body = new byte[256 * 1024];
            new Random(version.hashCode()).nextBytes(body);
            zip.write(body);
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ sensitive words

    private static void sensitive(StandInServer.Exchange ex, boolean text) throws IOException {
        JsonObject req = request(ex);
        JsonObject reply = new JsonObject();
        boolean flagged = false;
        if (text) {
            String content = str(req, "text").toLowerCase(Locale.ROOT);
            for (String word : SENSITIVE_WORDS) {
                flagged |= content.contains(word);
            }
        } else if (!isImage(str(req, "img"))) {
            reply.addProperty("code", "400");
            reply.addProperty("msg", "img is not a png or jpeg image");
            ex.reply(StandInServer.encryptReply(reply.toString(), SENSITIVE_KEY, IV));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("levelFlag", flagged);
        data.addProperty("requestId", UUID.randomUUID().toString());
        reply.addProperty("code", "200");
        reply.addProperty("msg", "success");
        reply.add("data", data);
        ex.reply(StandInServer.encryptReply(reply.toString(), SENSITIVE_KEY, IV));
    }

    private static boolean isImage(String base64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            boolean png = b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
            boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8;
            return png || jpeg;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ pay query

    private static void payQuery(StandInServer.Exchange ex) throws IOException {
        JsonObject req = request(ex);
        JsonArray result = new JsonArray();
        for (String orderNo : str(req, "orderNos").split(",")) {
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", orderNo.trim());
            order.addProperty("platStatus", "0");
            result.add(order);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.add("result", result);
        ex.reply(StandInServer.encryptReply(reply.toString(), PAY_KEY, IV));
    }
}

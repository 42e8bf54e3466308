// Stand-in for the self-served ad server (not the real service); see the class comment.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the self-served ("API") ad server, setting "adsapi"; not the real
 * service. Endpoints on {@link StandInServer}:
 * <ul>
 * <li>GET /AdsApiServer/api.do?ENCODE_DATA=…: the ad request of com.renralin.api (RequestUrlBuilder):
 * the query is decrypted and the reply is plain JSON (the client only decrypts replies without
 * "status"): one ad of the server's inventory for the request's rqtype, with "adid" = the request's
 * AdapterID and "type" = its rqtype, as the client stores and reads the ad under those two.</li>
 * <li>GET /AdsApiServer/media/NAME: the ads' placeholder media (solid PNGs, a video file, an APK).</li>
 * <li>GET /AdsApiServer/landing/NAME.html: the ads' landing pages.</li>
 * <li>GET /AdsApiServer/track?e=EVENT&amp;…: the ads' tracking urls; kept in {@link #tracks()}.</li>
 * </ul>
 * The inventory (one ad per placement: splash, itst, ban, feeds, video) is the server's data;
 * {@link #inventory(String)} gives the ad it serves for a placement.
 */
public final class AdsApiHandlers {
    static final String API = "/AdsApiServer/api.do";
    static final String MEDIA = "/AdsApiServer/media/";
    static final String LANDING = "/AdsApiServer/landing/";
    static final String TRACK = "/AdsApiServer/track";

    private static final Map<String, JsonObject> inventory = new LinkedHashMap<>();
    private static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> tracks = Collections.synchronizedList(new ArrayList<>());

    private AdsApiHandlers() {
    }

    public static void install(StandInServer server) {
        String base = server.baseUrl();
        synchronized (inventory) {
            if (inventory.isEmpty()) {
                inventory.put("splash", imageAd(base, 1001, "splash", 1, "1"));
                inventory.put("itst", imageAd(base, 1002, "itst", 3, "2"));
                inventory.put("ban", imageAd(base, 1003, "ban", 0, "1"));
                inventory.put("feeds", videoAd(base, 1004, "feeds"));
                inventory.put("video", videoAd(base, 1005, "video"));
            }
        }
        server.route(API, AdsApiHandlers::api);
        server.route(MEDIA, AdsApiHandlers::media);
        server.route(LANDING, AdsApiHandlers::landing);
        server.route(TRACK, AdsApiHandlers::track);
    }

    /** The ad the server serves for a placement (rqtype); changes apply to later requests. */
    public static JsonObject inventory(String rqtype) {
        synchronized (inventory) {
            return inventory.get(rqtype);
        }
    }

    /** The decrypted ad requests received so far, oldest first. */
    public static List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The tracking calls received so far (their query fields; "e" is the event), oldest first. */
    public static List<Map<String, String>> tracks() {
        synchronized (tracks) {
            return new ArrayList<>(tracks);
        }
    }

    private static JsonObject imageAd(String base, int id, String placement, int closeType, String att) {
        JsonObject ad = new JsonObject();
        ad.addProperty("adid", id);
        ad.addProperty("adtype", "img");
        ad.addProperty("url", base + MEDIA + placement + ".png");
        ad.addProperty("LogoUrl", base + MEDIA + "logo.png");
        ad.addProperty("title", "Stand-in " + placement + " ad");
        ad.addProperty("text", "A placeholder ad of the local ad server");
        ad.addProperty("countdown", "5000");
        ad.addProperty("adsCloseType", closeType);
        ad.addProperty("click_pos_type", "0");
        JsonObject action = new JsonObject();
        action.addProperty("att", att);
        if ("2".equals(att)) {
            action.addProperty("atu", base + MEDIA + "standin-app.apk");
            action.addProperty("dlpkg", "com.example.standin.app");
            action.add("download_track", tracking(base, "download_begin", "download_access",
                    "download_fail", "download_install", "download_open"));
        } else {
            action.addProperty("atu", base + LANDING + placement + ".html");
        }
        ad.add("action", action);
        ad.add("tracking", tracking(base, "Track_Show", "Track_Click", "Track_draw", "Track_deeplink",
                "Track_deeplink_fail"));
        return ad;
    }

    private static JsonObject videoAd(String base, int id, String placement) {
        JsonObject ad = imageAd(base, id, placement, 3, "1");
        ad.addProperty("adtype", "video");
        ad.addProperty("subhead", "Placeholder video");
        ad.addProperty("Iconurl", base + MEDIA + "icon.png");
        JsonArray cards = new JsonArray();
        JsonObject card = new JsonObject();
        card.addProperty("occasion", "end");
        card.addProperty("cAdRes", base + MEDIA + "card.png");
        cards.add(card);
        ad.add("cAd", cards);
        JsonObject detail = new JsonObject();
        detail.addProperty("keep", 5);
        detail.addProperty("vDura", 15000);
        detail.addProperty("vUrl", base + MEDIA + placement + ".mp4");
        JsonObject evt = new JsonObject();
        for (String e : new String[]{"pbtk", "fstk", "ptk", "rstk", "mtk", "umtk", "stk", "efstk", "lpcltk", "petk"}) {
            JsonArray urls = new JsonArray();
            urls.add(base + TRACK + "?e=" + e);
            evt.add(e, urls);
        }
        detail.add("evt", evt);
        ad.add("vDtl", detail);
        return ad;
    }

    private static JsonArray tracking(String base, String... events) {
        JsonArray list = new JsonArray();
        for (String e : events) {
            JsonObject t = new JsonObject();
            t.addProperty("tkt", e);
            JsonArray urls = new JsonArray();
            urls.add("Track_Click".equals(e)
                    ? base + TRACK + "?e=" + e + "&dx={DBT_DOWN_X}&dy={DBT_DOWN_Y}&ux={DBT_UP_X}&uy={DBT_UP_Y}"
                    : base + TRACK + "?e=" + e);
            t.add("tku", urls);
            list.add(t);
        }
        return list;
    }

    private static void api(StandInServer.Exchange ex) throws IOException {
        String query = ex.decodedData();
        if (query == null) {
            ex.reply(400, "text/plain", "no ENCODE_DATA");
            return;
        }
        Map<String, String> q = parseQuery(query);
        requests.add(q);
        String rqtype = q.get("rqtype");
        JsonObject ad = inventory(rqtype);
        JsonObject reply = new JsonObject();
        if (ad == null) {
            reply.addProperty("status", "error");
            reply.addProperty("msg", "no ad for " + rqtype);
            ex.replyJson(reply.toString());
            return;
        }
        reply.addProperty("status", "success");
        reply.addProperty("msg", "ok");
        reply.addProperty("count", 1);
        reply.addProperty("type", rqtype);
        reply.addProperty("adid", Integer.parseInt(q.get("AdapterID")));
        reply.addProperty("DBTChange", 0);
        reply.addProperty("adsReleaseTiem", System.currentTimeMillis());
        reply.addProperty("adsTimeRange", 86400000L);
        JsonArray list = new JsonArray();
        synchronized (inventory) {
            list.add(JsonParser.parseString(ad.toString()));
        }
        reply.add("adsinfo", list);
        ex.replyJson(reply.toString());
    }

    private static void media(StandInServer.Exchange ex) throws IOException {
        String name = ex.path().substring(MEDIA.length());
        byte[] data;
        String type;
        if (name.endsWith(".png")) {
            int[] size = pngSize(name.substring(0, name.length() - 4));
            if (size == null) {
                ex.reply(404, "text/plain", "no media " + name);
                return;
            }
            data = png(size[0], size[1], size[2]);
            type = "image/png";
        } else if (name.endsWith(".mp4")) {
            data = mp4();
            type = "video/mp4";
        } else if (name.endsWith(".apk")) {
            data = apk(name);
            type = "application/vnd.android.package-archive";
        } else {
            ex.reply(404, "text/plain", "no media " + name);
            return;
        }
        ex.reply(200, type, data);
    }

    private static void landing(StandInServer.Exchange ex) throws IOException {
        String name = ex.path().substring(LANDING.length());
        ex.reply(200, "text/html", "<html><body><h1>" + name.replace(".html", "")
                + " ad</h1><p>Landing page of the stand-in ad server.</p></body></html>");
    }

    private static void track(StandInServer.Exchange ex) throws IOException {
        tracks.add(new LinkedHashMap<>(ex.params()));
        ex.reply("ok");
    }

    /** Width, height and colour of each placeholder image. */
    private static int[] pngSize(String name) {
        switch (name) {
            case "splash": return new int[]{720, 1280, 0x2e7d32};
            case "itst": return new int[]{600, 800, 0x1565c0};
            case "ban": return new int[]{640, 100, 0xef6c00};
            case "feeds": return new int[]{640, 360, 0x6a1b9a};
            case "card": return new int[]{640, 360, 0x00838f};
            case "logo": return new int[]{60, 20, 0x424242};
            case "icon": return new int[]{96, 96, 0xc62828};
            default: return null;
        }
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A solid RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A placeholder MP4 file: an ftyp box and an empty media data box (no frames to play). */
    private static byte[] mp4() {
        ByteBuffer b = ByteBuffer.allocate(32);
        b.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII)).put("mp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8).put("mdat".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    /** A placeholder APK: a zip with a manifest entry naming the advertised app. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.example.standin.app\"><!-- " + name + " --></manifest>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}

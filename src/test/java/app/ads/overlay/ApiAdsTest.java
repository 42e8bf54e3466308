/*
 * Robolectric tests that drive the self-served ad views against a test HTTP server started once
 * for the class. AdsApiHandlers records each ad request and each tracking hit, and the tests read
 * those records. A test that re-routes the api endpoint gets the default handlers back in
 * restoreServer. The AdCallback from callback() turns each event into a word in events, so the
 * order of events can be asserted as a string. await and settle pump the main looper while replies
 * and tracking hits arrive from other threads.
 */
package app.ads.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renralin.api.act.InAppWebViewAct;
import com.renralin.api.utils.AdCallback;
import com.renralin.api.utils.AdTracker;
import com.renralin.api.utils.TouchInfo;
import com.renralin.api.video.VideoAdLoader;
import com.renralin.api.video.VideoClickHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.AdsApiHandlers;
import standin.StandInServer;

/** Self-served ads: request to the stand-in ad server, show, click by the ad's action type. */
@RunWith(RobolectricTestRunner.class)
public class ApiAdsTest {
    /**
     * Base URL of the server; the landing, media and track URLs are built from it.
     */
    private static String base;
    private Activity act;
    /**
     * Callback events in arrival order. JUnit makes a new instance for each test, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        base = StandInServer.start();
    }

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // A FrameLayout content view, so the ads can be added with addContentView.
        act.setContentView(new FrameLayout(act));
    }

    @After
    public void restoreServer() {
        // Reinstalls the default handlers, undoing any route a test set.
        AdsApiHandlers.install(StandInServer.get());
    }

    @Test
    public void aSplashLoadsShowsAndItsClickOpensTheLandingPage() throws Exception {
        // The request count before loading, so get(asked) below is this splash's request even with
        // earlier tests' requests recorded.
        int asked = AdsApiHandlers.requests().size();
        // Checked below: 2 comes back as AdapterID, "20001" as pid and "50001" as lid.
        SplashView splash = new SplashView(act, 2, "20001", "50001", callback());
        splash.load();
        act.addContentView(splash, new ViewGroup.LayoutParams(-1, -1));
        await(() -> events.contains("displayed"));

        Map<String, String> request = AdsApiHandlers.requests().get(asked);
        assertEquals("2", request.get("AdapterID"));
        assertEquals("splash", request.get("rqtype"));
        assertEquals("20001", request.get("pid"));
        assertEquals("50001", request.get("lid"));
        assertEquals(act.getPackageName(), request.get("pk"));
        // With no click yet, the events are exactly success then displayed.
        assertEquals("[success, displayed]", events.toString());

        // The click goes to the view with id 100.
        click(splash.findViewById(100));
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(InAppWebViewAct.class.getName(), page.getComponent().getClassName());
        // A splash click opens InAppWebViewAct with the landing URL in its "url" extra.
        assertEquals(base + "/AdsApiServer/landing/splash.html", page.getStringExtra("url"));
        assertTrue(events.contains("clicked"));
        // Tracking hits arrive from another thread, so the test waits before checking them.
        await(() -> tracked("Track_Click"));
        assertTrue(tracked("Track_Show") && tracked("Track_draw"));
        Map<String, String> clickTrack = last("Track_Click");
        // No "{" is left in the click report's dx, so its macro was filled.
        assertFalse(clickTrack.get("dx").contains("{"));
    }

    @Test
    public void anInterstitialShowsWhenAskedAndItsClickStartsTheApkDownload() throws Exception {
        InterstitialAdView itst = new InterstitialAdView(act, 2, "20001", "50003", callback());
        itst.load();
        await(() -> events.contains("success"));
        // An interstitial loads without being displayed; display waits for showAd.
        assertFalse(events.contains("displayed"));
        act.addContentView(itst, new ViewGroup.LayoutParams(-1, -1));
        assertTrue(itst.showAd());
        await(() -> events.contains("displayed"));

        click(itst.findViewById(100));
        assertTrue(events.contains("clicked"));
        // This ad's click starts a download, and the download_begin hit shows it began.
        await(() -> tracked("download_begin"));
        DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        // The first DownloadManager request must point at the apk URL and save to a file of the
        // same name.
        ShadowDownloadManager.ShadowRequest req = shadowOf(shadowOf(dm).getRequest(0));
        assertEquals(base + "/AdsApiServer/media/standin-app.apk", req.getUri().toString());
        assertTrue(req.getDestination().getPath().endsWith("standin-app.apk"));
    }

    @Test
    public void aReplyForAnotherAdapterIsIgnored() throws Exception {
        // Every api.do reply is replaced until restoreServer runs. This reply must draw no
        // callback at all.
        StandInServer.get().route("/AdsApiServer/api.do", ex -> ex.replyJson("{\"status\":\"success\",\"type\":\"splash\","
                + "\"adid\":99,\"adsinfo\":[{\"adid\":1,\"adtype\":\"img\",\"url\":\"" + base + "/AdsApiServer/media/splash.png\","
                + "\"action\":{\"att\":\"1\"}}]}"));
        // The request count before loading, so the wait below ends once this load's request has
        // reached the server.
        int seen = StandInServer.get().seen().size();
        SplashView splash = new SplashView(act, 2, "20001", "50001", callback());
        splash.load();
        await(() -> StandInServer.get().seen().size() > seen);
        // A fixed pump of 10 rounds of 50 ms, about 0.5 s, instead of a condition, because the
        // expected outcome is that nothing happens.
        settle();
        assertEquals("[]", events.toString());
    }

    @Test
    public void aServerErrorIsAFailedLoad() throws Exception {
        // An error status with msg "no fill". The load must fail, and the expected failure message
        // ends with that msg.
        StandInServer.get().route("/AdsApiServer/api.do", ex -> ex.replyJson("{\"status\":\"error\",\"msg\":\"no fill\"}"));
        new SplashView(act, 2, "20001", "50001", callback()).load();
        await(() -> events.contains("failed: API数据请求错误:SDK返回错误：no fill"));
    }

    @Test
    public void aClickReportFillsTheRelativePositionMacros() {
        // Only the raw fields set below appear in the result, so the R macros take rawDownX,
        // rawDownY, rawUpX and rawUpY.
        TouchInfo touch = new TouchInfo(5, 5, 6, 7);
        touch.rawDownX = 15;
        touch.rawDownY = 10;
        touch.rawUpX = 18;
        touch.rawUpY = 14;
        assertEquals("t?rdx=15&rdy=10&rux=18&ruy=14", AdTracker.replaceTrackMacros(
                "t?rdx={DBT_R_DOWN_X}&rdy={DBT_R_DOWN_Y}&rux={DBT_R_UP_X}&ruy={DBT_R_UP_Y}", touch));
    }

    @Test
    public void aVideoClickThatOpensItsDeeplinkIsReportedAsAClick() throws Exception {
        // Registers another package's activity that takes VIEW intents with the otherapp scheme,
        // so the deeplink resolves to it.
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("otherapp");
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(other, filter);
        // A per-run value in each tracking URL, so the waits can tell this test's hits from
        // earlier ones.
        String n = String.valueOf(System.nanoTime());
        Map<String, Object> trackMap = new HashMap<>();
        for (String e : new String[]{"Track_deeplink", "Track_Click"}) {
            // Each event maps to a mutable list holding one URL.
            trackMap.put(e, new ArrayList<>(List.of(base + "/AdsApiServer/track?e=" + e + "&n=" + n)));
        }
        Bundle bundle = new Bundle();
        // The page and event maps are empty; only trackMap holds URLs.
        bundle.putSerializable("videoPgtMap", VideoAdLoader.toSerializable(new HashMap<>()));
        bundle.putSerializable("videoEvtMap", VideoAdLoader.toSerializable(new HashMap<>()));
        bundle.putSerializable("trackMap", VideoAdLoader.toSerializable(trackMap));
        bundle.putString("dpUrl", "otherapp://open");
        bundle.putString("positionType", "video");
        VideoClickHandler handler = new VideoClickHandler(act);
        handler.restoreFromBundle(bundle);

        // The click must start the deeplink activity and then report both Track_deeplink and
        // Track_Click with this run's n.
        handler.onClickAction(act, new TouchInfo());
        assertEquals("otherapp://open", shadowOf(act).getNextStartedActivity().getDataString());
        await(() -> tracked("Track_deeplink") && n.equals(last("Track_deeplink").get("n")));
        await(() -> tracked("Track_Click") && n.equals(last("Track_Click").get("n")));
    }

    private AdCallback callback() {
        return new AdCallback() {
            @Override public void onClicked(View view) { events.add("clicked"); }
            @Override public void onClosedAd(View view) { events.add("closed"); }
            @Override public void onCompleted(View view) { events.add("completed"); }
            @Override public void onDisplayed(View view) { events.add("displayed"); }
            @Override public void onRecieveFailed(View view, String msg) { events.add("failed: " + msg); }
            @Override public void onRecieveSuccess(View view) { events.add("success"); }
            @Override public void onSpreadPrepareClosed() { events.add("prepareClosed"); }
        };
    }

    /**
     * A down at (5,5) and an up 50 ms later at (6,7) are dispatched straight to the view; the main
     * looper is then idled so posted click work runs.
     */
    private static void click(View view) {
        assertNotNull(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 6, 7, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tracked(String event) {
        return last(event) != null;
    }

    /**
     * Scans all tracking hits and keeps the last one whose e equals event, or null if there is
     * none.
     */
    private static Map<String, String> last(String event) {
        Map<String, String> found = null;
        for (Map<String, String> t : AdsApiHandlers.tracks()) {
            if (event.equals(t.get("e"))) {
                found = t;
            }
        }
        return found;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s. The final assertTrue fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}

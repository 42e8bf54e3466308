package com.common.common.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StatsHandlers;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private Application app;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh manager and cleared server parameters and flags for each test.
        restart();
        StatsHandlers.reset();
    }

    @After
    public void tearDown() throws Exception {
        restart();
    }

    @Test
    public void serverParamsAreReadBackAndSurviveARestart() throws Exception {
        StatsHandlers.params().put("HookIATMSwitch", "1");
        StatsHandlers.params().put("privacy_update_info", java.util.Collections.singletonMap("version", 2));
        OnlineConfig.init(app);
        // The fetch runs off the main thread; await idles the looper until the manager reports its
        // parameters ready.
        await(() -> OnlineConfigManager.getInstance().isParamsReady());

        // eventfreq_s is not set by this test, yet reads "10".
        assertEquals("10", OnlineConfig.getParam("eventfreq_s"));
        assertEquals("1", OnlineConfig.getValue("HookIATMSwitch"));
        // A map parameter comes back from getString as JSON text: {"version":2}.
        assertEquals(2, new JSONObject(OnlineConfig.getString("privacy_update_info")).getInt("version"));
        JSONObject request = new JSONObject(StatsHandlers.lastConfigRequest());
        assertEquals(app.getPackageName(), request.getString("_pkg"));
        // getConfig is a millisecond timestamp within a minute of now.
        assertTrue(Math.abs(OnlineConfig.getConfig() - System.currentTimeMillis()) < 60_000);

        // After the restart only saved values are left; an unknown name gives "".
        restart();
        assertEquals("1", OnlineConfig.getParam("HookIATMSwitch"));
        assertEquals("", OnlineConfig.getParam("no_such_param"));
    }

    @Test
    public void aFailedFetchKeepsTheCachedValues() throws Exception {
        OnlineConfig.init(app);
        await(() -> OnlineConfigManager.getInstance().isParamsReady());
        // Cleared after the first fetch, then eventfreq_s is changed and the next fetch is made to
        // fail.
        StatsHandlers.reset();
        StatsHandlers.params().put("eventfreq_s", "99");
        StatsHandlers.failRemoteCfg = true;

        OnlineConfig.getInstance(app).refresh();
        // The request shows the refresh reached the server; settle then gives the failure time to
        // be handled.
        await(() -> StatsHandlers.lastConfigRequest() != null);
        settle();

        // The failed fetch leaves the value at 10 both in memory and in what was saved.
        assertEquals("10", OnlineConfig.getParam("eventfreq_s"));
        restart();
        assertEquals("10", OnlineConfig.getParam("eventfreq_s"));
    }

    /**
     * A new process: the manager's memory is gone, only what it saved is left. Other tests start
     * afresh with it, as the online config of an earlier test is bound to that test's main looper.
     */
    public static void restart() throws Exception {
        Field field = OnlineConfigManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        OnlineConfigManager manager = (OnlineConfigManager) field.get(null);
        // Stopping the scheduler keeps its pending fetches from running during a later test.
        if (manager != null && manager.scheduler != null) {
            ((ScheduledExecutorService) manager.scheduler).shutdownNow();
        }
        field.set(null, null);
        // initialized goes back to false and instance to null.
        for (String name : new String[]{"instance", "initialized"}) {
            Field f = OnlineConfig.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, "initialized".equals(name) ? (Object) false : null);
        }
    }

    /**
     * Ten rounds of idle plus a 50 ms sleep, about half a second, without a condition.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Fails after 20 s of wall clock; each round idles the main looper, then sleeps 50 ms.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

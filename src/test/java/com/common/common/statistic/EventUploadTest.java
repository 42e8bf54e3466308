/*
 * Runs the event statistics pipeline end to end under Robolectric against StandInServer. Events
 * are tracked through EventStatistic, pushed by onAppBackground, and read back as the maps
 * StatsHandlers took from the upload requests. Before each test, the StatisticsAgent and
 * Statistics2 singletons are cleared by reflection and EventStatistic.init runs again on a new
 * single-thread executor, so each test gets a fresh pipeline. The failure tests make StatsHandlers
 * refuse uploads, then read StatisticSQLiteHelper to find the rows kept. awaitTrue polls for up to
 * 30 seconds and forces an upload about once a second.
 */
package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.common.UserAppHelper;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.onlineconfig.OnlineConfigTest;
import com.common.common.statistic2.Statistics2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BooleanSupplier;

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
public class EventUploadTest {
    private Application app;

    @BeforeClass
    public static void startServer() {
        // Started once for the class, so all tests share one server; setUp only resets its
        // handlers.
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the singletons and their isInitialized flags, so the init below builds a new
        // pipeline instead of finding the previous test's one.
        stopPipelines();
        // Reset after the pipelines stop, so a late upload from the previous test does not land in
        // this test's records.
        StatsHandlers.reset();
        EventStatistic.init(app, Executors.newSingleThreadExecutor());
    }

    @After
    public void tearDown() throws Exception {
        // Stops the upload timers so their threads do not keep posting into the next test.
        stopPipelines();
    }

    @Test
    public void eventsLoggedInTheGameReachTheServerWithTheirFields() throws Exception {
        EventStatistic.trackEventLabel(app, "level_end", "stage_3");
        EventStatistic.trackDurationWithLabel(app, "level_time", "stage_3", 1, 1500);
        HashMap<String, Object> props = new HashMap<>();
        props.put("level", 3);
        EventStatistic.trackEventMap("game_level", props, EventStatistic.TARGET_LOCAL);
        EventStatistic.onAppBackground(app);

        Map<String, Object> end = await("level_end");
        assertEquals("stage_3", end.get("label"));
        // Numbers come back as doubles, so the count 1 reads 1.0 and the duration 1500 reads
        // 1500.0.
        assertEquals(1.0, end.get("times"));
        assertTrue(String.valueOf(end.get("date")).matches("\\d{8}"));
        assertEquals(UserAppHelper.getVersionName(app), end.get("ver"));
        assertEquals("3.2", end.get("statVer"));
        assertEquals(1500.0, await("level_time").get("du"));
        // Map properties travel as a nested object under properties; the int 3 arrives as 3.0.
        Map<?, ?> level = (Map<?, ?>) await("game_level").get("properties");
        assertEquals(3.0, level.get("level"));
    }

    @Test
    public void eventsAreKeptForTheNextRunWhenTheUploadFails() throws Exception {
        // With failEvents set, the server refuses event uploads, so nothing reaches the records
        // and the row must stay in the local database.
        StatsHandlers.failEvents = true;
        StatisticSQLiteHelper db = uploadRefused("q7");
        assertTrue(StatsHandlers.events().isEmpty());

        // Stopping the pipeline and running init again acts as a new run of the app, which must
        // then send the kept row.
        stopPipelines();
        StatsHandlers.failEvents = false;
        EventStatistic.init(app, Executors.newSingleThreadExecutor());

        assertEquals("q7", await("quest_done").get("label"));
        awaitTrue(() -> db.queryBuilder(StatisticsAgent.STATUS_NEW, 100).isEmpty());
    }

    @Test
    public void eventsAreKeptWhenTheServerAnswersAnErrorCode() throws Exception {
        // The server answers with this error code instead of failing the request, and the row must
        // still count as undelivered.
        StatsHandlers.eventsErrorCode = "10";
        StatisticSQLiteHelper db = uploadRefused("q8");
        assertTrue(db.queryBuilderUpFail(StatisticsAgent.STATUS_NEW).stream().anyMatch(b -> "q8".equals(b.getLabel())));
    }

    @Test
    public void theUserIdentifierGoesWithTheEvents() throws Exception {
        // Set on the newstatistic agent, a different class from this package's StatisticsAgent.
        com.common.newstatistic.StatisticsAgent.getInstance().setUserIdentifier("player_42");
        try {
            EventStatistic.trackEventMap("game_login", new HashMap<>(), EventStatistic.TARGET_LOCAL);
            EventStatistic.onAppBackground(app);
            assertEquals("player_42", await("game_login").get("_user_id"));
        } finally {
            // Cleared in finally so a failed assertion does not leave the identifier set for later
            // tests.
            com.common.newstatistic.StatisticsAgent.getInstance().setUserIdentifier(null);
        }
    }

    @Test
    public void theOnlineSwitchTurnsAccumulationOff() throws Exception {
        // Tracking begins only after awaitParam has seen OnlineConfig return the switched-off
        // value.
        StatsHandlers.params().put("isAccumulatedDuration", "0");
        awaitParam("isAccumulatedDuration", "0");
        try {
            EventStatistic.trackEventLabel(app, "shop_open", "s1");
            EventStatistic.onAppBackground(app);
            // Unmerged events keep their own time stamp.
            assertTrue(await("shop_open").get("tstamp") != null);
        } finally {
            StatsHandlers.params().remove("isAccumulatedDuration");
            // Waiting for an empty string works because an absent key reads as empty, so the
            // config is back to normal for the next test.
            awaitParam("isAccumulatedDuration", "");
        }
    }

    /** Asks for the online parameters again (a request only starts while none runs) until the value is seen. */
    private void awaitParam(String key, String value) throws Exception {
        // The request is restarted once, and refresh is called on every round, because a single
        // refresh may find a request still running.
        OnlineConfigTest.restart();
        awaitTrue(() -> {
            OnlineConfig.getInstance(app).refresh();
            return value.equals(OnlineConfig.getParam(key));
        });
    }

    /** Logs quest_done with the label and waits until the server has refused its batch. */
    private StatisticSQLiteHelper uploadRefused(String label) throws InterruptedException {
        EventStatistic.trackEventLabel(app, "quest_done", label);
        // Counted before going to the background, so only an upload made after this point
        // satisfies the wait.
        long uploads = uploads();
        EventStatistic.onAppBackground(app);
        StatisticSQLiteHelper db = new StatisticSQLiteHelper(app, null);
        // sent in a batch (upid set) that the server refused; the row stays in the DB
        awaitTrue(() -> uploads() > uploads && db.queryBuilderUpFail(StatisticsAgent.STATUS_NEW).stream()
                .anyMatch(b -> "quest_done".equals(b.getEvent())));
        // Lets pending main-looper work run for about half a second (10 rounds of 50 ms) before
        // the caller goes on.
        settle();
        return db;
    }

    private static long uploads() {
        // Each report POST the server saw is recorded as this exact string.
        return StandInServer.get().seen().stream().filter("POST /EventStatServ/report.do"::equals).count();
    }

    /** Ends the running upload loops and forgets the pipelines, as a process exit would. */
    private static void stopPipelines() throws Exception {
        // Both agent classes have a static instance, a static isInitialized and an instance timer,
        // and are cleared the same way.
        for (Class<?> c : new Class<?>[]{StatisticsAgent.class, Statistics2.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            Object agent = instance.get(null);
            if (agent != null) {
                Field timer = c.getDeclaredField("timer");
                timer.setAccessible(true);
                // shutdownNow also interrupts a running upload, so no task of the old agent
                // outlives the test.
                if (timer.get(agent) != null) {
                    ((ScheduledExecutorService) timer.get(agent)).shutdownNow();
                }
            }
            // The instance is cleared even when it was already null.
            instance.set(null, null);
            Field initialized = c.getDeclaredField("isInitialized");
            initialized.setAccessible(true);
            initialized.set(null, false);
        }
    }

    private static Map<String, Object> await(String eventName) throws InterruptedException {
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final variables.
        Map<?, ?>[] found = new Map<?, ?>[1];
        awaitTrue(() -> {
            for (Map<String, Object> e : StatsHandlers.events()) {
                // An event's name arrives under event or under _event_name, so both keys are
                // checked.
                if (eventName.equals(e.get("event")) || eventName.equals(e.get("_event_name"))) {
                    found[0] = e;
                    return true;
                }
            }
            return false;
        });
        @SuppressWarnings("unchecked")
        Map<String, Object> event = (Map<String, Object>) found[0];
        return event;
    }

    /** Waits, going to the background (an immediate upload) once a second, as the app would. */
    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 seconds and fails with the events the server did get.
        long end = System.currentTimeMillis() + 30_000;
        for (int i = 1; !condition.getAsBoolean(); i++) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; the server got " + StatsHandlers.events());
            }
            // With 50 ms rounds, every 20th round is about once a second: the agent's task runs
            // now and StatisticAttrs flushes its events.
            if (i % 20 == 0) {
                StatisticsAgent.instance().exeTaskNow();
                StatisticAttrs.flushEvents();
            }
            // Runs the callbacks posted to the main looper, which Robolectric otherwise holds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

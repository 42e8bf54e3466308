package com.common.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.onlineconfig.OnlineConfigTest;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StatsHandlers;

/** The game's sensitive-word checks through SensitiveWordHelper, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordHelperTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /**
     * Waits up to 300 rounds of 50 ms looper time plus 20 ms sleep, about 6 s of wall clock, and
     * fails if no answer arrived.
     */
    private static JSONObject checkText(String text) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        SensitiveWordHelper.checkThirdSensitiveInfo(1, text, "chat", result::set);
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull("no answer", result.get());
        return new JSONObject(result.get());
    }

    @Test
    public void sensitiveTextIsFlaggedAndCleanTextPasses() throws Exception {
        JSONObject flagged = checkText("来玩赌博游戏");
        assertEquals("200", flagged.getString("code"));
        assertTrue(flagged.getJSONObject("data").getBoolean("levelFlag"));

        JSONObject clean = checkText("今天天气很好");
        assertEquals("200", clean.getString("code"));
        assertEquals(false, clean.getJSONObject("data").getBoolean("levelFlag"));
        // The checks went through the server's text-check endpoint.
        assertTrue(StandInServer.get().seen().contains("POST /sensitive/v1/text/check"));
    }

    @Test
    public void switchedOffTheCheckPassesAtOnce() throws Exception {
        setSwitch("0");
        try {
            // The request count before the call; the same count afterwards shows the answer came
            // without asking the server.
            int asked = StandInServer.get().seen().size();
            AtomicReference<String> result = new AtomicReference<>();
            SensitiveWordHelper.checkThirdSensitiveInfo(1, "来玩赌博游戏", "chat", result::set);
            // No waiting here: the answer is already set when the call returns.
            assertNotNull("answered at once", result.get());
            assertEquals(false, new JSONObject(result.get()).getJSONObject("data").getBoolean("levelFlag"));
            assertEquals(asked, StandInServer.get().seen().size());
        } finally {
            // Runs even when an assert fails, so later tests find the parameter unset again.
            setSwitch(null);
        }
    }

    /** Sets the online parameter sensitive_word_switch on the config server and fetches it anew. */
    private static void setSwitch(String value) throws Exception {
        if (value == null) {
            StatsHandlers.params().remove("sensitive_word_switch");
        } else {
            StatsHandlers.params().put("sensitive_word_switch", value);
        }
        // The cached config singletons are dropped first, so init fetches the new value instead of
        // keeping the old one.
        OnlineConfigTest.restart();
        OnlineConfig.init(RuntimeEnvironment.getApplication());
        // An unset parameter reads back as an empty string, so null waits for "".
        String expected = value == null ? "" : value;
        for (int i = 0; i < 300 && !expected.equals(OnlineConfig.getParam("sensitive_word_switch")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(expected, OnlineConfig.getParam("sensitive_word_switch"));
    }
}

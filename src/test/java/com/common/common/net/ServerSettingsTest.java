package com.common.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.common.common.UserAppEnv;
import com.common.common.utils.AesUtil;
import com.common.common.utils.CryptoUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.StandInServer;

/** Server settings, the stand-in override and the payload protocol, through the program's classes. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

    @After
    public void restore() {
        StandInServer.start();
    }

    @Test
    public void assetGivesEachServiceItsBaseUrl() {
        System.clearProperty(AssetConfigReader.SERVERS_PROPERTY);
        AssetConfigReader reader = AssetConfigReader.getInstance();
        reader.refresh();
        assertEquals("https://userlogin.example", NetHost.getInstance().getBizHost("userlogin"));
        assertEquals("https://remotecfg.example", reader.getBaseUrl("remotecfg"));
        assertEquals("adsup.example:443", reader.getServerIp("adsup"));
        assertEquals("", reader.getServerUrl("nosuchservice"));
        assertEquals("", reader.getServerIp("nosuchservice"));
    }

    @Test
    public void standInOverridesEveryService() {
        String base = StandInServer.start();
        assertTrue(base.startsWith("http://127.0.0.1:"));
        assertEquals(base, AssetConfigReader.getInstance().getServerUrl("sensitivewordserv"));
        assertEquals(base, NetHost.getInstance().getBizHost("oldevent"));
        assertEquals(base.substring("http://".length()), AssetConfigReader.getInstance().getServerIp("adsup"));
    }

    @Test
    public void payloadEncryptionRoundTrip() {
        String json = "{\"dbtId\":\"a+b/c=\",\"name\":\"测试\"}";
        String sent = String.valueOf(UserAppEnv.getAppEnv().jniCall("3", json));
        assertEquals(sent, CryptoUtil.encodeData(json));
        assertEquals(json, StandInServer.decrypt(sent));
        String reply = StandInServer.encryptReply(json, "AES_KEY_16_BYTES", "0000000000000000");
        assertEquals(json, AesUtil.decrypt(reply, "AES_KEY_16_BYTES", "0000000000000000"));
        assertEquals(json, AesUtil.decrypt(StandInServer.encryptReply(json, "ENCRYPT_KEY_HERE", null), "ENCRYPT_KEY_HERE", null));
        try {
            AesUtil.decrypt("{\"code\":\"0\"}", "YOUR_AES_KEY_16B", "0000000000000000");
            fail("plain text is not cipher text");
        } catch (IllegalArgumentException expected) {
            // callers keep the plain text
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.sign("abc"));
    }

    @Test
    public void loginPostReachesTheStandInThroughTheSettings() throws Exception {
        StandInServer server = StandInServer.get();
        server.route("/utils-test/echo", ex -> ex.reply(ex.method() + " " + ex.param("apiVer") + " " + ex.decodedData()));
        HashMap<String, Object> form = new HashMap<>();
        form.put("apiVer", "2.2");
        form.put("ENCODE_DATA", UserAppEnv.getAppEnv().jniCall("3", "{\"type\":5}"));
        String url = NetHost.getInstance().getBizHost("userlogin") + "/utils-test/echo";
        assertEquals("POST 2.2 {\"type\":5}", NetUtil.getUrlDataEncryption(url, form));
        try {
            NetUtil.getUrlDataEncryption(NetHost.getInstance().getBizHost("userlogin") + "/utils-test/none", form);
            fail("404 must throw");
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("响应代码错误"));
        }
    }
}

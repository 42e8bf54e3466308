package com.common.pay.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.common.helper.PayManagerHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

/** The pay query of an order through PayManagerHelper, answered by the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayProviderImpTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void queryOfAnUnpaidOrderAnswersUnpaid() throws Exception {
        PayManagerHelper pay = PayManagerHelper.getInstance();
        pay.queryOrderfromServerStatic("order-42", 0);
        assertEquals("order-42", pay.getAllUnFinishOrderIDStatic());
        // The query is asked again three times (2 s, 4 s, 6 s apart) before it answers unpaid.
        for (int i = 0; i < 400 && !pay.getAllFailedOrderIDStatic().contains("order-42"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals("order-42", pay.getAllFailedOrderIDStatic());
        assertEquals("", pay.getAllUnFinishOrderIDStatic());
        assertTrue(StandInServer.get().seen().contains("POST /PayServer/pay/qryOrderStatus.do"));
    }
}

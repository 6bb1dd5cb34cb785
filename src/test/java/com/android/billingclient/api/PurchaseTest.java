/*
 * Drives a Google purchase from the Lua side. Each test starts AppActivity, initialises the pay
 * SDK with two product ids, buys gem_2 through JNIHelper.jniCall and checks what reached Lua. The
 * static BillingClient.paid decides whether the purchase comes back paid. Ended connections are
 * counted from GooglePay log lines.
 */
package com.android.billingclient.api;

import static com.evveza.constant.IJNIConst.CMDLTJ;
import static com.evveza.constant.IJNIConst.PaySDK;
import static com.evveza.constant.IJNIConst.PayType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evveza.util.JNIHelper;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Lua;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * In the billing stand-in's package, so that this test alone can set purchases paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Every test starts from a pay SDK initialised with the same two ids.
        assertEquals("0", JNIHelper.jniCall(CMDLTJ.PAY_SDK, PaySDK.INIT, "[\"gem_1\",\"gem_2\"]"));
    }

    @After
    public void unpaid() {
        // paid is static and would outlive the test, so it is reset after each one.
        BillingClient.paid = false;
    }

    private static String buy(String orderId) {
        return JNIHelper.jniCall(CMDLTJ.PAY, PayType.GOOGLE,
                "{\"productId\":\"gem_2\",\"orderId\":\"" + orderId + "\",\"payCpsId\":3}");
    }

    /** How many purchase connections TRANS_COMPLETED has ended. */
    private static long ended() {
        return ShadowLog.getLogsForTag("GooglePay").stream().filter(item -> item.msg.equals("destroy")).count();
    }

    @Test
    public void anUnpaidPurchaseReachesLuaWithNothingAndStaysOpen() {
        assertEquals("0", buy("order-1"));
        // With paid false nothing is sent back to Lua, and completing the transaction ends no
        // connection.
        assertTrue(Lua.callbacks().isEmpty());
        assertEquals("0", JNIHelper.jniCall(CMDLTJ.PAY_SDK, PaySDK.TRANS_COMPLETED, ""));
        assertEquals(0, ended());
    }

    @Test
    public void aPaidPurchaseIsConsumedAndHandedToLua() throws Exception {
        BillingClient.paid = true;
        assertEquals("0", buy("order-2"));
        JSONObject callback = new JSONObject(Lua.lastCallback());
        // These are the exact cmd and param that payCallback is expected to send; the order id and
        // product must survive the round trip.
        assertEquals(3, callback.getInt("cmd"));
        assertEquals(2, callback.getInt("param"));
        JSONObject msg = new JSONObject(callback.getString("msg"));
        assertEquals("order-2", msg.getString("orderNumber"));
        JSONObject purchase = msg.getJSONObject("purchase");
        assertEquals("gem_2", purchase.getString("productId"));
        assertEquals("3", purchase.getString("obfuscatedAccountId"));

        assertEquals("0", JNIHelper.jniCall(CMDLTJ.PAY_SDK, PaySDK.TRANS_COMPLETED, ""));
        // Completing a paid purchase ends exactly one connection.
        assertEquals(1, ended());
    }
}

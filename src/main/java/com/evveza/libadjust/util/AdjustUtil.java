/*
 * Static helpers that send an Adjust event by token, either plainly or with revenue, currency and
 * an optional order id.
 */
package com.evveza.libadjust.util;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustUtil {

    /**
     * 发送未涉及到收益的埋点
     */
    public static void publishEvent(String token) {
        AdjustEvent event = new AdjustEvent(token);
        Adjust.trackEvent(event);
    }

    /**
     * 发送涉及到收益的埋点；订单号非空时一并传递。
     */
    public static void publishRevenueEvent(String token, double revenue, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(token);
        event.setRevenue(revenue, currency);
        // Null, empty or whitespace-only ids are skipped; a non-blank id is sent untrimmed, so "
        // A1 " goes out as " A1 ".
        if (orderId != null) {
            if (!orderId.trim().isEmpty()) {
                event.setOrderId(orderId);
            }
        }
        Adjust.trackEvent(event);
    }
}

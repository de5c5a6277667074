/*
 * Forwards named app events with attribute maps to the SendEventInfo singleton. Nothing is sent
 * unless the isAppsFlyerEnable flag in HumaraShopConstants is true and the singleton exists. The
 * product details method also requires a logged-in user and builds its map itself.
 */
package com.telbevan.humarashop.mobile.analytics;

import android.content.Context;

import com.telbevan.humarashop.mobile.SendEventInfo;
import com.telbevan.humarashop.mobile.constant.HumaraShopConstants;

import java.util.HashMap;
import java.util.Map;

public class HshopAppsFlyerAnalytics {

    public static String APPSFLYER_CURRENCY = "INR";

    public static void appsFlyerSendTrackEvent(Map<String,Object> map, String event, Context context) {
        if (HumaraShopConstants.isAppsFlyerEnable) {
            if(SendEventInfo.getSendEventInfo() != null){
                SendEventInfo.getSendEventInfo().addEvent(context, event, map);
            }
        }
    }
    /**
     * The description, contentType, price and quantity arguments must not be null, because
     * equalsIgnoreCase is called on each one. An empty argument is left out of the map, while
     * af_currency is always included.
     */
    public static void sendTrackEventProductDetails(String description, String contentType, String price, String quantity, String event, Context context, boolean isLoggedIn) {
        if (isLoggedIn && HumaraShopConstants.isAppsFlyerEnable) {
            Map<String, Object> map = new HashMap<>();
            if (!description.equalsIgnoreCase("")) map.put("af_description", description);
            if (!contentType.equalsIgnoreCase("")) map.put("af_content_type", contentType);
            if (!price.equalsIgnoreCase("")) map.put("af_price", price);
            // Any non-empty quantity is recorded as the string 1; for example, quantity 3 still
            // gives af_quantity 1.
            if (!quantity.equalsIgnoreCase("")) map.put("af_quantity", "1");
            map.put("af_currency", APPSFLYER_CURRENCY);
            if(SendEventInfo.getSendEventInfo() != null){
                SendEventInfo.getSendEventInfo().addEvent(context, event, map);
            }
        }
    }
}

package com.telbevan.humarashop.mobile;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * Forwards in-app events to AppsFlyer. The single instance is created on first use.
 */
public class SendEventInfo {

    private static SendEventInfo sendEventInfo;

    private SendEventInfo() {
    }

    public static synchronized SendEventInfo getSendEventInfo() {
        if (sendEventInfo == null) {
            sendEventInfo = new SendEventInfo();
        }
        return sendEventInfo;
    }

    public void addEvent(Context context, String eventName, Map<String, Object> values) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, values);
    }
}

// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (firebase-messaging, not served; own code): one delivered
// message, read from the extras a delivery carries: "from", the notification body under "gcm.notification.body", and the data pairs.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData = new HashMap<>();
    private final Notification mNotification;

    /**
     * Every String extra is a data pair, except "from", "collapse_key", "message_type" and the
     * keys under "google." and "gcm." that the transport uses.
     */
    public RemoteMessage(Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        mFrom = bundle.getString("from");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String) || key.startsWith("google.") || key.startsWith("gcm.")
                    || key.equals("from") || key.equals("collapse_key") || key.equals("message_type")) {
                continue;
            }
            mData.put(key, (String) value);
        }
        String body = bundle.getString("gcm.notification.body");
        mNotification = body == null ? null : new Notification(body);
    }

    /** The sender of the message. */
    public String getFrom() {
        return mFrom;
    }

    /** The data pairs; empty when the message has none. */
    public Map<String, String> getData() {
        return mData;
    }

    /** The notification part, or null when the message carries none. */
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}

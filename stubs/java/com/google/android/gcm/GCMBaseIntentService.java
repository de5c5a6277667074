// Stand-in for the legacy GCM helper's com.google.android.gcm.GCMBaseIntentService (gcm.jar, not served; own code): the
// IntentService that hands GCM's registration and message intents to its subclass.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

    private static final String TAG = "GCMBaseIntentService";

    private final String[] mSenderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + Arrays.toString(senderIds));
        mSenderIds = senderIds;
    }

    /** A message arrived; its payload is in the intent's extras. */
    protected abstract void onMessage(Context context, Intent intent);

    /** The server deleted total pending messages. */
    protected void onDeletedMessages(Context context, int total) {
    }

    /** A registration call failed for good. */
    protected abstract void onError(Context context, String errorId);

    /** A registration call failed but may be retried; returning true asks for the retry. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /** The device was registered with the given registration id. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** The device was unregistered. */
    protected abstract void onUnregistered(Context context, String registrationId);

    /**
     * Sorts out what GCM delivered: a registration result ("registration_id", "unregistered" or
     * "error") or a message ("message_type" "deleted_messages" with "total_deleted", else a message).
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        Log.v(TAG, "intent " + action + " for senders " + Arrays.toString(mSenderIds));
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                onUnregistered(context, unregistered);
            } else if (error != null) {
                if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                    onRecoverableError(context, error);
                } else {
                    onError(context, error);
                }
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                int count = 0;
                if (total != null) {
                    try {
                        count = Integer.parseInt(total);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "total_deleted not a number: " + total);
                    }
                }
                onDeletedMessages(context, count);
            } else {
                onMessage(context, intent);
            }
        }
    }
}

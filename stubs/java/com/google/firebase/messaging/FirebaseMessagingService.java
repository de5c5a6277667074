// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not served; own code):
// the service a message delivery starts; it hands the message to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Each start with an intent is one delivery: the intent's extras become a RemoteMessage, handled
 * on a worker thread (the app fetches images while handling); the service stops when it is done.
 */
public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";

    public FirebaseMessagingService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        Log.v(TAG, "message from " + message.getFrom() + " data " + message.getData());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(message);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseMessagingService").start();
        return START_NOT_STICKY;
    }

    /** Called for each message delivered to this app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

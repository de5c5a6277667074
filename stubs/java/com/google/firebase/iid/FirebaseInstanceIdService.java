// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid, not served; own code): the service
// that is told when this install's token is made or refreshed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Every start of the service is a token event: onTokenRefresh runs on a worker thread and the
 * service stops when it is done.
 */
public class FirebaseInstanceIdService extends Service {

    private static final String TAG = "FirebaseInstanceId";

    public FirebaseInstanceIdService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Log.v(TAG, "token event " + intent);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onTokenRefresh();
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseInstanceIdService").start();
        return START_NOT_STICKY;
    }

    /** Called when the token is made or changed; read it with FirebaseInstanceId.getInstance().getToken(). */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

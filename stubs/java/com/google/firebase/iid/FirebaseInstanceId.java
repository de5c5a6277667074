// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (firebase-iid, not served; own code): this install's
// instance id token, made once per install and kept in SharedPreferences (there is no Firebase server to issue one).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String TAG = "FirebaseInstanceId";
    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId sInstance;
    private static Context sContext;

    private FirebaseInstanceId() {
    }

    /** The application context the token is kept in; FirebaseInstanceIdService gives it on creation. */
    static synchronized void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /** The token of this install, made on first use; null while there is no context to keep it in. */
    public String getToken() {
        Context context;
        synchronized (FirebaseInstanceId.class) {
            context = sContext;
        }
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (FirebaseInstanceId.class) {
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
                Log.v(TAG, "new instance id token made for this install");
            }
            return token;
        }
    }
}

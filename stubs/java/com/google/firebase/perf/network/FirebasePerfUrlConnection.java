// Stand-in for Firebase Performance's com.google.firebase.perf.network.FirebasePerfUrlConnection (firebase-perf, not served
// here without a Firebase project; own code): measures nothing and hands back the connection it was given.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}

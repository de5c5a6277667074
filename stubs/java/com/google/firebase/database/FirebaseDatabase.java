// Stand-in for Firebase's com.google.firebase.database.FirebaseDatabase (firebase-database, not served; own code): the entry
// point of the realtime database. No Firebase project or server can be reached here, so the database stays offline.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private final DatabaseReference mRoot = new DatabaseReference("/");

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    /** The root of the database. */
    public DatabaseReference getReference() {
        return mRoot;
    }
}

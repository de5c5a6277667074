// Stand-in for Firebase's com.google.firebase.database.DatabaseReference (firebase-database, not served; own code): a location in
// the database. Offline, with nothing cached, a listener is kept but no data ever arrives, as with the real client.
package com.google.firebase.database;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {

    private static final String TAG = "FirebaseDatabase";

    private final String mPath;
    private final List<ValueEventListener> mListeners = Collections.synchronizedList(new ArrayList<ValueEventListener>());

    DatabaseReference(String path) {
        mPath = path;
    }

    /** Keeps the listener; it would be called with this location's data once the database answers. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mListeners.add(listener);
        Log.v(TAG, "value listener on " + mPath + " (" + mListeners.size() + " in all); offline, no data yet");
        return listener;
    }
}

// Stand-in for Firebase's com.google.firebase.database.ValueEventListener (firebase-database, not served; own code): the callback
// of a database location's value.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

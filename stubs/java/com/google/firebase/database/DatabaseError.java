// Stand-in for Firebase's com.google.firebase.database.DatabaseError (firebase-database, not served; own code): why a database
// listener was cancelled. The app only names the type.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}

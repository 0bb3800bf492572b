// Stand-in for a Realtime Database error: only its type; the in-memory database never raises one.
package com.google.firebase.database;

public final class DatabaseError {

    private DatabaseError() {
    }
}

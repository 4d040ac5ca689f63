// Stand-in for the Firebase Realtime Database client (not served by any registry): the error a
// listener may be told of. The in-process database never fails a read, so none is made here.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}

// Stand-in for the Firebase Realtime Database client (not served by any registry): receives the
// data at a location of the in-process database, once or on every change.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

// Stand-in for the Firebase Realtime Database client (not served by any registry): a location of
// the in-process database that can be written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushesThisTime;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, Tree.path(this.path, path));
    }

    /** A child under a new key: keys sort in the order they were made. */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (DatabaseReference.class) {
            long time = System.currentTimeMillis();
            pushesThisTime = time == lastPushTime ? pushesThisTime + 1 : 0;
            lastPushTime = time;
            long seq = pushesThisTime;
            for (int i = 7; i >= 0; i--, time /= 64) key[i] = PUSH_CHARS.charAt((int) (time % 64));
            // The last 12 characters count pushes within the same millisecond from zero here,
            // where the real client starts them from random characters.
            for (int i = 19; i >= 8; i--, seq /= 64) key[i] = PUSH_CHARS.charAt((int) (seq % 64));
        }
        return child(new String(key));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        db.write(Collections.singletonMap(path, Mapper.toTree(value)));
    }

    public void updateChildren(Map<String, Object> values) {
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            changes.put(Tree.path(path, e.getKey()), Mapper.toTree(e.getValue()));
        }
        db.write(changes);
    }

    public void removeValue() {
        setValue(null);
    }
}

// Stand-in for the Firebase Realtime Database client (not served by any registry): one tree of
// values per process, held in memory. Listeners hear of the data at their location when they are
// added and after every write that changes it, on the main looper as with the real client.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private Object root;
    private final List<Listening> listenings = new ArrayList<>();

    private static final class Listening {
        final Query query;
        final ValueEventListener listener;
        final boolean once;

        Listening(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp here; the real getInstance throws when the default app is not
     * initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Tree.segments(path));
    }

    synchronized void write(Map<List<String>, Object> changes) {
        Object before = root;
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            root = Tree.put(root, change.getKey(), 0, change.getValue());
        }
        for (Listening l : listenings) {
            Object now = l.query.view(root);
            Object was = l.query.view(before);
            if (now == null ? was != null : !now.equals(was)) deliver(l, now);
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Listening l = new Listening(query, listener, once);
        if (!once) listenings.add(l);
        deliver(l, query.view(root));
    }

    synchronized void stopListening(ValueEventListener listener) {
        for (Iterator<Listening> it = listenings.iterator(); it.hasNext(); ) {
            if (it.next().listener == listener) it.remove();
        }
    }

    private synchronized boolean isListening(Listening l) {
        return l.once || listenings.contains(l);
    }

    private void deliver(final Listening l, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(l.query.getRef(), value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isListening(l)) l.listener.onDataChange(snapshot);
            }
        });
    }
}

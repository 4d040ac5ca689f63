// Stand-in for the Firebase Realtime Database client (not served by any registry): a location of
// the in-process database, optionally ordered by a child and limited to its last children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final int limitLast;

    Query(FirebaseDatabase db, List<String> path, String orderBy, int limitLast) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String child) {
        // A second orderByChild call here just replaces the earlier child, whereas the Firebase
        // client throws when two orderBy calls are combined.
        return new Query(db, path, child, limitLast);
    }

    public Query limitToLast(int limit) {
        // A limit of 0 or less is taken here as no limit, and a second call replaces the first,
        // whereas the Firebase client throws IllegalArgumentException for a limit that is not
        // positive and also refuses a second limit.
        return new Query(db, path, orderBy, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.stopListening(listener);
    }

    /** The data this query sees in the given tree: children in query order. */
    @SuppressWarnings("unchecked")
    Object view(Object root) {
        Object node = Tree.get(root, path);
        if ((orderBy == null && limitLast == 0) || !(node instanceof Map)) return node;
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) {
            final List<String> by = Tree.segments(orderBy);
            Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = Tree.compareValues(Tree.get(a.getValue(), by), Tree.get(b.getValue(), by));
                    return c != 0 ? c : Tree.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (limitLast > 0 && children.size() > limitLast) {
            children = children.subList(children.size() - limitLast, children.size());
        }
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) view.put(e.getKey(), e.getValue());
        return view;
    }
}

// Stand-in for FirebaseUI database (not served by any registry): the children of a query of the
// in-process database, kept up to date while it has listeners, which hear of each change.
package com.firebase.ui.database;

import com.firebase.ui.common.BaseChangeEventListener;
import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ObservableSnapshotArray<T> {
    private final Query query;
    private final Class<T> modelClass;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final List<BaseChangeEventListener<DataSnapshot, DatabaseError>> listeners = new ArrayList<>();
    private boolean loaded;

    /**
     * FirebaseUI hears each child change from a child event listener. This stub instead takes each
     * whole value of the query and compares it with the list it holds. Missing keys are REMOVED
     * from the end back. Then each child, in order, is ADDED, MOVED to its new index or, if its
     * value differs, CHANGED. A child whose value compares equal raises nothing.
     */
    private final ValueEventListener queryListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot data) {
            List<DataSnapshot> next = new ArrayList<>();
            for (DataSnapshot child : data.getChildren()) next.add(child);
            for (int i = snapshots.size() - 1; i >= 0; i--) {
                if (indexOf(next, snapshots.get(i).getKey()) < 0) {
                    notify(ChangeEventType.REMOVED, snapshots.remove(i), -1, i);
                }
            }
            for (int i = 0; i < next.size(); i++) {
                DataSnapshot child = next.get(i);
                int old = indexOf(snapshots, child.getKey());
                if (old < 0) {
                    snapshots.add(i, child);
                    notify(ChangeEventType.ADDED, child, i, -1);
                    continue;
                }
                Object oldValue = snapshots.get(old).getValue();
                if (old != i) {
                    snapshots.add(i, snapshots.remove(old));
                    notify(ChangeEventType.MOVED, child, i, old);
                }
                snapshots.set(i, child);
                Object value = child.getValue();
                if (value == null ? oldValue != null : !value.equals(oldValue)) {
                    notify(ChangeEventType.CHANGED, child, i, -1);
                }
            }
            loaded = true;
            for (BaseChangeEventListener<DataSnapshot, DatabaseError> l : new ArrayList<>(listeners)) l.onDataChanged();
        }

        @Override
        public void onCancelled(DatabaseError error) {
            for (BaseChangeEventListener<DataSnapshot, DatabaseError> l : new ArrayList<>(listeners)) l.onError(error);
        }

        private void notify(ChangeEventType type, DataSnapshot child, int newIndex, int oldIndex) {
            for (BaseChangeEventListener<DataSnapshot, DatabaseError> l : new ArrayList<>(listeners)) {
                l.onChildChanged(type, child, newIndex, oldIndex);
            }
        }
    };

    ObservableSnapshotArray(Query query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    private static int indexOf(List<DataSnapshot> list, String key) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey().equals(key)) return i;
        }
        return -1;
    }

    /** The first listener starts the query; a later one first hears of the children already here. */
    public void addChangeEventListener(BaseChangeEventListener<DataSnapshot, DatabaseError> listener) {
        listeners.add(listener);
        if (listeners.size() == 1) {
            query.addValueEventListener(queryListener);
        } else if (loaded) {
            for (int i = 0; i < snapshots.size(); i++) listener.onChildChanged(ChangeEventType.ADDED, snapshots.get(i), i, -1);
            listener.onDataChanged();
        }
    }

    public void removeChangeEventListener(BaseChangeEventListener<DataSnapshot, DatabaseError> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) stop();
    }

    public void removeAllListeners() {
        listeners.clear();
        stop();
    }

    private void stop() {
        query.removeEventListener(queryListener);
        snapshots.clear();
        loaded = false;
    }

    public int size() {
        return snapshots.size();
    }

    public T get(int index) {
        return snapshots.get(index).getValue(modelClass);
    }

    public DataSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }
}

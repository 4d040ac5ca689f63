// Stand-in for FirebaseUI database (not served by any registry): the query and model class a
// FirebaseRecyclerAdapter shows.
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public class FirebaseRecyclerOptions<T> {
    private final ObservableSnapshotArray<T> snapshots;

    private FirebaseRecyclerOptions(ObservableSnapshotArray<T> snapshots) {
        this.snapshots = snapshots;
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public static class Builder<T> {
        private ObservableSnapshotArray<T> snapshots;

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            snapshots = new ObservableSnapshotArray<>(query, modelClass);
            return this;
        }

        /**
         * Without setQuery this gives null snapshots here, where FirebaseUI's builder throws.
         */
        public FirebaseRecyclerOptions<T> build() {
            return new FirebaseRecyclerOptions<>(snapshots);
        }
    }
}

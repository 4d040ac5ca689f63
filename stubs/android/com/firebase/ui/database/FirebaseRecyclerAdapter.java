// Stand-in for FirebaseUI database (not served by any registry): a RecyclerView adapter that shows
// the children of a query of the in-process database while it is listening.
package com.firebase.ui.database;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements ChangeEventListener {
    private final ObservableSnapshotArray<T> snapshots;
    private boolean listening;

    /**
     * Takes no lifecycle owner, unlike FirebaseUI, so listening changes only through
     * startListening and stopListening.
     */
    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        snapshots = options.getSnapshots();
    }

    public void startListening() {
        if (!listening) {
            listening = true;
            snapshots.addChangeEventListener(this);
        }
    }

    public void stopListening() {
        if (listening) {
            listening = false;
            snapshots.removeChangeEventListener(this);
            notifyDataSetChanged();
        }
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public T getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public int getItemCount() {
        return listening ? snapshots.size() : 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    @Override
    public void onChildChanged(ChangeEventType type, DataSnapshot snapshot, int newIndex, int oldIndex) {
        switch (type) {
            case ADDED: notifyItemInserted(newIndex); break;
            case CHANGED: notifyItemChanged(newIndex); break;
            case REMOVED: notifyItemRemoved(oldIndex); break;
            case MOVED: notifyItemMoved(oldIndex, newIndex); break;
        }
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onError(DatabaseError error) {
        Log.w("FirebaseRecyclerAdapter", error.toString());
    }
}

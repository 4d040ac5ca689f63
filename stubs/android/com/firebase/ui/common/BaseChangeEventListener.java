// Stand-in for FirebaseUI (not served by any registry): hears of the changes to a snapshot list.
package com.firebase.ui.common;

public interface BaseChangeEventListener<S, E> {
    void onChildChanged(ChangeEventType type, S snapshot, int newIndex, int oldIndex);

    void onDataChanged();

    void onError(E error);
}

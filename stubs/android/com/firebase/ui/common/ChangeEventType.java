// Stand-in for FirebaseUI (not served by any registry): how a snapshot list changed.
package com.firebase.ui.common;

public enum ChangeEventType {
    ADDED, CHANGED, REMOVED, MOVED
}

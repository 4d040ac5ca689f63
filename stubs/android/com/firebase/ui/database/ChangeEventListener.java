// Stand-in for FirebaseUI database (not served by any registry): hears of the changes to a list of
// snapshots of the in-process database.
package com.firebase.ui.database;

import com.firebase.ui.common.BaseChangeEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public interface ChangeEventListener extends BaseChangeEventListener<DataSnapshot, DatabaseError> {
}

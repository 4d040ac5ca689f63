/*
 * Firebase instance-ID service whose token-refresh callback just runs the superclass behaviour.
 */
package com.taltalix.aora_pas.Utils.NotificationUtil;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireBaseId extends FirebaseInstanceIdService {
    public FireBaseId() {
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}

/*
 * Static helpers carry out every Firebase Realtime Database access the app makes. The private
 * builders user, request and chat turn ids into child references from the root. Every write goes
 * through setValue or updateChildren without waiting for completion. Reads use single-value
 * listeners for one-off checks and, through watchFlag, persistent value listeners for flags that
 * change; results come back through the callback interfaces. Listener ignores cancellations, so a
 * read that is denied or fails never calls back.
 */
package com.taltalix.aora_pas.firebase;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.taltalix.aora_pas.Model.CoreData.ChatMessageFB;
import com.taltalix.aora_pas.Model.Firebase.RequestServicePasFB;
import com.taltalix.aora_pas.Model.Firebase.VersionApp;
import com.taltalix.aora_pas.Model.Services.AsiganadoItem;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.User.UserFB;

import java.util.HashMap;
import java.util.Map;

/**
 * Every read and write of the app's Firebase Realtime Database nodes: users under
 * DatabaseRoutes.usersPath, and per service request
 * requestLocationPath/ssdetid/token/{PAS, CHAT/userKey/{isActiveDevice, messages, clientId/...}}.
 */
public class FirebaseRepository {

    /**
     * Carries a single boolean result for the flag readers; the subinterfaces add no methods and
     * only name which read a callback belongs to.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }

    public interface TypedClientCallback extends ResultCallback {
    }

    public interface DeviceActiveCallback extends ResultCallback {
    }

    public interface ReadCallback extends ResultCallback {
    }

    public interface VersionAppCallback {
        void onResult(VersionApp versionApp);
    }

    /** Lowest client build that can receive chat messages. */
    private static final String configPath = "/CONFIG_APP";

    /**
     * Root reference of the default FirebaseDatabase instance; every other path here starts from
     * it.
     */
    public static DatabaseReference getReference() {
        return FirebaseDatabase.getInstance().getReference();
    }

    private static DatabaseReference user(String userId) {
        // Joins with a plain slash, e.g. userId u1 gives /users/u1, which Firebase resolves as
        // nested children.
        return getReference().child(DatabaseRoutes.usersPath + "/" + userId);
    }

    private static DatabaseReference request(Long ssdetid, String fbToken) {
        // ssdetid 7 and token t give /requestLocation/7/t; a null ssdetid becomes the text null in
        // the path.
        return getReference().child(DatabaseRoutes.requestLocationPath + ssdetid + "/" + fbToken);
    }

    private static DatabaseReference chat(String fbToken, String ssdetid, String userKey) {
        // Extends the request path with /CHAT/userKey; here ssdetid is already a String, unlike in
        // request.
        return getReference().child(DatabaseRoutes.requestLocationPath + ssdetid + "/" + fbToken + "/CHAT/" + userKey);
    }

    /**
     * Base listener that makes onCancelled do nothing, so subclasses implement only onDataChange.
     */
    private abstract static class Listener implements ValueEventListener {
        @Override
        public void onCancelled(DatabaseError error) {
        }
    }

    /** Calls back with the flag at query now and on each change; false when it is absent. */
    private static void watchFlag(Query query, final ResultCallback callback) {
        query.addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Boolean.TRUE.equals maps a missing node, a non-boolean value and false all to
                // false.
                callback.onResult(Boolean.TRUE.equals(snapshot.getValue()));
            }
        });
    }

    public static void registerUser(String userId, String fcmToken, String type, String name, String lastName) {
        // A null id returns before any path is built or any write is made.
        if (userId == null) return;
        // updateChildren merges these keys, so children that other methods write under the user,
        // such as online or available, are kept.
        Map<String, Object> values = new HashMap<>();
        values.put("userID", userId);
        values.put("userKey", userId);
        values.put("type", type);
        values.put("tokenDevice", fcmToken);
        values.put("nombre", name);
        values.put("apellido", lastName);
        user(userId).updateChildren(values);
    }

    public static void updateUser(UserFB userFB) {
        // userKey selects the node, and only the keys in the toMapUpdate map are changed.
        user(userFB.userKey).updateChildren(userFB.toMapUpdate());
    }

    public static void registerDevice(String userId, String token) {
        // setValue replaces just the tokenDevice child and leaves the rest of the user node alone.
        user(userId).child("tokenDevice").setValue(token);
    }

    /** Calls back only when the user's node is marked active false. */
    public static void checkInactive(String userId, final ResultCallback callback) {
        // Reads once, so a change to active after this read is not reported.
        user(userId).child("active").addListenerForSingleValueEvent(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (Boolean.FALSE.equals(snapshot.getValue())) callback.onResult(true);
            }
        });
    }

    public static void setAvailability(String userId, boolean available) {
        // Writes the available child alone; online and the position are left as they are.
        user(userId).child("available").setValue(available);
    }

    public static void goOnlineWithLocation(String userId, String latitude, String longitude) {
        // Position and the online flag go out in one updateChildren call, so they change together.
        Map<String, Object> values = new HashMap<>();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("online", true);
        user(userId).updateChildren(values);
    }

    public static void goOffline(String userId) {
        // Only online changes; latitude and longitude keep their last values.
        user(userId).child("online").setValue(false);
    }

    public static void saveServicePasRequest(RequestServicePasFB pas, ServicePAS service) {
        // Replaces whatever was under the request's PAS child; the node is found by the service's
        // detail id and its Firebase token.
        request(service.getSs().getSolicitudServicioDetId(), service.getSs().getTokenfbsolicitud()).child("PAS").setValue(pas);
    }

    public static void saveAssignedRequest(RequestServicePasFB pas, AsiganadoItem assigned) {
        // Same node layout as saveServicePasRequest, but the ids come from an assigned item.
        request(assigned.getSolicitudServicioDetId(), assigned.getTokenfbsolicitud()).child("PAS").setValue(pas);
    }

    public static void checkAppVersion(final VersionAppCallback callback) {
        getReference().child(configPath).addListenerForSingleValueEvent(new Listener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue gives null when /CONFIG_APP is empty, and a VersionApp with null build
                // when BUILD is missing.
                callback.onResult(snapshot.getValue(VersionApp.class));
            }
        });
    }

    /** True when no lowest build is set, or the client's node holds a build at least that high. */
    public static void checkAppVersion(final String clientId, final ResultCallback callback) {
        checkAppVersion(new VersionAppCallback() {
            @Override
            public void onResult(final VersionApp required) {
                // The client's node is read only after the config arrives, so the two reads run
                // one after the other.
                user(clientId).addListenerForSingleValueEvent(new Listener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        VersionApp client = snapshot.getValue(VersionApp.class);
                        // Example: required 40 with client 42 gives true, and client 38 or a
                        // client without BUILD gives false; with no required build the result is
                        // true whatever the client holds.
                        callback.onResult(required == null || required.build == null
                                || (client != null && client.build != null && client.build >= required.build));
                    }
                });
            }
        });
    }

    public static Query queryChatMessages(String fbToken, String ssdetid, String userKey, int limit) {
        // Orders by messageTime and keeps the last limit entries, so the newest messages are
        // returned; limitToLast needs a positive limit.
        return chat(fbToken, ssdetid, userKey).child("messages").orderByChild("messageTime").limitToLast(limit);
    }

    public static void sendChatMessage(String fbToken, String ssdetid, String senderName, String userKey, String text,
                                       String clientDeviceToken, String clientId, Context context, boolean clientOnline, String os) {
        // push() adds the message under a new, time-ordered key, so earlier messages are never
        // overwritten; the message is built from text and userKey.
        chat(fbToken, ssdetid, userKey).child("messages").push().setValue(new ChatMessageFB(text, userKey));
    }

    public static void updateMessageRead(String messagesPath, String messageKey) {
        // messagesPath is a full path from the root; this sets isRead to true, and nothing here
        // sets it back.
        getReference().child(messagesPath).child(messageKey).child("isRead").setValue(true);
    }

    public static void setTypedPas(String path, String child, boolean value) {
        // Writes value at path/child, the location that loadTypedClient watches when given the
        // same path and child.
        getReference().child(path).child(child).setValue(value);
    }

    public static void loadTypedClient(Context context, String path, String child, TypedClientCallback callback) {
        // Calls back at once and again on every later change of the flag.
        watchFlag(getReference().child(path).child(child), callback);
    }

    public static void loadDeviceActive(Context context, String fbToken, String ssdetid, String userKey, String clientId, DeviceActiveCallback callback) {
        // Watches clientId/isActiveDevice inside the chat node; a missing flag reads as false.
        watchFlag(chat(fbToken, ssdetid, userKey).child(clientId + "/isActiveDevice"), callback);
    }

    public static void loadChatRead(Context context, String fbToken, String ssdetid, String userKey, String clientId, ReadCallback callback) {
        // Watches the same isReadChat child that updateChatReadState writes.
        watchFlag(chat(fbToken, ssdetid, userKey).child(clientId + "/isReadChat"), callback);
    }

    public static void updateChatReadState(String fbToken, String ssdetid, String userKey, String clientId, boolean read) {
        // Listeners set up by loadChatRead on the same chat receive the new value.
        chat(fbToken, ssdetid, userKey).child(clientId + "/isReadChat").setValue(read);
    }
}

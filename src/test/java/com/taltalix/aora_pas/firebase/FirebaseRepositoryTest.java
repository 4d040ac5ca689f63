package com.taltalix.aora_pas.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.taltalix.aora_pas.Model.CoreData.ChatMessageFB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRepositoryTest {

    private static List<DataSnapshot> read(Query query) {
        final List<DataSnapshot> children = new ArrayList<>();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) children.add(child);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return children;
    }

    @Test
    public void sentChatMessageIsQueriedBackAndMarkedRead() {
        FirebaseRepository.sendChatMessage("tk1", "501", "Ana", "77", "Hola", "clientTk", "12",
                RuntimeEnvironment.getApplication(), false, "android");

        List<DataSnapshot> messages = read(FirebaseRepository.queryChatMessages("tk1", "501", "77", 50));
        assertEquals(1, messages.size());
        ChatMessageFB message = messages.get(0).getValue(ChatMessageFB.class);
        assertEquals("Hola", message.getMessageText());
        assertEquals("77", message.getMessageUserId());
        assertFalse(message.getRead());

        // The chat screen builds the messages path this way and marks a message read by its key.
        String messagesPath = DatabaseRoutes.requestLocationPath + "501" + "/" + "tk1" + "/CHAT/" + "77" + "//messages/";
        FirebaseRepository.updateMessageRead(messagesPath, messages.get(0).getKey());
        assertTrue(read(FirebaseRepository.queryChatMessages("tk1", "501", "77", 50)).get(0).getValue(ChatMessageFB.class).getRead());
    }

    @Test
    public void checkInactiveCallsBackOnlyForAnInactiveUser() {
        FirebaseRepository.registerUser("900", "fcm-900", "PAS", "Ana", "Paz");
        FirebaseRepository.registerUser("901", "fcm-901", "PAS", "Luis", "Mora");
        FirebaseRepository.getReference().child(DatabaseRoutes.usersPath + "/901/active").setValue(false);

        final List<String> called = new ArrayList<>();
        for (final String userId : new String[]{"900", "901"}) {
            FirebaseRepository.checkInactive(userId, new FirebaseRepository.ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    called.add(userId);
                }
            });
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("901"), called);
    }
}

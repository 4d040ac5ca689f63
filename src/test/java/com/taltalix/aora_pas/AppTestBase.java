/*
 * Shared base for the Robolectric tests. Before each test it starts a fresh Backend and empties
 * the Firebase database; after each test it settles and stops the backend. Subclasses set up a
 * session with signIn and grantPermissions and drive screens with tap, pressKey and bind. They
 * read results through textOf, latestDialogText and firebaseValue. All waiting idles the main
 * looper in short rounds, because replies are posted there from other threads.
 */
package com.taltalix.aora_pas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.taltalix.aora_pas.support.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.Backend;

/**
 * What the job tests share: the backend stand-in with fresh seed state for each test, the signed-in
 * provider of the seed, and a bounded wait that lets Volley's replies reach the main looper.
 */
public abstract class AppTestBase {
    /**
     * Replaced in every test by startBackend, so state changed in one test does not carry into the
     * next.
     */
    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        // Clears everything under the root reference, so users written by an earlier test are
        // gone.
        FirebaseRepository.getReference().removeValue();
    }

    @After
    public void stopBackend() throws Exception {
        // Replies still on their way land in this test, not in the next one's screens.
        settle();
        backend.stop();
    }

    /** Stores the seed provider's session as LoginActivity does after a successful login. */
    protected void signIn() {
        // Writes to the same preferences file the app reads, so screens started later see this
        // session.
        SharedPreferences prefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        // The user and client ids are both 501, the key the tests read under /users/501 in
        // Firebase.
        PrefsStore.putPref(prefs, PrefsStore.USER_ID, "501");
        PrefsStore.putPref(prefs, PrefsStore.CLIENT_ID, "501");
        PrefsStore.putPref(prefs, PrefsStore.FIRST_NAME, "Carlos");
        PrefsStore.putPref(prefs, PrefsStore.LAST_NAME, "Mendoza");
        PrefsStore.putPref(prefs, PrefsStore.ID_NUMBER, "0912345678");
        PrefsStore.putPref(prefs, PrefsStore.TOKEN, "tok-pas-501");
    }

    /** The permissions the app asks for at its first start, as the provider granted them. */
    protected void grantPermissions() {
        // Granted on the application's shadow, so every activity built afterwards finds them
        // already granted.
        org.robolectric.Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
    }

    /** A service of the backend's state, as the app reads it from the lists. */
    protected ServicePAS service(long ssdetid) {
        // Gson maps the backend's JSON onto ServicePAS by field name.
        return new Gson().fromJson(backend.service(ssdetid), ServicePAS.class);
    }

    /** The value stored at a path of the in-process Firebase database. */
    protected static Object firebaseValue(String path) {
        // Uses a one-element array because the anonymous listener can only write into an
        // effectively final variable.
        final Object[] value = new Object[1];
        FirebaseRepository.getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling runs the callback that was posted to the main looper. If the callback has not
        // come by then, or the read was cancelled, the result is null.
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 10000 ms from now on the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try {
                // A condition that throws, for example on a view not created yet, counts as not
                // met; a null result counts as false.
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (RuntimeException ignored) {
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            // The 20 ms pause gives other threads time to deliver replies before the next idle.
            Thread.sleep(20);
        }
    }

    /** Idles the main looper for a moment, for replies that change nothing visible. */
    protected static void settle() throws Exception {
        // Runs 25 rounds of 20 ms, so settling takes at least half a second of wall time.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Lays the view's window out at a phone's width (1080 px), as the screen shows it. */
    protected static View laidOut(View view) {
        View root = view.getRootView();
        // Measures the whole window at exactly 1080 by 2400 px, so every child gets a real
        // position and width.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        return view;
    }

    /** Taps the view as a user does: once laid out at a phone's width, only if it is shown there with a width. */
    protected static void tap(View view) {
        int[] at = new int[2];
        laidOut(view).getLocationInWindow(at);
        // Fails when the view is hidden, has zero width, starts at or right of x 1080, or ends at
        // or left of x 0. For example, a 200 px view at x 1000 passes, and the same view at x 1080
        // fails.
        if (!view.isShown() || view.getWidth() == 0 || at[0] >= 1080 || at[0] + view.getWidth() <= 0)
            throw new AssertionError("not shown with a width: " + view);
        view.performClick();
    }

    /** Binds a row of the list to a position, as the list does when it shows or recycles it there; null makes a new row. */
    @SuppressWarnings("unchecked")
    protected static RecyclerView.ViewHolder bind(RecyclerView list, RecyclerView.ViewHolder row, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new row uses the view type the adapter gives for that position, so lists with several
        // row kinds get the right layout.
        if (row == null) row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row;
    }

    /** Presses and releases a key on the activity's window, as the device's keys do. */
    protected static void pressKey(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Runs whatever the key handlers posted before returning.
        ShadowLooper.idleMainLooper();
    }

    /** The device's back key on a form being filled: it asks first, and the screen stays while it asks. */
    protected void backAsksAndStays(Activity screen) {
        pressKey(screen, KeyEvent.KEYCODE_BACK);
        // Uses the dialog's text as the failure message, so a failing run shows what was actually
        // asked.
        assertTrue(latestDialogText(), latestDialogText().contains(context.getString(R.string.message_back)));
        assertFalse(screen.isFinishing());
        // Dismisses the dialog so the next step starts with none open.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** A save on a screen of service 1006 (order 7006). */
    protected interface Save {
        void run() throws Exception;
    }

    /** Saves twice: the server refuses the first (the order is unknown for a moment), the second goes through. */
    protected void refuseOnce(Save save) throws Exception {
        // With ordenid 0, the first save names no known order; ordenid is set back to 7006 before
        // the second save.
        JsonObject ss = backend.service(1006).getAsJsonObject("ss");
        ss.addProperty("ordenid", 0);
        save.run();
        // Waits for the refusal dialog, then confirms it with its positive button.
        waitUntil(() -> latestDialogText().contains("No existe la orden 7006"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets whatever the confirmation started finish before saving again.
        settle();
        ss.addProperty("ordenid", 7006);
        save.run();
    }

    /** All the text a view tree shows, for checks that do not care where it stands. */
    protected static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** The text of the dialog shown last (AlertDialog or custom Dialog). */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when nothing was shown, so contains checks fail instead of
        // throwing.
        return dialog == null || dialog.getWindow() == null ? "" : textOf(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        // Skips invisible and gone views together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field with a hint contributes its hint; any other TextView contributes its
            // text, even if empty, on a line of its own.
            sb.append(text.length() > 0 || text.getHint() == null ? text.getText() : text.getHint()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}

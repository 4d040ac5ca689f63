package com.taltalix.aora_pas;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltalix.aora_pas.support.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.Backend;

/**
 * What the job tests share: the backend stand-in with fresh seed state for each test, the signed-in
 * provider of the seed, and a bounded wait that lets Volley's replies reach the main looper.
 */
public abstract class AppTestBase {
    protected Backend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores the seed provider's session as LoginActivity does after a successful login. */
    protected void signIn() {
        SharedPreferences prefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        PrefsStore.putPref(prefs, PrefsStore.USER_ID, "501");
        PrefsStore.putPref(prefs, PrefsStore.CLIENT_ID, "501");
        PrefsStore.putPref(prefs, PrefsStore.FIRST_NAME, "Carlos");
        PrefsStore.putPref(prefs, PrefsStore.LAST_NAME, "Mendoza");
        PrefsStore.putPref(prefs, PrefsStore.ID_NUMBER, "0912345678");
        PrefsStore.putPref(prefs, PrefsStore.TOKEN, "tok-pas-501");
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (RuntimeException ignored) {
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(20);
        }
    }

    /** Idles the main looper for a moment, for replies that change nothing visible. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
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
        return dialog == null || dialog.getWindow() == null ? "" : textOf(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            sb.append(text.length() > 0 || text.getHint() == null ? text.getText() : text.getHint()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}

package com.taltalix.aora_pas.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taltalix.aora_pas.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressRequestTest {
    private HttpServer server;
    private Activity activity;
    private String url;
    private int status;
    private String reply;
    private String method, body, token;
    private JSONObject received;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            token = exchange.getRequestHeaders().getFirst("aoratoken");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            body = buf.toString("UTF-8");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/proveedor/estado";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Volley answers on the main looper from its network thread. */
    private void await() throws InterruptedException {
        for (int i = 0; i < 250 && received == null && errorDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sendsMethodBodyAndTokenAndHandsTheReplyToItsCallback() throws Exception {
        PrefsStore.putPref(activity.getSharedPreferences(PrefsStore.PREFS_NAME, 0), PrefsStore.TOKEN, "tok-1");
        status = 200;
        reply = "{\"error\":false}";

        ProgressRequest.sendInBackgroundThird(activity, url, new JSONObject("{\"estado\":\"A\"}"), r -> received = r);
        await();

        assertEquals("PUT", method);
        assertEquals("A", new JSONObject(body).getString("estado"));
        assertEquals("tok-1", token);
        assertEquals(false, received.get("error"));
    }

    @Test
    public void serverErrorShowsTheNetworkErrorDialogInsteadOfTheCallback() throws Exception {
        status = 500;
        reply = "{\"error\":true}";
        ProgressRequest.sendWithProgressAlt(activity, url, new JSONObject(), r -> received = r);
        await();

        assertNull(received);
        assertEquals(activity.getString(R.string.cannot_connection_server), dialogText());
    }

    @Test
    public void nonJsonReplyShowsTheParseErrorDialog() throws Exception {
        status = 200;
        reply = "<html>ok</html>";
        ProgressRequest.sendWithProgress(activity, url, null, r -> received = r);
        await();

        assertNull(received);
        assertEquals(activity.getString(R.string.timeout_server) + " parse", dialogText());
    }

    private TextView errorDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : (TextView) dialog.findViewById(R.id.txtinfo);
    }

    private String dialogText() {
        return errorDialog().getText().toString();
    }
}

/*
 * Checks ProgressRequest's error paths against a local HTTP server that answers every path with
 * the status and body each test sets. The test fires a request, then polls the main looper until
 * the callback fires or an error dialog appears, and asserts that the callback never ran and the
 * dialog's txtinfo shows the expected message.
 */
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
    private JSONObject received;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the system pick a free port, read back for the URL below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // status and reply are read when a request arrives, so each test sets them before
            // sending.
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
        // Polls for at most 250 rounds of 20 ms, about five seconds, stopping early once the
        // callback or an error dialog appears.
        for (int i = 0; i < 250 && received == null && errorDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void serverErrorShowsTheNetworkErrorDialogInsteadOfTheCallback() throws Exception {
        status = 500;
        reply = "{\"error\":true}";
        ProgressRequest.postWithProgress(activity, url, new JSONObject(), r -> received = r);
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
        // A reply that is not JSON gives the timeout message with " parse" appended.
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

/*
 * Runs the app's background paths end to end under Robolectric: the chat screen against the
 * Firebase tree, data pushes and the screens their notifications open, stored service alarms from
 * scheduling through ringing and reboot, and the location tracking job. Each test starts signed in
 * with permissions granted and seeds Firebase through put. It then calls receivers, services and
 * activities directly, as the platform would, and checks both the stored data and the visible
 * screen. Writes and listeners are asynchronous, so assertions follow settle or waitUntil;
 * dropping those waits lets assertions run before the data arrives.
 */
package com.taltalix.aora_pas.jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.taltalix.aora_pas.Activity.AlarmActivity;
import com.taltalix.aora_pas.Activity.ChatClient;
import com.taltalix.aora_pas.Activity.ContainerActivity;
import com.taltalix.aora_pas.AppTestBase;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.CoreData.ChatMessageFB;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.Utils.Alarm.AlarmEvent;
import com.taltalix.aora_pas.Utils.Alarm.AlarmReceiver;
import com.taltalix.aora_pas.Utils.Alarm.AlarmScheduler;
import com.taltalix.aora_pas.Utils.Alarm.AlarmService;
import com.taltalix.aora_pas.Utils.NotificationUtil.MyFirebaseMessagingService;
import com.taltalix.aora_pas.Utils.Tracker.JobScheduler.MJobScheduler;
import com.taltalix.aora_pas.Utils.Tracker.ServiceLocation;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.taltalix.aora_pas.forms.HomeFragment;
import com.taltalix.aora_pas.manage.assign.ServiceDetailFragment;
import com.taltalix.aora_pas.proform.ProcessSelectFragment;
import com.taltalix.aora_pas.proform.ProformFragment;
import com.taltalix.aora_pas.service.ui.ServiceListFragment;
import com.taltalix.aora_pas.support.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: chat, push notifications, service alarms and background tracking, each from its start. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends AppTestBase {

    /**
     * The chat node for service 1006 with token fb-1006, the same values openChat passes as
     * extras, under user id 501, which is also the messageUserId a sent message must carry. The
     * trailing slash lets callers append child keys directly.
     */
    private static final String CHAT = "/requestLocation/1006/fb-1006/CHAT/501/";

    @Before
    public void freshSession() {
        // The later assertions on /users/501 depend on the session this sign-in creates.
        signIn();
        // The provider granted the permissions on this device, so Home does not open the permission screen.
        grantPermissions();
    }

    /**
     * child takes a multi-segment path, so put(CHAT + "messages/-a1", …) creates every node along
     * it. setValue is not awaited here, so every caller settles or waits before reading what
     * depends on the write.
     */
    private static void put(String path, Object value) {
        FirebaseRepository.getReference().child(path).setValue(value);
    }

    /** The chat as the execution hub opens it for the seed's service in site (1006). */
    private ChatClient openChat() throws Exception {
        // ssdetid and tokenfb_ss select the same node as CHAT, and clientUserId 502 is the author
        // id of the seeded client messages and the parent of the presence flags.
        Intent intent = new Intent(context, ChatClient.class).putExtra("ssdetid", "1006").putExtra("tokenfb_ss", "fb-1006")
                .putExtra("nameClient", "Lucia Paredes").putExtra("clientUserId", "502").putExtra("SO", "android");
        // setup runs create, start, resume and visible, so the screen's listeners are attached
        // before settle lets the seeded messages arrive.
        ChatClient chat = Robolectric.buildActivity(ChatClient.class, intent).setup().get();
        settle();
        return chat;
    }

    /** The name shown over a message of the chat list: the client's, or "Tú" for the provider's own. */
    private static String sender(ChatClient chat, String text) {
        RecyclerView list = chat.findViewById(R.id.activity_recycler_messages);
        // Only rows the RecyclerView has laid out are its children, so a message that has not been
        // bound yet is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.message_text)).getText().toString().equals(text)) {
                return ((TextView) row.findViewById(R.id.message_user)).getText().toString();
            }
        }
        // A null result means the message is not shown yet, and the waitUntil checks rely on
        // exactly that.
        return null;
    }

    /** The drawable resource of the read mark beside a message of the chat list. */
    private static int readIcon(ChatClient chat, String text) {
        RecyclerView list = chat.findViewById(R.id.activity_recycler_messages);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // getCreatedFromResId returns the resource id the drawable was loaded from, so the
            // result can be compared with R.drawable constants.
            if (((TextView) row.findViewById(R.id.message_text)).getText().toString().equals(text))
                return shadowOf(((ImageView) row.findViewById(R.id.img_view)).getDrawable()).getCreatedFromResId();
        }
        // 0 is never a valid resource id, so a missing row never matches ic_msg_view or
        // ic_msg_no_view.
        return 0;
    }

    private static String screen(Activity activity) {
        // Reads the text of the whole window, so a check such as "en linea" matches any text view
        // on the screen, not one particular view.
        return textOf(activity.getWindow().getDecorView());
    }

    @Test
    public void chatShowsBothSidesSendsAndMarksTheClientsMessagesRead() throws Exception {
        // Seeded before the chat opens, so the test shows that existing client messages are loaded
        // and marked read on open, not only new ones.
        put(CHAT + "messages/-a1", new ChatMessageFB("Hola, estoy en casa", "502"));
        final ChatClient chat = openChat();

        assertEquals("Lucia Paredes", sender(chat, "Hola, estoy en casa"));
        assertEquals(true, firebaseValue(CHAT + "messages/-a1/isRead"));

        ((EditText) chat.findViewById(R.id.inputMessage)).setText("Llego en 10 minutos");
        chat.findViewById(R.id.btnSendMessage).performClick();
        // The sent row is not bound immediately, so the test waits for it before reading the
        // stored messages.
        waitUntil(() -> sender(chat, "Llego en 10 minutos") != null);
        @SuppressWarnings("unchecked")
        Map<String, Object> messages = (Map<String, Object>) firebaseValue(CHAT + "messages");
        // Two entries, the seeded -a1 and the new send, which shows that sending adds a child and
        // does not replace the existing messages.
        assertEquals(2, messages.size());
        boolean stored = false;
        String sentKey = null;
        for (Map.Entry<String, Object> m : messages.entrySet()) {
            Map<?, ?> msg = (Map<?, ?>) m.getValue();
            if ("Llego en 10 minutos".equals(msg.get("messageText"))) {
                // A stored provider message must carry id 501, a positive timestamp and isRead
                // false until the client reads it.
                stored = "501".equals(msg.get("messageUserId")) && ((Number) msg.get("messageTime")).longValue() > 0
                        && Boolean.FALSE.equals(msg.get("isRead"));
                // The generated key is kept so the test can set isRead on that message the way the
                // client would.
                sentKey = m.getKey();
            }
        }
        assertTrue(messages.toString(), stored);
        assertEquals("Tú", sender(chat, "Llego en 10 minutos"));
        assertEquals(R.drawable.ic_msg_no_view, readIcon(chat, "Llego en 10 minutos"));
        // The client reads it: the provider's own message shows as seen.
        put(CHAT + "messages/" + sentKey + "/isRead", true);
        waitUntil(() -> readIcon(chat, "Llego en 10 minutos") == R.drawable.ic_msg_view);
        // After a successful send the input is cleared; in the outdated-client test below the text
        // is kept.
        assertEquals("", ((EditText) chat.findViewById(R.id.inputMessage)).getText().toString());

        // This message arrives while the chat is open, so it checks that the live listener also
        // marks new client messages read.
        put(CHAT + "messages/-z9", new ChatMessageFB("Perfecto, gracias", "502"));
        waitUntil(() -> "Lucia Paredes".equals(sender(chat, "Perfecto, gracias")));
        assertEquals(true, firebaseValue(CHAT + "messages/-z9/isRead"));

        // The presence flags sit under the client's id 502 inside the chat node, and toggling them
        // changes the status text.
        put(CHAT + "502/isActiveDevice", true);
        waitUntil(() -> screen(chat).contains("en linea"));
        put(CHAT + "502/isActiveDevice", false);
        waitUntil(() -> screen(chat).contains("no conectado"));
        put(CHAT + "502/isReadChat", false);
        // Setting isReadChat to false must hide the reading indicator.
        waitUntil(() -> chat.findViewById(R.id.ly_chat_reading).getVisibility() == View.GONE);
    }

    @Test
    public void chatSaysSoAndKeepsTheTextWhenTheClientAppIsOutdated() throws Exception {
        // The client's stored build (12) is lower than the configured build (20), which is the
        // outdated case that blocks sending.
        put("/CONFIG_APP/BUILD", 20);
        put("/users/502/BUILD", 12);
        ChatClient chat = openChat();

        ((EditText) chat.findViewById(R.id.inputMessage)).setText("Hola");
        chat.findViewById(R.id.btnSendMessage).performClick();
        settle();
        assertTrue(latestDialogText(), latestDialogText().contains("cliente no tiene app actualizada"));
        // A refused send writes nothing, so the messages node stays absent.
        assertNull(firebaseValue(CHAT + "messages"));
        assertEquals("Hola", ((EditText) chat.findViewById(R.id.inputMessage)).getText().toString());
    }

    /** Hands a data push to the messaging service and returns the notification it posts. */
    private Notification push(String... keyValues) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder("pas@fcm");
        // keyValues alternates keys and values, so callers pass an even number of strings.
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the single-notification check count only what this push posts.
        nm.cancelAll();
        // setupService creates the service, and onMessageReceived is then called directly, the way
        // the platform would deliver the push.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** Taps the notification: MainActivity starts with the intent it holds. */
    private MainActivity tap(Notification notification) throws Exception {
        // getSavedIntent reads the intent wrapped in the PendingIntent. The tap is simulated by
        // launching MainActivity with that intent, after checking that it targets MainActivity.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    private static Fragment shown(FragmentActivity activity) {
        // Each test tells which screen a tap opened from the fragment held in fragment_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void eachPushCategoryPostsItsNotificationAndItsTapOpensItsScreen() throws Exception {
        Application app = (Application) context;
        Notification assigned = push("categoria", "ASIGNACION", "ssdetid", "1001", "title", "Nuevo servicio", "body", "Tienes un servicio");
        assertEquals("Nuevo servicio", assigned.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Besides posting the notification, an assignment push starts AlarmActivity at once with
        // the service id.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("1001", alarm.getStringExtra("ssdetid"));
        assertTrue(shown(tap(assigned)) instanceof ServiceDetailFragment);

        final MainActivity proforma = tap(push("categoria", "PROFORMA", "proformaid", "901", "ordenid", "7006", "body", "Proforma rechazada"));
        assertTrue(shown(proforma) instanceof ProformFragment);
        // The proforma screen loads its data asynchronously, so the test waits for the id from the
        // push to appear.
        waitUntil(() -> screen(proforma).contains("Proforma 901"));

        MainActivity menu = tap(push("categoria", "MENU", "body", "Recuerde actualizar sus datos"));
        assertTrue(shown(menu) instanceof HomeFragment);
        // A MENU push opens Home and shows its body in a dialog.
        assertTrue(latestDialogText(), latestDialogText().contains("Recuerde actualizar sus datos"));

        tap(push("categoria", "CHAT", "ssdetid", "1006", "tokenfb_ss", "fb-1006", "nameClient", "Lucia Paredes", "clientUserId", "502", "SO", "android"));
        // The tap goes through MainActivity, which then starts ChatClient with the push's fields
        // passed on as extras.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatClient.class.getName(), chat.getComponent().getClassName());
        assertEquals("fb-1006", chat.getStringExtra("tokenfb_ss"));
        assertEquals("502", chat.getStringExtra("clientUserId"));

        tap(push("categoria", "CANCEL", "ssdetid", "1003", "body", "El cliente canceló el servicio"));
        assertTrue(latestDialogText(), latestDialogText().contains("El cliente canceló el servicio"));
        // Pressing btnCancelar in the cancel dialog opens the history list in ContainerActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelar).performClick();
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("historial", history.getStringExtra("option"));
        final ContainerActivity historyScreen = Robolectric.buildActivity(ContainerActivity.class, history).setup().get();
        assertTrue(shown(historyScreen) instanceof ServiceListFragment);
        // The history list loads asynchronously, so the test waits for the cancelled entry to show
        // up.
        waitUntil(() -> screen(historyScreen).contains("PAS CANCELA"));

        MainActivity other = tap(push("title", "Aviso", "body", "Mensaje general"));
        assertTrue(shown(other) instanceof HomeFragment);
        // A push without categoria still lands on Home and starts no further activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelAndScheduleChangePushesCancelOrMoveTheStoredAlarmAndNewTokenIsRegistered() throws Exception {
        AlarmDatabase db = new AlarmDatabase(context);
        // The ssdetid 1004 is the key that the later HORARIO and CANCEL pushes use to find this
        // stored alarm.
        new AlarmScheduler(context).scheduleAlarms(context, new AlarmEvent("Gasfiteria Categoria: Hogar.", "25/12/2030 14:00-16:00",
                "2", "2", "1004", "25/12/2030", "15:00"));
        assertTrue(db.existsBySsdetid("1004"));

        // A HORARIO push rewrites the stored row in place with its fecha and hora fields instead
        // of adding a second row.
        push("categoria", "HORARIO", "ssdetid", "1004", "body", "Cambio de horario", "fecha", "26/12/2030",
                "horario_intervalo", "09:00-11:00", "hora", "09:00", "serviciodescripcion", "Gasfiteria", "categoriadescripcion", "Hogar");
        assertEquals("26/12/2030", db.getAlarmsBySsdetid("1004").get(0).getFecha());
        assertEquals("09:00", db.getAlarmsBySsdetid("1004").get(0).getHora());

        push("categoria", "CANCEL", "ssdetid", "1004", "body", "Servicio cancelado");
        // A CANCEL push for the same ssdetid deletes the stored alarm.
        assertFalse(db.existsBySsdetid("1004"));

        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-nuevo");
        // onNewToken stores the new token under the signed-in user's node.
        assertEquals("fcm-nuevo", firebaseValue("/users/501/tokenDevice"));
    }

    @Test
    public void scheduledServiceAlarmRingsOpensTheServiceAndIsSetAgainAfterReboot() throws Exception {
        Application app = (Application) context;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        new AlarmScheduler(context).scheduleAlarms(context, new AlarmEvent("Gasfiteria Categoria: Hogar.", "25/12/2030 14:00-16:00",
                "2", "2", "1004", "25/12/2030", "15:00"));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // One event schedules two alarms.
        assertEquals(2, alarms.size());
        // They ring 60 and 40 minutes before the service time.
        long service = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("25/12/2030 15:00").getTime();
        List<Long> minutesBefore = new ArrayList<>();
        // Integer division truncates to whole minutes. For a 15:00 service with triggers at 14:00
        // and 14:20 the differences are 3600000 and 2400000 ms, which give 60 and 40; a trigger at
        // 14:00:30 would give 59.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms) minutesBefore.add((service - a.getTriggerAtMs()) / 60000);
        assertTrue(minutesBefore.toString(), minutesBefore.contains(60L) && minutesBefore.contains(40L));

        // The host fires the alarm's broadcast.
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        // The receiver does not open the alarm screen itself; it starts AlarmService, which does.
        new AlarmReceiver().onReceive(context, fired);
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), toService.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and startId 1, and during this call the service starts
        // AlarmActivity.
        Robolectric.buildService(AlarmService.class, toService).create().startCommand(0, 1);
        Intent toAlarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), toAlarm.getComponent().getClassName());

        Uri siren = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.siren);
        // Registering media info with a 60000 ms duration for the bundled siren lets the shadow
        // player accept that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, siren), new ShadowMediaPlayer.MediaInfo(60000, 0));
        final MediaPlayer[] player = {null};
        // The listener captures each player the screen creates so the test can inspect it. A
        // one-element array is used because a lambda can only capture effectively final locals.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        AlarmActivity ringing = Robolectric.buildActivity(AlarmActivity.class, toAlarm).setup().get();
        String text = screen(ringing);
        assertTrue(text, text.contains("Servicio Agendado") && text.contains("Gasfiteria") && text.contains("25/12/2030 14:00-16:00"));
        assertTrue(player[0].isPlaying() && player[0].isLooping());

        ringing.findViewById(R.id.btnConfirm).performClick();
        // Confirming stops the sound and lets the player go.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        Intent toService2 = shadowOf(ringing).getNextStartedActivity();
        // Confirming hands the service over to the container with option enProceso and the alarm's
        // ssdetid.
        assertEquals("enProceso", toService2.getStringExtra("option"));
        assertEquals("1004", toService2.getStringExtra("ssdetid"));
        final ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, toService2).setup().get();
        // The container picks its fragment after it has loaded, hence the wait.
        waitUntil(() -> shown(container) instanceof ProcessSelectFragment);

        // A reboot drops the alarms; BOOT_COMPLETED sets the stored ones again.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms) am.cancel(a.operation);
        // Shows that the simulated reboot really removed every alarm.
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        new AlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The count matches the earlier two, so both alarms are rebuilt from the stored rows.
        assertEquals(2, shadowOf(am).getScheduledAlarms().size());

        // An assignment's alarm goes to the service with the assignment's own id.
        new AlarmReceiver().onReceive(context, new Intent().putExtra("intentType", "com.taltalix.aora_pas.Utils.Constanst.ASSIGN").putExtra("ssdetid", "1001"));
        Intent assign = shadowOf(app).getNextStartedService();
        assertEquals("1001", assign.getStringExtra("ssdetid"));
        // When the bundled siren cannot be read, the device's default sound rings instead.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, siren), new IOException("no siren"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildService(AlarmService.class, assign).create().startCommand(0, 1);
        Robolectric.buildActivity(AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // player[0] now holds the newest player, because the create listener overwrites it on each
        // creation.
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void trackingJobStartsTheLocationServiceWhichPublishesEachFixUntilNoUpdate() throws Exception {
        Application app = (Application) context;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both providers are enabled, so whichever one the service asks for is available; the
        // fixes themselves are reported as NETWORK_PROVIDER.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // Home: the provider becomes available, which turns tracking on and schedules the job.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Marking the provider available is what turns tracking on.
        main.findViewById(R.id.chbDisponible).performClick();
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job is scheduled asynchronously after the toggle, so the test polls for it.
        waitUntil(() -> js.getPendingJob(110) != null);
        assertEquals("encendido", PrefsStore.getPref(context, PrefsStore.IS_LOCATION_ENABLED));

        // The host runs the job.
        shadowOf(app).clearStartedServices();
        // onStartJob is called with null parameters. The service it starts may come later, so
        // peekNextStartedService, which does not consume the entry, is polled first.
        Robolectric.setupService(MJobScheduler.class).onStartJob(null);
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLocation.class.getName(), start.getComponent().getClassName());
        ServiceController<ServiceLocation> controller = Robolectric.buildService(ServiceLocation.class, start).create().startCommand(0, 1);
        ServiceLocation service = controller.get();
        // The location service must run in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        fix(lm, -2.1501, -79.8902, 1);
        // The first fix is saved both in preferences and under the user's node as strings.
        assertEquals("-2.1501", PrefsStore.getPref(context, PrefsStore.LATITUDE));
        assertEquals("-2.1501", firebaseValue("/users/501/latitude"));
        assertEquals("-79.8902", firebaseValue("/users/501/longitude"));

        android.content.SharedPreferences prefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        PrefsStore.putPref(prefs, PrefsStore.UPDATE_PAS, "updateservice");
        PrefsStore.putPref(prefs, PrefsStore.SERVICE_REQUEST_ID, "1005");
        PrefsStore.putPref(prefs, PrefsStore.FB_REQUEST_TOKEN, "fb-1005");
        // With updateservice set and the request ids stored, a fix is also published under the
        // request's PAS node together with the provider's name.
        fix(lm, -2.1600, -79.8950, 2);
        // -2.1600 is the same double as -2.16, so its string form is "-2.16".
        assertEquals("-2.16", firebaseValue("/requestLocation/1005/fb-1005/PAS/latitude"));
        assertEquals("Carlos", firebaseValue("/requestLocation/1005/fb-1005/PAS/namePas"));
        assertEquals("-2.16", firebaseValue("/users/501/latitude"));

        PrefsStore.putPref(prefs, PrefsStore.UPDATE_PAS, "noupdate");
        // In noupdate mode the next fix stops the service and leaves the foreground state.
        fix(lm, -2.1700, -79.9000, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        // The third fix is never published, so the latitude stays at the second fix's value.
        assertEquals("-2.16", firebaseValue("/users/501/latitude"));
    }

    /**
     * Each fix is dated minute minutes ahead in both wall time and elapsed realtime, so each call
     * looks newer than the last. 60000000000 ns is one minute, so minute 2 adds 120000 ms and
     * 120000000000 ns.
     */
    private static void fix(LocationManager lm, double lat, double lng, int minute) throws Exception {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis() + minute * 60000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + minute * 60000000000L);
        shadowOf(lm).simulateLocation(location);
        // Settling lets the location listener and its Firebase writes finish before the caller
        // asserts.
        settle();
    }
}

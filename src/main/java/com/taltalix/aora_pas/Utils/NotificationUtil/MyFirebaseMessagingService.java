/*
 * Receives push messages and turns each one into a high-priority notification, with its own
 * vibration and a screen wake-up. onMessageReceived decides whether title and body come from the
 * notification payload or the data map, then calls showNotification. showNotification builds the
 * notification and gets its tap target from buildContentIntent, which routes on the data value
 * "categoria". Some categories also act right away: they start AlarmActivity, or cancel and
 * schedule alarms through AlarmScheduler via showAlarmNotification. New registration tokens reach
 * FirebaseRepository only when a login token is stored in PrefsStore.
 */
package com.taltalix.aora_pas.Utils.NotificationUtil;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taltalix.aora_pas.Activity.AlarmActivity;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Utils.Alarm.AlarmEvent;
import com.taltalix.aora_pas.Utils.Alarm.AlarmScheduler;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Per-message state: the builder, title and body are overwritten on each showNotification
     * call, not shared between messages.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Fixed channel id, so every message on API 26+ reuses one channel.
     */
    String channelId = "my_channel_aora";
    String notificationTitle = "";
    String notificationBody = "";

    /**
     * Builds an AlarmEvent from the data map and hands it to AlarmScheduler. A message with
     * serviciodescripcion "Limpieza" and categoriadescripcion "Hogar" gives the text "Limpieza
     * Categoria: Hogar.". String concatenation writes "null" for any missing key.
     */
    private void showAlarmNotification(RemoteMessage remoteMessage) {
        String message_d = remoteMessage.getData().get("serviciodescripcion") + " Categoria: " + remoteMessage.getData().get("categoriadescripcion") + ".";
        String date = remoteMessage.getData().get("fecha") + " " + remoteMessage.getData().get("horario_intervalo");
        // Both values are fixed strings passed as the alarm type and acceptance status for every
        // event built here.
        String predefineTypeAlar = "3";
        String pas_acepted = "2";
        // Prefixing "" makes a missing key yield the text "null" rather than a null reference.
        String alarm_id = "" + remoteMessage.getData().get("ssdetid");
        String date_only = "" + remoteMessage.getData().get("fecha");
        String date_time = "" + remoteMessage.getData().get("hora");

        AlarmEvent alarmEvent = new AlarmEvent(message_d, date, predefineTypeAlar, pas_acepted, alarm_id, date_only, date_time);
        Log.e("Error-alar",alarmEvent.toString());
        AlarmScheduler alarmScheduler = new AlarmScheduler(this);
        alarmScheduler.scheduleAlarms(this, alarmEvent);
    }

    /**
     * Wakes the screen only when it is off: isScreenOn below API 20, isInteractive from 20 on. Any
     * exception is swallowed, such as a SecurityException without the wake-lock permission, so
     * posting the notification still goes ahead.
     */
    public static void wakeScreen(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenAwake = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ? pm.isScreenOn() : pm.isInteractive());

            if (!isScreenAwake) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time; the lock is taken
                // with a 3000 ms timeout and then released.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myApp:notificationLockaorapas");
                wl.acquire(3000);
                wl.release();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the new token to the backend before the superclass handling runs.
     */
    @Override
    public void onNewToken(String mToken) {
        updateFirebaseToken(mToken);
        super.onNewToken(mToken);
    }

    /**
     * Multiplies a value in 0..59999 by one in 0..9, so results fall in 0..539991. For example,
     * 12345 × 7 gives 86415, and any roll of 0 in the second factor gives 0. Equal ids make the
     * newer notification replace the one already shown.
     */
    private int randomNotificationId() {
        return new Random().nextInt(60000) * new Random().nextInt(10);
    }

    /**
     * Same choice as in ForegroundNotificationHelper: the drawable on API 21 to 25, the literal
     * resource id otherwise.
     */
    private int getIconResId() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP & Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? R.drawable.icon_aora_pas_transparente : 2131230930;
    }

    /**
     * Returns a PendingIntent to MainActivity whose extras depend on "categoria". Each branch
     * stamps the action with the current time so the PendingIntents stay distinct under
     * FLAG_UPDATE_CURRENT. It runs while the notification is being built, so any side effects in a
     * branch happen on receipt, not on tap. A missing "categoria" becomes "null" and falls into
     * the final branch.
     */
    private PendingIntent buildContentIntent(RemoteMessage remoteMessage) {
        Bundle bundle;
        PendingIntent contentIntent = null;
        String categoria = "" + remoteMessage.getData().get("categoria");

        // Assignment messages open AlarmActivity at once with the same extras, besides setting
        // MainActivity as the tap target.
        if (categoria.equals("ASIGNACION")) {
            String ssdetid = remoteMessage.getData().get("ssdetid");
            bundle = new Bundle();
            bundle.putString("ssdetid", ssdetid);
            bundle.putString("categoria", categoria);
            // "tipo" and "ON_OFF" both carry the same constant string, alongside option "assign".
            bundle.putString("tipo", "com.taltalix.aora_pas.Utils.Constanst.ASSIGN");
            bundle.putString("ON_OFF", "com.taltalix.aora_pas.Utils.Constanst.ASSIGN");
            bundle.putString("option", "assign");
            contentIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, new Intent(this, MainActivity.class).putExtras(bundle)
                            .setAction(Long.toString(System.currentTimeMillis()))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Starting an activity from the service can throw; the error is logged and the
            // notification is still built.
            try {
                Intent alarm_intent = new Intent(this, AlarmActivity.class);
                alarm_intent.putExtras(bundle);
                alarm_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(alarm_intent);

            } catch (Exception e) {
                Log.e("Error-wer", e.getMessage());
            }
        } else if (categoria.equals("PROFORMA")) {
            String proformaid = remoteMessage.getData().get("proformaid");
            String ordenid = remoteMessage.getData().get("ordenid");

            bundle = new Bundle();
            bundle.putString("proformaid", proformaid);
            bundle.putString("categoria", categoria);
            bundle.putString("ordenid", ordenid);

            contentIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, new Intent(this, MainActivity.class).putExtras(bundle)
                            .setAction(Long.toString(System.currentTimeMillis()))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);

        } else if (categoria.equals("MENU")) {
            String body = remoteMessage.getData().get("body");
            bundle = new Bundle();
            bundle.putString("categoria", categoria);
            bundle.putString("body", body);
            bundle.putString("type", "menu");
            handleReassignment(remoteMessage);
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(this, MainActivity.class).putExtras(bundle)
                            .setAction(Long.toString(System.currentTimeMillis()))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (categoria.equals("CHAT")) {
            String ssdetid = remoteMessage.getData().get("ssdetid");
            String tokenfb_ss = remoteMessage.getData().get("tokenfb_ss");
            String nameClient = remoteMessage.getData().get("nameClient");
            String clientUserId = remoteMessage.getData().get("clientUserId");
            String SO = remoteMessage.getData().get("SO");

            bundle = new Bundle();
            bundle.putString("categoria", categoria);
            bundle.putString("ssdetid", ssdetid);
            bundle.putString("tokenfb_ss", tokenfb_ss);
            bundle.putString("nameClient", nameClient);
            bundle.putString("clientUserId", clientUserId);
            bundle.putString("SO", SO);

            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(this, MainActivity.class).putExtras(bundle)
                            .setAction(Long.toString(System.currentTimeMillis()))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (categoria.equals("CANCEL")) {
            String body = remoteMessage.getData().get("body");

            bundle = new Bundle();
            bundle.putString("categoria", "CANCEL");
            bundle.putString("body", body);
            bundle.putString("type", "cancel");
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(this, MainActivity.class).putExtras(bundle)
                            .setAction(Long.toString(System.currentTimeMillis()))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                String ssdetid = remoteMessage.getData().get("ssdetid");
                AlarmScheduler alarm = new AlarmScheduler(getApplicationContext());
                alarm.cancelAlarm(ssdetid);

            } catch (Exception e) {
            }

        } else if(categoria.equals("HORARIO")) {
            String bodyH = remoteMessage.getData().get("body") + " con " + remoteMessage.getData().get("fecha") + " " + remoteMessage.getData().get("horario_intervalo");
            bundle = new Bundle();
            bundle.putString("categoria", "MENU");
            bundle.putString("body", bodyH);
            bundle.putString("type", "menu");
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(this, MainActivity.class).putExtras(bundle)
                            .setAction(Long.toString(System.currentTimeMillis()))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Cancelling before scheduling keeps a single alarm for this ssdetid. Because both
            // calls share one try, an exception from the cancel also skips the new schedule.
            try {
                String ssdetid = remoteMessage.getData().get("ssdetid");
                AlarmScheduler alarm = new AlarmScheduler(getApplicationContext());
                alarm.cancelAlarm(ssdetid);

                //show alarm
                showAlarmNotification(remoteMessage);

            } catch (Exception e) {
            }

        } else {
            // Any other category gets empty extras and simply opens MainActivity.
            bundle = new Bundle();
            bundle.putString("categoria", "");
            bundle.putString("body", "");
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(this, MainActivity.class).putExtras(bundle)
                            .setAction(Long.toString(System.currentTimeMillis()))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return contentIntent;
    }

    /**
     * Registers the token as a "PAS" user with stored id and names. It does so only when a
     * non-empty PrefsStore.TOKEN exists, so nothing is sent before login. Exceptions are logged
     * and dropped.
     */
    private void updateFirebaseToken(String mToken) {
        try {
            if (PrefsStore.getPref(getApplicationContext(), PrefsStore.TOKEN) != null &&
                    PrefsStore.getPref(getApplicationContext(), PrefsStore.TOKEN).toString().length() > 0) {
                FirebaseRepository.registerUser(PrefsStore.getPref(getApplicationContext(), PrefsStore.USER_ID), mToken, "PAS",
                        PrefsStore.getPref(getApplicationContext(), PrefsStore.FIRST_NAME), PrefsStore.getPref(getApplicationContext(), PrefsStore.LAST_NAME));
            }
        } catch (Exception e) {
            Log.e("Error-tk", "updateFB " + e.getMessage());
        }
    }

    /**
     * fromNotification selects the source of title and body: the notification payload when true,
     * the "title" and "body" data entries when false. The vibration pattern alternates off and on,
     * starting with a 400 ms delay, for 1825 ms in total with no repeat (-1). The Vibrator is
     * driven directly on both API paths.
     */
    private void showNotification(RemoteMessage remoteMessage, boolean fromNotification) {
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Built without a channel; on API 26+ it is replaced by a builder bound to channelId.
        notificationBuilder = new NotificationCompat.Builder(this, null);
        // Dereferencing getNotification() is valid because fromNotification is true only when
        // onMessageReceived saw a non-null payload.
        notificationTitle = fromNotification ? remoteMessage.getNotification().getTitle() : remoteMessage.getData().get("title");
        notificationBody = fromNotification ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("body");

        //vibration notification
        long[] vibrate = new long[]{400, 600, 100, 300, 100, 150, 100, 75};

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        //turn on the screen
        wakeScreen(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel is named after the current message title. Re-creating an existing
            // channel updates only its name and description, so importance and vibration keep
            // their first-created values.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, notificationTitle, importance);
            notificationChannel.setDescription(notificationBody);
            notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.colorAccent));
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(vibrate);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            vibrator.vibrate(VibrationEffect.createWaveform(vibrate, -1));

            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new NotificationCompat.Builder(this, channelId);

            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setCategory("event");

            notificationBuilder.setSmallIcon(2131230930);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentTitle(notificationTitle);
            notificationBuilder.setContentText(notificationBody);

            NotificationCompat.BigTextStyle style = new
                    NotificationCompat.BigTextStyle();
            style.bigText(notificationBody);
            notificationBuilder.setStyle(style);

            // Called before notify, so the category's side effects, such as launching
            // AlarmActivity or cancelling alarms, run even if posting later fails.
            notificationBuilder.setContentIntent(buildContentIntent(remoteMessage));

        } else {

            // The pre-26 path sets sound, vibration and lights on the builder itself, since there
            // is no channel to carry them.
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            notificationBuilder.setPriority(4);
            notificationBuilder.setCategory("event");
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            notificationBuilder.setSmallIcon(this.getIconResId());
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notificationBuilder.setVibrate(vibrate);
            notificationBuilder.setLights(getResources().getColor(R.color.colorAccent), 500, 500);
            notificationBuilder.setColor(getResources().getColor(R.color.md_black_1000_10));
            notificationBuilder.setContentTitle(Html.fromHtml(notificationTitle));
            notificationBuilder.setContentText(Html.fromHtml(notificationBody));

            NotificationCompat.BigTextStyle style = new
                    NotificationCompat.BigTextStyle();
            style.bigText(notificationBody);
            notificationBuilder.setStyle(style);


            notificationBuilder.setContentIntent(buildContentIntent(remoteMessage));

            notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

            // Deprecated pattern form of vibrate for older APIs; -1 plays the pattern once.
            vibrator.vibrate(vibrate, -1);
        }
        // Posted under a random id, so successive messages usually stack rather than replace each
        // other.
        notificationManager.notify(randomNotificationId(), notificationBuilder.build());
    }

    /**
     * Only a "reasignado" value of exactly "true" schedules the alarm. A missing key throws on
     * equals and the exception is logged.
     */
    private void handleReassignment(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage.getData().get("reasignado").equals("true")) {
                showAlarmNotification(remoteMessage);
            }
        } catch (Exception e) {
            Log.e("Error-ver-canc", e.getMessage());
        }
    }

    /**
     * A message with a notification payload but an empty data map returns without showing
     * anything. If the data map has entries, title and body are taken from the payload. Data-only
     * messages take them from the data map.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        boolean fromNotification;

        if (remoteMessage.getNotification() != null) {
            fromNotification = true;
            Log.e("Error-0", "Noti- " + remoteMessage.getData().toString());
            if (remoteMessage.getData().size() <= 0) {
                return;
            }

        } else {
            Log.e("Error-0", "noNoti- " + remoteMessage.getData().toString());
            fromNotification = false;
        }

        showNotification(remoteMessage, fromNotification);


    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opens the preferences file named by PrefsStore.PREFS_NAME in private mode; the returned
        // object is discarded.
        getSharedPreferences(PrefsStore.PREFS_NAME, MODE_PRIVATE);
    }
}

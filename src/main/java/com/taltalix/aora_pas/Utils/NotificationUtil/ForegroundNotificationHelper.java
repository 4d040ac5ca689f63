/*
 * Builds and posts the app's status notifications. showForegroundNotification is the posting path:
 * it gets a compat builder from buildForegroundBuilder, set up either as an update alert or as a
 * persistent receiving-status notice, and posts it under the caller's id. It keeps the manager and
 * builder in static fields. createForegroundNotification instead registers a channel and returns a
 * built Notification without posting it. cancelNotification removes a posted notification by id.
 */
package com.taltalix.aora_pas.Utils.NotificationUtil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.R;

public class ForegroundNotificationHelper {

    /**
     * Overwritten on every showForegroundNotification call, so only the latest manager and builder
     * are kept.
     */
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder foregroundBuilder;
    /**
     * Fixed texts: appName is the title, statusText is the body of the ongoing notice and
     * updateText is the body of the update alert.
     */
    private static String appName = "AORA-PAS";
    private static String statusText = "Estado: Recibir";
    private static String updateText = "Nueva actualización disponible en la playstore";


    /**
     * Removes the notification posted under notificationId; below API 23 the branch is skipped and
     * nothing is cancelled.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * fromNotification picks the variant. True gives the update alert: vibration pattern, default
     * sound, priority 4 and a swipeable notification. False gives the status notice: empty
     * pattern, no sound, priority 0 and ongoing, so the user cannot dismiss it.
     */
    private static NotificationCompat.Builder buildForegroundBuilder(Context context,boolean fromNotification){
        NotificationCompat.Builder foregroundBuilder = new NotificationCompat.Builder(context, null);

        //vibration notification
        long[] vibrate = fromNotification?new long[]{100, 250, 100, 100, 250}:new long[]{};

        //sound
        Uri sound_notification = fromNotification?RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION):null;



        //create foreground notification
        foregroundBuilder.setVibrate(vibrate);
        foregroundBuilder.setSound(sound_notification);
        foregroundBuilder.setPriority(fromNotification?4:0);
        foregroundBuilder.setGroup("ForegroundServiceChannel");
        foregroundBuilder.setGroupSummary(true);
        // The action is the current time in milliseconds, so each Intent differs under
        // filterEquals. FLAG_UPDATE_CURRENT then makes a new PendingIntent rather than updating an
        // earlier one with request code 0.
        foregroundBuilder.setContentIntent(PendingIntent.getActivity(context, 0,new Intent(context, MainActivity.class)
                .setAction(Long.toString(System.currentTimeMillis()))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT));
        foregroundBuilder.setOngoing(!fromNotification);
        foregroundBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        foregroundBuilder.setSmallIcon(getIconResId());
        foregroundBuilder.setLights(ContextCompat.getColor(context, R.color.colorAccent), 500, 500);
        foregroundBuilder.setColor(ContextCompat.getColor(context, R.color.md_black_1000_10));
        // Html.fromHtml styles the fixed strings, while the big-text style below gets the same
        // text unparsed.
        foregroundBuilder.setContentTitle(Html.fromHtml(appName));
        foregroundBuilder.setContentText(Html.fromHtml(fromNotification?updateText:statusText));

        NotificationCompat.BigTextStyle foregroundStyle = new NotificationCompat.BigTextStyle();
        foregroundStyle.bigText(fromNotification?updateText:statusText);

        foregroundBuilder.setStyle(foregroundStyle);

        foregroundBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

        return foregroundBuilder;
    }

    /**
     * Registers the channel on every call and returns the notification unposted. It is built at
     * IMPORTANCE_LOW but lowered to IMPORTANCE_NONE before registration. For an existing channel
     * id, Android keeps the importance set the first time.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification createForegroundNotification(int notificationId, Context context){
        String NOTIFICATION_CHANNEL_ID = "ForegroundServiceChannel";
        String channelName = "My channel aora";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setImportance(NotificationManager.IMPORTANCE_NONE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        context.getSystemService(NotificationManager.class).createNotificationChannel(chan);


        return new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_aora_pas_transparente)
                .setContentTitle(appName)
                .setContentText(statusText)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setGroup(NOTIFICATION_CHANNEL_ID)
                .setGroupSummary(true)
                .setOngoing(false)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class)
                        .setAction(Long.toString(System.currentTimeMillis()))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setStyle(new Notification.BigTextStyle()
                        .bigText(statusText))
                .build();
    }

    /**
     * Posting with notify means a second call with the same id replaces the shown notification.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void showForegroundNotification(int notificationId, Context context, boolean fromNotification){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        foregroundBuilder = buildForegroundBuilder(context,fromNotification);

        notificationManager.notify(notificationId, foregroundBuilder.build());

    }
    /**
     * Picks the drawable on API 21 to 25 and the literal resource id on every other level. The &
     * evaluates both plain boolean comparisons.
     */
    private static int getIconResId() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP & Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? R.drawable.icon_aora_pas_transparente : 2131230930;
    }


}

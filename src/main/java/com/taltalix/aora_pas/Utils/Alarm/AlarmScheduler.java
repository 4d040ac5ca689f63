/*
 * Registers exact wake-up alarms with AlarmManager for an event and stores the event.
 * scheduleAlarms parses the event's date and time and saves the event through AlarmDatabase. It
 * then sets two one-shot broadcasts to AlarmReceiver, one hour and forty minutes before the event,
 * both carrying the PROCESS type and the ssdetid from buildBundle. setAlarm picks the exact-alarm
 * call that the running API level offers.
 */
package com.taltalix.aora_pas.Utils.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AlarmScheduler {
    private AlarmManager alarmManager;
    private Context context;
    /**
     * Both alarm times are parsed with this pattern, so getFecha must be in day/month/year order
     * and getHora in hours and minutes for the appended seconds to match.
     */
    private SimpleDateFormat dateFormat= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public AlarmScheduler(Context context){
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private void setAlarm(Calendar targetCal,PendingIntent pendingIntent){
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            // From API 23 the alarm fires at the exact time even while the device is idle in Doze;
            // RTC_WAKEUP wakes the device at that wall-clock time.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);

        } else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);

        } else {
            // Before API 19 plain set still fired at the given time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);

        }
    }


    private Bundle buildBundle(String type,AlarmEvent alarm){
        final Bundle bundle = new Bundle();
        // Each bundle carries the PROCESS intentType and the ssdetid as text, which AlarmReceiver
        // uses to load the stored event.
        bundle.putString("intentType", "com.taltalix.aora_pas.Utils.Constanst.PROCESS");
        bundle.putString("ssdetid",""+alarm.getSsdetid());
        return bundle;

    }

    private void enableReceiver(Context context) {
        try {
            ComponentName comp = new ComponentName(context, AlarmReceiver.class);
            PackageManager pm = context.getPackageManager();
            // Marks AlarmReceiver enabled without stopping the app, so its broadcasts are
            // delivered; failures are ignored.
            pm.setComponentEnabledSetting(
                    comp,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
        }

    }

    /**
     * Removes the stored rows for the ssdetid; if none exist, get(0) throws before the delete and
     * the exception is swallowed.
     */
    public void cancelAlarm(String ssdetid){
        try {
            AlarmDatabase db = new AlarmDatabase(context);
            ArrayList<AlarmEvent> myAlarmsList = db.getAlarmsBySsdetid(ssdetid);
            Log.e("Error-datDele",myAlarmsList.get(0).toString());
            db.deleteBySsdetid(ssdetid);
        }catch (Exception e){}

    }

    //Schedule alarms
    public void scheduleAlarms(Context context ,AlarmEvent alarm){
        AlarmDatabase db = new AlarmDatabase(context);
        /** First Notification Insert **/
        final Calendar targetCal = Calendar.getInstance();
        // The request code is the current time truncated to int, so each call uses new codes and
        // does not replace PendingIntents from earlier calls.
        int pendingId = (int) System.currentTimeMillis();

        try{
           enableReceiver(context); //Enable receiver
           String dtFecha = alarm.getFecha()+" "+alarm.getHora()+":00";
           Log.e("Error-dsd54",",,,, "+dtFecha+" fechhh "+alarm.getFecha());
            // Example: hora "14:30" becomes "14:30:00" after the date, and subtracting one hour
            // gives 13:30:00 on the same day, or the previous day when the hour is before 1:00. A
            // parse failure jumps to the empty catch before saving or scheduling.
            targetCal.setTime(dateFormat.parse(dtFecha));
            targetCal.add(Calendar.DATE,0);
            targetCal.add(Calendar.HOUR,-1); //One hour before
            targetCal.add(Calendar.SECOND,0);
            String dt2 = dateFormat.format(targetCal.getTime());
            Log.e("Error-dc2",",,,, "+targetCal.getTime().toString());
            Log.e("Error-dt3",",... "+dt2);

            Bundle b = buildBundle("ASIGN",alarm);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtras(b);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, pendingId, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            alarm.setType("ASIGN");
            // The event is saved before the first alarm is set, so a failure in setAlarm still
            // leaves the row stored.
            db.saveAlarm(alarm);//Save Event
            setAlarm(targetCal,pendingIntent); //Schedule exact event


        }catch (Exception e){

        }

        /** Send notification 40 minutes before **/
         final Calendar targetCalE = Calendar.getInstance();
        // Second alarm for the same event; it is not saved to the database again. Its request code
        // differs from the first one's, so neither PendingIntent replaces the other.
        int pendingIdE = pendingId + 1;

        try{


            String dtFechaE = alarm.getFecha()+" "+alarm.getHora()+":00";
            targetCalE.setTime(dateFormat.parse(dtFechaE));

            targetCalE.add(Calendar.DATE,0);
            // With hora "14:30" this second broadcast is due at 13:50:00.
            targetCalE.add(Calendar.MINUTE,-40);
            targetCal.add(Calendar.SECOND,0);
            String dt2E = dateFormat.format(targetCalE.getTime());
            Log.e("Error-dt3","solo -30 min " + dt2E);

            Bundle bE = buildBundle("Rut",alarm);
            Intent intentE = new Intent(context, AlarmReceiver.class);
            intentE.putExtras(bE);
            PendingIntent pendingIntentE = PendingIntent.getBroadcast(context, pendingIdE, intentE,
                    PendingIntent.FLAG_ONE_SHOT);
            alarm.setType("RUT");
            setAlarm(targetCalE,pendingIntentE);
        }catch (Exception e){
        }
    }
}

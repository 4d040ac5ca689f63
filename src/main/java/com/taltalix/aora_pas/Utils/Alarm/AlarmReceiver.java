/*
 * Receives the broadcasts that AlarmScheduler registers, plus the boot broadcast, and turns them
 * into AlarmService starts. onReceive first lets rescheduleOnBoot re-register every stored alarm
 * after a device boot, then branches on the intentType extra. PROCESS wakes the screen, loads the
 * stored AlarmEvent and passes it to the service, and ASSIGN passes only the assignment id.
 * ADD_INTENT and OFF_INTENT share one start call at the end. The fields hold values from the
 * latest broadcast.
 */
package com.taltalix.aora_pas.Utils.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.taltalix.aora_pas.Utils.NotificationUtil.MyFirebaseMessagingService;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
    String intentType = "";
    String ssdetId = "";
    String action = "";


    /**
     * Returns the first stored row for the id; with no row, get(0) throws
     * IndexOutOfBoundsException, which reaches the caller's catch.
     */
    private AlarmEvent loadAlarm(final Context context,String id){
        AlarmDatabase db = new AlarmDatabase(context);
        ArrayList<AlarmEvent> myAlarmsList = db.getAlarmsBySsdetid(id);
        Log.e("Error-dat",myAlarmsList.get(0).toString());
        return myAlarmsList.get(0);
    }

    private void rescheduleOnBoot(Context context, Intent intent){
        try {
            // An intent with no action makes the equals call throw; the empty catch below swallows
            // it, and the log line after it still runs.
            this.action = intent.getAction();
            if(!this.action.equals("")){
                if(this.action.equals(Intent.ACTION_BOOT_COMPLETED)){
                    AlarmDatabase db = new AlarmDatabase(context);
                    Log.e("Error-dat","create all timer all alarma");
                    ArrayList<AlarmEvent> myAlarmsList = db.getAllAlarms();
                    if(myAlarmsList!=null && myAlarmsList.size()>0){
                        for(AlarmEvent a:myAlarmsList){
                            // Each stored alarm gets two new PendingIntents through
                            // scheduleAlarms, which also saves the event again.
                            new AlarmScheduler(context).scheduleAlarms(context,a);
                        }
                    }

                }
            }
        }catch (Exception e){}
        Log.e("Error-dat","create alarm despues de reinicio o apagado de device");
    }
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e("Error-dzxzc","se activo ");
        rescheduleOnBoot(context,intent);
        if (intent != null) {

            Intent intentCallBackService = new Intent(context, AlarmService.class);

            try{
               Log.e("Error-dzxzc","dd "+intent.getExtras().get("intentType"));
               this.intentType = intent.getExtras().getString("intentType");
                // A missing extras bundle or a missing intentType throws inside this try and ends
                // in the catch, so nothing is started.
                switch (this.intentType){
                    case "com.taltalix.aora_pas.Utils.Constanst.ADD_INTENT":
                        intentCallBackService.putExtra("ON_OFF","com.taltalix.aora_pas.Utils.Constanst.ADD_INTENT");
                        break;
                    case "com.taltalix.aora_pas.Utils.Constanst.OFF_INTENT":
                        // AlarmId is forwarded to the service with the OFF marker; getInt gives 0
                        // when the extra is absent.
                        int alarmId = intent.getExtras().getInt("AlarmId");
                        intentCallBackService.putExtra("ON_OFF","com.taltalix.aora_pas.Utils.Constanst.OFF_INTENT");
                        intentCallBackService.putExtra("AlarmId",alarmId);
                        break;
                    // Starts AlarmService directly with the assignment's id and returns, skipping
                    // the shared startService below.
                    case "com.taltalix.aora_pas.Utils.Constanst.ASSIGN":
                        Bundle bundle = new Bundle();
                        bundle.putString("ssdetid",intent.getExtras().getString("ssdetid"));
                        bundle.putString("categoria","ASIGNACION");
                        bundle.putString("tipo", "com.taltalix.aora_pas.Utils.Constanst.ASSIGN");
                        bundle.putString("ON_OFF","com.taltalix.aora_pas.Utils.Constanst.ASSIGN");
                        Intent iA = new Intent(context, AlarmService.class);
                        iA.putExtras(bundle);
                        context.startService(iA);
                        return;
                    case "com.taltalix.aora_pas.Utils.Constanst.PROCESS":
                        // The screen is woken before the database read, so it wakes even when no
                        // stored alarm matches.
                        MyFirebaseMessagingService.wakeScreen(context);
                        this.ssdetId = intent.getExtras().getString("ssdetid");
                        AlarmEvent alarm =  loadAlarm(context,this.ssdetId);
                        if(alarm!=null){
                            Bundle bundleP = new Bundle();
                            bundleP.putString("ssdetid",this.ssdetId);
                            bundleP.putString("categoria","PROCESSS");
                            bundleP.putString("tipo", "com.taltalix.aora_pas.Utils.Constanst.PROCESS");
                            bundleP.putString("ON_OFF","com.taltalix.aora_pas.Utils.Constanst.PROCESS");
                            // The whole AlarmEvent travels as a Serializable extra, so
                            // AlarmService can hand it to AlarmActivity without another lookup.
                            bundleP.putSerializable("data",alarm);
                            bundleP.putString("back","main");
                            Intent iP = new Intent(context, AlarmService.class);
                            iP.putExtras(bundleP);
                            context.startService(iP);
                        }
                        return;
                    // Returns early, so only ADD_INTENT and OFF_INTENT reach the shared start call
                    // below.
                    default:
                        return;
                }
                context.startService(intentCallBackService);
            }catch (Exception e){

                e.printStackTrace();
            }

        }
    }

}

/*
 * Hands alarm broadcasts over to the alarm screen. onStartCommand reads the ON_OFF extra that
 * AlarmReceiver set, and for PROCESS and ASSIGN it starts AlarmActivity with the full extras
 * bundle; OFF_INTENT, ADD_INTENT and other values do nothing. It works only as a started service,
 * since onBind returns null.
 */
package com.taltalix.aora_pas.Utils.Alarm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.taltalix.aora_pas.Activity.AlarmActivity;

public class AlarmService extends Service {


    public AlarmService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                // Missing extras or a missing ON_OFF value throws here or at the switch and is
                // only logged.
                String action = intent.getExtras().getString("ON_OFF");
                switch (action) {
                    case "com.taltalix.aora_pas.Utils.Constanst.OFF_INTENT":
                        break;
                    case "com.taltalix.aora_pas.Utils.Constanst.ADD_INTENT":
                        break;
                    case "com.taltalix.aora_pas.Utils.Constanst.PROCESS":
                        try {
                            Bundle b =  intent.getExtras();
                            Intent i = new Intent(this, AlarmActivity.class);
                            i.putExtras(b);
                            // NEW_TASK is required to start an activity from a service context;
                            // CLEAR_TASK clears any task already holding that activity, so it
                            // opens alone.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }catch (Exception e){
                            Log.e("Error-eres",e.getMessage());
                        }
                        break;
                    case "com.taltalix.aora_pas.Utils.Constanst.ASSIGN":
                        try {
                            Bundle b =  intent.getExtras();
                            Intent i = new Intent(this, AlarmActivity.class);
                            i.putExtras(b);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }catch (Exception e){}
                        break;
                    default:

                        break;
                }
            }catch (Exception e){
                Log.e("Error-svAlar",e.getMessage());
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand with a null intent, which the null check above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}

/*
 * Handles broadcasts delivered to this receiver: after a device boot it wakes the screen and, on
 * Lollipop and newer, asks MJobScheduler to start the location service if the stored setting is
 * on. Any other action, including the local JOB_FINISHED broadcast it is registered for, is only
 * logged.
 */
package com.taltalix.aora_pas.Utils.Tracker.JobScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.taltalix.aora_pas.Utils.NotificationUtil.MyFirebaseMessagingService;

public class BroadcastReceiverJob extends BroadcastReceiver {
  private String action = "";
  @Override
  public void onReceive(final Context context, final Intent intent) {
    try {
      //obtener intent
      action = intent.getAction();
      // A null action is logged as "null", and the equals call below then throws; the catch at the
      // end logs that exception.
      Log.e("Error-receiveJob", action + "");
      //Verificar si action esta vacio
      if (!action.equals("")) {
        // BOOT_COMPLETED – Inicia despues de reiniciar el celular
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
          // wake device
          MyFirebaseMessagingService.wakeScreen(context);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MJobScheduler.startLocationServiceIfEnabled(context);
          }
        }
      }
    } catch (Exception ex) {
      Log.e("Error-broad", ". " + ex.getMessage());
    }
  }

}

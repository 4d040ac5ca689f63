package com.taltalix.aora_pas.Utils.Tracker.JobScheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltalix.aora_pas.support.PrefsStore;

/**
 * Schedules and cancels the periodic job with id 110 that drives MJobScheduler.
 */
public class JobSchedulerHelper {
    /*
     * Las transmisiones se pueden ejecutar cuando se dispare alguna accion en el Sistema por ejemplo el JOB_FINISHED
     * Servicio: Puede seguir corriendo en el sistema aunque la app este cerrada
     */
    private static JobScheduler jobScheduler;
    private static JobInfo jobInfo;

    // Método para eliminar el trabajo que esta en curso.
    static void cancelExistingJob(Context context) {
        // Cancels job 110 only if it is pending. Any error is swallowed, so a failed cancel goes
        // unnoticed.
        try {
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            for (JobInfo ji : jobScheduler.getAllPendingJobs()) {
                if (ji.getId() == 110) {
                    jobScheduler.cancel(110);
                    break;
                }
            }
        } catch (Exception ex) {
        }
    }

    // Metodo para crear el trabajo
    public static void scheduleJob(Context context) {
        // Cancelling first clears job 110, so the pending-job check below can pass and a fresh job
        // is scheduled with the current settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelExistingJob(context);
        }
        // Cuando la ubicación sea ACTIVA, JobSchedule te permite mantener la ubicación encedida en segundo plano
        if (PrefsStore.getPref(context, PrefsStore.IS_LOCATION_ENABLED) != null) {
            if (PrefsStore.getPref(context, PrefsStore.IS_LOCATION_ENABLED).equals("encendido")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // JobInfo es una clase que permite tener informacion de del trabajo. Su informacion de la configuracion.
                    // Encapsula los parametros que necesitas para hacer el trabajo son:
                    //1.Quien 2.Que tanto 3.Donde
                    // Obtienes una instancia de JobInfo.Builder como lo necesites
                    ComponentName serviceComponent = new ComponentName(context, MJobScheduler.class);
                    // The size()==0 check counts every pending job of the app, not only 110; any
                    // other pending job blocks scheduling here.
                    jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                    // Verificar si ya existe el trabajo
                    if (jobScheduler.getAllPendingJobs().size() == 0) {
                        // Existe el contructor para permitirnos crear Intances
                        JobInfo.Builder builder = new JobInfo.Builder(110, serviceComponent);
                        //Pide que  se ejecute con una condicion de la red

                        // SET THE NETWORK TYPE
                        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                        // Que siga funcionando despues de reiniciar el dispositivo
                        builder.setPersisted(true);
                        // 25 * 60 * 1000 = 1,500,000 ms. That is above the 15-minute minimum
                        // period that newer Android versions enforce.
                        builder.setPeriodic(25 * 60 * 1000); // 25 minutos
                        // setPersisted(true) needs the RECEIVE_BOOT_COMPLETED permission,
                        // otherwise scheduling throws. A new BroadcastReceiverJob is registered
                        // each time a job is scheduled.
                        jobInfo = builder.build();
                        // Se programa un trabajo con la configuración que tu desees
                        // El sistema se encarga de correrlo cuando hay condiciones favorables
                        jobScheduler.schedule(jobInfo);

                        // Inicializar la transmision
                        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiverJob(), new IntentFilter("JOB_FINISHED"));

                    }
                }
            }
        }
    }


    /**
     * Both steps run only on Lollipop and later, where JobScheduler exists.
     */
    public static void unregisterAndCancel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(new BroadcastReceiverJob());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelExistingJob(context);
        }
    }
}

/*
 * Runs as the target of the periodic job that JobSchedulerHelper schedules. Each run starts an
 * AsyncTask, and the task's onPostExecute, on the main thread, starts ServiceLocation if the
 * IS_LOCATION_ENABLED preference is "encendido". It then sends a local JOB_FINISHED broadcast and
 * calls jobFinished for that run. startLocationServiceIfEnabled is static, so the boot receiver
 * calls it as well.
 */
package com.taltalix.aora_pas.Utils.Tracker.JobScheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltalix.aora_pas.Utils.Tracker.ServiceLocation;
import com.taltalix.aora_pas.support.PrefsStore;

import java.lang.ref.WeakReference;

public class MJobScheduler extends JobService {

  private JobFinishTask task;

  // Metodo para encender el servicio de ubicacion si esta activado
  public static void startLocationServiceIfEnabled(Context context) {
    // A preference that was never stored reads as null, and then nothing is started.
    if (PrefsStore.getPref(context, PrefsStore.IS_LOCATION_ENABLED) != null) {
      if (PrefsStore.getPref(context, PrefsStore.IS_LOCATION_ENABLED).equals("encendido")) {
        // the service that will send customer's location
        // to data channel in firebase
        Log.e("Error-w", "Recibir activado");
        try {
          // On Android O and newer a service started this way must call startForeground soon after
          // it starts. ServiceLocation does that in onStartCommand.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, ServiceLocation.class));
          } else {
            context.startService(new Intent(context, ServiceLocation.class));
          }
        } catch (Exception ex) {
          Log.e("Error-asasJob", "." + ex.getMessage());
        }
      }
    }
  }

  /**
   * Returning true keeps the job open until jobFinished is called from the task's onPostExecute.
   */
  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    task = new JobFinishTask(this, jobParameters);
    task.execute();
    // Devolvemos true porque el trabajo sigue ejecutandose en segundo plano
   return true;
  }

  /**
   * The system calls this when the job must stop early. Returning false asks for no retry of this
   * run; the periodic schedule continues.
   */
  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    task.cancel(true);
    return false;
  }

  private class JobFinishTask extends AsyncTask<Void, Void, String> {
    /**
     * Holds the service weakly. If the service is already gone when the task ends, nothing is
     * started, nothing is broadcast and jobFinished is not called.
     */
    private WeakReference<JobService> serviceRef;
    private JobParameters params;

    JobFinishTask(JobService service, JobParameters jobParameters) {
      serviceRef = new WeakReference<>(service);
      this.params = jobParameters;
    }

    @Override
    protected String doInBackground(Void... voids) {
      return "Background task running";
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      JobService jobService = serviceRef.get();
      if (jobService != null) {
        //Aquí empieza el servicio
        startLocationServiceIfEnabled(getApplicationContext());

        // mandar un job termiando
        Intent intent = new Intent("JOB_FINISHED"); // Acciono un evento
        intent.putExtra("result", result);
        LocalBroadcastManager.getInstance(jobService).sendBroadcast(intent);
        // false: this run finished and needs no reschedule.
        jobService.jobFinished(params, false);
      }
    }
  }
}

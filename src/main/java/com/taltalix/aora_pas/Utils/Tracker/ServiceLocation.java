/*
 * Foreground-capable started service that tracks the device location. onCreate checks Google Play
 * services and, if the network is up and both location permissions are granted, requests fused
 * location updates every 30 s, or every 15 s at the fastest. Each non-null fix is written to
 * shared preferences and then handled according to the UPDATE_PAS preference. "update" sends the
 * location to Firebase, and "updateservice" also writes a service-request record first.
 * "noupdate", or a missing value, stops updates, removes the notification and stops the service.
 * The client, callback and request fields are set together when updates are requested and cleared
 * together by stopLocationUpdates.
 */
package com.taltalix.aora_pas.Utils.Tracker;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.taltalix.aora_pas.Model.Firebase.RequestServicePasFB;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicesItemAux;
import com.taltalix.aora_pas.Utils.NotificationUtil.ForegroundNotificationHelper;
import com.taltalix.aora_pas.support.DateUtils;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.NetworkUtils;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class ServiceLocation extends Service {


  /**
   * Opened in onCreate before updates are requested, so the location callback always finds it set.
   */
  private SharedPreferences prefs;

  LocationRequest locationRequest = null; // Apunta a donde vamos cada cierto tiempo
  FusedLocationProviderClient fusedLocationClient = null;
  LocationCallback locationCallback = null;

  /**
   * Start id of the latest onStartCommand call. Below Android O it is passed to stopSelfResult.
   */
  private int startId = 0;

  /**
   * The same id is used to post the foreground notification and to cancel it, so the stop path
   * removes that exact notification.
   */
  private int notificationId = 987654321;

  /**
   * Without a network connection no request is made; the service keeps running with no updates and
   * only logs.
   */
  private void requestLocationUpdates() {
    try {
      if (NetworkUtils.isConnected(this)) {
        Log.e("Error-if", "if");
        // Inicializamos
        // Creas un  objeto LocationRequest y especificas
        // los valores para la configuracion de la API
        // de localizacion conjunta

        locationRequest = new LocationRequest();
        // Configuracion:
        // prioridad 102 = PRIORITY_BALANCED_POWER_ACCURACY
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Recibir una actualizacion cada 30 segundos
        locationRequest.setInterval(30000);
        // Recibir la actualizacion mas rapida cada 15 segundos
        locationRequest.setFastestInterval(15 * 1000);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        int permissionCheckFine = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckCoarse = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both fine and coarse permission are required. If either is missing a toast is shown and
        // no callback is registered.
        if (permissionCheckFine == PackageManager.PERMISSION_GRANTED && permissionCheckCoarse == PackageManager.PERMISSION_GRANTED) {
          // Obtenemos la actualizacion de localizacion
          // locationResult.getLastLocation() puede ser null;
          locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
              // A result with no last location is skipped.
              if (locationResult.getLastLocation() != null) {
                Location location = locationResult.getLastLocation();
                Log.e("Error-www", DateUtils.now() + "location update " + location);
                // The fix is stored before it is handled, so the preferences hold the latest
                // location even when handling then stops the service.
                PrefsStore.saveLocation(prefs, location);
                handleLocationUpdate(location);
              }
            }
          };

          // A null looper makes callbacks arrive on the calling thread's looper, here the main
          // thread, because onCreate calls this.
          fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } else {
          DialogHelper.showToast("No ha dado permisos de ubicación", getApplicationContext());
        }
      } else {
        Log.e("Error-if", "if- else");
      }
    } catch (Exception e) {
      // Failures, such as a rejected location request, are logged, and the service stays up
      // without updates.
      Log.e("Error-ServiceLocation", "try " + e.getMessage());
    }
  }


  /**
   * Sends the stored user id and the coordinates as decimal strings.
   */
  private void saveLocation(Location location) {
    FirebaseRepository.goOnlineWithLocation(PrefsStore.getPref(getApplication(), PrefsStore.USER_ID), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
  }

  /**
   * A UPDATE_PAS value other than the three handled leaves the service running and does nothing
   * for this fix.
   */
  private void handleLocationUpdate(Location location) {
    try {
      if (PrefsStore.getPref(getApplication(), PrefsStore.UPDATE_PAS) != null) {
        // Se usa para actualizar los datos del usuario
        if (PrefsStore.getPref(getApplication(), PrefsStore.UPDATE_PAS).equals("update")) {
          saveLocation(location);
          // Para enviar la geolocalizacion  con el servicio
        } else if (PrefsStore.getPref(getApplication(), PrefsStore.UPDATE_PAS).equals("updateservice")) {
          Log.e("Error-www", "location update service");
          // The service-request record is written before the plain online location. If it throws,
          // the catch below logs it and skips saveLocation for this fix.
          sendLocationToServer(location);
          saveLocation(location);
          // Para eliminar el servicio
        } else if (PrefsStore.getPref(getApplication(), PrefsStore.UPDATE_PAS).equals("noupdate")) {
          stopAndRemoveNotification();
        }
      } else {
        // Elimina la notificacion opcional
        stopAndRemoveNotification();
      }
    } catch (Exception ex) {
      Log.e("Error-noSer", ex.getMessage());
    }
  }

  protected void sendLocationToServer(Location location) {
    RequestServicePasFB value = new RequestServicePasFB(
            PrefsStore.getPref(getApplicationContext(), PrefsStore.FIRST_NAME),
            PrefsStore.getPref(getApplicationContext(), PrefsStore.LAST_NAME),
            PrefsStore.getPref(getApplicationContext(), PrefsStore.ID_NUMBER),
            location.getLatitude() + "",
            location.getLongitude() + "",
            PrefsStore.getPref(getApplicationContext(), PrefsStore.USER_ID)
    );
    ServicePAS servicePas = new ServicePAS();
    ServicesItemAux serviceItem = new ServicesItemAux();
    // Long.parseLong throws NumberFormatException when the stored request id is null or not
    // numeric. The error reaches the catch in handleLocationUpdate.
    serviceItem.setSolicitudServicioDetId(Long.parseLong(PrefsStore.getPref(getApplication(), PrefsStore.SERVICE_REQUEST_ID)));
    serviceItem.setTokenfbsolicitud(PrefsStore.getPref(getApplication(), PrefsStore.FB_REQUEST_TOKEN));
    servicePas.setSs(serviceItem);
    FirebaseRepository.saveServicePasRequest(value, servicePas);
  }


  /**
   * Stops location updates first, so no further fixes arrive while the service shuts down.
   * onDestroy calls this as well.
   */
  void stopAndRemoveNotification() {
    try {
      stopLocationUpdates();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // true also removes the foreground notification; the explicit cancel after it covers the
        // same id.
        stopForeground(true);
        ForegroundNotificationHelper.cancelNotification(ServiceLocation.this, notificationId);
        stopSelf();
      } else {
        ForegroundNotificationHelper.cancelNotification(getApplicationContext(), notificationId);
        // Below O the service may have been started more than once, so the stop is tied to the
        // latest start id.
        stopSelfResult(startId);
        stopSelf();
      }
    } catch (Exception ex) {
      Log.e("Error-ServiceLocation", "Error-stopAndDeleteNotify");
    }
  }

  /**
   * Guarded by the client being non-null, so a second call after the fields are cleared does
   * nothing.
   */
  void stopLocationUpdates() {
    if (fusedLocationClient != null) {
      Log.e("Error-ServiceLocation", "stop Service");
      locationRequest = null;
      fusedLocationClient.removeLocationUpdates(locationCallback);
      fusedLocationClient = null;
      locationCallback = null;
    }
  }


  @Override
  public IBinder onBind(Intent intent) {
    // The service is started, not bound; binding yields no interface.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    prefs = getApplication().getSharedPreferences(PrefsStore.PREFS_NAME, MODE_PRIVATE);

    // checkPlayServices (0 = ConnectionResult.SUCCESS)
    int playServicesState = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    // Without Play services no updates are requested, and the service runs without locations.
    if (playServicesState != ConnectionResult.SUCCESS) {
      // play serices lib unavailable, keep calm!
      Log.e("Error-ServiceLocation", "unable to connect to google play services.");
    } else {
      // queue location update requests. This triggers the service
      requestLocationUpdates();
    }
  }

  @Override
  public void onDestroy() {
    stopAndRemoveNotification();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {
    super.onStartCommand(intent, flags, startId);
    // actualizamos el startId porque no existe un metodo para obener el startId
    this.startId = startId;
    // Se debe usar un notificador porque un servivio no puede correr en primer plano
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Satisfies the O+ requirement that a service started with startForegroundService enters the
      // foreground.
      startForeground(notificationId, ForegroundNotificationHelper.createForegroundNotification(notificationId, this));
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // From M up to below O the notification is only shown; the service does not enter the
        // foreground. Below M nothing is shown.
        ForegroundNotificationHelper.showForegroundNotification(notificationId, getApplicationContext(), false);
      }
    }
    // START_STICKY lets the system recreate the service after it is killed. onCreate then requests
    // updates again.
    return START_STICKY;
  }
}

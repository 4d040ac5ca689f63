/*
 * Runs a live route screen for one service request. It tracks the device with fused location
 * updates, passes each fix to FirebaseRepository, keeps device and client markers on a Google map,
 * and draws a route parsed from a directions response. setService must run before the view is
 * created, because onCreateView checks network and location, saves the service to preferences and
 * calls fetchServiceRoute; that method reads both parties' stored positions and hands them to
 * drawRoute. With fragment arguments the screen is a read-only view with a back button; without
 * them it offers cancel, arrival, chat and detail actions. Client cancellation is polled on resume
 * and every 101 fixes, and onDestroyView, onDestroy and onDetach all call stopTracking.
 */
package com.taltalix.aora_pas.proform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltalix.aora_pas.Activity.ChatClient;
import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Activity.FormulariosActivity;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.CoreData.RequestServiceClientFB;
import com.taltalix.aora_pas.Model.CoreData.UserClientFB;
import com.taltalix.aora_pas.Model.Firebase.RequestServicePasFB;
import com.taltalix.aora_pas.Model.RutaMap.DirectionFinder;
import com.taltalix.aora_pas.Model.RutaMap.Ruta;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicesItemAux;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.servicios.adicionales.AdicionalesBottomSheet;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.NetworkUtils;
import com.taltalix.aora_pas.support.ui.UiHelper;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.firebase.DatabaseRoutes;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.taltalix.aora_pas.permissions.PermissionHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that initMap can pass this fragment to getMapAsync. onMapReady
 * then stores the map that drawRoute and drawMarkers draw on.
 */
public class RouteControlFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Filled asynchronously by loadClientToken from the client's user record. It stays null until
     * that single read succeeds.
     */
    String clientToken;
    /**
     * Counts location callbacks since the last cancellation poll. It is reset only after it passes
     * 100, so after fix 101 it reads 101, checkCancellation runs, and the count restarts at 0.
     */
    int nUpdateServico = 0;
    /**
     * Created lazily on first use and then reused, so its constructor arguments come from the
     * servicePas that was current at that first call.
     */
    private AdicionalesBottomSheet adicionalesSheet;

    private View rootView;

    private LinearLayout lyFooter;
    private CardView cvDetail;
    private Button btnCanceleService;
    private Button btnArribo;
    private LinearLayout lyChat;
    private TextView txtHora;
    private TextView txtSector;
    private TextView txtNamePas;
    private TextView txtViewDetail;
    private TextView txtViewChat;

    /**
     * Must receive the fragment's lifecycle calls (onCreate, onStart, onResume, onPause,
     * onDestroy), which the overrides below forward.
     */
    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * Holds the saved state from onCreate so that onCreateView can pass it to mMapView.onCreate.
     */
    private Bundle mBundle;
    private ImageView imgScreen, imgReloadRut, imgOpen;
    /**
     * Holds the device marker. drawMarkers removes every marker in this list before adding a new
     * one, so at most one device marker stays on the map.
     */
    private List<Marker> markersPAS = new ArrayList<>();
    /**
     * Holds the client home marker. drawMarkers replaces it on each accepted fix, which keeps it
     * in step with latLngCliente.
     */
    private List<Marker> markersUser = new ArrayList<>();
    /**
     * Route origin as "lat,lng", built by drawRoute and inserted into the directions request.
     */
    String latLongPAS = "";
    /**
     * Set from the "caso" argument. The value "view" turns off cancellation polling in
     * checkCancellation.
     */
    String caseType = "";

    /**
     * Latest raw fix as text, written on every location callback whatever its accuracy. While
     * these are empty, fetchServiceRoute falls back to the stored preference coordinates.
     */
    String latitudeUl = "";
    String longitudeUl = "";
    /**
     * Decided once in onMapReady. drawRoute reads it to pick the polyline colour.
     */
    boolean isModeNight = false;
    /**
     * Comes from the optional "formulario" argument. When true, the back button switches
     * FormulariosActivity to "home" instead of popping the back stack.
     */
    boolean isFromForm = false;

    //wakeLock
    private boolean stayActive = false;
    /**
     * Non-null only after the screen toggle has been switched on. stayActive guards every release
     * so a lock is never released before it is acquired.
     */
    protected PowerManager.WakeLock wakeLock;

    /**
     * Assigned in onCreateView. Listeners and response callbacks all use this field rather than
     * calling getContext again.
     */
    Context context;
    private SharedPreferences mSharePref;

    //location
    LocationRequest mLocationRequest = null;
    /**
     * Null whenever no updates are registered. stopLocationUpdates and stopTracking test it, so
     * calling either one again does nothing for location.
     */
    FusedLocationProviderClient mFusedLocationClient = null;
    LocationCallback mLocationCallback = null;
    /**
     * Assigned only through setService, and read by nearly every method. It must be set before
     * onCreateView runs.
     */
    private ServicePAS servicePas;
    /**
     * Taken from the argument's getSs() in setService. showOrderDialog writes the order id and
     * state into it, and goToArrival sends it onward.
     */
    private ServicesItemAux sItem;

    /**
     * Starts true and becomes false once the server reports a cancellation. After that,
     * checkCancellation sends no further requests.
     */
    boolean cancelar = true;

    /**
     * Looks up the map view again and registers this fragment. onMapReady is called later, not
     * during this call.
     */
    private void initMap(View v) {
        ((MapView) v.findViewById(R.id.map)).getMapAsync(this);
    }

    private void showAdicionalesSheet() {
        try {
            if (adicionalesSheet == null) {
                // The detail id is turned into a string by concatenating it with an empty string,
                // so a numeric id such as 57 arrives as "57".
                adicionalesSheet = new AdicionalesBottomSheet(servicePas.getSs().getSolicitudServicioDetId() + "", true, servicePas);

            }
            adicionalesSheet.show(getFragmentManager(), adicionalesSheet.getTag());
        } catch (Exception e) {
            // Any failure while building or showing the sheet is only logged, and the screen stays
            // as it is.
            Log.e("Error-ghf", "llegueeeee---errorrrr " + e.getMessage());
        }
    }

    /**
     * Must run before configureUi, which reads these views in both modes and also attaches the
     * imgOpen listener.
     */
    private void bindViews() {
        LinearLayout containerMap = (LinearLayout) rootView.findViewById(R.id.container_map);
        lyFooter = (LinearLayout) rootView.findViewById(R.id.lyFooter);
        cvDetail = (CardView) rootView.findViewById(R.id.cardDetail);
        btnCanceleService = (Button) rootView.findViewById(R.id.btnCanceleService);
        btnArribo = (Button) rootView.findViewById(R.id.btnArribo);
        txtViewDetail = (TextView) rootView.findViewById(R.id.lblViewDetail);

        txtHora = (TextView) rootView.findViewById(R.id.txtHora);
        txtSector = (TextView) rootView.findViewById(R.id.txtSector);
        txtNamePas = (TextView) rootView.findViewById(R.id.txtNameCliente);
        imgScreen = (ImageView) rootView.findViewById(R.id.imgScreen);
        imgReloadRut = (ImageView) rootView.findViewById(R.id.imgReloadRut);
        imgOpen = (ImageView) rootView.findViewById(R.id.imgOpen);

        lyChat = (LinearLayout) rootView.findViewById(R.id.lyChat);
        txtViewChat = (TextView) rootView.findViewById(R.id.lblViewChat);
    }

    /**
     * Builds one record from the stored user name, id number and user id plus this fix's
     * coordinates. It pairs that record with a minimal ServicePAS that carries only the detail id
     * and the request token.
     */
    protected void sendLocationUpdate(Location location) {
        RequestServicePasFB req = new RequestServicePasFB(
                PrefsStore.getPref(context, PrefsStore.FIRST_NAME),
                PrefsStore.getPref(context, PrefsStore.LAST_NAME),
                PrefsStore.getPref(context, PrefsStore.ID_NUMBER),
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()),
                PrefsStore.getPref(context, PrefsStore.USER_ID));


        // This local variable shadows the field, which is why the lines below read the real
        // service through this.servicePas.
        ServicePAS servicePas = new ServicePAS();

        ServicesItemAux ss = new ServicesItemAux();
        ss.setSolicitudServicioDetId(this.servicePas.getSs().getSolicitudServicioDetId());
        ss.setTokenfbsolicitud(this.servicePas.getSs().getTokenfbsolicitud());
        servicePas.setSs(ss);
        FirebaseRepository.saveServicePasRequest(req, servicePas);
    }

    /**
     * Passes the stored user id and the fix's coordinates as decimal text to goOnlineWithLocation.
     * For example, latitude -12.05 becomes "-12.05".
     */
    private void sendLocationToServer(Location location) {

        Location currentLocation = new Location(location);
        currentLocation.setLatitude(location.getLatitude());
        currentLocation.setLongitude(location.getLongitude());

        FirebaseRepository.goOnlineWithLocation(PrefsStore.getPref(context, PrefsStore.USER_ID), currentLocation.getLatitude() + "", currentLocation.getLongitude() + "");
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so the service object
     * has to be supplied afterwards through setService.
     */
    public RouteControlFragment() {
        new Bundle();
    }

    /**
     * Chooses between two modes. Any argument bundle selects the read-only view with a back
     * button; no bundle selects the active route with full actions.
     */
    private void configureUi() {
        try {
            if (getArguments() != null) {
                // A value that is not a String makes this cast throw. The catch below then logs
                // it, and the rest of this mode's setup is skipped.
                caseType = (String) getArguments().get("caso");
                if (getArguments().get("formulario") != null) {
                    isFromForm = (Boolean) getArguments().get("formulario");
                }

                // In view mode the arrival button and chat are hidden, and the cancel button is
                // restyled as a black "Volver" back button.
                btnArribo.setVisibility(View.GONE);
                lyChat.setVisibility(View.GONE);
                btnCanceleService.setText("Volver");
                btnCanceleService.setBackgroundResource(R.color.md_black_1000);
                btnCanceleService.setTextColor(getResources().getColor(R.color.md_white_1000));

                txtHora.setVisibility(View.GONE);
                txtNamePas.setVisibility(View.GONE);
                String referencia = "";
                // The reference line is appended only when it is non-null and not empty, and it
                // starts on a new HTML line.
                if ((servicePas.getSs().getReferencia() != null) && (!servicePas.getSs().getReferencia().equals("")))
                    referencia = "<br><b>Descripción adicional del servicio: </b>" + servicePas.getSs().getReferencia();

                txtSector.setText(Html.fromHtml("<b>Ubicación: </b>" + servicePas.getSs().getUbicacion() + " " + referencia));
                txtSector.setVisibility(View.GONE);
                // setActionListeners is not called in this mode, so the chat and detail links get
                // no listeners here.
                setBackListener();
                setReloadListener();
                setWakeLockListener();
                UiHelper.configureToolbar(getActivity(), AppConstants.homeFragmentTag);
            } else {

                // Active mode: uses the route-control toolbar and wires cancel, arrival, reload,
                // chat and detail actions.
                UiHelper.configureToolbar(getActivity(), AppConstants.routeControlFragmentTag);
                showServiceInfo();
                setActionListeners();
                setWakeLockListener();
            }
        } catch (Exception e) {
            Log.e("Error-viewEj", e.getMessage());
        }
        // Attached outside the try block, so the external-map button works in both modes, even if
        // setup above failed part-way.
        imgOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {

                    // destLatitude stays empty until a route fetch succeeds. Until then parseDouble
                    // throws, the exception is caught, and no map app opens.
                    double latitude = Double.parseDouble(destLatitude);
                    double longitude = Double.parseDouble(destLonguitude);

                    String uri = "geo:" + latitude + "," + longitude;

                    // Adds a labelled query pin at zoom 16. With latitude 4.6 and longitude
                    // -74.08, Uri.encode keeps the parentheses and encodes the comma, giving
                    // geo:4.6,-74.08?q=4.6%2C-74.08(Destino)&z=16.
                    Uri gmmIntentUri = Uri.parse(uri + "?q=" + Uri.encode(latitude + "," + longitude + "(Destino)") + "&z=16");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                    // The chooser makes the user pick a map app on every tap instead of opening a
                    // default one.
                    context.startActivity(Intent.createChooser(mapIntent, "Route App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The route starts only when the device is online and at least one location provider is on.
     * Otherwise the user gets a dialog and no route is fetched.
     */
    private void checkLocationAndNetwork() {
        if (NetworkUtils.isConnected(context)) {

            boolean isLocationEnabled = NetworkUtils.isGpsEnabled(context) || NetworkUtils.isNetworkLocationEnabled(context);
            if (!isLocationEnabled) {
                DialogHelper.showConfirmDialog("Para continuar, activa la ubicación del dispositivo<br><br>Para que el cliente vea su recorrido y se pueda generar la ruta",
                        context, new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                // The positive button runs the whole check again, so the user can
                                // turn location on and retry from the same dialog.
                                checkLocationAndNetwork();
                            }
                        }, new DialogHelper.NegativeCallback() {
                            @Override
                            public void onNegative(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining leaves this screen by popping the back stack.
                                getFragmentManager().popBackStack();
                            }
                        });
            } else {

                PrefsStore.putPref(mSharePref, PrefsStore.UPDATE_PAS, "updateservice");
                PrefsStore.saveServiceRequest(mSharePref, servicePas);
                // Passing true leads through checkPlayServices to fetchServiceRoute, which also
                // starts location tracking.
                refreshServiceState(true);
            }
        } else {
            // When offline, the dialog is shown only on API 21 and above. On older devices no
            // message appears and no route is fetched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DialogHelper.showInfoDialog(context, R.drawable.ic_wifi_error_, context.getResources().getString(R.string.no_conection_network),
                        false, "Entiendo", "", "Close", "", R.color.colorPrimary);
            }
        }
    }

    /**
     * Only a true argument does anything. onMapReady passes false, so map readiness alone never
     * starts a route fetch.
     */
    void refreshServiceState(boolean isRoute) {
        try {
            if (isRoute) {
                PrefsStore.putPref(mSharePref, PrefsStore.UPDATE_PAS, "updateservice");
                PrefsStore.saveServiceRequest(mSharePref, servicePas);

                checkPlayServices();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMaps) {

        // drawMarkers and the directions callback draw on this field. A location callback that
        // arrives before the map is ready throws inside its own try block, and that fix is
        // dropped.
        mMap = googleMaps;

        refreshServiceState(false);

        // Night runs from 19:00 up to, but not including, 07:00. Hour 19 and hour 6 both give the
        // dark style, while hour 7 gives the default style.
        Integer hour = new Integer(Formatter.currentHour());
        if (hour >= 19 || hour < 7) {
            // The style is applied only here, when the map becomes ready. isModeNight is not
            // checked again while the screen stays open.
            googleMaps.setMapStyle(new MapStyleOptions(getResources().getString(R.string.style_json)));
            isModeNight = true;
        } else {
            isModeNight = false;
        }

    }

    /**
     * Stops location updates and any screen wake lock, and marks UPDATE_PAS as "update". It then
     * removes this fragment and opens ContainerDetailActivity carrying the arrival data.
     */
    private void goToArrival() {
        stopTracking();
        stopLocationUpdates();
        PrefsStore.putPref(mSharePref, PrefsStore.UPDATE_PAS, "update");
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("categoria", "irarribo");

        // A new ServicePAS combines the updated sItem with the current income values, and this
        // object is what the detail screen receives as "data".
        ServicePAS servicePas2 = new ServicePAS();
        servicePas2.setSs(sItem);
        servicePas2.setIngresos(servicePas.getIngresos());
        mBundle.putSerializable("data", servicePas2);

        // The fragment leaves the back stack before the activity starts. The intent is built from
        // the context field, which is still set.
        exitFragment();

        Intent detIntent = new Intent(context, ContainerDetailActivity.class);
        mBundle.putSerializable("option", "ejecucion");
        mBundle.putSerializable("type", "f");
        mBundle.putSerializable("data", servicePas2);

        detIntent.putExtras(mBundle);
        detIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(detIntent);
    }

    /**
     * The dialog can be closed only through its button. On success the button reads
     * response.content, a JSON string with ordenid; for example, {"ordenid":345} stores 345 on
     * sItem and in preferences and then moves to arrival.
     */
    void showOrderDialog(String msg, boolean isError, JSONObject response) {

        DialogHelper.showNonCancelableDialog(msg, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                if (!isError) {
                    try {
                        dialog.dismiss();
                        String content = response.get("content").toString();
                        JSONObject jsonContent = new JSONObject(content);
                        String data = jsonContent.get("ordenid").toString();
                        // If the content cannot be parsed, the empty catch swallows the failure
                        // and the user stays on this screen with the dialog already closed.
                        sItem.setOrdenid(Long.parseLong(data));
                        sItem.setEstado("PAS EN SITIO");
                        PrefsStore.putPref(mSharePref, PrefsStore.ORDER_ID, data);
                        goToArrival();

                    } catch (Exception e) {

                    }
                } else {
                    // On an error response the message is only shown, and the route screen stays
                    // active.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the detail id to the arrival endpoint. The response's "error" flag decides whether
     * showOrderDialog only reports the message or goes on to the order step.
     */
    void sendArrivalRequest() {

        Map mapParams = new HashMap<>();
        // The id goes into the map with its own type here, whereas checkCancellation sends it as a
        // string.
        mapParams.put("ssdetid", servicePas.getSs().getSolicitudServicioDetId());
        Log.e("Error-ssdetid", "" + servicePas.getSs().getSolicitudServicioDetId());
        ProgressRequest.postWithProgress(context, ApiUrls.arrivalUrl, new JSONObject(mapParams), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject resp) {
                try {
                    // A response whose "error" is missing or not a Boolean throws here, and the
                    // empty catch ends the flow with no dialog.
                    Boolean isError = (Boolean) resp.get("error");
                    String msg = resp.get("msg").toString();
                    if (isError) {
                        showOrderDialog(msg, true, null);
                    } else {
                        showOrderDialog(msg, false, resp);
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int heicard = cvDetail.getHeight();
        int heilayuot = lyFooter.getHeight();
    }

    /**
     * Restarts location tracking, then reads the stored positions of both parties for this
     * request. On success it draws the route and enables the external-map button.
     */
    private void fetchServiceRoute() {
        startLocationTracking();

        // The path ends in /<detail id>/<request token>.json. With id 88 and token t1 it ends in
        // /88/t1.json.
        String url = "https://route-tracking.example" + DatabaseRoutes.requestLocationPath + "/" + servicePas.getSs().getSolicitudServicioDetId() + "/" + servicePas.getSs().getTokenfbsolicitud() + ".json";
        JSONObject jsonObj = new JSONObject();

        ProgressRequest.sendWithProgress(context, url, jsonObj, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Error-sasas", "req " + response.toString());
                try {

                    // The PAS and CLIENT children are each turned back into text and parsed again.
                    // Both must hold latitude and longitude as strings, because a numeric value
                    // makes the String cast throw.
                    JSONObject objectPAS = new JSONObject(response.get("PAS").toString());

                    RequestServicePasFB dataPas = new RequestServicePasFB();
                    dataPas.latitude = "" + (String) objectPAS.get("latitude");
                    dataPas.longitude = "" + (String) objectPAS.get("longitude");

                    RequestServiceClientFB dataClient = new RequestServiceClientFB();
                    JSONObject objectClient = new JSONObject(response.get("CLIENT").toString());
                    dataClient.latitude = "" + (String) objectClient.get("latitude");
                    dataClient.longitude = "" + (String) objectClient.get("longitude");

                    // Stored before drawRoute so that drawMarkers, running in later location
                    // callbacks, can split it into the client's position.
                    latLngCliente = dataClient.latitude + "," + dataClient.longitude;


                    // The PAS coordinates from the response are replaced by the latest live fix if
                    // one exists, otherwise by the stored preference coordinates.
                    dataPas.latitude = (latitudeUl != null && latitudeUl.length() > 0) ? latitudeUl : PrefsStore.getPref(context, PrefsStore.LATITUDE);
                    dataPas.longitude = (longitudeUl != null && longitudeUl.length() > 0) ? longitudeUl : PrefsStore.getPref(context, PrefsStore.LONGITUDE);
                    // drawRoute is called before destLatitude is set. If it fails, the external map
                    // button still points at the client coordinates from this response.
                    drawRoute(dataPas, dataClient);
                    destLatitude = dataClient.latitude;
                    destLonguitude = dataClient.longitude;
                    // The external-map button appears only after a successful fetch. The catch
                    // below hides it again when a later fetch fails.
                    imgOpen.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    imgOpen.setVisibility(View.GONE);
                    DialogHelper.showSimpleDialog("Tenemos inconvenientes. " + e.getMessage(), context, new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Polls whether the client cancelled. It does nothing in view mode or after a cancellation was
     * already seen. Failed or unreadable responses are ignored, so the next poll simply tries
     * again.
     */
    private void checkCancellation() {
        if (!caseType.equals("view") && cancelar) {
            Map mapParams = new HashMap<>();
            mapParams.put("ssdetid", servicePas.getSs().getSolicitudServicioDetId() + "");
            ProgressRequest.postWithProgress(context, "https://testing.api.example/v1/reporte/consultacancela", new JSONObject(mapParams), new ProgressRequest.JsonCallback() {
                @Override
                public void onResponse(JSONObject resp) {
                    try {

                        Boolean error = (Boolean) resp.get("error");

                        if (!error) {
                            String content = resp.get("content").toString();
                            JSONObject jsonContent = new JSONObject(content);
                            Boolean cancela = (Boolean) jsonContent.get("cancela");
                            // A true "cancela" hides every action, stops further polls through
                            // cancelar, and shows a dialog whose action reopens MainActivity with
                            // CLEAR_TOP and finishes the host activity.
                            if (cancela) {
                                cancelar = false;
                                btnCanceleService.setVisibility(View.GONE);
                                btnArribo.setVisibility(View.GONE);
                                lyChat.setVisibility(View.GONE);
                                DialogHelper.showMessageDialog(context, "El cliente ha cancelado el servico, ya no puedes seguir", "menu", new DialogHelper.DismissCallback() {
                                    @Override
                                    public void onAction(DialogInterface dialog) {
                                        context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        getActivity().finish();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * The route is fetched only when PermissionHelper.checkPlayServices returns true, and any
     * exception from the check is discarded.
     */
    private void checkPlayServices() {
        try {
            if (PermissionHelper.checkPlayServices(context, getActivity())) {
                fetchServiceRoute();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fills the schedule, address and client lines with bold HTML labels. Used only in active
     * mode.
     */
    private void showServiceInfo() {

        txtHora.setText(Html.fromHtml("<b>Inicio y control de ruta: </b>" + servicePas.getSs().getHorario_intervalo()));

        txtSector.setText(Html.fromHtml("<b>Dirección: </b>" + servicePas.getSs().getUbicacion()));

        txtNamePas.setText(Html.fromHtml("<b>Cliente: </b>" + servicePas.getSs().getCliente()));
    }

    /**
     * Switches keep-screen-on on or off for each tap. While on, the window flag is set and a dim
     * wake lock is held with no timeout, until the next tap or stopTracking.
     */
    void setWakeLockListener() {
        imgScreen.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InvalidWakeLockTag")
            @Override
            public void onClick(View view) {
                try {
                    if (stayActive) {

                        DialogHelper.showToast("Pantalla normal", context);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        wakeLock.release();
                        stayActive = false;
                    } else {
                        stayActive = true;

                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        DialogHelper.showToast("Pantalla se mantendrá encendida", context);

                        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        // A fresh lock is made on each enable, because the previous one was
                        // released when the screen was last switched back to normal.
                        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "etiqueta");
                        wakeLock.acquire();

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * These three lists hold the current route overlays. Each directions response clears them from
     * the map and replaces the lists.
     */
    private List<Marker> startMarkers = new ArrayList<>();
    private List<Marker> endMarkers = new ArrayList<>();
    private List<Polyline> routePolylines = new ArrayList<>();
    /**
     * Client position as "lat,lng". It stays empty until fetchServiceRoute succeeds.
     */
    String latLngCliente = "";


    /**
     * Builds origin and destination strings, falls back to stored coordinates for a placeholder
     * origin, and requests directions when online. Each parsed route is then drawn or reported by
     * its status.
     */
    private void drawRoute(RequestServicePasFB dataPas, RequestServiceClientFB dataClient) {
        try {
            latLngCliente = dataClient.latitude + "," + dataClient.longitude;
            latLongPAS = dataPas.latitude + "," + dataPas.longitude;

            // When both PAS parts are "-", the origin becomes the stored preference coordinates.
            if (latLongPAS.equals("-,-")) {
                Log.e("Error-dt11", latLongPAS);
                latLongPAS = PrefsStore.getPref(context, PrefsStore.LATITUDE) + "," + PrefsStore.getPref(context, PrefsStore.LONGITUDE);
            }

            // If the client coordinates do not parse, this throws to the outer catch and no
            // directions request is sent.
            final LatLng centro = new LatLng(Double.parseDouble(dataClient.latitude), Double.parseDouble(dataClient.longitude));

            if (NetworkUtils.isConnected(context)) {
                String directionsUrl = "https://maps.googleapis.com/maps/api/directions/json?origin=" + latLongPAS + "&destination=" + latLngCliente + "&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
                ProgressRequest.sendWithProgress(context, directionsUrl, null, new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Old overlays are removed from the map before the lists are replaced;
                            // otherwise they would stay drawn with no list left to remove them.
                            clearRouteMarkers();
                            List<Ruta> routes = DirectionFinder.parseJSonTo(response.toString());
                            routePolylines = new ArrayList<>();
                            startMarkers = new ArrayList<>();
                            endMarkers = new ArrayList<>();

                            if (!routes.isEmpty()) {
                                for (Ruta route : routes) {
                                    if (route.status.equals("OK")) {
                                        // An OK route centres the camera on its start at zoom 16,
                                        // adds a default start marker and a home-icon end marker,
                                        // and draws a geodesic polyline 10 px wide.
                                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom((route.startLocation), 16));

                                        startMarkers.add(mMap.addMarker(new MarkerOptions()
                                                .title(route.startAddress)
                                                .position(route.startLocation)));

                                        endMarkers.add(mMap.addMarker(new MarkerOptions()
                                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_home))
                                                .title(route.endAddress)
                                                .position(route.endLocation)));

                                        PolylineOptions polylineOptions = new PolylineOptions().geodesic(true);
                                        polylineOptions.color((isModeNight) ? context.getResources().getColor(R.color.md_blue_500) : context.getResources().getColor(R.color.colorPrimaryDark));
                                        polylineOptions.width(10);

                                        for (int i = 0; i < route.points.size(); i++) {
                                            polylineOptions.add(route.points.get(i));
                                        }

                                        routePolylines.add(mMap.addPolyline(polylineOptions));
                                    } else if (route.status.equals("ZERO_RESULTS")) {
                                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centro, 16));
                                        // routeAttempts counts every route processed, whatever its
                                        // status, and is never reset. After three earlier routes
                                        // the retry is still offered; from the fourth on, only a
                                        // final message appears.
                                        if (routeAttempts < 4) {
                                            DialogHelper.showSimpleDialog("No se puede crear ruta, volver a intentar", context, new DialogHelper.PositiveCallback() {
                                                @Override
                                                public void onPositive(DialogInterface dialog, int which) {
                                                    // Retrying runs the full fetch again, including
                                                    // restarting location tracking.
                                                    fetchServiceRoute();
                                                    dialog.dismiss();
                                                }
                                            });
                                        } else {
                                            DialogHelper.showSimpleDialog("No se puede crear ruta", context, new DialogHelper.PositiveCallback() {
                                                @Override
                                                public void onPositive(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                        }
                                    } else {
                                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centro, 16));
                                        // Any other status is shown to the user as the raw status
                                        // text.
                                        DialogHelper.showSimpleDialog(route.status, context, new DialogHelper.PositiveCallback() {
                                            @Override
                                            public void onPositive(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }

                                    // Incremented for every route in the list, including
                                    // successful ones.
                                    routeAttempts++;
                                }
                            } else {
                                // An empty route list only centres the camera on the client. Its
                                // button closes the dialog but does not fetch again.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centro, 16));
                                DialogHelper.showSimpleDialog("No se puede crear ruta, volver a intentar", context, new DialogHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception ee) {
                            Log.e("Error-trs", "-expt- " + ee.getMessage());
                        }
                    }
                });
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DialogHelper.showInfoDialog(context, R.drawable.ic_wifi_error_, context.getResources().getString(R.string.no_conection_network),
                            false, "Entiendo", "", "Close", "", R.color.colorPrimary);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the markers and polylines from the map but keeps the lists. drawRoute replaces the
     * lists right after calling this.
     */
    public void clearRouteMarkers() {
        if (startMarkers != null) {
            for (Marker m : startMarkers)
                m.remove();
        }
        if (endMarkers != null) {
            for (Marker m : endMarkers)
                m.remove();
        }
        if (routePolylines != null) {
            for (Polyline polyline : routePolylines)
                polyline.remove();
        }
    }

    /**
     * Redraws the device marker and the client home marker. A "-" latitude falls back to stored
     * coordinates, and the client position comes from latLngCliente.
     */
    void drawMarkers(RequestServicePasFB dataPas) {

        if (markersPAS != null) {
            for (Marker m : markersPAS)
                m.remove();
        }

        String latPas = dataPas.latitude;
        String longuitud = dataPas.longitude;

        if (latPas.equals("-")) {
            latPas = PrefsStore.getPref(context, PrefsStore.LATITUDE);
            longuitud = PrefsStore.getPref(context, PrefsStore.LONGITUDE);
        }

        markersPAS = new ArrayList<>();

        // This parse is outside the try block. A throw here ends the calling location callback
        // early, so that fix is neither stored in latitudeUl nor sent to the server.
        final LatLng centro = new LatLng(Double.parseDouble(latPas), Double.parseDouble(longuitud));

        markersPAS.add(mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_pas))
                .title(dataPas.surnamePas)
                .position(centro)));

        try {
            // If latLngCliente is still empty, split returns one element and reading items1[1]
            // throws. By then the old client marker has already been removed, so no client marker
            // is shown.
            String[] items1 = latLngCliente.split(",");

            if (markersUser != null) {
                for (Marker m : markersUser)
                    m.remove();
            }

            markersUser = new ArrayList<>();
            String latUser = items1[0];
            String longUser = items1[1];

            final LatLng centroUser = new LatLng(Double.parseDouble(latUser), Double.parseDouble(longUser));

            markersUser.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_home_))
                    .title("Casa del Cliente")
                    .position(centroUser)));
        } catch (Exception ee) {

        }

    }

    /**
     * Registers for updates only when online. Previous updates are removed first, so a single
     * callback is active. Both fine and coarse permission must be granted, or only a toast is
     * shown.
     */
    private void startLocationTracking() {
        try {
            boolean connected = NetworkUtils.isConnected(context);
            if (connected) {
                stopLocationUpdates();
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

                // Create the location request to start receiving updates
                mLocationRequest = new LocationRequest();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Asks for a fix about every 10 s, and accepts fixes as often as every 3 s when
                // they are available.
                mLocationRequest.setInterval(10000L);
                mLocationRequest.setFastestInterval(3000L);


                int permissionCheck_Fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionCheck_Coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

                if (permissionCheck_Fine != PackageManager.PERMISSION_GRANTED || permissionCheck_Coarse != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "No ha dado permisos de ubicación", Toast.LENGTH_LONG).show();
                } else {

                    mLocationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            try {
                                if (locationResult.getLastLocation() != null) {
                                    Location location = locationResult.getLastLocation();
                                    String ll = "lat " + Formatter.formatCoordinate(location.getLatitude()) + " log " + Formatter.formatCoordinate(location.getLongitude());
                                    Log.e("Error-dev", ll + " acc " + location.getAccuracy());
                                    // Only fixes with accuracy strictly between 10 and 26.508 m
                                    // are saved and redrawn. A fix at 20 m is drawn, while fixes
                                    // at 5 m or 30 m are not, but all three are still sent.
                                    if (location.getAccuracy() > 10 && location.getAccuracy() < 26.508) {
                                        PrefsStore.saveLocation(mSharePref, location);
                                        RequestServicePasFB dataPas = new RequestServicePasFB(String.valueOf(location.getLatitude()),
                                                String.valueOf(location.getLongitude()));
                                        drawMarkers(dataPas);
                                    }
                                    latitudeUl = location.getLatitude() + "";
                                    longitudeUl = location.getLongitude() + "";

                                    // Every fix is passed on twice: once as the user's online
                                    // position and once as the request's PAS position.
                                    sendLocationToServer(location);

                                    sendLocationUpdate(location);

                                    nUpdateServico++;

                                    // Crossing 100 callbacks triggers a cancellation poll and
                                    // restarts the count.
                                    if (nUpdateServico > 100) {
                                        checkCancellation();
                                        nUpdateServico = 0;
                                    }
                                }
                            } catch (Exception ex) {

                            }

                        }
                    };

                    // A null looper delivers callbacks on the calling thread's looper, which here
                    // is the main thread, so the callback can touch the map and views.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                }
            } else {
                Log.e("Error-if", "if- else");
            }
        } catch (Exception exc) {
            Log.e("Error-locaRut", "try " + exc.getMessage());
        }
    }

    /**
     * Removes location updates and clears the callback, then undoes keep-screen-on if it is
     * active. It also writes "update" to UPDATE_PAS on every call, even when nothing was tracking.
     */
    void stopTracking() {
        try {
            PrefsStore.putPref(mSharePref, PrefsStore.UPDATE_PAS, "update");
            if (mFusedLocationClient != null) {
                Log.e("Error-locRutSp", "stopR Service");
                mLocationRequest = null;
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                mFusedLocationClient = null;
                mLocationCallback = null;
            }
        } catch (Exception e) {

        }

        try {
            // getActivity() can be null after detach. The throw is caught, and stayActive then
            // stays true.
            if (stayActive) {

                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                wakeLock.release();
                stayActive = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Calling onDestroyView here runs stopTracking before the fragment is popped. Any failure is
     * ignored.
     */
    void exitFragment() {
        try {
            onDestroyView();
            getFragmentManager().popBackStack();
        } catch (Exception exc) {

        }
    }

    /**
     * Unlike stopTracking, this keeps mLocationCallback and does not touch UPDATE_PAS or the wake
     * lock, so the screen state stays as it is across a reload.
     */
    void stopLocationUpdates() {
        if (mFusedLocationClient != null) {
            Log.e("Error-locRutSp", "stopR Service");

            mFusedLocationClient.removeLocationUpdates(mLocationCallback);

            mFusedLocationClient = null;
            mLocationRequest = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Each return to the foreground also checks whether the client cancelled in the meantime.
        checkCancellation();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = savedInstanceState;
    }

    /**
     * Wires the active-mode actions. Cancel asks for confirmation, stops updates and replaces this
     * screen with CancelServiceFragment. Arrival asks for confirmation and posts the arrival.
     * Reload, chat and the detail sheet are wired as well.
     */
    void setActionListeners() {
        btnCanceleService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showConfirmDialog("<big>¿Está seguro de cancelar?</big><br><br>A continuación visualizará el formulario de cancelar.", context, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        stopLocationUpdates();
                        CancelServiceFragment fragment = new CancelServiceFragment();
                        fragment.setService(servicePas);
                        UiHelper.navigateFragment(context, getFragmentManager(), fragment, "replace");
                    }
                }, new DialogHelper.NegativeCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        btnArribo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showConfirmDialog("¿Está seguro de iniciar Arribo?<br><br>Una vez empezado el arribo no podrá ver esta pantalla e indicara al cliente que esta en el domicilio.", context, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        sendArrivalRequest();
                    }
                }, new DialogHelper.NegativeCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        setReloadListener();
        txtViewChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(context, ChatClient.class);
                // Each value is sent as a string through concatenation, so a null token arrives as
                // "null".
                myIntent.putExtra("ssdetid", servicePas.getSs().getSolicitudServicioDetId() + "");
                myIntent.putExtra("tokenfb_ss", servicePas.getSs().getTokenfbsolicitud() + "");
                myIntent.putExtra("nameClient", servicePas.getSs().getCliente() + "");
                myIntent.putExtra("clientUserId", servicePas.getSs().getClienteUserId() + "");

                try {
                    // The device OS extra is added only when present and non-empty as text. A
                    // failure while reading it adds "-" instead.
                    if ((servicePas.getSs().getSistema_operativo() != null) && (servicePas.getSs().getSistema_operativo().toString().length() > 0)) {
                        myIntent.putExtra("SO", servicePas.getSs().getSistema_operativo() + "");
                    }
                } catch (Exception ee) {
                    myIntent.putExtra("SO", "-");
                    Log.e("Error-sso", "SO " + ee.getMessage());
                }

                Log.e("startChat", "ssdetid: " + servicePas.getSs().getSolicitudServicioDetId());
                // The request token itself is never logged, only whether it exists.
                Log.e("startChat", "tokenfb_ss: " + (servicePas.getSs().getTokenfbsolicitud() != null ? "[hidden]" : "null"));
                Log.e("startChat", "clientId: " + servicePas.getSs().getClienteUserId() + "");
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        txtViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdicionalesSheet();
            }
        });
    }

    /**
     * View-mode back action. It stops tracking and then either pops the back stack or, when opened
     * from a form, switches the host to "home"; the host must be a FormulariosActivity for that
     * cast.
     */
    void setBackListener() {
        btnCanceleService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTracking();
                if (isFromForm == false) {
                    getFragmentManager().popBackStack();
                } else {
                    ((FormulariosActivity) getActivity()).setCurrentFragment("home");
                }
            }
        });
    }

    /**
     * Reload stops current updates and fetches the route again. fetchServiceRoute restarts
     * tracking itself.
     */
    private void setReloadListener() {
        imgReloadRut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Error-dffdf", "gdfgdd");

                stopLocationUpdates();

                fetchServiceRoute();
            }
        });
    }

    /**
     * Destination for the external-map button. Only a successful fetchServiceRoute sets it.
     */
    String destLatitude = "";
    String destLonguitude = "";

    /**
     * Shared by all directions responses for the life of this fragment. drawRoute compares it
     * against 4 to decide whether to offer a retry.
     */
    int routeAttempts = 0;

    /**
     * Must be called before the fragment's view is created. It also starts the one-time lookup of
     * the client's device token.
     */
    public void setService(ServicePAS service) {
        servicePas = service;
        sItem = service.getSs();

        loadClientToken();
    }

    public void loadClientToken() {
        try {
            Long clientUserId = servicePas.getSs().getClienteUserId();
            // Reads users/<client user id> once. A missing record gives a null value, and the
            // resulting exception is caught, so clientToken stays null. Cancellations are ignored.
            FirebaseRepository.getReference().child(DatabaseRoutes.usersPath + "/" + clientUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        UserClientFB tempUser = dataSnapshot.getValue(UserClientFB.class);
                        clientToken = tempUser.getTokenDevice();
                        // Also stores the token on the service item, so later screens that receive
                        // servicePas carry it.
                        servicePas.getSs().setTokenfbcliente(tempUser.getTokenDevice());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local variable shadows the field, and the assignment below is what lets bindViews
        // reach the layout.
        View rootView = inflater.inflate(R.layout.fragment_control_ruta, container, false);
        this.rootView = rootView;

        context = getContext();
        // context and mSharePref have to be set first, because checkLocationAndNetwork reads both.
        mSharePref = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);

        MapsInitializer.initialize(getActivity());

        // Gets to GoogleMap from the MapView and does initialization stuff
        mMapView = (MapView) rootView.findViewById(R.id.map);
        // mBundle holds the state saved earlier in onCreate and is null on first creation.
        mMapView.onCreate(mBundle);

        initMap(rootView);
        checkLocationAndNetwork();
        bindViews();
        // configureUi needs bindViews to have run already, since it dereferences the bound views
        // in both modes.
        configureUi();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        caseType.equals("view");
        // Stops location updates and the wake lock once the view is gone, so neither outlives the
        // layout it draws on.
        stopTracking();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the map view and stops tracking again. Once the location client
        // is null, the repeat only rewrites UPDATE_PAS.
        mMapView.onDestroy();
        caseType.equals("view");
        stopTracking();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A last stopTracking before the fragment loses its activity, covering paths where the
        // earlier teardown calls did not run.
        stopTracking();
    }
}

/*
 * Runs the provider's home screen: user name, three availability check boxes (available,
 * unavailable, immediate), a pending-assignments banner and navigation cards. Availability state
 * lives in shared preferences through PrefsStore. STATUS_AVAILABLE holds "A" or "I",
 * STATUS_IMMEDIATE holds "inmediato" or "noinmediato", and IS_LOCATION_ENABLED holds "encendido"
 * or "apagado"; refreshUi redraws the boxes from these values. Clicking a box goes through onClick
 * to updateAvailability, and only a successful server reply writes the preferences. That reply
 * also moves the boxes, starts or stops the location service and scheduled job, and updates
 * Firebase availability. Each view creation also loads assignments and checks permissions.
 */
package com.taltalix.aora_pas.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltalix.aora_pas.Model.Firebase.VersionApp;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Utils.Tracker.JobScheduler.JobSchedulerHelper;
import com.taltalix.aora_pas.Utils.Tracker.ServiceLocation;
import com.taltalix.aora_pas.manage.ManageServicesFragment;
import com.taltalix.aora_pas.manage.assign.AssignFragment;
import com.taltalix.aora_pas.permissions.PermissionHelper;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.NetworkUtils;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.ui.UiHelper;
import com.taltalix.aora_pas.firebase.FirebaseRepository;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private SharedPreferences prefs;
    private CheckBox disponibleCheck, noDisponibleCheck, inmediatoCheck;
    private ImageView nickImage;
    private TextView assignmentsText, userNameText;
    private View rootView;
    private ConstraintLayout activeLayout, assignmentsLayout;
    /**
     * Holds the last immediate choice made in onClick, which is passed to updateAvailability as
     * its tag.
     */
    private String immediateMode = "";
    private Context context;
    private CardView accountCard, managementCard, resourceCard, infoCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        context = getContext();
        // Writes go through this prefs object with putPref, while reads use getPref with the
        // context.
        prefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        bindViews();
        showUserName();
        setupClickListeners();
        // When LOAD_STATUS_REQUEST is unset, neither loadStatus nor refreshUi runs, and the boxes
        // keep their layout defaults.
        if (PrefsStore.getPref(context, PrefsStore.LOAD_STATUS_REQUEST) != null) {
            if (PrefsStore.getPref(context, PrefsStore.LOAD_STATUS_REQUEST).equals("encendido")) {
                // The flag is reset before the request, so the server status is fetched once per
                // "encendido" flag; later creations only redraw from stored values.
                PrefsStore.putPref(prefs, PrefsStore.LOAD_STATUS_REQUEST, "apagado");
                loadStatus();
            } else {
                refreshUi();
            }
        }
        loadAssignments();
        checkPermissions();
        return rootView;
    }

    /**
     * Pushes the on/off availability flag for the stored user id to Firebase.
     */
    private void saveTrackingState(boolean isOn) {
        String userId = PrefsStore.getPref(context, PrefsStore.USER_ID);
        FirebaseRepository.setAvailability(userId, isOn);
    }

    private void bindViews() {
        context = getContext();
        CardView updateCard = rootView.findViewById(R.id.cardUpdate);
        nickImage = rootView.findViewById(R.id.cardNick);
        accountCard = rootView.findViewById(R.id.cardAccountPAS);
        managementCard = rootView.findViewById(R.id.cardManagementService);
        resourceCard = rootView.findViewById(R.id.cardResourcePAS);
        infoCard = rootView.findViewById(R.id.cardInfoComunite);
        inmediatoCheck = rootView.findViewById(R.id.chbInmediato);
        noDisponibleCheck = rootView.findViewById(R.id.chbNDisponible);
        disponibleCheck = rootView.findViewById(R.id.chbDisponible);
        assignmentsText = rootView.findViewById(R.id.txtimg5);
        userNameText = rootView.findViewById(R.id.txtNameUser);
        activeLayout = rootView.findViewById(R.id.cly5);
        assignmentsLayout = rootView.findViewById(R.id.cly7);
    }

    private void showUserName() {
        String first = PrefsStore.getPref(context, PrefsStore.FIRST_NAME);
        String last = PrefsStore.getPref(context, PrefsStore.LAST_NAME);
        // First and last names are rendered as HTML; a missing name shows as the text "null"
        // through string concatenation.
        userNameText.setText(Html.fromHtml(first + " " + last));
    }

    /**
     * Shows a dialog the user must confirm; the type argument only matters when it is "vali".
     */
    private void showMessage(String message, final String type) {
        DialogHelper.showNonCancelableDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only "vali" messages redraw the status after OK. Since refreshUi shows one "vali"
                // message itself, the prompt returns each time while GPS or network stays off.
                if (type.equals("vali")) {
                    HomeFragment.this.refreshUi();
                }
            }
        });
    }

    private void setupClickListeners() {
        accountCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.navigateFragment(context, getFragmentManager(), new AccountPasFragment(), "add");
            }
        });

        nickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        managementCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.navigateFragment(context, getFragmentManager(), new ManageServicesFragment(), "replace");
            }
        });

        resourceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty type means confirming the dialog does not trigger a status redraw.
                HomeFragment.this.showMessage("<b>Opción no disponible por el momento</b>", "");
            }
        });

        infoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment.this.showMessage("<b>Opción no disponible por el momento</b>", "");
            }
        });

        disponibleCheck.setOnClickListener(this);
        noDisponibleCheck.setOnClickListener(this);
        inmediatoCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the immediate branch can clear this; the available and unavailable branches pass
        // false directly.
        boolean isImmediate = true;
        switch (v.getId()) {
            case R.id.chbInmediato:
                // Offline, any of the three boxes forces the unavailable display and shows the
                // no-connection dialog without contacting the server.
                if (!NetworkUtils.isConnected(context)) {
                    noDisponibleCheck.setChecked(true);
                    inmediatoCheck.setChecked(false);
                    disponibleCheck.setChecked(false);
                    showNoConnectionDialog();
                    return;
                } else if (inmediatoCheck.isChecked()) {
                    // By the time the click listener runs, isChecked already reflects the toggled
                    // state, so checked means the user just turned immediate mode on.
                    immediateMode = "inmediato";
                } else {
                    immediateMode = "noinmediato";
                    isImmediate = false;
                }
                // An immediate change reports the stored availability ("A" unless it is "I")
                // to the server, and the unavailable box follows it.
                String stateCode = "I".equals(PrefsStore.getPref(context, PrefsStore.STATUS_AVAILABLE)) ? "I" : "A";
                noDisponibleCheck.setChecked(stateCode.equals("I"));
                updateAvailability(isImmediate, stateCode, immediateMode);
                return;
            case R.id.chbDisponible:
                if (!NetworkUtils.isConnected(context)) {
                    noDisponibleCheck.setChecked(true);
                    inmediatoCheck.setChecked(false);
                    disponibleCheck.setChecked(false);
                    showNoConnectionDialog();
                    return;
                } else if (!NetworkUtils.isConnected(context) || !NetworkUtils.isGpsEnabled(context)) {
                    disponibleCheck.setChecked(false);
                    showMessage("Verifique si su GPS esta encendido", "");
                    return;
                }
                // The box stays unchecked until the server confirms; the "A" success branch in
                // updateAvailability checks it again.
                disponibleCheck.setChecked(false);
                // Asks for a battery optimization exemption before going available.
                PermissionHelper.requestBatteryOptimizationExemption(context);
                updateAvailability(false, "A", "A");
                return;
            case R.id.chbNDisponible:
                if (!NetworkUtils.isConnected(context)) {
                    noDisponibleCheck.setChecked(false);
                    showNoConnectionDialog();
                    return;
                }
                // As with the available box, this one is checked again only by the "I" success
                // branch of updateAvailability.
                noDisponibleCheck.setChecked(false);
                updateAvailability(false, "I", "I");
                return;
            default:
                return;
        }
    }

    private void showNoConnectionDialog() {
        // Below API 21 no dialog is shown, and the box changes are the only feedback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DialogHelper.showInfoDialog(context, R.drawable.ic_wifi_error_, context.getResources().getString(R.string.no_conection_network), false, "Entiendo", "", "Close", "", R.color.colorPrimary);
        }
    }

    /**
     * Sends {"inmediato": isImmediate, "estado": stateCode} in the background; immediateTag then
     * picks the local update made on success. For example, tapping Available sends {"inmediato":
     * false, "estado": "A"} with tag "A".
     */
    private void updateAvailability(boolean isImmediate, String stateCode, final String immediateTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("inmediato", isImmediate);
        map.put("estado", stateCode);
        ProgressRequest.putInBackground(context, ApiUrls.providerStatusUrl, new JSONObject(map), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply must carry a Boolean "error" field; if it is true, nothing changes
                    // locally. A missing field or another type throws, and the error is only
                    // logged.
                    if (!(Boolean) response.get("error")) {
                        // The "inmediato" tag stores only the immediate flag; it then matches none
                        // of the branches in the chain below.
                        if (immediateTag.equals("inmediato")) {
                            PrefsStore.putPref(prefs, PrefsStore.STATUS_IMMEDIATE, "inmediato");
                        }
                        if (immediateTag.equals("noinmediato")) {
                            PrefsStore.putPref(prefs, PrefsStore.STATUS_IMMEDIATE, "noinmediato");
                        } else if (immediateTag.equals("A")) {
                            // IS_LOCATION_ENABLED is set to "encendido" before
                            // startTrackingIfEnabled runs, because that method reads the flag to
                            // decide whether to start the service.
                            PrefsStore.putPref(prefs, PrefsStore.STATUS_AVAILABLE, "A");
                            PrefsStore.putPref(prefs, PrefsStore.IS_LOCATION_ENABLED, "encendido");
                            disponibleCheck.setChecked(true);
                            noDisponibleCheck.setChecked(false);
                            activeLayout.setVisibility(View.VISIBLE);
                            saveTrackingState(true);
                            startTrackingIfEnabled();
                            JobSchedulerHelper.scheduleJob(context);
                        } else if (immediateTag.equals("I")) {
                            // Going unavailable also clears immediate mode, and sets "apagado"
                            // before stopTrackingIfDisabled reads it. The service is then stopped
                            // once more directly below, and all three boxes show the unavailable
                            // state.
                            PrefsStore.putPref(prefs, PrefsStore.STATUS_AVAILABLE, "I");
                            PrefsStore.putPref(prefs, PrefsStore.STATUS_IMMEDIATE, "noinmediato");
                            PrefsStore.putPref(prefs, PrefsStore.IS_LOCATION_ENABLED, "apagado");
                            activeLayout.setVisibility(View.GONE);
                            saveTrackingState(false);
                            stopTrackingIfDisabled();
                            JobSchedulerHelper.unregisterAndCancel(context);
                            String userId = PrefsStore.getPref(HomeFragment.this.context, PrefsStore.USER_ID);
                            FirebaseRepository.goOffline(userId);
                            stopLocationService();
                            noDisponibleCheck.setChecked(true);
                            inmediatoCheck.setChecked(false);
                            disponibleCheck.setChecked(false);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error-volFrom", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * From Android O, a background start needs startForegroundService; any failure to start is
     * ignored.
     */
    private void startLocationService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, ServiceLocation.class));
            } else {
                context.startService(new Intent(getActivity(), ServiceLocation.class));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts tracking only when IS_LOCATION_ENABLED is "encendido". A missing flag throws a
     * NullPointerException, which is caught and logged.
     */
    private void startTrackingIfEnabled() {
        try {
            if (PrefsStore.getPref(context, PrefsStore.IS_LOCATION_ENABLED).equals("encendido")) {
                Log.e("Error-gps", "service on");
                PrefsStore.putPref(prefs, PrefsStore.UPDATE_PAS, "update");
                PrefsStore.saveLocationEnabled(prefs, "encendido");
                startLocationService();
            }
        } catch (Exception e) {
            Log.e("Error-dd", "--" + e.getMessage());
        }
    }

    void loadAssignments() {
        try {
            // Posts an empty JSON body. An integer "Asignaciones" above zero shows the banner: 2
            // shows it, and 0 hides it. Tapping the banner opens AssignFragment.
            ProgressRequest.sendInBackground(context, ApiUrls.menuUrl, new JSONObject(), new ProgressRequest.JsonCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("Error-mn", response.toString());
                        // A missing key or a non-Integer value throws into the catch, leaving the
                        // banner as it was instead of hiding it.
                        if (response.get("Asignaciones") != null && ((Integer) response.get("Asignaciones")).intValue() > 0) {

                            assignmentsLayout.setVisibility(View.VISIBLE);
                            assignmentsText.setText("Tienes asignaciones pendiente");
                            assignmentsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UiHelper.navigateFragment(context, getFragmentManager(), new AssignFragment(), "replace");
                                }
                            });
                            return;
                        }
                        assignmentsLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e("Error-qqq", "- " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reads the server's availability and immediate flags into preferences, then redraws. An
     * estadoid other than "A" or "I" leaves the stored availability unchanged.
     */
    void loadStatus() {
        ProgressRequest.sendWithProgress(context, ApiUrls.providerStatus2Url, null, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Boolean inmediato = (Boolean) response.get("inmediato");
                    String estado = (String) response.get("estado");
                    String estadoid = (String) response.get("estadoid");
                    if (estadoid.equals("A")) {
                        PrefsStore.putPref(prefs, PrefsStore.STATUS_AVAILABLE, estadoid);
                        PrefsStore.saveLocationEnabled(prefs, "encendido");
                    } else if (estadoid.equals("I")) {
                        PrefsStore.putPref(prefs, PrefsStore.STATUS_AVAILABLE, estadoid);
                        PrefsStore.saveLocationEnabled(prefs, "apagado");
                    }
                    // A null "inmediato" fails on unboxing, so the catch logs it and refreshUi is
                    // skipped.
                    if (inmediato) {
                        PrefsStore.putPref(prefs, PrefsStore.STATUS_IMMEDIATE, "inmediato");
                    } else {
                        PrefsStore.putPref(prefs, PrefsStore.STATUS_IMMEDIATE, "noinmediato");
                    }
                    refreshUi();
                } catch (Exception e) {
                    Log.e("Error-gtSt", "--" + e.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing until an availability value is stored. The immediate check runs last, so
     * "inmediato" makes the active layout visible even when availability is "I".
     */
    void refreshUi() {
        if (PrefsStore.getPref(context, PrefsStore.STATUS_AVAILABLE) != null) {
            if (PrefsStore.getPref(context, PrefsStore.STATUS_AVAILABLE).equals("A")) {
                disponibleCheck.setChecked(true);
                noDisponibleCheck.setChecked(false);
                activeLayout.setVisibility(View.VISIBLE);
                PermissionHelper.requestBatteryOptimizationExemption(context);
                // GPS is checked before the network, so at most one warning appears per redraw.
                if (!NetworkUtils.isGpsEnabled(context)) {
                    showMessage("Verifique si su GPS está encendido", "vali");
                } else if (!NetworkUtils.isConnected(context)) {
                    showMessage("Verifique su conexión a internet", "vali");
                }
            } else if (PrefsStore.getPref(context, PrefsStore.STATUS_AVAILABLE).equals("I")) {
                noDisponibleCheck.setChecked(true);
                disponibleCheck.setChecked(false);
                activeLayout.setVisibility(View.GONE);
                inmediatoCheck.setChecked(false);
                // The tracking service is stopped only while the device is online.
                if (NetworkUtils.isConnected(context)) {
                    stopTrackingIfDisabled();
                }
            }
            if (PrefsStore.getPref(context, PrefsStore.STATUS_IMMEDIATE) != null) {
                if (PrefsStore.getPref(context, PrefsStore.STATUS_IMMEDIATE).equals("inmediato")) {
                    activeLayout.setVisibility(View.VISIBLE);
                    inmediatoCheck.setChecked(true);
                } else if (PrefsStore.getPref(context, PrefsStore.STATUS_IMMEDIATE).equals("noinmediato")) {
                    inmediatoCheck.setChecked(false);
                }
            }
        }
    }

    void checkAppVersion() {
        FirebaseRepository.checkAppVersion(new FirebaseRepository.VersionAppCallback() {
            @Override
            public void onResult(VersionApp versionApp) {
            }
        });
    }

    /**
     * Mirror of startTrackingIfEnabled: it acts only when the flag is "apagado", and a missing
     * flag is caught and logged.
     */
    void stopTrackingIfDisabled() {
        try {
            if (PrefsStore.getPref(context, PrefsStore.IS_LOCATION_ENABLED).equals("apagado")) {
                PrefsStore.putPref(prefs, PrefsStore.UPDATE_PAS, "noupdate");
                PrefsStore.saveLocationEnabled(prefs, "apagado");
                stopLocationService();
            }
        } catch (Exception e) {
            Log.e("Error-shar", "--" + e.getMessage());
        }
    }

    void stopLocationService() {
        try {
            context.stopService(new Intent(getActivity(), ServiceLocation.class));
        } catch (Exception e) {
        }
    }

    private void checkPermissions() {
        // Permissions are checked only for a logged-in user with a stored token. Each result is
        // PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), as the log line shows.
        if (PrefsStore.getPref(context, PrefsStore.TOKEN) != null) {
            int finePermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
            int coarsePermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
            int permissionStorage = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            int permissionRead = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
            int permissionPhone = ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE");
            int permissionCamera = ContextCompat.checkSelfPermission(context, "android.permission.CAMERA");
            String permissions = finePermission + "=0 && " + coarsePermission + "=0 && " + permissionStorage + " != 0 && " + permissionRead + " != 0 && " + permissionPhone + " != 0 && " + permissionCamera + " != 0";
            Log.e("Error-eer", "erer " + permissions);
            // Opens the permission screen while any of these permissions is denied
            if (finePermission != PackageManager.PERMISSION_GRANTED || coarsePermission != PackageManager.PERMISSION_GRANTED
                    || permissionStorage != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED
                    || permissionPhone != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED) {
                UiHelper.navigateFragment(context, getFragmentManager(), new PermissionFragment(), "replace");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The app version check runs each time the fragment starts, not only on view creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkAppVersion();
    }
}

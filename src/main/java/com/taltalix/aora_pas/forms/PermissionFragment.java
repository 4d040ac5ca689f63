/*
 * Shows a screen that asks for the app's runtime and special permissions, and closes itself once
 * six permissions are all granted: fine and coarse location, write and read storage, phone calls
 * and camera. onCreateView inflates the layout, stores the activity as context, opens the shared
 * preferences and wires the back and accept buttons. Each tap on the accept card runs four
 * requests in order: the runtime request, the do-not-disturb dialog, the overlay dialog and the
 * battery exemption request. The do-not-disturb dialog is limited by an attempt counter kept in
 * preferences. Every resume runs checkPermissions, which leaves the screen through goBack.
 */
package com.taltalix.aora_pas.forms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.permissions.PermissionHelper;

public class PermissionFragment extends Fragment
{
    private View rootView;
    private CardView cardPermit;
    /**
     * Opened in onCreateView; the do-not-disturb attempt logic reads it and writes to it.
     */
    private SharedPreferences prefs;
    private ImageView backButton;
    /**
     * The hosting activity, set in onCreateView; every dialog, permission check and intent here
     * depends on it, so none of these methods may run before onCreateView.
     */
    private Context context;

    /**
     * Asks for the draw-over-other-apps permission only above API level P, and only while it is
     * not yet granted. The explanation dialog cannot be dismissed, and its positive button opens
     * the system overlay settings page for this package. Any exception while building the dialog
     * is swallowed, so the accept handler still goes on to the battery step.
     */
    private void showOverlayPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                try {
                    DialogHelper.showNonCancelableDialog("<b>Permiso Sobreponer (Notifiación y alarma de servicios)</b><br><br> " +
                    "<b>DEMO APP</b> quiere que habilites el permiso Superposision.<br>" +
                            "Al dar aceptar te llevará a lista de aplicaciones en la cuál buscas la app DEMO-APP y habilitas el permiso.", context, new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                            // Started for a result with request code 45; coming back from the
                            // settings page resumes this fragment, which runs checkPermissions
                            // again.
                            startActivityForResult(intent, 45);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Pops the top back-stack entry when the fragment manager has one, and otherwise finishes the
     * hosting activity, so leaving works both when this screen was pushed as a fragment and when
     * it is the activity's only content.
     */
    private void goBack() {
        if(getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else
            getActivity().finish();
    }

    /**
     * Each tap repeats the whole sequence. The overlay step shows nothing once that permission is
     * granted, and the do-not-disturb step depends on the helper's result and on the attempt
     * counter.
     */
    private void bindAcceptClick() {
        cardPermit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionHelper.requestAppPermissions(getActivity());
                showDndPermission();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    showOverlayPermission();

                PermissionHelper.requestBatteryOptimizationExemption( context);
            }
        });
    }
    /**
     * Pide el permiso NO MOLESTAR; el diálogo se muestra como máximo en dos intentos.
     */
    private void showDndPermission() {
        try{
            if(PermissionHelper.requestNotificationPolicyAccess(context, prefs, false))
            {
                String permisoT = "<b>Permiso NO MOLESTAR</b><br><br> " +
                        "<b>DEMO APP</b> quiere que habilites el permiso NO MOLESTAR.<br>" +
                        "Al dar aceptar te llevará a lista de aplicaciones en la cuál buscas la app DEMO-APP y habilitas el permiso.";
                // getAttemptCount is 0 when nothing is stored and grows by one with each accepted
                // dialog, so the dialog appears at most twice and carries the last-attempt note
                // the second time. Example: a stored "0" reads as 1, so the longer text is shown;
                // a stored "1" reads as 2, so nothing is shown.
                if(getAttemptCount()>=0&&getAttemptCount()<2){
                    if(getAttemptCount()==1)
                        showPermissionDialog(permisoT + "<br>Úlitmo intento...");
                    else
                        showPermissionDialog(permisoT);
                }

            }
        }catch (Exception ex){}
    }

    private void bindViews()
    {
        cardPermit = (CardView) rootView.findViewById(R.id.cardPermitir);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * checkPermissions runs on every onResume call, so this screen can close right after the user
     * returns from a settings screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkPermissions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Reads the grant state of six permissions and logs them, then calls goBack only when all six
     * equal PERMISSION_GRANTED; if any one is denied, the screen stays open.
     */
    void checkPermissions(){
        int permissionCheckGPSFine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheckGPSCoarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheckStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckStorageRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckPhone = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        int permissionCheckCamera= ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

        // Diagnostic text only: it puts the six raw results next to PERMISSION_GRANTED and has no
        // effect on the decision below.
        String pf = permissionCheckGPSFine + "=" + PackageManager.PERMISSION_GRANTED +" && " +
                permissionCheckGPSCoarse + "=" + PackageManager.PERMISSION_GRANTED +" && " +
                permissionCheckStorage + " != " + PackageManager.PERMISSION_GRANTED + " && " +
                permissionCheckStorageRead + " != " + PackageManager.PERMISSION_GRANTED + " && " +
                permissionCheckPhone + " != " + PackageManager.PERMISSION_GRANTED + " && " +
                permissionCheckCamera + " != " + PackageManager.PERMISSION_GRANTED;
        Log.e("Error-eer","er12 "+pf);
        if (permissionCheckGPSFine == PackageManager.PERMISSION_GRANTED
                    && permissionCheckGPSCoarse == PackageManager.PERMISSION_GRANTED
                    && permissionCheckStorage == PackageManager.PERMISSION_GRANTED
                    && permissionCheckStorageRead == PackageManager.PERMISSION_GRANTED
                    && permissionCheckPhone == PackageManager.PERMISSION_GRANTED
                    && permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
                goBack();
            }

    }

    /**
     * Shows the non-cancelable do-not-disturb explanation, only on API M and above. Accepting
     * stores the current attempt count, so the next getAttemptCount returns one more. It then
     * calls the helper with true and asks the activity for notification policy permission.
     */
    void showPermissionDialog(String permisoT) {
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogHelper.showNonCancelableDialog(permisoT, context, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        PrefsStore.putPref(prefs, PrefsStore.NO_DISTURB_PERMISSIONS, getAttemptCount() +"");
                        dialog.dismiss();
                        PermissionHelper.requestNotificationPolicyAccess(context, prefs, true);
                        // The cast to Activity holds because onCreateView sets context from
                        // getActivity.
                        PermissionHelper.requestNotificationPolicyPermission((Activity)context);
                    }
                });
            }

        }catch (Exception ex){ex.getMessage();
            // Any failure stores "2", which getAttemptCount reads as 3, so the do-not-disturb
            // dialog is never offered again; the user sees only a short error dialog.
            PrefsStore.putPref(prefs, PrefsStore.NO_DISTURB_PERMISSIONS, "2");
            DialogHelper.showSimpleDialog("Hubo un error al dar permiso.", context, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Returns the stored do-not-disturb value plus one, or 0 when the preference is missing or not
     * a number, because the parse exception is swallowed before the increment. Example: no value
     * gives 0, "0" gives 1 and "1" gives 2.
     */
    int getAttemptCount(){
        int no = 0;
        try{
            String salida = PrefsStore.getPref(context, PrefsStore.NO_DISTURB_PERMISSIONS);
            no = Integer.parseInt(salida);
            no++;
        }catch (Exception e){}
        return no;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView=inflater.inflate(R.layout.permiso_background, container, false);
        // Context and prefs must be set before bindViews and bindAcceptClick, because their
        // listeners and every later dialog use both.
        context = getActivity();
        prefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        bindViews();
        bindAcceptClick();
        return rootView;
    }
}

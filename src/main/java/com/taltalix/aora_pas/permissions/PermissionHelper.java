/*
 * Static helpers that check or request system access the app depends on: Google Play Services
 * availability, Do Not Disturb policy access, exemption from battery optimizations, and the app's
 * runtime permissions through Dexter. The methods share no state and can be called in any order.
 * Those that take an Activity may show dialogs or open Settings screens, so they belong on the UI
 * thread of a live Activity. Results come back in one of two ways: as a return value for the
 * checks, or only through the system screens the user sees.
 */
package com.taltalix.aora_pas.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.PrefsStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.List;

public class PermissionHelper {


    /**
     * Returns true only when isGooglePlayServicesAvailable reports SUCCESS. For a user-resolvable
     * code it shows Google's resolution dialog and still returns false, so callers must check
     * again once the user has acted. Any other code is just logged and gives false.
     */
    public static boolean checkPlayServices(Context context, Activity activity) {
        boolean isServicesOk = false;
        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if(isAvailable == ConnectionResult.SUCCESS){
            //everything is fine and the user can make map requests
            isServicesOk = true;
            Log.e("Error-play", "isServicesOk: Google Play Services is working");

        }else if (GoogleApiAvailability.getInstance().isUserResolvableError(isAvailable)){
            //an error occured but we can resolve it
            Log.e("Error-play", "isServicesOk: an error occured but we can fix it");
            // 9000 is the request code the dialog passes on if its resolution starts an activity
            // for result, so the activity's onActivityResult sees that code.
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, isAvailable, 9000);
            dialog.show();
        }else{
            Log.e("Error-play", "isServicesOk: else You can't make maps request");
        }
        return isServicesOk;

    }


    // Returns true when notification policy access is still missing
    public static boolean requestNotificationPolicyAccess(final Context context, SharedPreferences mPreferences, boolean requestAccess){
        // Starts false, so on devices below Android M, where notification policy access does not
        // exist, access never counts as missing.
        boolean missing = false;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    // With requestAccess false the method only checks. With true it also opens the
                    // system screen for Do Not Disturb access, and the user's answer arrives
                    // later, not in this return value.
                    if(requestAccess) {
                        Intent intent = new Intent(
                                android.provider.Settings
                                        .ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

                        context.startActivity(intent);
                    }
                    // Set only after startActivity returns, so if launching the settings screen
                    // throws, the catch runs with missing still false and the method returns
                    // false.
                    missing = true;
                }
            }
        }
        catch (Exception e){
            // Any failure stores "2" under NO_DISTURB_PERMISSIONS in the given preferences, then
            // shows an error dialog whose button only dismisses it.
            PrefsStore.putPref(mPreferences, PrefsStore.NO_DISTURB_PERMISSIONS, "2");
            DialogHelper.showSimpleDialog("Hubo un error al dar permiso.", context, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
        return missing;
    }


    /**
     * Asks the user to exempt this app from battery optimizations, only on Android M and later and
     * only when the app is not already exempt. Below M nothing is shown, and any exception is
     * logged and swallowed.
     */
    public static void requestBatteryOptimizationExemption(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = context.getPackageName();
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    Log.e("Error-backgr","si background permiss");
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // NEW_TASK lets the request start from a non-Activity context such as a
                    // service or the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package: URI names this app as the subject of the exemption dialog.
                    intent.setData(Uri.parse("package:" + packageName));
                    context.startActivity(intent);
                }
            }
            else{
                Log.e("Error-backgr","si background permiss else");

            }
        } catch (Exception e) {
            Log.e("Error-permiss",". " + e.getMessage());
        }
    }


    /**
     * Asks only for CALL_PHONE. The listener callbacks do nothing, so the outcome is not passed
     * back and callers must read the permission state themselves.
     */
    public static void requestCallPhonePermission(Activity activity){

        // onSameThread makes Dexter call the listener on the thread that ran check().
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                    }
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                    }
                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}
                }).onSameThread().check();
    }


    /**
     * Chooses the permission set by SDK level. Android P and later request FOREGROUND_SERVICE,
     * which was added in API 28; older versions request SET_WALLPAPER in its place. The other
     * seven permissions are the same in both sets.
     */
    public static void requestAppPermissions(Activity activity){

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {

            requestBasePermissionsWithForeground(activity);

        }else{

            requestBasePermissions(activity);

        }



        // Check location permissions
        int accessFinePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int accessCoarsePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);


        if (accessFinePermission != PackageManager.PERMISSION_GRANTED && accessCoarsePermission != PackageManager.PERMISSION_GRANTED) {


        }
    }

    /**
     * Requests ACCESS_NOTIFICATION_POLICY through Dexter with callbacks that react to nothing. The
     * system screen for policy access is opened by requestNotificationPolicyAccess instead.
     */
    public static void requestNotificationPolicyPermission(Activity activity){

        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.ACCESS_NOTIFICATION_POLICY)
                .withListener(new PermissionListener() {
                    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                    }
                    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                    }
                    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}
                }).onSameThread().check();




    }

    /**
     * Requests all eight permissions in one Dexter call. The listener acts only on a permanent
     * denial: since the system no longer prompts for those, it sends the user to this app's
     * details page in Settings.
     */
    private static void requestBasePermissions(final Activity activity){


        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.SET_WALLPAPER,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE )
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // open the app's settings screen
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing a rationale.
                        // Dexter holds the request until the token is continued or cancelled.
                        token.continuePermissionRequest();
                    }
                }).
                onSameThread().check();
    }

    /**
     * Same flow as requestBasePermissions, but with FOREGROUND_SERVICE in place of SET_WALLPAPER;
     * requestAppPermissions uses it from Android P on.
     */
    private static void requestBasePermissionsWithForeground(final Activity activity){


        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.FOREGROUND_SERVICE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE )
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // open the app's settings screen
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // As in requestBasePermissions, skips the rationale and continues to the
                        // system prompt.
                        token.continuePermissionRequest();
                    }
                }).
                onSameThread().check();
    }

}

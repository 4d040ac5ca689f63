/*
 * Holds SharedPreferences key names and helpers that store and read session data as strings.
 * getPref, clearPrefs and removePref open a preferences file themselves. The put and save helpers
 * write into whatever SharedPreferences the caller passes, so their values reach getPref only if
 * the caller passed the PREFS_NAME file. Every write uses commit and ignores its result.
 */
package com.taltalix.aora_pas.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.User.Proveedor.Proveedor;
import com.taltalix.aora_pas.Model.User.UserModel;

import java.util.List;

public class PrefsStore {
    /**
     * Name of the preferences file that getPref and clearPrefs open.
     */
    public static String PREFS_NAME = "aorapreferences";
    public static String CLIENT_ID = "clientid";
    public static String USER_ID = "userid";
    public static String EMAIL = "correo";
    public static String FIRST_NAME = "name";
    public static String LAST_NAME = "lastName";
    public static String ID_NUMBER = "cedula";
    public static String TOKEN = "token";
    public static String PHOTO = "foto";
    public static String FRAGMENT_PREFERENCE = "fragmentPreference";

    /**
     * Keys under which saveLocation stores the latitude and longitude as decimal text.
     */
    public static String LATITUDE = "-2.1385441";
    public static String LONGITUDE = "-79.865449";
    public static String STATUS_AVAILABLE = "STATUS_DISPONIBLE";
    public static String STATUS_IMMEDIATE = "STATUS_INMEDIATE";

    public static String LOAD_STATUS_REQUEST = "LOAD_GET_STATUS_REQUEST";
    public static String IS_LOCATION_ENABLED = "is_enable_service_location";

    public static String SERVICE_REQUEST_ID = "soliciteServicioID";
    public static String FB_REQUEST_TOKEN = "tokenFbSolicitud";
    public static String ORDER_ID = "ordenid";

    public static String UPDATE_PAS = "update_pas";

    public static String TXT_REPORT_INIT = "txt_report_txt_init";
    public static String TXT_REPORT_VIEWED = "txt_report_txt_vist";

    public static String NO_DISTURB_PERMISSIONS = "INTENTS_PERMISSIONS_NO_MOLESTAR";

    public static String INIT_FRAGMENT = "init_fragment";

    /**
     * Removes every key in the PREFS_NAME file, including the session token that ProgressRequest
     * sends.
     */
    public static void clearPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * Unlike the other helpers, this one takes the file name from the caller.
     */
    public static void removePref(Context context, String prefName, String key) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * Returns null for a missing key and the stored text otherwise, so a missing key can be told
     * apart from an empty value.
     */
    public static String getPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.contains(key)) {
            return prefs.getString(key, "");
        } else {
            return null;
        }
    }

    public static void putPref(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveLocation(SharedPreferences prefs, Location location) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LATITUDE, ""+location.getLatitude());
        editor.putString(LONGITUDE, ""+location.getLongitude());
        editor.commit();
    }

    public static void saveLocationEnabled(SharedPreferences prefs, String state) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IS_LOCATION_ENABLED, state);
        editor.commit();
    }

    /**
     * Fields joined to "" are stored as text, so a null id or email becomes the string "null".
     * Name, surname, token and photo are passed as they are.
     */
    public static void saveUser(SharedPreferences p, UserModel u) {

        SharedPreferences.Editor editor = p.edit();
        editor.putString(CLIENT_ID, "" + u.getClienteid());
        editor.putString(USER_ID, "" + u.getUsuarioid());
        editor.putString(EMAIL, "" + u.getCorreo());
        editor.putString(ID_NUMBER, "" + u.getCedula());
        editor.putString(FIRST_NAME, u.getNombre());
        editor.putString(LAST_NAME, u.getApellido());
        editor.putString(TOKEN,u.getToken());
        editor.putString(PHOTO, u.getFoto());
        editor.commit();
    }

    /**
     * Does nothing when either argument is null. service.getSs() must not be null.
     */
    public static void saveServiceRequest(SharedPreferences p, ServicePAS service){
        if (service == null || p == null) return;
        SharedPreferences.Editor editor = p.edit();
        editor.putString(SERVICE_REQUEST_ID, service.getSs().getSolicitudServicioDetId()+"");
        editor.putString(FB_REQUEST_TOKEN, service.getSs().getTokenfbsolicitud()+"");
        editor.commit();
    }

    /**
     * Only the first provider is stored, and an empty list throws. It overwrites the same name and
     * ID-number keys as saveUser, so whichever ran last wins.
     */
    public static void saveProvider(SharedPreferences p, List<Proveedor> provider){
        SharedPreferences.Editor editor = p.edit();
        editor.putString(ID_NUMBER, ""+provider.get(0).getCedula());
        editor.putString(FIRST_NAME, provider.get(0).getNombres());
        editor.putString(LAST_NAME, provider.get(0).getApellidos());
        editor.commit();
    }
}

/*
 * Turns a failed Volley request into a user-facing dialog. showNetworkError picks an icon and a
 * localized message from the error's class, then hands both to showErrorDialog, which chooses a
 * dialog style by Android version through DialogHelper. Both steps run inside one try block, so
 * any exception while reading resources or showing the dialog ends the call with nothing shown.
 */
package com.taltalix.aora_pas.support;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.taltalix.aora_pas.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Utilitario para manejar errores de red (no conexion, timeout, errores del servidor).
 */

public class NetworkErrorHelper {

    public static void showNetworkError(VolleyError error, Context context){

        int resourceIdIcon = R.drawable.ic_info;

        try{

            String errorDescription = "";

            // The type tests run top to bottom, and the first matching one decides both the icon
            // and the message.
            if (error instanceof NetworkError) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.no_conection_network);

            } else if (error instanceof ServerError) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.cannot_connection_server);

            } else if (error instanceof AuthFailureError) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.no_conection_network);

            } else if (error instanceof ParseError) {

                // A parse failure reuses the timeout text with " parse" appended and keeps the
                // info icon, which sets it apart from the connection-type errors that use the
                // Wi-Fi icon.
                resourceIdIcon = R.drawable.ic_info;
                errorDescription = context.getResources().getString(R.string.timeout_server) + " parse";

            } else if (error instanceof NoConnectionError) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.no_conection_network);

            } else if (error instanceof TimeoutError) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.timeout_server);

            } else {

                // Any other VolleyError, including a plain VolleyError, falls back to the timeout
                // text with the info icon.
                resourceIdIcon = R.drawable.ic_info;
                errorDescription = context.getResources().getString(R.string.timeout_server);

            }

            showErrorDialog(context, resourceIdIcon, errorDescription);

        }catch (Exception ex){

        }

    }

    /**
     * On Lollipop (API 21) and later the icon-capable info dialog is used. Older versions get a
     * simple text dialog, so iconId is dropped there and the only button just dismisses.
     */
    private static void showErrorDialog(final Context context, int iconId, String description) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            DialogHelper.showInfoDialog(context, iconId, description, false,
                    "Entiendo", "", "Close", "", R.color.colorPrimary);

        } else {

            DialogHelper.showSimpleDialog(description, context, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
    }

}

package com.taltalix.aora_pas.support;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.taltalix.aora_pas.R;

import d.a.a.a;
import d.a.a.j;
import d.a.a.l;
import d.a.a.m;
import d.a.a.s;
import d.a.a.t;
import d.a.a.u;

/**
 * Utilitario para manejar errores de red (no conexion, timeout, errores del servidor).
 */

public class NetworkErrorHelper {

    public static void showNetworkError(u error, Context context){

        int resourceIdIcon = R.drawable.ic_info;

        try{

            String errorDescription = "";

            if (error instanceof j) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.no_conection_network);

            } else if (error instanceof s) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.cannot_connection_server);

            } else if (error instanceof a) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.no_conection_network);

            } else if (error instanceof m) {

                resourceIdIcon = R.drawable.ic_info;
                errorDescription = context.getResources().getString(R.string.timeout_server) + " parse";

            } else if (error instanceof l) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.no_conection_network);

            } else if (error instanceof t) {

                resourceIdIcon = R.drawable.ic_wifi_error_;
                errorDescription = context.getResources().getString(R.string.timeout_server);

            } else {

                resourceIdIcon = R.drawable.ic_info;
                errorDescription = context.getResources().getString(R.string.timeout_server);

            }

            showErrorDialog(context, resourceIdIcon, errorDescription);

        }catch (Exception ex){

        }

    }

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

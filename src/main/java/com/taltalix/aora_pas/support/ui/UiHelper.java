/*
 * Groups UI routines used across screens: zoomable image previews in alert dialogs, fragment
 * transactions on fragment_container, back navigation, and toolbar styling keyed by fragment tag.
 * The navigation methods share the back stack: replaceFragment empties it, navigateFragment may
 * push entries, and goBack pops one or finishes the activity when none remain.
 * setToolbarBackAction wires the toolbar image to goBack, and configureToolbar restyles that same
 * image along with the title. The static customTitle carries a title from
 * configureToolbarWithTitle into configureToolbar.
 */
package com.taltalix.aora_pas.support.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltalix.aora_pas.R;
import com.jsibbold.zoomage.ZoomageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Helper de componentes UI: dialogos de imagen, navegacion de fragments y configuracion del toolbar.
 */

public class UiHelper {

    /**
     * Shared across calls and read only for the FRAGMENT_PROCCESS_SELECT tag. It keeps its last
     * value, so a plain configureToolbar call with that tag shows whatever title the most recent
     * configureToolbarWithTitle stored.
     */
    public static String customTitle = "";

    /**
     * type must not be null, because equals is called on it. Exactly "bitmap" shows the given
     * bitmap directly; any other value ignores bitmap and loads imageUrl through Glide.
     */
    public static void showImagePreview(final Context context, Bitmap bitmap, String imageUrl, String type) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("Vista Previa");

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.item_img_dlg, null);

        ZoomageView imageView = (ZoomageView) dialogView.findViewById(R.id.myZoomageView);

        if (type.equals("bitmap")) {
            imageView.setImageBitmap(bitmap);
        } else {

            // Only the URL branch forces the view visible. The bitmap branch keeps whatever
            // visibility the layout gives it.
            imageView.setVisibility(View.VISIBLE);

            // The calls are not chained but act on one builder. into() starts the load, so it must
            // stay after centerCrop and override. override(600, 600) requests a 600 by 600 pixel
            // image, cropped from the center to fill it.
            DrawableRequestBuilder<?> request = Glide.with(context).load(imageUrl);
            request.centerCrop();
            request.override(600, 600);
            request.into(imageView);

        }

        dialog.setView(dialogView);

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Always loads through Glide: exactly "uri" loads the Uri, and any other value loads imageUrl.
     * type must not be null.
     */
    public static void showUriPreview(final Context context, Uri uri, String imageUrl, String type) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("Vista Previa");

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.item_img_dlg, null);

        ZoomageView imageView = (ZoomageView) dialogView.findViewById(R.id.myZoomageView);

        RequestManager requestManager = Glide.with(context);
        DrawableRequestBuilder<?> request = type.equals("uri") ? requestManager.load(uri) : requestManager.load(imageUrl);
        request.centerCrop();
        request.override(600, 600);
        request.into(imageView);

        dialog.setView(dialogView);

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Resets navigation so that fragment becomes the only screen. A null name with
     * POP_BACK_STACK_INCLUSIVE pops every back stack entry, and the replace below is not added to
     * the stack. The pop and the commit are both queued and run in that order. After that, goBack
     * finishes the activity instead of returning to an earlier screen.
     */
    public static void replaceFragment(Context context, FragmentManager fragmentManager, Fragment fragment) {

        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();

    }

    /**
     * action must not be null, because a switch on a null String throws. Any action other than the
     * three listed commits an empty transaction and leaves the screen as it is.
     */
    public static void navigateFragment(Context context, FragmentManager fragmentManager, Fragment fragment, String action) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (action) {
            case "replace":

                transaction.replace(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                break;
            case "add":

                // Using the class name as the tag lets findFragmentByTag locate this fragment.
                // With add, the previous fragment stays in the container beneath the new one.
                transaction.add(R.id.fragment_container, fragment, fragment.getClass().getName());
                // Agregar en back stack para navegación normal (con regreso)
                transaction.addToBackStack(fragment.getClass().getName());

                break;
            case "no_rastro":

                // Back does not undo this replacement, because no entry records it.
                transaction.replace(R.id.fragment_container, fragment);
                // Sin agregar al back stack

                break;
        }

        // commit is asynchronous, so the change applies on a later main-thread pass. Committing
        // after the activity has saved its state throws IllegalStateException.
        transaction.commit();
    }

    /**
     * With no back stack entries the activity is finished; otherwise only the top entry is popped.
     * Any exception is caught, and the call then does nothing more.
     */
    public static void goBack(Activity activity, FragmentManager fragmentManager) {

        try {

            int backStack = fragmentManager.getBackStackEntryCount();
            if (backStack == 0) {

                activity.finish();
            } else {

                fragmentManager.popBackStack();

            }

        } catch (Exception ex) {

        }
    }

    /**
     * If the layout lacks toolbar_image, findViewById returns null and setOnClickListener throws,
     * because this method catches nothing. The listener keeps the activity and fragmentManager
     * passed here.
     */
    public static void setToolbarBackAction(final Activity activity, final FragmentManager fragmentManager) {

        ImageView imgToolbar = activity.findViewById(R.id.toolbar_image);
        imgToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UiHelper.goBack(activity, fragmentManager);

            }
        });
    }


    /**
     * Matches tag against literal strings equal to the AppConstants fragment tags, plus two that
     * exist only here. A null tag becomes empty and, like any unmatched tag, reaches default,
     * which leaves visibility, title and icon as they were. Placing default first does not change
     * matching. Exceptions, such as a missing toolbar view, are caught and nothing else is styled.
     */
    public static void configureToolbar(Activity activity, String tag) {

        try {

            ConstraintLayout toolbarCt = (ConstraintLayout) activity.findViewById(R.id.toolbarCt);
            ImageView imgToolbar = (ImageView) activity.findViewById(R.id.toolbar_image);
            TextView tvTitulo = (TextView) activity.findViewById(R.id.toolbar_title);

            if (tag == null) {
                tag = "";
            }

            switch (tag){

                default:

                    break;

                case "FRAGMENT_ACCOUNT_PAS":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Cuenta PAS");
                    imgToolbar.setBackgroundResource(R.drawable.ic_lupa_aora);

                    break;

                case "FRAGMENT_HOME":

                    toolbarCt.setVisibility(View.GONE);

                    break;

                case "FRAGMENT_MANAG_SERVICES":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Gestión de Servicios");
                    imgToolbar.setBackgroundResource(R.drawable.ic_calendar_white);

                    break;

                case "FRAGMENT_MANAG_INGRESO":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Gestión de Ingresos");
                    imgToolbar.setBackgroundResource(R.drawable.ic_wallet_white);

                    break;

                case "FRAGMENT_HISTORY":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Historial");
                    imgToolbar.setBackgroundResource(R.drawable.ic_calendar_2);

                    break;

                case "FRAGMENT_ASSIGN":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Asignaciones");
                    imgToolbar.setBackgroundResource(R.drawable.ic_wallet_white);

                    break;

                case "FRAGMENT_PROGRAMMED":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Programados");
                    imgToolbar.setBackgroundResource(R.drawable.ic_calendar_white);

                    break;

                case "FRAGMENT_CONDITION_SERVICE":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Condiciones del servicio base");
                    imgToolbar.setBackgroundResource(R.drawable.ic_running_person);

                    break;

                case "FRAGMENT_PROCCESS_SELECT":

                    toolbarCt.setVisibility(View.VISIBLE);
                    // A null customTitle shows an empty title.
                    tvTitulo.setText(customTitle != null ? customTitle : "");
                    imgToolbar.setBackgroundResource(R.drawable.ic_running_person);

                    break;

                case "FRAGMENT_PROCESS":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("En Proceso");
                    imgToolbar.setBackgroundResource(R.drawable.ic_running_person);

                    break;

                case "FRAGMENT_EXECUTION":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Ejecución");
                    tvTitulo.setGravity(Gravity.END); // Alinear el texto al final
                    imgToolbar.setBackgroundResource(R.drawable.ic_running_person);

                    break;

                case "FRAGMENT_CONTROL_RUTA":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Ruta / Coordenadas");
                    imgToolbar.setBackgroundResource(R.drawable.ic_running_person);

                    break;

                case "FRAGMENT_SOLICITE_PROFORM":

                    toolbarCt.setVisibility(View.VISIBLE);
                    tvTitulo.setText("Solicitar Proforma");
                    imgToolbar.setBackgroundResource(R.drawable.ic_running_person);

                    break;
            }

        } catch (Exception ex) {

        }

    }

    /**
     * customTitle must be stored before delegating, because configureToolbar reads it. The value
     * stays stored after this call returns.
     */
    public static void configureToolbarWithTitle(Activity activity, String tag, String customTitle) {
        UiHelper.customTitle = customTitle;
        configureToolbar(activity, tag);
    }

}

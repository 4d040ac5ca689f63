/*
 * Shows the app's dialogs and toasts in two styles. Custom Dialogs are built from the dialog_info
 * or dialog_supervisor layouts. AlertDialog.Builder dialogs wrap the message as HTML in a dark
 * font tag and get fixed Spanish button labels or caller-supplied ones. showInfoDialog turns its
 * string action codes into behaviour through handleDialogAction and handleDialogActionDismiss. The
 * callback interfaces hand button clicks and the dialog back to the caller, who decides what
 * follows.
 */
package com.taltalix.aora_pas.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.contacts.ContactAdapter;

import java.util.List;

public class DialogHelper {

    /**
     * Button labels for the builder dialogs that take no custom labels.
     */
    private static String positiveText = "Aceptar";
    private static String negativeText = "Cancelar";

    /**
     * image and color are resource ids. Both lookups share one try block, so a bad image id also
     * skips the tint, and any failure is swallowed while the dialog still shows. cancelAction and
     * okAction must be non-null, because a switch on a null string throws. The two buttons differ:
     * OK uses handleDialogActionDismiss and Cancel uses handleDialogAction. For example, "Map" on
     * OK opens location settings and closes the dialog, while "Map" on Cancel opens settings and
     * leaves it open.
     */
    public static void showInfoDialog(final Context context, int image, String info, boolean hasCancel, String okText, String cancelText, final String okAction ,final String cancelAction, int color){
        final Dialog d_alert = new Dialog(context);
        d_alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_alert.setContentView(R.layout.dialog_info);

        d_alert.setCancelable(true);
        d_alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textView = d_alert.findViewById(R.id.txtinfo);
        ImageView imageView = d_alert.findViewById(R.id.imginfo);
        LinearLayout viewLinear = d_alert.findViewById(R.id.viewLinear);

        FrameLayout frame = d_alert.findViewById(R.id.frame);

        Button btnCancel = d_alert.findViewById(R.id.btnCancelar);
        Button buttonOk = d_alert.findViewById(R.id.buttonOk);

        btnCancel.setText(cancelText);
        buttonOk.setText(okText);
        try {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),image,null);
            imageView.setBackground(drawable);
            ColorStateList colorS = context.getResources().getColorStateList(color);
            ViewCompat.setBackgroundTintList(viewLinear,colorS);

        }catch (Exception e){}

        textView.setText(info);
        TextHelper.styleText(textView,"text", Gravity.CENTER);

        // With hasCancel false the visibility is left as the layout defines it.
        if( hasCancel ) btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.handleDialogAction(cancelAction,context, d_alert);
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.handleDialogActionDismiss(okAction,context, d_alert);
            }
        });

        d_alert.show();

    }


    public interface DismissCallback {
        void onAction(DialogInterface dialog);
    }

    /**
     * Not cancelable, so only the buttons can act, and they close the dialog only if the callback
     * dismisses it. message is read as HTML. action "cancel" shows just the cancel button,
     * relabelled "Ir al servicio". Any other non-null value shows just the "Entiendo" button. Both
     * buttons call the same callback, so the caller cannot tell which one was pressed.
     */
    public static void showMessageDialog(final Context context, String message, String action, final DismissCallback dismiss){
        final Dialog d_alert = new Dialog(context);
        d_alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_alert.setContentView(R.layout.dialog_info);
        d_alert.setCancelable(false);
        d_alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView textView = d_alert.findViewById(R.id.txtinfo);
        ImageView imageView = d_alert.findViewById(R.id.imginfo);
        Button buttonOk = d_alert.findViewById(R.id.buttonOk);
        Button btnCancel = d_alert.findViewById(R.id.btnCancelar);

        buttonOk.setText("Entiendo");
        imageView.setBackground(ResourcesCompat.getDrawable(context.getResources(),R.mipmap.ic_marker_pas,null));
        TextHelper.styleText(textView,"text",Gravity.CENTER);
        textView.setText(Html.fromHtml(message));

        if( action.equals("cancel")){
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText("Ir al servicio");
            buttonOk.setVisibility(View.GONE);
        }else{
            btnCancel.setVisibility(View.GONE);
            buttonOk.setVisibility(View.VISIBLE);
        }

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss.onAction(d_alert);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss.onAction(d_alert);
            }
        });

        d_alert.show();

    }

    /**
     * Lists the given entries through ContactAdapter in a RecyclerView. There are no buttons;
     * being cancelable, the dialog closes with back.
     */
    public static void showSupervisorDialog(final Context context, List<Catalogo> supervisor){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_supervisor);

        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_supervisor);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        ContactAdapter contactAdapter = new ContactAdapter(context,supervisor);
        recyclerView.setAdapter(contactAdapter);

        dialog.show();
    }

    public interface PositiveCallback {
        void onPositive(DialogInterface dialog, int which);
    }

    public interface NegativeCallback {
        void onNegative(DialogInterface dialog, int which);
    }

    /**
     * info is placed inside an HTML font tag, so markup in it is rendered. The positive handler
     * cancels the dialog before calling back, so the callback receives an already closed dialog.
     */
    public static void showSimpleDialog(String info, Context c, final PositiveCallback callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder
                .setMessage(Html.fromHtml("<font color='#2a2a2a'>"+info+"</font>"))
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        callback.onPositive(dialog,id);
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Not cancelable: back does nothing, so the user must pick a button and exactly one of the two
     * callbacks runs.
     */
    public static void showConfirmDialog(String info, Context c, final PositiveCallback positiveCallback, final NegativeCallback negativeCallback){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder
                .setMessage(Html.fromHtml("<font color='#2a2a2a'>"+info+"</font>"))
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        positiveCallback.onPositive(dialog,id);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        negativeCallback.onNegative(dialog,id);
                    }
                })
        ;
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same buttons as showConfirmDialog, but cancelable. Closing it with back calls neither
     * callback.
     */
    public static void showOptionalConfirmDialog(String info, Context c, final PositiveCallback positiveCallback, final NegativeCallback negativeCallback){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder
                .setMessage(Html.fromHtml("<font color='#2a2a2a'>"+info+"</font>"))
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        positiveCallback.onPositive(dialog,id);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        negativeCallback.onNegative(dialog,id);
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * A single positive button that cannot be bypassed with back, so positiveCallback runs once
     * the dialog is closed.
     */
    public static void showNonCancelableDialog(String info, Context c, final PositiveCallback positiveCallback){
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder
                .setMessage(Html.fromHtml("<font color='#2a2a2a'>"+info+"</font>"))
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        positiveCallback.onPositive(dialog,id);
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Short toast centered on screen rather than at the default bottom position.
     */
    public static void showToast(String text, Context c){
        Toast toast = Toast.makeText(c, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * "Close" dismisses and "Map" opens the system location settings screen without dismissing.
     * Any other code does nothing, so the dialog stays open.
     */
    static void handleDialogAction(String action, Context context,Dialog dialog) {
        switch (action) {
            case "Close":
                dialog.dismiss();
                break;
            case "Map":
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Same codes as handleDialogAction, except that "Map" also dismisses the dialog after starting
     * the settings screen.
     */
    static void handleDialogActionDismiss(String action, Context context,Dialog dialog) {
        switch (action) {
            case "Close":
                dialog.dismiss();
                break;
            case "Map":
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }



    /**
     * Like showOptionalConfirmDialog but with caller-supplied labels. Back closes it without
     * calling either callback.
     */
    public static void showDialogWithButtons(Context context, String message, String positiveButton, String negativeButton, final PositiveCallback positiveCallback, final NegativeCallback negativeCallback){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(Html.fromHtml("<font color='#2a2a2a'>"+message+"</font>"))
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        positiveCallback.onPositive(dialog,id);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        negativeCallback.onNegative(dialog,id);
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }
}

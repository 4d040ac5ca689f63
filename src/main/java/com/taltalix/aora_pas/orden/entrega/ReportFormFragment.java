/*
 * Shows the delivery orders of one service request and lets the user deliver or inspect each one.
 * The ServicePAS passed under the "data" argument supplies the order id that loadOrders posts to
 * the report endpoint. The reply's "content" is parsed with Gson into ordersResult, whose ots list
 * feeds a DeliveryAdapter; when that list is empty, an HTML error panel is shown. A deliver tap
 * records the item's ot id in otId, asks for confirmation, and PUTs that id with the request
 * detail id to the finish endpoint. After any non-error reply the list is reloaded, and a reply
 * with "finalizado" true sends the user back to MainActivity once the message is acknowledged.
 */
package com.taltalix.aora_pas.orden.entrega;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Adapter.Process.Lists.DeliveryAdapter;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.Services.Process.Entrega.ordenEntrega;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.responses.OrdenEntregaResult;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportFormFragment extends Fragment {
    private View view;
    private Context context;
    /**
     * Request whose sub-object supplies both the ordenid used by loadOrders and the
     * solicitudServicioDetId used by sendDelivery; it stays null when no arguments bundle was
     * given.
     */
    private ServicePAS servicePas;
    private LinearLayout dataLayout, errorLayout;
    private TextView errorText;
    private RecyclerView rvOt;
    private Gson gson;
    /**
     * Last parsed order list; it is replaced each time a reply's content is parsed, even when the
     * new ots list is empty, and both listener callbacks index into it by adapter position.
     */
    private OrdenEntregaResult ordersResult;


    /**
     * Reads the service request from the "data" argument and starts the first load; without a
     * bundle no request is sent and the inflated layout stays as it is.
     */
    private void readArguments(){
        Bundle bundle = getArguments();
        if(bundle != null){
            servicePas = (ServicePAS)bundle.getSerializable("data");
            loadOrders();
        }
    }
    /**
     * Ot id, as a string, of the item whose deliver button was tapped last; onDeliver must set it
     * before confirmDelivery, because sendDelivery reads it from this field rather than from a
     * parameter.
     */
    private String otId = "";
    private void setupAdapter(){
        // A new adapter is built over the current ots list on each successful load, so the
        // positions the listener reports index that same list.
        DeliveryAdapter adapter = new DeliveryAdapter(context, ordersResult.getOts(), new DeliveryAdapter.DeliveryListener() {
            @Override
            public void onDeliver(int position) {
                ordenEntrega ordenEntrega = ordersResult.getOts().get(position);
                otId = "" + ordenEntrega.getOt_id();
                confirmDelivery(ordenEntrega);

            }

            @Override
            public void onDetail(int position) {
                ordenEntrega ordenEntrega = ordersResult.getOts().get(position);
                Intent intent = new Intent(context, ContainerDetailActivity.class);
                // The detail screen receives the ot id as a string, with option and type fixed;
                // CLEAR_TOP closes any activities above an existing ContainerDetailActivity in the
                // task.
                intent.putExtra("option", "diccionario");
                intent.putExtra("type", "");
                intent.putExtra("ot_id", ""+ordenEntrega.getOt_id());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });


        rvOt.setAdapter(adapter);
    }

    /**
     * Non-cancelable notice; with finish true, OK opens MainActivity with CLEAR_TOP and finishes
     * the host activity, so the user leaves this screen only after acknowledging the message.
     */
    private void showMessage(String message, boolean finish){
        DialogHelper.showNonCancelableDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finish){

                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                getActivity().finish();}
            }
        });
    }

    /**
     * The order description is embedded in HTML markup; only the positive button continues to
     * sendDelivery, so cancelling leaves otId set but sends nothing.
     */
    private void confirmDelivery(ordenEntrega ordenEntrega){

        DialogHelper.showSimpleDialog("<b><font color='#000000'>¿Estás seguro de hacer entrega de: " + ordenEntrega.getDescripcion()+ "?</font></b><br><br>Aceptar para continúar.", context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendDelivery();
            }
        });
    }
    /**
     * Sends both ids as a JSON body through a PUT with a progress indicator.
     */
    private void sendDelivery(){


        Map<String, Object> params = new HashMap<>();
        Log.e("Error-fin",""+servicePas.getSs().getSolicitudServicioDetId());
        params.put("solicitudserviciodetid", servicePas.getSs().getSolicitudServicioDetId());
        params.put("ot_id", otId);

        ProgressRequest.putWithProgress(context, ApiUrls.finishPasUrl, new JSONObject(params), new ProgressRequest.JsonCallback() {

            @Override

            public void onResponse(JSONObject response) {
                try {
                    Log.e("Error-put", "" + response.toString());

                    // A missing "error" or "msg" key throws JSONException, and a non-boolean
                    // "error" or "finalizado" fails the cast; each of these ends in the catch
                    // below, which shows the exception text.
                    Boolean err = (Boolean) response.get("error");

                    String msg = response.get("msg").toString();
                    if (!err){
                        // opt returns null for an absent key, so a reply without "finalizado"
                        // counts as not finished; for example {"error":false,"msg":"ok"} shows
                        // "ok" and stays on this screen.
                        if (response.opt("finalizado") != null && (Boolean)response.get("finalizado")) {
                            showMessage(msg, true);
                        } else
                            showMessage(msg, false);
                        // The reload starts right after the dialog is shown, not after it is
                        // dismissed, so the list refreshes behind the message.
                        loadOrders();

                    } else {
                        showMessage(msg, false);
                    }


                } catch (Exception e) {
                    showMessage("Error inesperado.\nContacte con soporte técnico.\n"+e.getMessage(), false);

                }
            }
        });

    }

    private void initViews(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        // This pattern applies to any Date fields Gson maps from the reply content.
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        dataLayout = (LinearLayout)view.findViewById(R.id.lyData);
        errorLayout = (LinearLayout)view.findViewById(R.id.lyError);
        errorText = (TextView)view.findViewById(R.id.lblError);
        rvOt = (RecyclerView)view.findViewById(R.id.rv_ot);
        rvOt.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvOt.setLayoutManager(linearLayoutManager);

    }

    /**
     * Hides the data area and renders the message as HTML, so the <br> tags built by loadOrders
     * become line breaks.
     */
    void showError(String message) {
        dataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(Html.fromHtml(message));
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    }
    /**
     * Posts {"ordenid": ...} and, on reply, shows either the list or an error panel that includes
     * the order id and the raw reply.
     */
    void loadOrders(){
        Map<String, Object> params = new HashMap<>();
        params.put("ordenid", servicePas.getSs().getOrdenid());
        ProgressRequest.postWithProgress(context, ApiUrls.reportOrderUrl, new JSONObject(params), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try{

                    Log.e("Error-rr","sdfsdf "+response.toString());
                    // JSONObject.get throws for a missing key, so a reply without "content"
                    // reaches the catch block rather than the else branch; both show the same
                    // text, with the catch adding the exception message.
                    if (response.get("content") != null){
                        ordersResult = gson.fromJson(response.get("content").toString(), OrdenEntregaResult.class);
                        // An absent or empty ots list is treated as an error instead of being
                        // shown as an empty list.
                        if(ordersResult.getOts() != null && ordersResult.getOts().size() > 0)
                            setupAdapter();
                        else
                            showError("Error inesperado... Contacte con soporte técnico <br> ordenid " + servicePas.getSs().getOrdenid()+"<br>"+response.toString());
                    }
                    else
                        showError("Error inesperado... Contacte con soporte técnico <br> ordenid " + servicePas.getSs().getOrdenid()+"<br>"+response.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    showError("Error inesperado... Contacte con soporte técnico <br> ordenid " + servicePas.getSs().getOrdenid()+"<br>"+response.toString()+"<br>"+e.getMessage());
                }


            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ot, container, false);
        // The context captured here is what the dialogs, adapter, intents and requests use later.
        context = getContext();

        readArguments();
        initViews();
        return view;
    }
}

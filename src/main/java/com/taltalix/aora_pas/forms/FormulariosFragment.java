/*
 * Lists the forms of the current service order and offers detail, map and chat actions for it. The
 * ServicePAS comes from the host FormulariosActivity and must be read before the views are bound,
 * because the title, the category, the bottom sheet and the chat extras all come from its getSs()
 * data. When a network is available, loadFormularios posts the order id and, on success, refills
 * the shared formularios list and sets a new ContentMenuAdapter. Failures reach the user through a
 * non-cancelable dialog.
 */
package com.taltalix.aora_pas.forms;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Activity.ChatClient;
import com.taltalix.aora_pas.Activity.FormulariosActivity;
import com.taltalix.aora_pas.Model.MenuFormularios.ContentMenu;
import com.taltalix.aora_pas.Model.MenuFormularios.FormulariosApiResponseMenu;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.adapter.ContentMenuAdapter;
import com.taltalix.aora_pas.servicios.adicionales.AdicionalesBottomSheet;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.NetworkUtils;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.json.JSONObject;

public class FormulariosFragment extends Fragment {


    ContentMenuAdapter adapter;
    RecyclerView recycler;
    /**
     * Backing list handed to every ContentMenuAdapter built here; it is cleared and refilled on
     * each successful load.
     */
    List<ContentMenu> formularios = new ArrayList<>();

    TextView txtCategoria;
    TextView txtTitle;
    TextView viewDetail;
    TextView viewDetailMap;
    TextView viewChat;

    String ordenId = "";

    private Gson gson;
    private ServicePAS service;
    private AdicionalesBottomSheet detailSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The bottom sheet is built once, from the service's detail id and the service itself, and is
     * reused on later taps. Errors while building or showing it are only logged.
     */
    private void showDetail() {
        try {
            if (detailSheet == null)
                detailSheet = new AdicionalesBottomSheet("" + service.getSs().getSolicitudServicioDetId(), true, service);
            detailSheet.show(getFragmentManager(), detailSheet.getTag());
        } catch (Exception e) {
            Log.e("Error-ghf", "llegueeeee---errorrrr " + e.getMessage());
        }
    }


    /**
     * Carga los formularios de la orden del servicio actual.
     */
    void loadFormularios() {
        ordenId = "";

        // Uses the service's order id when it is set and above zero, and otherwise the one stored
        // in preferences. For example, an order id of 57 is sent as "57", while null or 0 falls
        // back to the stored ORDER_ID.
        ordenId = service.getSs().getOrdenid() != null && service.getSs().getOrdenid() > 0 ? service.getSs().getOrdenid() + "" : PrefsStore.getPref(getContext(), PrefsStore.ORDER_ID);
        Map<String, String> values = new HashMap<>();
        values.put("ordenid", ordenId);

        Log.e("Error-dsd", values.toString());

        ProgressRequest.postWithProgress(getContext(), ApiUrls.formOtUrl, new JSONObject(values), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Error-ex gv", "" + response.toString());
                    if (!(boolean) response.get("error")) {
                        // The whole response, not only its content, is parsed into
                        // FormulariosApiResponseMenu.
                        FormulariosApiResponseMenu formulariosApiResponse = gson.fromJson(response.toString(), FormulariosApiResponseMenu.class);
                        List<ContentMenu> list = formulariosApiResponse.getContent();
                        if (list.size() > 0) {
                            formularios.clear();
                            formularios.addAll(list);
                            // A new adapter is built on each load, so the fold states in
                            // ContentMenuAdapter restart with every detail hidden.
                            adapter = new ContentMenuAdapter(formularios, getContext(), getFragmentManager());
                            // Touches are dropped while another window covers the list.
                            recycler.setFilterTouchesWhenObscured(true);
                            recycler.setAdapter(adapter);
                        } else {
                            // An empty list and an error flag produce the same message, which
                            // carries the order id and an HTML line break.
                            showError("No hay formularios ordenid " + ordenId + "<br>Contacta con soporte técnico.", false);
                        }
                    } else {
                        showError("No hay formularios ordenid " + ordenId + "<br>Contacta con soporte técnico.", false);
                    }
                } catch (Exception e) {

                    // A parse failure or a missing field is logged, and nothing is shown to the
                    // user.
                    Log.e("Error-secuence", e.getMessage());
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    void showError(String message, boolean setCancenable) {
        // The dialog is built as non-cancelable, so it closes only through its positive button,
        // which dismisses it.
        DialogHelper.showNonCancelableDialog(message, getContext(), new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


    }

    void setupListeners() {

        // The map label is made visible here; tapping it asks the host activity to switch to the
        // "mapa" screen.
        viewDetailMap.setVisibility(View.VISIBLE);
        viewDetailMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((FormulariosActivity) getActivity()).setCurrentFragment("mapa");
            }
        });
        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail();
            }
        });
        viewChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChatClient.class);
                // All chat extras are passed as strings, so a null field arrives as the text
                // "null".
                intent.putExtra("ssdetid", service.getSs().getSolicitudServicioDetId() + "");
                intent.putExtra("tokenfb_ss", service.getSs().getTokenfbsolicitud() + "");
                intent.putExtra("nameClient", service.getSs().getCliente() + "");
                intent.putExtra("clientUserId", service.getSs().getClienteUserId() + "");
                try {
                    // The operating-system extra is added only when it is non-empty. If reading it
                    // throws, "-" is sent instead, and when it is null or empty no SO extra is
                    // set.
                    if (service.getSs().getSistema_operativo() != null && service.getSs().getSistema_operativo().toString().length() > 0)
                        intent.putExtra("SO", service.getSs().getSistema_operativo() + "");
                } catch (Exception ee) {
                    intent.putExtra("SO", "-");
                    Log.e("Error-sso", "SO " + ee.getMessage());
                }
                Log.e("startChat", "ssdetid: " + service.getSs().getSolicitudServicioDetId());
                Log.e("startChat", "tokenfb_ss: " + service.getSs().getTokenfbsolicitud());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    void bindViews(View v) {
        recycler = (RecyclerView) v.findViewById(R.id.recycler_form);
        // The list gets its vertical layout manager here, before any adapter arrives from
        // loadFormularios.
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setHasFixedSize(true);
        txtCategoria = (TextView) v.findViewById(R.id.txtCategoria_form);
        txtTitle = (TextView) v.findViewById(R.id.txtTitle_form);
        viewDetail = (TextView) v.findViewById(R.id.lblViewDetail_form);
        viewDetailMap = (TextView) v.findViewById(R.id.lblViewDetailMap_form);
        viewChat = (TextView) v.findViewById(R.id.lblViewChat_form);


        txtTitle.setText(service.getSs().getServiciodescripcion());
        // The category text is parsed as HTML, so markup in the description is rendered rather
        // than shown.
        txtCategoria.setText(Html.fromHtml("Categoría: " + service.getSs().getCategoriadescripcion()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_formularios, container, false);
        service = ((FormulariosActivity) getActivity()).getServicePas();

        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        bindViews(rootView);
        setupListeners();
        // Without a connection no request is made and the host shows its no-network dialog. With a
        // connection, an exception thrown while starting the load is logged and shown as a long
        // toast.
        if (NetworkUtils.isConnected(getContext())) {
            try {

                loadFormularios();

            } catch (Exception e) {
                Log.e("Pedro Soto", ". " + e.toString());
                Toast.makeText(getContext(), ". " + e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            ((FormulariosActivity) getActivity()).showNoNetworkDialog();
        }
        return rootView;
    }
}

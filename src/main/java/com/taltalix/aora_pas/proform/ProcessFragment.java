/*
 * Lists the services currently in process in a swipe-to-refresh list and routes a tapped item to
 * the next screen according to its state. onCreateView reads the shared preferences, builds the
 * Gson parser, binds the views and sets up refresh. onResume then fetches the list, so the list is
 * reloaded every time the fragment returns to the foreground. The services list is shared between
 * loading and onIndex, which the adapter calls with a row position.
 */
package com.taltalix.aora_pas.proform;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.assign.AssignAdapter;
import com.taltalix.aora_pas.callback.index.IndexCallback;
import com.taltalix.aora_pas.responses.ServicesProcesoResult;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProcessFragment extends Fragment implements IndexCallback {
    RecyclerView recyclerView;
    AssignAdapter adapter;
    Context context;
    SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by each successful parse; when the reply holds no services it becomes an empty list
     * rather than null.
     */
    private List<ServicePAS> services;
    private TextView errorText;
    private LinearLayout errorLayout;
    private LinearLayout dataLayout;
    private SharedPreferences prefs;
    private Gson gson;

    public ProcessFragment() {
    }

    /**
     * Clears the current row views, then sends an empty JSON body to the process-menu endpoint. A
     * reply with at least one service shows the data layout and rebuilds the adapter. An empty or
     * absent list shows the error layout with a no-elements message instead.
     */
    private void loadServices() {
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }


        ProgressRequest.sendWithProgress(context, ApiUrls.processMenuUrl, new JSONObject(), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("Error-PRs", response.toString());
                    ServicesProcesoResult processResult = gson.fromJson(response.toString(), ServicesProcesoResult.class);
                    services = processResult.getProceso();
                    if (services != null && !services.isEmpty() && services.size() >= 0) {
                        dataLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        setupRecycler();
                    } else {
                        services = new ArrayList<>();
                        dataLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);


                        errorText.setText("No hay elementos que mostar ");
                    }


                } catch (Exception ex) {
                    if (services == null) {
                        services = new ArrayList<>();
                    }
                    dataLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);


                    errorText.setText("No hay elementos que mostar ");
                    ex.printStackTrace();
                }
            }
        });


    }

    /**
     * A new adapter is built on every load with this fragment as its IndexCallback, so taps reach
     * onIndex with positions into the current services list.
     */
    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);

        //RecyclerView tiene que usr un LayotManager
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);

        //Aplicamos el adaptador
        adapter = new AssignAdapter(context, services, this);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Pulling down calls loadServices and hides the refresh spinner at once, without waiting for
     * the reply to arrive.
     */
    private void setupRefresh() {
        refreshLayout.setColorSchemeColors(
                this.getResources().getColor(R.color.colorPrimary),
                this.getResources().getColor(R.color.colorPrimaryDark),
                this.getResources().getColor(R.color.colorWhite)
        );

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadServices();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Gson is given the date pattern "M/d/yy hh:mm a" so that date fields in the response parse in
     * that form. Both layouts start hidden until the first response decides which one to show.
     */
    private void bindViews(View view) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        recyclerView = view.findViewById(R.id.recycler_view_list);
        refreshLayout = view.findViewById(R.id.refresh);
        errorLayout = (LinearLayout) view.findViewById(R.id.lyError);
        dataLayout = (LinearLayout) view.findViewById(R.id.lyData);
        errorText = (TextView) view.findViewById(R.id.lblError);


        dataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiHelper.configureToolbar(this.getActivity(), AppConstants.processFragmentTag);
        loadServices();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * id is a position into services. "PAS EN SITIO" stores the order id and opens
     * ContainerDetailActivity with option "ejecucion", type "f" and the serialized service.
     * "PROVEEDOR EN CAMINO" stores the order id, an update flag and the whole service in
     * preferences, then swaps in RouteControlFragment. "PROVEEDOR CONFIRMADO" swaps in
     * ProcessSelectFragment. Any other state does nothing. Both fragment swaps go on the back
     * stack, so Back returns to this list.
     */
    @Override
    public void onIndex(int id) {
        ServicePAS servicePAS = services.get(id);
        Log.e("Error-ssdiet", "" + servicePAS.getSs().getSolicitudServicioDetId());
        if (servicePAS.getSs().getEstado().equals("PAS EN SITIO")) {
            PrefsStore.putPref(prefs, PrefsStore.ORDER_ID, "" + servicePAS.getSs().getOrdenid());
            Intent intent = new Intent(context, ContainerDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("option", "ejecucion");
            bundle.putSerializable("type", "f");
            bundle.putSerializable("data", servicePAS);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (servicePAS.getSs().getEstado().equals("PROVEEDOR EN CAMINO")) {
            PrefsStore.putPref(prefs, PrefsStore.ORDER_ID, "" + servicePAS.getSs().getOrdenid());
            PrefsStore.putPref(prefs, PrefsStore.UPDATE_PAS, "updateservice");
            PrefsStore.saveServiceRequest(prefs, servicePAS);
            RouteControlFragment nextFragment = new RouteControlFragment();
            nextFragment.setService(servicePAS);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, nextFragment, "fragment_control_ruta");
            transaction.addToBackStack(AppConstants.passHomeTag);
            transaction.commit();
        } else if (servicePAS.getSs().getEstado().equals("PROVEEDOR CONFIRMADO")) {
            ProcessSelectFragment nextFragment = new ProcessSelectFragment();
            nextFragment.setServicePas(servicePAS);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, nextFragment, "fragment_process_select");
            transaction.addToBackStack(AppConstants.passHomeTag);
            transaction.commit();
        }


    }

    /**
     * Preferences are opened here, before any tap can reach onIndex, and Gson is built in
     * bindViews before onResume triggers the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assign, container, false);
        this.context = this.getContext();
        prefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        this.bindViews(view);
        this.setupRefresh();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}

/*
 * Shows, in two vertical lists, what a chosen service includes and what it does not include.
 * onCreateView inflates the layout and calls initViews, which binds the views, builds the Gson
 * parser and wires the back arrow; only then does it call loadDetail. loadDetail reads the ids and
 * title from the fragment arguments and requests the service detail with a progress indicator. It
 * parses the reply with the Gson built in initViews and passes both lists to setupRecyclerViews.
 * initViews must run before loadDetail, because the response callback uses the parser and the
 * recycler fields it sets.
 */
package com.taltalix.aora_pas.forms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Condiciones.Condiciones;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.conditions.ConditionsAdapter;
import com.taltalix.aora_pas.responses.ProcedimientoTecnicoResult;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.json.JSONObject;

public class ConditionsFragment extends Fragment {

    /**
     * Static, so all instances share one parser; each initViews call replaces it before the
     * request that reads it is sent.
     */
    private static Gson gson;
    private View rootView;
    private ConditionsAdapter incluyeAdapter;
    private ConditionsAdapter noIncluyeAdapter;
    private RecyclerView incluyeRecycler;
    private RecyclerView noIncluyeRecycler;
    private List<Condiciones> incluyeList;
    private List<Condiciones> noIncluyeList;
    private ImageView toolbarImage;
    private Context context;
    private Activity activity;
    private ProcedimientoTecnicoResult condiciones;
    /**
     * These stay null when the fragment has no arguments, and each URL segment then holds the text
     * "null".
     */
    private Long subcategoriaId = null;
    private Long categoriaId = null;
    private Long servicioId = null;
    private TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_condiciones, container, false);
        context = getContext();
        activity = getActivity();
        initViews();
        loadDetail();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiHelper.configureToolbar(activity, AppConstants.homeFragmentTag);
    }

    private void initViews() {
        toolbarImage = rootView.findViewById(R.id.toolbar_image1);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Parses response dates written like "3/7/21 02:05 PM" (month/day/two-digit year, 12-hour
        // clock with AM/PM marker).
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        incluyeRecycler = rootView.findViewById(R.id.rv_incluye);
        noIncluyeRecycler = rootView.findViewById(R.id.rv_no_incluye);
        titleText = rootView.findViewById(R.id.titledetail);
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no back-stack entries the whole host activity closes; otherwise only
                    // the top fragment is popped. Any exception here, such as a missing fragment
                    // manager after detaching, is swallowed.
                    if (getFragmentManager().getBackStackEntryCount() == 0) {
                        activity.finish();
                    } else {
                        getFragmentManager().popBackStack();

                    }
                } catch (Exception e) {
                }
            }
        });


    }

    private void loadDetail() {
        if (getArguments() != null) {
            // Bundle.get returns Object, so each id must have been stored as a Long; a missing key
            // gives null.
            servicioId = (Long) getArguments().get("servicioid");
            categoriaId = (Long) getArguments().get("categoriaid");
            subcategoriaId = (Long) getArguments().get("subcategoriaid");
            String name = (String) getArguments().get("name");
            titleText.setText(name);
            Log.e("Error-procdmt","arguments return");
        }
        // For category 3, subcategory 7 and service 12 this builds "/3/7/12", appended to the
        // services base URL.
        String url = "/" + categoriaId + "/" + subcategoriaId + "/"+servicioId;
        ProgressRequest.sendWithProgress(context, ApiUrls.servicesUrl + url, null, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    condiciones = gson.fromJson(response.toString(), ProcedimientoTecnicoResult.class);
                    if (condiciones == null) {
                        DialogHelper.showSimpleDialog("No hay datos que mostrar", context, new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        return;
                    }
                    // A reply with no servicio object throws here; the catch below logs it and
                    // both lists stay unset.
                    incluyeList = condiciones.getServicio().getIncluye();
                    noIncluyeList = condiciones.getServicio().getNoincluye();
                    setupRecyclerViews();
                }catch (Exception e){
                    Log.e("Error-res","--"+e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each RecyclerView gets its own LayoutManager, because one LayoutManager cannot be attached
     * to two RecyclerViews at once.
     */
    private void setupRecyclerViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());

        // Declares that adapter content changes do not resize the lists, so RecyclerView can skip
        // a full relayout on item updates.
        incluyeRecycler.setHasFixedSize(true);
        noIncluyeRecycler.setHasFixedSize(true);

        incluyeRecycler.setLayoutManager(linearLayoutManager);
        noIncluyeRecycler.setLayoutManager(linearLayoutManager2);

        // New adapters are built on each call from the lists stored by the last successful
        // response.
        incluyeAdapter = new ConditionsAdapter(incluyeList, context);
        noIncluyeAdapter = new ConditionsAdapter(noIncluyeList, context);

        incluyeRecycler.setAdapter(incluyeAdapter);
        noIncluyeRecycler.setAdapter(noIncluyeAdapter);
    }
}

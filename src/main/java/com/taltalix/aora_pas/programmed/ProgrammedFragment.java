/*
 * Shows the scheduled services in a horizontal list and, for the one tapped, its detail items in a
 * vertical list. loadProgrammed sends an empty JSON body to the scheduled-menu endpoint, parses
 * the whole reply with Gson, and rebuilds the top adapter over programmedList; pull-to-refresh
 * repeats that load. The fragment itself is the top adapter's click listener. onItemClick puts a
 * new AssignAdapter for the chosen entry's detalle into the second list, and tapping a detail
 * replaces this fragment with a ProgrammedDetailFragment holding that item. An empty or failed
 * load shows a dialog that pops the back stack.
 */
package com.taltalix.aora_pas.programmed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePASProgramados;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicesItemProgra;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.adapters.ProgrammedAdapter;
import com.taltalix.aora_pas.adapter.assign2.AssignAdapter;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.responses.ServicesProgramadosResult;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProgrammedFragment extends Fragment implements ProgrammedAdapter.ProgrammedClickListener {
    private Context context;
    private RecyclerView rvProgrammed;
    private ProgrammedAdapter adapter;
    /**
     * Vertical list of the detail items for the entry last tapped in rvProgrammed; it has no
     * adapter until onItemClick sets one.
     */
    RecyclerView recyclerViewList;

    AssignAdapter detailAdapter;

    SwipeRefreshLayout refreshLayout;

    /**
     * Replaced on every parsed reply and set to an empty list when the reply has no entries, so
     * setupRecycler only receives a non-null list.
     */
    private List<ServicePASProgramados> programmedList;
    private Gson gson;

    public ProgrammedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_programmed, container, false);
        context = getContext();
        initViews(view);
        // initViews must run first, since it creates gson and finds refreshLayout, which the load
        // callback and setupRefresh use.
        loadProgrammed();
        setupRefresh();

        return view;

    }

    private void loadProgrammed(){
        ProgressRequest.sendWithProgress(context, ApiUrls.scheduledMenuUrl, new JSONObject(), new ProgressRequest.JsonCallback() {

            @Override

            public void onResponse(JSONObject response) {
                try {
                    Log.e("Error-ResponseRs", response.toString());

                    ServicesProgramadosResult result = gson.fromJson(response.toString(), ServicesProgramadosResult.class);
                    programmedList = result.getProgramados();

                    // When there are no entries the dialog is shown, yet setupRecycler still runs
                    // with the empty list, so any earlier adapter is replaced by an empty one.
                    if(programmedList == null || programmedList.isEmpty() || programmedList.size() < 0) {
                        programmedList = new ArrayList<>();
                        showEmpty("No hay elementos que mostrar");
                    }
                    setupRecycler();
                } catch (Exception e) {
                    Log.e("Error123","--"+e.getMessage());
                    showEmpty("No hay elementos que mostrar "+e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }


    private void setupRecycler(){
        rvProgrammed.setHasFixedSize(true);

        // Horizontal layout; a fresh adapter is made on every load, with this fragment as its
        // click listener.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        rvProgrammed.setLayoutManager(linearLayoutManager);
        adapter = new ProgrammedAdapter(getContext(), programmedList, this);
        rvProgrammed.setAdapter(adapter);
    }
    /**
     * On OK the dialog pops the fragment back stack, so a load that yields no entries or fails
     * leaves this screen.
     */
    private void showEmpty(String message){
        DialogHelper.showNonCancelableDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
                getFragmentManager().popBackStack();
            }
        });
    }

    private void setupRefresh(){
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProgrammed();
                // The spinner stops as soon as loadProgrammed returns, without waiting for the
                // reply in the callback.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initViews(View view){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        rvProgrammed = view.findViewById(R.id.rvProgrammed);
        refreshLayout = view.findViewById(R.id.refresh);

        // The detail list uses the default vertical orientation, unlike the horizontal
        // rvProgrammed.
        recyclerViewList = view.findViewById(R.id.recycler_view_list);
        recyclerViewList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerViewList.setLayoutManager(layoutManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar is configured with the same tag on both start and resume, so it is applied again
     * each time the fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        UiHelper.configureToolbar(getActivity(), AppConstants.programmedFragmentTag);
    }
    @Override
    public void onStart() {
        UiHelper.configureToolbar(getActivity(), AppConstants.programmedFragmentTag);
        super.onStart();
    }



    /**
     * position indexes programmedList; that entry's detalle backs a new AssignAdapter, which
     * replaces the previous detail adapter.
     */
    @Override
    public void onItemClick(int position) {



        // The inner click's position indexes this captured details list, not programmedList, which
        // keeps it tied to the entry chosen when the adapter was built.
        final List<ServicesItemProgra> details = programmedList.get(position).getDetalle();
        detailAdapter = new AssignAdapter(context, details, new AssignAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( int position) {
                // Aquí puedes manejar el evento de clic en cada item
                ServicesItemProgra detail = details.get(position);



                // The detail item is handed over by setter rather than by arguments, and
                // navigateFragment is asked to replace the current fragment.
                ProgrammedDetailFragment programmedDetailFragment = new ProgrammedDetailFragment();
                programmedDetailFragment.setService(detail);
                UiHelper.navigateFragment(context, getFragmentManager(), programmedDetailFragment, "replace");

            }
        });
        recyclerViewList.setAdapter(detailAdapter);

    }
}

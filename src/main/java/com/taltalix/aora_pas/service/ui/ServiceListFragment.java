/*
 * Fetches the service history from ApiUrls.historyMenuUrl, parses it with Gson into
 * ServicesHistorialResult, and lists it in a RecyclerView or shows an empty message. onCreateView
 * runs findViews, which also builds the Gson instance, then loadServices and setupRefresh; a swipe
 * reloads the same way. The fragment is the IndexCallback given to AssignAdapter, so a tapped row
 * index comes back to onIndex. onIndex then opens a ServiceDetailFragment for that entry of the
 * shared services list.
 */
package com.taltalix.aora_pas.service.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.assign.AssignAdapter;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.callback.index.IndexCallback;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.responses.ServicesHistorialResult;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceListFragment extends Fragment implements IndexCallback {

    View rootView;

    // adapter + views
    AssignAdapter adapter;
    RecyclerView recyclerView;
    Context context;
    SwipeRefreshLayout swipeRefresh;
    private LinearLayout dataLayout;
    private LinearLayout errorLayout;
    private TextView errorText;

    // data
    private List<ServicePAS> services;
    private Gson gson;

    public ServiceListFragment() {
    }

    // ========================================================
    // DATA
    // ========================================================

    private void loadServices() {
        // Clears the rows shown from the previous load before the new request starts.
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }

        // Posts an empty JSON object through ProgressRequest, and the parsed history is handled in
        // onResponse.
        ProgressRequest.sendWithProgress(context, ApiUrls.historyMenuUrl, new JSONObject(), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    Log.e("Error-Rs", object.toString());
                    ServicesHistorialResult result =
                            gson.fromJson(object.toString(), ServicesHistorialResult.class);

                    // The list is replaced as a whole, and setupRecycler builds a new adapter from
                    // it, so adapter positions and onIndex indexes refer to the same list.
                    services = result.getHistorial();
                    // A null or empty history switches to the error layout with a message, and
                    // services becomes an empty list instead of null.
                    if (services == null || services.isEmpty() || services.size() < 0) {
                        services = new ArrayList<>();
                        dataLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText("No hay elementos que mostar ");
                    } else {
                        dataLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        setupRecycler();
                    }

                } catch (Exception e) {
                    // On a parse failure services is only made non-null; both layouts keep their
                    // previous visibility.
                    if (services == null) services = new ArrayList<>();
                    e.printStackTrace();
                }
            }
        });
    }

    // ========================================================
    // UI
    // ========================================================

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        // The adapter gets this fragment as its IndexCallback, which is how row taps reach
        // onIndex.
        adapter = new AssignAdapter(context, services, this);
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        swipeRefresh.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite)
        );

        // setRefreshing(false) runs as soon as loadServices returns, not when the response
        // arrives.
        swipeRefresh.setOnRefreshListener(() -> {
            loadServices();
            swipeRefresh.setRefreshing(false);
        });
    }

    private void findViews(View view) {
        // Gson parses dates in the "M/d/yy hh:mm a" pattern, a 12-hour clock with an AM/PM marker.
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        // Reads from rootView rather than the parameter; they are the same view when called from
        // onCreateView.
        recyclerView = rootView.findViewById(R.id.recycler_view_list);
        swipeRefresh = rootView.findViewById(R.id.refresh);

        errorLayout = rootView.findViewById(R.id.lyError);
        dataLayout = rootView.findViewById(R.id.lyData);
        errorText = rootView.findViewById(R.id.lblError);

        // Both layouts stay hidden until the first response decides which one to show.
        dataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    // ========================================================
    // INDEX CALLBACK
    // ========================================================

    @Override
    public void onIndex(int index) {
        // The index comes from AssignAdapter, which was built from this same services list.
        ServicePAS it = services.get(index);

        ServiceDetailFragment fragment = new ServiceDetailFragment();
        fragment.setService(it);

        UiHelper.navigateFragment(context, getFragmentManager(), fragment, "add");
    }

    // ========================================================
    // LIFECYCLE
    // ========================================================

    @Override
    public void onResume() {
        super.onResume();
        // Uses the history toolbar tag, the same one ServiceDetailFragment restores in its
        // onDestroy.
        UiHelper.configureToolbar(
                getActivity(),
                AppConstants.historyFragmentTag
        );
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_assign, container, false);

        context = getContext();

        findViews(rootView);
        loadServices();
        setupRefresh();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}

/*
 * Lists the services assigned to the user and opens a detail screen for the one tapped. onResume
 * and pull-to-refresh call loadServices, which posts an empty JSON body with a progress indicator
 * and parses the reply with Gson into ServicesAsignadosResult. It then shows either the data
 * layout with a fresh adapter or the error layout. The adapter reports taps through onIndex, which
 * reads the same services list the adapter was built from. bindViews hides both layouts until the
 * first response decides which one to show.
 */
package com.taltalix.aora_pas.manage.assign;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.adapters.ServicesAdapter;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.callback.index.IndexCallback;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.responses.ServicesAsignadosResult;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AssignFragment extends Fragment implements IndexCallback {

    RecyclerView recyclerView;

    ServicesAdapter adapter;

    private Gson gson;

    /**
     * Null until the first response; every completed response leaves it non-null, since failures
     * substitute an empty list.
     */
    private List<ServicePAS> services = null;

    Context context;

    SwipeRefreshLayout refreshLayout;

    private LinearLayout errorLayout;

    private LinearLayout dataLayout;

    private TextView errorLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_assign, container, false);

        this.context = this.getContext();

        bindViews(view);
        setupRefresh();

        return view;
    }

    private void loadServices() {

        // Clears rows left from the previous load before the request is sent.
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }

        ProgressRequest.sendWithProgress(
                context,
                ApiUrls.assignmentMenuUrl,
                new JSONObject(),
                new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        try {

                            Log.e("Error-rs", jsonResponse.toString());

                            // Relies on the Gson built in bindViews with its date format, so
                            // bindViews must have run first.
                            ServicesAsignadosResult result =
                                    gson.fromJson(jsonResponse.toString(), ServicesAsignadosResult.class);

                            services = result.getAsignados();


                            // A non-empty list shows the data layout and rebuilds the adapter; a
                            // null or empty list falls to the error layout.
                            if(services != null && ! services.isEmpty()) {

                                if(services.size() >= 0) {
                                    dataLayout.setVisibility(View.VISIBLE);
                                    errorLayout.setVisibility(View.GONE);
                                    setupRecycler();
                                }
                            } else {
                                // The empty list keeps later lookups in onIndex from hitting null.
                                services = new ArrayList<ServicePAS>();
                                dataLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorLabel.setText("No hay elementos que mostar ");
                            }
                        } catch (Exception ex) {
                            // On a parse failure an existing list is kept and a new one is made
                            // only when none exists; the error layout is shown either way.
                            if(services == null) {
                                services = new ArrayList<ServicePAS>();
                            }
                            dataLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorLabel.setText("No hay elementos que mostar ");
                            ex.printStackTrace();
                        }
                    }
                }
        );
    }

    private void setupRecycler() {

        this.recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(layoutManager);

        // A new adapter is created on each load, receiving the current services list and this
        // fragment as the tap callback.
        this.adapter = new ServicesAdapter(this.getContext(), services, this);
        this.recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {

        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite)
        );

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadServices();
                // The swipe spinner is cleared at once because sendWithProgress shows its own
                // progress indicator.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void bindViews(View view) {

        GsonBuilder builder = new GsonBuilder();

        // Dates in the response are parsed as month/day/two-digit year with 12-hour time and an
        // AM/PM marker.
        builder.setDateFormat("M/d/yy hh:mm a");
        this.gson = builder.create();

        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);

        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        this.errorLayout = (LinearLayout) view.findViewById(R.id.lyError);
        this.dataLayout = (LinearLayout) view.findViewById(R.id.lyData);
        this.errorLabel = (TextView) view.findViewById(R.id.lblError);

        // Both layouts start hidden so nothing is shown until loadServices picks one.
        this.dataLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadServices();
        UiHelper.configureToolbar(getActivity(), AppConstants.assignFragmentTag);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onIndex(int position) {

        // The position comes from the adapter, which holds this same list, so it indexes the
        // entries currently displayed.
        ServicePAS pas = services.get(position);

        Fragment serviceDetailFragment = new ServiceDetailFragment();
        Bundle arguments = new Bundle();
        // The tapped service travels as a Serializable under "data", with "tipo" set to "normal"
        // for the detail screen.
        arguments.putSerializable("data", pas);
        arguments.putSerializable("tipo", "normal");
        serviceDetailFragment.setArguments(arguments);

        UiHelper.navigateFragment(this.context, this.getFragmentManager(), serviceDetailFragment, "replace");
    }
}

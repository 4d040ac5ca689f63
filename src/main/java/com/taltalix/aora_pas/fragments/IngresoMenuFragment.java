/*
 * Lists the income concepts and opens the detail screen for the one tapped. onCreateView only
 * builds the views and Gson. onResume runs loadMenu, so the list is fetched again each time the
 * fragment returns to the front. loadMenu parses the entry endpoint's JSON into a result whose
 * items are bound to a RecyclerView. Each row tap builds an IngresoDetailFragment with that item's
 * id and description and replaces the current fragment with it. Failures show a plain-text message
 * panel in place of the data panel.
 */
package com.taltalix.aora_pas.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalix.aora_pas.Model.User.ManagIngreso.IngresoMenu;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.income.IncomeMenuAdapter;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.callback.index.IndexCallback;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.responses.ManagMenuResult;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class IngresoMenuFragment extends Fragment {
    private View rootView;
    private Context context;
    private RelativeLayout msgLayout, dataLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView messageText;
    private Gson gson;

    private RecyclerView menuList;

    //*** Metodos  ***
    private void showMenu(ManagMenuResult responseMenu) {
        try {

            String message = "";
            if (responseMenu != null) {
                if (responseMenu.getContent() != null && responseMenu.getContent().size() > 0) {
                    IncomeMenuAdapter ingresoItemAdapter;

                    // The click callback only receives a position, so it reads the item back from
                    // the same content list given to the adapter. Positions therefore line up with
                    // rows.
                    ingresoItemAdapter = new IncomeMenuAdapter(context, responseMenu.getContent(), new IndexCallback() {
                        @Override
                        public void onIndex(int position) {
                            IngresoMenu ingreso = responseMenu.getContent().get(position);
                            IngresoDetailFragment fr = new IngresoDetailFragment();
                            Bundle bundle = new Bundle();
                            // Concatenating with "" turns the id into a string. A null id or
                            // description becomes the text "null".
                            bundle.putString("id", "" + ingreso.getId());
                            bundle.putString("concepto", "" + ingreso.getDescripcion());
                            fr.setArguments(bundle);
                            // "replace" mode swaps this list out for the detail screen.
                            UiHelper.navigateFragment(context, getFragmentManager(), fr, "replace");
                        }
                    });
                    menuList.setAdapter(ingresoItemAdapter);

                } else {
                    message = responseMenu.getMsg() != null ? responseMenu.getMsg() : "Hubo un error";
                    showMessage(message);
                }
            } else {
                message = "Error al consultar datos de fondo de ingreso. \nPor favor comunicarse con sistemas.";
                showMessage(message);
            }

        } catch (Exception error) {
            // Exceptions while binding are only logged and leave the current panels as they are.
            Log.e("Error-dsd", "-. " + error.getMessage());
        }
    }

    private void showMessage(String message) {
        msgLayout.setVisibility(View.VISIBLE);dataLayout.setVisibility(View.GONE);
        // Set as plain text, not HTML, so the \n in the fixed error above shows as a line break.
        messageText.setText(message);
    }

    //*** Metodos  ***
    private void initViews() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        menuList = (RecyclerView) rootView.findViewById(R.id.rv_ingreso_menu);
        // The layout manager is attached once here. Each load later sets only a new adapter.
        menuList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        menuList.setLayoutManager(linearLayoutManager);

        msgLayout = (RelativeLayout) rootView.findViewById(R.id.ly_msg);
        dataLayout = (RelativeLayout) rootView.findViewById(R.id.lyData);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        messageText = (TextView) rootView.findViewById(R.id.msg);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMenu();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    //*** Eventos Activity ***
    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes the list every time the fragment
        // resumes, including on return from a detail screen.
        loadMenu();
        UiHelper.configureToolbar(getActivity(), AppConstants.ingresoFragmentTag);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //*** Peticion al servicio ***
    void loadMenu() {
        // Requests the bare entry endpoint with no id suffix and no body.
        ProgressRequest.sendWithProgress(context, ApiUrls.entryPasUrl, null,
                new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            ManagMenuResult responseMenu = gson.fromJson(response.toString(), ManagMenuResult.class);

                            // A true error flag shows the service msg, or "Hubo un error" when it
                            // is null.
                            if (responseMenu.getError()) {
                                String message = responseMenu.getMsg() != null ? responseMenu.getMsg() : "Hubo un error";
                                showMessage(message);
                            } else {
                                // The data panel is made visible before binding. showMenu can
                                // still switch back to the message panel if the content is empty.
                                msgLayout.setVisibility(View.GONE);
                                dataLayout.setVisibility(View.VISIBLE);

                                showMenu(responseMenu);

                            }

                        } catch (Exception error) {
                            // On any exception, showMenu gets a newly constructed result rather
                            // than the failed one. It then renders from that object's default
                            // fields.
                            showMenu(new ManagMenuResult());
                            Log.e("Error-ing", "-- " + error.getMessage());
                        }

                    }

                });

    }

    //*** Vida Activity ***
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ingreso_menu, container, false);
        // Captured before initViews, which needs the context for the LinearLayoutManager.
        context = getContext();

        initViews();

        return rootView;
    }

}

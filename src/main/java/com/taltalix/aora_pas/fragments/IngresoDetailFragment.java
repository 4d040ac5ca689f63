/*
 * Shows the detail of one income concept. The concept's id and label come from the fragment
 * arguments, and the id is appended to the entry endpoint to fetch that concept. The JSON reply is
 * parsed with Gson, then either the current balance and a month list are shown or the screen
 * switches to an HTML message panel. loadData, showSaldo, showMeses and showMessage all use the
 * view fields that initViews assigns, so onCreateView runs initViews before the first loadData.
 */
package com.taltalix.aora_pas.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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

import com.taltalix.aora_pas.Model.User.ManagIngreso.Meses;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.income.MonthsAdapter;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.responses.ManagMenuItemResult;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.json.JSONObject;

public class IngresoDetailFragment extends Fragment {
    private View rootView;
    private Context context;
    private Gson gson;
    private LinearLayout msgLayout, dataLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView messageText, saldoText;

    /**
     * Last parsed reply. The catch path in loadData reuses it, so after a parse failure it still
     * holds the previous reply, or null on the first load.
     */
    ManagMenuItemResult ingresoData;
    RecyclerView mesesList;
    MonthsAdapter mesesAdapter;
    /**
     * Both start as empty strings so the URL and the error text have values when no arguments
     * bundle is set. A bundle without a key yields null from getString, which then replaces them.
     */
    String ingresoId = "", concepto = "";
    /**
     * The ### is swapped for concepto on each use. The text is HTML, which showMessage renders, so
     * each <br> becomes a line break.
     */
    String defaultError = "Error al consultar el concepto de: <br> ###.<br>Favor comunicarse con sistemas.";

    //*** Metodos  ***
    private void showSaldo(ManagMenuItemResult item) {
        // Any exception here is only logged, so the screen keeps whatever panels and text it had
        // before.
        try {
            String message = "";
            if (item != null) {
                if (item.getContent() != null) {
                    // With a null total, saldoText keeps the "Cargando información..." placeholder
                    // that loadData set.
                    if (item.getContent().getTotal() != null){
                        saldoText.setText(Html.fromHtml("<b>Saldo Actual:</b> " + Formatter.formatAmount(item.getContent().getTotal())));
                        // Only a strictly positive total is green. A total of 0.0 or below, for
                        // example -15.5, is shown in red.
                        saldoText.setTextColor(item.getContent().getTotal() > 0d ? context.getResources().getColor(R.color.md_green_700) : context.getResources().getColor(R.color.md_red_700));
                    }

                    // The month list is attempted even when the total was null.
                    showMeses(item.getContent().getMeses());
                } else {
                    // A non-empty service msg wins. A null or "" msg falls back to the default
                    // text with the concept name inserted.
                    message = item.getMsg() != null ? (item.getMsg().length() > 0 ? item.getMsg() : defaultError.replace("###", concepto)) : defaultError.replace("###", concepto);
                    showMessage(message);
                }
            } else {
                message = defaultError.replace("###", concepto);
                showMessage(message);
            }

        } catch (Exception error) {
            Log.e("Error-dsd", "-. " + error.getMessage());
        }
    }

    /**
     * A new adapter is built on every call. A null or empty list shows the default error instead
     * of an empty list.
     */
    private void showMeses(List<Meses> content) {
        if (content != null && content.size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            mesesAdapter = new MonthsAdapter(context, content);
            mesesList.setAdapter(mesesAdapter);
            mesesList.setLayoutManager(linearLayoutManager);
        } else {
            showMessage(defaultError.replace("###", concepto));
        }
    }

    private void showMessage(String message) {
        // The message and data panels are shown one at a time.
        msgLayout.setVisibility(View.VISIBLE);dataLayout.setVisibility(View.GONE);
        messageText.setText(Html.fromHtml(message));
    }

    //*** Metodos  ***
    private void initViews() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields in replies are parsed with this month/day/two-digit-year pattern on a
        // 12-hour clock with an AM/PM marker.
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        msgLayout = (LinearLayout) rootView.findViewById(R.id.ly_msg);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.lyData);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        messageText = (TextView) rootView.findViewById(R.id.msg);
        saldoText = (TextView) rootView.findViewById(R.id.txt_saldo_actual);
        mesesList = (RecyclerView) rootView.findViewById(R.id.rv_meses);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite));
        // setRefreshing(false) runs as soon as loadData returns, so the swipe spinner stops at
        // once. The response callback never touches it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPause() {
        // Sets the toolbar back to the income fragment tag when this detail screen pauses.
        UiHelper.configureToolbar(getActivity(), AppConstants.ingresoFragmentTag);
        super.onPause();
    }

    //*** Peticion al servicio ***
    void loadData() {
        // Hides any old message and drops the month rows before the new request, so stale data is
        // not mixed with the reply.
        msgLayout.setVisibility(View.GONE);
        if (mesesList != null) {
            mesesList.removeAllViews();
        }

        // Requests entryPasUrl plus "/" plus the id with no body. For example, id "12" becomes
        // entryPasUrl + "/12".
        ProgressRequest.sendWithProgress(context, ApiUrls.entryPasUrl + "/" + ingresoId, null,
                new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            ingresoData = gson.fromJson(response.toString(), ManagMenuItemResult.class);

                            // A true error flag goes straight to the message panel. The balance
                            // and month logic is skipped.
                            if (ingresoData.getError()) {
                                String message = ingresoData.getMsg() != null ? (ingresoData.getMsg().length() > 0 ? ingresoData.getMsg() : defaultError.replace("###", concepto)) : defaultError.replace("###", concepto);
                                showMessage(message);
                            } else {
                                msgLayout.setVisibility(View.GONE);
                                dataLayout.setVisibility(View.VISIBLE);

                                // Placeholder shown until showSaldo writes the balance. It stays
                                // if the reply carries no total.
                                saldoText.setText("Cargando información...");
                                showSaldo(ingresoData);

                            }

                        } catch (Exception error) {
                            // Any exception in this handler re-renders from ingresoData as it
                            // stands. If the reply never parsed, that is the earlier reply, or
                            // null, which shows the default error.
                            showSaldo(ingresoData);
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
        rootView = inflater.inflate(R.layout.fragment_ingreso_item, container, false);
        // The context must be set before initViews and loadData, which use it for layouts, colours
        // and the request.
        context = getContext();

        Bundle bundle = getArguments();
        // The arguments are read before loadData because the URL and error text depend on
        // ingresoId and concepto.
        if (bundle != null) {
            ingresoId = bundle.getString("id");
            concepto = bundle.getString("concepto");
        }

        initViews();
        loadData();

        return rootView;
    }
}

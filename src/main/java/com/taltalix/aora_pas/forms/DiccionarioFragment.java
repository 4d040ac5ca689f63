/*
 * Shows the dictionary of an OT. It takes the OT id from the fragment arguments and posts it to
 * the individual OT endpoint through ProgressRequest. On a successful reply it parses the content
 * into a DetalleDiccionarioResult, whose OT name becomes the title and whose detail list fills a
 * RecyclerView. onCreateView reads the arguments, sets up the views and then loads, in that order,
 * because the request's callback uses the Gson and views that setupViews prepares.
 */
package com.taltalix.aora_pas.forms;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.adapters.DiccionarioAdapter;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.responses.DetalleDiccionarioResult;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.json.JSONObject;

public class DiccionarioFragment extends Fragment {
    private View view;
    private Context context;
    private RecyclerView recycler;
    private TextView title;
    private Gson gson;
    private String otId = "";
    private DetalleDiccionarioResult response;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_diccionario, container, false);
        context = getActivity();
        readArguments();
        setupViews();
        loadDictionary();
        return view;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // The argument is read as a Serializable and cast to String; without arguments otId
            // stays empty and is sent unchanged.
            otId = (String) args.getSerializable("ot_id");
        }
    }

    private void bindDictionary(DetalleDiccionarioResult response) {
        if (response != null) {
            title.setText(response.getOt());
            // The title size is fixed at 19 density-independent pixels.
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            // An empty or null detail list leaves the recycler without an adapter.
            if (response.getDetalle() != null && response.getDetalle().size() > 0) {
                DiccionarioAdapter adapter = new DiccionarioAdapter(context, response.getDetalle());
                recycler.setAdapter(adapter);
            }
        }
    }

    private void setupViews() {
        GsonBuilder builder = new GsonBuilder();
        // Dates in the parsed content must use this pattern: month/day/two-digit year and 12-hour
        // time with AM/PM.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        title = view.findViewById(R.id.lblTitulo);
        recycler = view.findViewById(R.id.rv_diccionario);
        recycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);

    }

    void loadDictionary() {
        Map<String, String> values = new HashMap<>();
        values.put("ot_id", otId);

        ProgressRequest.postWithProgress(context, ApiUrls.individualOtsUrl, new JSONObject(values), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Error-dic", "dic.- " + response.toString());
                try {
                    // Only a reply whose error flag is false is parsed; the content field is
                    // turned back into text and read by Gson. A true flag, a missing field or a
                    // parse failure leaves the screen unchanged.
                    if (!(boolean) response.get("error")) {
                        DiccionarioFragment.this.response = gson.fromJson(response.get("content").toString(), DetalleDiccionarioResult.class);
                        bindDictionary(DiccionarioFragment.this.response);
                    }
                } catch (Exception ee) {

                }
            }
        });
    }

}

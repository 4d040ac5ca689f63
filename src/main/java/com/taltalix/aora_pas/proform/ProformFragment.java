/*
 * Lists the proformas of one order and lets the user view, edit or request them. onCreateView
 * binds the views, attaches listeners and reads the fragment arguments into the ids and the mode
 * string caso, which are shared by the later steps. loadProformas fetches the list for ordenId on
 * every onResume and every pull-to-refresh, then setupRecyclerView rebuilds the list around a
 * ProformAdapter that reports taps back through onProformAction. Taps open either a read-only
 * bottom sheet or a ProformRequestFragment; the support area opens a sheet that leads to a
 * supervisor phone list or a ConditionsFragment, each given the ids read earlier.
 */
package com.taltalix.aora_pas.proform;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalix.aora_pas.Adapter.Process.ProformAdapter;
import com.taltalix.aora_pas.Adapter.Process.adapters.ImageListAdapter;
import com.taltalix.aora_pas.Adapter.Process.adapters.ProformaDetailAdapter;
import com.taltalix.aora_pas.Adapter.Process.adapters.ProformaItemAdapter;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.Services.Process.ProformItem;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.ImagengetNovedad;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.ProformDetail;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.permissions.PermissionHelper;
import com.taltalix.aora_pas.responses.CatalogoResult;
import com.taltalix.aora_pas.responses.ProformasResult;
import com.taltalix.aora_pas.support.ui.UiHelper;
import com.taltalix.aora_pas.forms.ConditionsFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProformFragment extends Fragment implements ProformAdapter.ProformListener, ProformaItemAdapter.EditListener {

    private CardView solicitCard;
    private LinearLayout supportLayout;
    private Gson gson;
    private RecyclerView recyclerView;
    /**
     * 0 means no proforma was passed, so the list is not scrolled; it is set from the "proformaid"
     * argument.
     */
    private int proformaId = 0;
    /**
     * Order whose proformas are loaded; it goes into the request path and is forwarded to other
     * screens as a string.
     */
    private int ordenId = 0;
    /**
     * Mode read from the "caso" argument; readArguments handles "view", "executy" and "fondo", and
     * the value is also handed to ProformAdapter.
     */
    private String caso = "";
    private String name = "";
    /**
     * These three ids are only read from the arguments in the "view" and "executy" modes,
     * otherwise they stay 0, and they are forwarded unchanged to every screen this fragment opens.
     */
    private long servicioId = 0;
    private long categoriaId = 0;
    private long subcategoriaId = 0;
    private ImageView toolbarImage;
    private TextView toolbarTitle;
    /**
     * Null until the first successful response, then replaced as a whole on every load.
     */
    private List<ProformItem> proformItems;
    private List<Catalogo> supervisorPhones;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;
    private Context context;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_proform, container, false);

        this.rootView = view;
        this.context = getContext();

        // initViews must run first because setupListeners and readArguments use the views it looks
        // up. readProformArgs runs before readArguments, so any ordenId read in the "view" or
        // "executy" mode replaces the value from readProformArgs.
        initViews();
        setupListeners();
        readProformArgs();
        readArguments();
        return view;
    }

    // Pops the back stack, or closes the activity when it is empty.
    private void handleBack() {
        int count = getFragmentManager().getBackStackEntryCount();
        Log.e("Error-coun", "-. " + count);
        if (count > 0) {
            getFragmentManager().popBackStack();
        } else {
            Log.e("Error-coun", "-.else ");
            getActivity().finish();
        }
    }

    /**
     * Runs after every load and builds a new adapter over the current proformItems, so the rows
     * are replaced, not updated in place.
     */
    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.rv_proform);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context
        );

        recyclerView.setLayoutManager(layoutManager);

        ProformAdapter adapter = new ProformAdapter(context, this.proformItems, caso, this);

        recyclerView.setAdapter(adapter);

        // When a proforma id was passed, the list jumps to its row; an id that is not found gives
        // position 0, so the list stays at the top.
        if (proformaId != 0) {
            recyclerView.scrollToPosition(findPositionByProformaId(proformaId));

            recyclerView.setClickable(true);
            recyclerView.setFocusable(true);
        }
    }

    private void setupListeners() {
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        solicitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity with the current ids and the marker "frgprforma" under
                // "categoria"; ordenId is sent as a string, the same form readArguments parses.
                Bundle out = new Bundle();
                out.putSerializable("categoria", "frgprforma");
                Log.e("Error-ddd", "-- " + servicioId);
                out.putSerializable("servicioid", servicioId);
                out.putSerializable("categoriaid", categoriaId);
                out.putSerializable("subcategoriaid", subcategoriaId);
                out.putSerializable("ordenid", "" + ordenId);
                out.putSerializable("name", name);

                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtras(out);
                context.startActivity(intent);
            }
        });
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactSheet();
            }
        });

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite));
        // setRefreshing(false) runs as soon as loadProformas returns, so the swipe spinner is
        // cleared without waiting for the response callback.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProformas();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void readArguments() {
        try {
            if (getArguments() != null) {
                // If "caso" is absent, caso becomes null and the equals call below throws; the
                // catch logs it and no ids are read here.
                caso = (String) getArguments().get("caso");

                // In "view" mode the solicit card is hidden. The long casts need the values to
                // have been stored as Long, and any other type throws, which skips every field
                // after it.
                if (caso.equals("view")) {
                    solicitCard.setVisibility(View.GONE);
                    servicioId = (long) getArguments().get("servicioid");
                    categoriaId = (long) getArguments().get("categoriaid");
                    subcategoriaId = (long) getArguments().get("subcategoriaid");
                    // "ordenid" arrives as a string and is parsed, e.g. "57" gives 57; a missing
                    // or non-numeric value throws and skips the name below.
                    ordenId = Integer.parseInt((String) getArguments().get("ordenid"));
                    name = (String) getArguments().get("name");
                } else if (caso.equals("executy")) {
                    // In "executy" mode the toolbar is set up with the home tag and the solicit
                    // card stays visible.
                    UiHelper.configureToolbar(
                            getActivity(),
                            AppConstants.homeFragmentTag
                    );

                    servicioId = (long) getArguments().get("servicioid");
                    categoriaId = (long) getArguments().get("categoriaid");
                    subcategoriaId = (long) getArguments().get("subcategoriaid");
                    name = (String) getArguments().get("name");
                    ordenId = Integer.parseInt((String) getArguments().get("ordenid"));
                } else if (caso.equals("fondo")) {
                    // In "fondo" mode both the solicit card and the support area are hidden, and
                    // only the proforma and order ids are read, so the service ids stay 0.
                    solicitCard.setVisibility(View.GONE);
                    supportLayout.setVisibility(View.GONE);
                    proformaId = Integer.parseInt((String) getArguments().get("proformaid"));
                    ordenId = Integer.parseInt((String) getArguments().get("ordenid"));
                }
            }
        } catch (Exception ex) {
            // Fields assigned before the failure keep their values and the rest keep their
            // defaults.
            Log.e("Error-opHis", "--" + ex.getMessage());
        }
    }

    /**
     * Replaces the shared container with a ConditionsFragment in "executy" mode. Adding it to the
     * back stack under processFragmentTag lets handleBack return here.
     */
    private void openProcedureFragment() {
        ConditionsFragment conditionsFragment = new ConditionsFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("caso", "executy");
        bundle.putSerializable("servicioid", this.servicioId);
        bundle.putSerializable("categoriaid", this.categoriaId);
        bundle.putSerializable("subcategoriaid", this.subcategoriaId);
        bundle.putSerializable("name", this.name);

        conditionsFragment.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, conditionsFragment);
        transaction.addToBackStack(
                AppConstants.processFragmentTag
        );
        transaction.commit();
    }

    /**
     * Builds a bottom sheet with two tabs: a list of the proforma's detail rows and a grid of its
     * photos.
     */
    private void showProformDetail(final ProformItem item) {
        View dialogView = getLayoutInflater().inflate(R.layout.fragment_detail_tab_proform, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(dialogView);

        final View itemView = mBottomSheetDialog.findViewById(R.id.v_item);
        final View imgView = mBottomSheetDialog.findViewById(R.id.v_img);
        TextView reason = mBottomSheetDialog.findViewById(R.id.txtMotivo);
        TextView title = mBottomSheetDialog.findViewById(R.id.lblTitle);
        TextView total = mBottomSheetDialog.findViewById(R.id.lblTotal);
        GridView gridView = mBottomSheetDialog.findViewById(R.id.grid);

        final LinearLayout lyContaines = mBottomSheetDialog.findViewById(R.id.lyContaines);
        final LinearLayout lyImg = mBottomSheetDialog.findViewById(R.id.lyImg);
        RelativeLayout tbItems = mBottomSheetDialog.findViewById(R.id.tbItems);
        RelativeLayout tbImg = mBottomSheetDialog.findViewById(R.id.tbImg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context
        );

        RecyclerView recyclerView = mBottomSheetDialog.findViewById(R.id.rv_detail);
        recyclerView.setLayoutManager(layoutManager);

        List<ProformDetail> details = item.getDetalle();

        ProformaDetailAdapter detailAdapter = new ProformaDetailAdapter(context, details);

        recyclerView.setAdapter(detailAdapter);
        this.showRejectReason(item, reason);

        // Html.fromHtml turns the <br> into a line break, so the id and the state sit on two
        // lines.
        title.setText(Html.fromHtml("Proforma " + item.getProformaid() + "<br>" + item.getEstado()));
        // The shown amount is the sum of total and IVA, e.g. 100 and 12 give 112 before
        // Formatter.formatAmount formats it.
        total.setText("Total + IVA: " + Formatter.formatAmount(item.getTotal() + item.getIva()));

        // The grid gets an adapter only when photos exist, with each photo string wrapped in an
        // ImagengetNovedad.
        if (!item.getFotos().isEmpty()) {
            List<ImagengetNovedad> resultado = new ArrayList<>();

            for (String img : item.getFotos())
                resultado.add(new ImagengetNovedad(img));

            ImageListAdapter adapter = new ImageListAdapter(context, resultado);
            gridView.setAdapter(adapter);
        }
        // The items tab shows the detail list and its indicator and hides the photo area and its
        // indicator.
        tbItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyContaines.setVisibility(View.VISIBLE);
                lyImg.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                itemView.setVisibility(View.VISIBLE);
            }
        });

        tbImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photos tab only switches when there are photos; otherwise a dialog tells the
                // user there are none, and the items tab stays shown.
                if (!item.getFotos().isEmpty()) {
                    lyContaines.setVisibility(View.GONE);
                    lyImg.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.VISIBLE);
                    itemView.setVisibility(View.GONE);
                } else {
                    DialogHelper.showSimpleDialog("No hay im\u00e1genes que mostrar", context, new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Offers two choices, calling a supervisor or opening the conditions screen, and each choice
     * dismisses the sheet after starting its action.
     */
    private void showContactSheet() {
        View dialogView = getLayoutInflater().inflate(R.layout.footer_procedimiento, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(dialogView);

        CardView cardSupervisor = mBottomSheetDialog.findViewById(R.id.cardSupervisor);
        CardView cardProcessTecnic = mBottomSheetDialog.findViewById(R.id.cardProcessTecnic);

        cardSupervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The call permission request and the phone catalog request start in the same
                // click, and the sheet closes while the catalog request is still open.
                PermissionHelper.requestCallPhonePermission(getActivity());

                loadSupervisorPhones();
                mBottomSheetDialog.dismiss();
            }
        });

        cardProcessTecnic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProcedureFragment();

                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }

    private void initViews() {
        // The date pattern "M/d/yy hh:mm a" applies to every date field Gson parses from both
        // server responses in this fragment.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        solicitCard = rootView.findViewById(R.id.cardSoliciteProform);

        supportLayout = rootView.findViewById(R.id.ly2);
        toolbarImage = rootView.findViewById(R.id.toolbar_image);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        supportLayout = rootView.findViewById(R.id.ly2);

        // The support area starts visible; the "fondo" mode in readArguments hides it again.
        supportLayout.setVisibility(View.VISIBLE);
        toolbarImage.setBackgroundResource(2131230894);
        toolbarTitle.setText("Proformas");
        refreshLayout = rootView.findViewById(R.id.refresh);
    }

    /**
     * The reason is shown only when motivo is non-null and its string form is non-empty; any
     * exception while reading it hides the view.
     */
    private void showRejectReason(ProformItem item, TextView reason) {
        try {
            if (item.getMotivo() != null && item.getMotivo().toString().length() > 0) {
                reason.setVisibility(View.VISIBLE);
                reason.setText(Html.fromHtml("<b>Motivo del rechazo: </b>" + item.getMotivo()));
            } else {
                reason.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            reason.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads every time the fragment resumes, including on return from a screen opened through
     * the back stack, so edits made there show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProformas();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Linear search that converts each item's proforma id to an int through its string form. With
     * ids 10, 12 and 15, proId 12 gives 1, while proId 99 gives 0, the same as a match on the
     * first row.
     */
    int findPositionByProformaId(int proId) {
        int index = 0;

        for (int i = 0; i < this.proformItems.size(); i++) {

            int pro = Integer.parseInt(
                    String.valueOf(
                            this.proformItems.get(i).getProformaid()
                    )
            );

            if (pro == proId) {
                index = i;
                break;
            }
        }

        return index;
    }


    /**
     * The response must carry a boolean "proforma". If it is true, the whole object is parsed into
     * a ProformasResult; if it is false, the list is emptied and a toast is shown.
     */
    public void loadProformas() {
        Log.e("Error-prr", "- " + ordenId);
        // The order id goes in the path, e.g. ordenId 57 requests proformaStatusUrl + "/57". If the
        // arguments could not be read, this is "/0".
        ProgressRequest.sendWithProgress(context, ApiUrls.proformaStatusUrl + "/" + ordenId, new JSONObject(), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    // A missing or non-boolean "proforma" throws; the catch logs it and the list
                    // on screen is left as it was.
                    boolean proforma = (Boolean) obj.get("proforma");

                    if (proforma) {
                        ProformasResult result = gson.fromJson(
                                obj.toString(), ProformasResult.class
                        );

                        proformItems = result.getProformas();
                    } else {
                        proformItems = new ArrayList<>();

                        DialogHelper.showToast("No hay proformas disponibles", context);
                    }

                    // Rebuilding in both branches means an empty result also clears rows from an
                    // earlier load.
                    setupRecyclerView();

                } catch (Exception e) {
                    Log.e("Error-pr", "--" + e.getMessage());
                }
            }
        });
    }

    /**
     * Both values are stored as strings. If "proformaid" is missing, parseInt throws before
     * "ordenid" is read, so ordenId is left for readArguments to set.
     */
    void readProformArgs() {
        try {
            if (getArguments() != null) {
                proformaId = Integer.parseInt((String) getArguments().get("proformaid"));
                ordenId = Integer.parseInt((String) getArguments().get("ordenid"));
            }
        } catch (Exception ex) {
            Log.e("Error-not", "--" + ex.getMessage());
        }
    }

    @Override
    public void onProformAction(int position, String action) {
        // position indexes proformItems; "view" opens the read-only sheet and any other action
        // opens the edit form.
        ProformItem item = proformItems.get(position);

        if (action.equals("view")) {
            showProformDetail(item);
        } else {
            try {
                openProformForm(item);
            } catch (Exception ex) {
                Log.e("Error-vw", "--" + ex.getMessage());
            }
        }
    }

    @Override
    public void onEdit(int position) {

    }

    /**
     * The item is passed whole under "data", which putSerializable requires to be Serializable,
     * together with the ids. The form replaces the container and goes on the back stack under
     * executionFragmentTag, so back returns here and onResume reloads.
     */
    public void openProformForm(ProformItem item) {
        try {

            Bundle bundle = new Bundle();

            bundle.putSerializable("data", item);

            Fragment fragment = new ProformRequestFragment();

            bundle.putSerializable("servicioid", this.servicioId);
            bundle.putSerializable("categoriaid", this.categoriaId);
            bundle.putSerializable("subcategoriaid", this.subcategoriaId);
            // Sent as a string so the form receives it in the same form this fragment parses in
            // readArguments.
            bundle.putSerializable("ordenid", "" + ordenId);
            bundle.putSerializable("name", this.name);

            fragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.addToBackStack(
                    AppConstants.executionFragmentTag
            );

            fragmentTransaction.commit();

        } catch (Exception ex) {
            Log.e("Error-vw", "--" + ex.getMessage());
        }
    }

    /**
     * Posts the catalog code "TELEFONOS SUPERVISORES" to the catalog endpoint and shows the phones
     * in a dialog; an empty or missing catalog shows nothing.
     */
    void loadSupervisorPhones() {
        Map<String, String> params = new HashMap<>();
        params.put("codigo_s", "TELEFONOS SUPERVISORES");

        ProgressRequest.postWithProgress(context, ApiUrls.catalogUrl, new JSONObject(params), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    Log.e("Error-res", obj.toString());

                    CatalogoResult result = gson.fromJson(
                            obj.toString(),
                            CatalogoResult.class
                    );

                    // Kept in a field and replaced on every request, so it holds the last list
                    // fetched.
                    supervisorPhones = result.getCatalogo();

                    if (supervisorPhones != null && !supervisorPhones.isEmpty()) {
                        DialogHelper.showSupervisorDialog(context, supervisorPhones);
                    }

                } catch (Exception e) {
                    Log.e("Error-ct", "--" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

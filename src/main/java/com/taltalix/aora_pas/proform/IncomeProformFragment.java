/*
 * Shows the proformas of one order and lets the provider open, inspect or request them.
 * onCreateView looks up the views, wires the listeners and reads the ids and the mode from the
 * arguments; onResume and swipe-to-refresh then fetch the list for ordenId and rebuild the
 * adapter. ProformAdapter reports taps through onProformAction, which opens either a bottom sheet
 * with items and photos or ProformRequestFragment. A footer sheet offers the supervisor phone
 * catalogue or ConditionsFragment, and the service ids from the arguments travel on in every
 * bundle.
 */
package com.taltalix.aora_pas.proform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.taltalix.aora_pas.forms.ConditionsFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IncomeProformFragment extends Fragment implements ProformAdapter.ProformListener, ProformaItemAdapter.EditListener {

    private View rootView;
    private Context context;
    private RecyclerView proformList;
    /**
     * Replaced as a whole by each load and null until the first response, so adapter callbacks
     * index the list that the latest setupProformList passed to ProformAdapter.
     */
    private List<ProformItem> proformItems;
    /**
     * Holds the latest supervisor catalogue; only loadSupervisorPhones assigns it.
     */
    private List<Catalogo> catalogos;
    /**
     * Created once in initViews and reused to parse every response this fragment receives.
     */
    private Gson gson;
    /**
     * Both start at 0; readIds, or the fondo mode of readArguments, parses them from string
     * arguments, and ordenId chooses which order's proformas loadProformas fetches.
     */
    private int proformaId = 0, ordenId = 0;
    /**
     * caseMode goes to ProformAdapter unchanged and stays empty when the arguments carry no caso.
     */
    private String caseMode = "", serviceName = "";
    /**
     * Copied from the arguments only in the view and executy modes and forwarded in every bundle
     * this fragment builds; otherwise they stay 0 and empty.
     */
    private long serviceId = 0, categoryId = 0, subcategoryId = 0;

    private CardView cardProform;
    private LinearLayout contactLayout;
    private ImageView toolbarImage;
    private TextView toolbarTitle;
    private SwipeRefreshLayout swipeRefresh;

    // ==================== Ciclo de vida ====================

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_proform, container, false);
        // Kept so the asynchronous callbacks can show dialogs and toasts after onCreateView has
        // returned.
        context = getContext();

        // initViews must run first because the other steps use the views it looks up.
        // readArguments comes after it so its hiding of the card and footer overrides the VISIBLE
        // set in initViews.
        initViews();
        setupListeners();
        readIds();
        readArguments();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every onResume call refetches the proformas.
        loadProformas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // ==================== Inicialización ====================

    private void initViews() {
        GsonBuilder gBuilder = new GsonBuilder();
        // Gson applies this pattern to any Date fields in the parsed responses.
        gBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gBuilder.create();

        cardProform = rootView.findViewById(R.id.cardSoliciteProform);
        contactLayout = rootView.findViewById(R.id.ly2);
        toolbarImage = rootView.findViewById(R.id.toolbar_image);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);

        contactLayout.setVisibility(View.VISIBLE);
        toolbarImage.setBackgroundResource(R.drawable.arrow_left_burger);
        toolbarTitle.setText("Proformas");

        swipeRefresh = rootView.findViewById(R.id.refresh);
    }

    private void setupListeners() {
        // The toolbar image acts as the back button, popping this fragment or finishing the
        // activity.
        toolbarImage.setOnClickListener(v -> handleBack());

        // Unlike the other actions, the request card leaves this screen by starting MainActivity,
        // with categoria set to frgprforma and the current service ids.
        cardProform.setOnClickListener(v -> {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("categoria", "frgprforma");
            Log.e("Error-ddd", "-- " + serviceId);
            // The ids are stored as Serializable longs, matching the long casts used when these
            // keys are read back.
            mBundle.putSerializable("servicioid", serviceId);
            mBundle.putSerializable("categoriaid", categoryId);
            mBundle.putSerializable("subcategoriaid", subcategoryId);
            mBundle.putSerializable("name", serviceName);
            context.startActivity(new Intent(context, MainActivity.class).putExtras(mBundle));
        });

        contactLayout.setOnClickListener(v -> showFooterSheet());

        swipeRefresh.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite)
        );
        // setRefreshing(false) runs right after the request is sent, so the swipe spinner stops
        // before the response arrives.
        swipeRefresh.setOnRefreshListener(() -> {
            loadProformas();
            swipeRefresh.setRefreshing(false);
        });
    }

    /**
     * Both ids arrive as strings. If proformaid parses but ordenid does not, proformaId keeps its
     * new value while ordenId stays 0. Errors are only logged.
     */
    void readIds() {
        try {
            if (getArguments() == null) return;
            proformaId = Integer.parseInt((String) getArguments().get("proformaid"));
            ordenId    = Integer.parseInt((String) getArguments().get("ordenid"));
        } catch (Exception e) {
            Log.e("Error-not", "--" + e.getMessage());
        }
    }

    /**
     * A missing "caso" makes the first equals call throw, and the catch leaves every field at its
     * default. Ids must be stored as Long, since the casts below fail on Integer. Fields assigned
     * before a failing cast keep their new values.
     */
    private void readArguments() {
        try {
            if (getArguments() == null) return;
            // A non-String caso fails the cast and lands in the catch; an unknown mode leaves
            // visibility and the ids unchanged.
            caseMode = (String) getArguments().get("caso");

            // "view" hides the request card but keeps the contact footer; "executy" keeps both
            // visible. Both modes take the service, category, subcategory and name from the
            // arguments.
            if (caseMode.equals("view")) {
                cardProform.setVisibility(View.GONE);
                serviceId     = (long) getArguments().get("servicioid");
                categoryId    = (long) getArguments().get("categoriaid");
                subcategoryId = (long) getArguments().get("subcategoriaid");
                serviceName   = (String) getArguments().get("name");

            } else if (caseMode.equals("executy")) {
                serviceId     = (long) getArguments().get("servicioid");
                categoryId    = (long) getArguments().get("categoriaid");
                subcategoryId = (long) getArguments().get("subcategoriaid");
                serviceName   = (String) getArguments().get("name");

            } else if (caseMode.equals("fondo")) {
                cardProform.setVisibility(View.GONE);
                contactLayout.setVisibility(View.GONE);
                proformaId = Integer.parseInt((String) getArguments().get("proformaid"));
                ordenId    = Integer.parseInt((String) getArguments().get("ordenid"));
            }
        } catch (Exception e) {
            Log.e("Error-opHis", "--" + e.getMessage());
        }
    }

    // ==================== Navigation ====================

    private void handleBack() {
        // Only a zero count reaches finish(); any positive count takes the popBackStack() path instead.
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
     * Opens ConditionsFragment in fragment_container on the back stack, so going back returns to
     * this list.
     */
    private void openServiceFragment() {
        Fragment fragment = new ConditionsFragment();
        Bundle mBundle = new Bundle();
        // The bundle keys mirror those read in readArguments, with "caso" fixed to "executy".
        mBundle.putSerializable("caso", "executy");
        mBundle.putSerializable("servicioid", serviceId);
        mBundle.putSerializable("categoriaid", categoryId);
        mBundle.putSerializable("subcategoriaid", subcategoryId);
        mBundle.putSerializable("name", serviceName);
        fragment.setArguments(mBundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(AppConstants.processFragmentTag);
        transaction.commit();
    }

    /**
     * Passes the whole ProformItem under data together with the service ids; any failure while
     * building or committing is only logged, leaving the user on this screen.
     */
    public void openProformDetail(ProformItem itemProform) {
        try {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("data", itemProform);

            Fragment fragment = new ProformRequestFragment();
            mBundle.putSerializable("servicioid", serviceId);
            mBundle.putSerializable("categoriaid", categoryId);
            mBundle.putSerializable("subcategoriaid", subcategoryId);
            mBundle.putSerializable("name", serviceName);
            fragment.setArguments(mBundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            // Uses executionFragmentTag, while openServiceFragment uses processFragmentTag, so the
            // two back-stack entries carry different names.
            transaction.addToBackStack(AppConstants.executionFragmentTag);
            transaction.commit();
        } catch (Exception e) {
            Log.e("Error-vw", "--" + e.getMessage());
        }
    }

    // ==================== Proformas ====================

    public void loadProformas() {
        // With no order id read, the request path ends in "/0".
        Log.e("Error-prr", "- " + ordenId);

        // Sends an empty JSON object to the status URL for ordenId, e.g. ordenId 42 gives the URL
        // followed by /42; the handler below runs when the response arrives.
        ProgressRequest.sendWithProgress(
                context,
                ApiUrls.proformaStatusUrl + "/" + ordenId,
                new JSONObject(),
                new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The "proforma" flag must be a JSON boolean. If it is missing or of
                            // another type, the catch is hit and the list keeps its previous
                            // contents.
                            boolean hasProforma = (boolean) response.get("proforma");
                            if (hasProforma) {
                                // Gson reads the whole response into ProformasResult, and the list
                                // comes from its proformas.
                                ProformasResult result = gson.fromJson(response.toString(), ProformasResult.class);
                                proformItems = result.getProformas();
                            } else {
                                // An empty list still reaches setupProformList, so rows from an
                                // earlier load are cleared.
                                proformItems = new ArrayList<>();
                                DialogHelper.showToast("No hay proformas disponibles", context);
                            }
                            // Sits inside the try, so an error while building the list is logged
                            // the same way as a parse error.
                            setupProformList();
                        } catch (Exception e) {
                            Log.e("Error-pr", "--" + e.getMessage());
                        }
                    }
                });
    }

    private void setupProformList() {
        // The RecyclerView is looked up again on each load rather than once in initViews.
        proformList = rootView.findViewById(R.id.rv_proform);
        proformList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        proformList.setLayoutManager(layoutManager);

        // A new adapter is built on every load, so each refresh replaces the whole list state.
        ProformAdapter adapter = new ProformAdapter(context, proformItems, caseMode, this);
        proformList.setAdapter(adapter);

        // Only a nonzero proformaId selects a position; otherwise the list is left at its default
        // position.
        if (proformaId != 0) {
            proformList.scrollToPosition(indexOfProforma(proformaId));
            // Clickable and focusable are set only when a target proforma id was given.
            proformList.setClickable(true);
            proformList.setFocusable(true);
        }
    }

    /**
     * Returns 0 both for a match at the first position and for no match at all, so an id missing
     * from the list falls back to the first item. With items whose ids are 12, 40 and 57, asking
     * for 57 gives 2 and asking for 99 gives 0.
     */
    int indexOfProforma(int proformaId) {
        // Linear scan that stops at the first match, so with duplicate ids the earliest position
        // wins.
        for (int i = 0; i < proformItems.size(); i++) {
            // The id goes through String.valueOf and parseInt, so any id type whose text is a
            // decimal integer compares correctly. A non-numeric id throws here and ends in the
            // catch of the response callback.
            if (Integer.parseInt(String.valueOf(proformItems.get(i).getProformaid())) == proformaId) {
                return i;
            }
        }
        return 0;
    }

    // ==================== Acciones del adapter ====================

    @Override
    public void onProformAction(int position, String action) {
        // position indexes proformItems directly, so it must come from the adapter built on the
        // current list.
        ProformItem item = proformItems.get(position);

        // Only the exact string "view" opens the detail sheet; every other action opens
        // ProformRequestFragment.
        if (action.equals("view")) {
            showDetailSheet(item);
        } else {
            try {
                // openProformDetail catches its own exceptions, so this catch only sees what
                // escapes that method.
                openProformDetail(item);
            } catch (Exception e) {
                Log.e("Error-vw", "--" + e.getMessage());
            }
        }
    }

    @Override
    public void onEdit(int position) {
    }

    // ==================== Bottom sheets ====================

    /** Muestra el detalle de la proforma en un bottom sheet. */
    private void showDetailSheet(final ProformItem item) {
        View dialogView = getLayoutInflater().inflate(
                R.layout.fragment_detail_tab_proform, null);
        final BottomSheetDialog sheet = new BottomSheetDialog(context);
        // Must come before the findViewById calls below, which search this content.
        sheet.setContentView(dialogView);

        // Vistas del sheet
        final View itemView             = sheet.findViewById(R.id.v_item);
        final View imgView              = sheet.findViewById(R.id.v_img);
        final TextView reason           = sheet.findViewById(R.id.txtMotivo);
        final TextView title            = sheet.findViewById(R.id.lblTitle);
        final TextView total            = sheet.findViewById(R.id.lblTotal);
        final GridView grid             = sheet.findViewById(R.id.grid);
        final LinearLayout itemsLayout  = sheet.findViewById(R.id.lyContaines);
        final LinearLayout imagesLayout = sheet.findViewById(R.id.lyImg);
        final RelativeLayout itemsTab   = sheet.findViewById(R.id.tbItems);
        final RelativeLayout imagesTab  = sheet.findViewById(R.id.tbImg);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        final RecyclerView detailList = sheet.findViewById(R.id.rv_detail);
        detailList.setLayoutManager(layoutManager);
        List<ProformDetail> detalles = item.getDetalle();
        detailList.setAdapter(new ProformaDetailAdapter(context, detalles));

        showRejectionReason(item, reason);
        // Html.fromHtml turns the <br> into a line break, so the id and the state show on two
        // lines.
        title.setText(Html.fromHtml("Proforma " + item.getProformaid() + "<br>" + item.getEstado()));
        // The displayed amount is total and IVA combined before formatting.
        total.setText("Total + IVA: " + Formatter.formatAmount(item.getTotal() + item.getIva()));

        // getFotos() must not be null. With no photos the grid gets no adapter, and the image tab
        // shows a message instead of switching.
        if (!item.getFotos().isEmpty()) {
            List<ImagengetNovedad> images = new ArrayList<>();
            for (String url : item.getFotos()) {
                // Each photo URL becomes an ImagengetNovedad whose ruta ImageListAdapter reads.
                images.add(new ImagengetNovedad(url));
            }
            grid.setAdapter(new ImageListAdapter(context, images));
        }

        // The two tabs keep itemsLayout/itemView and imagesLayout/imgView mutually exclusive: one
        // pair is visible while the other is gone.
        itemsTab.setOnClickListener(v -> {
            itemsLayout.setVisibility(View.VISIBLE);
            imagesLayout.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);
            itemView.setVisibility(View.VISIBLE);
        });

        imagesTab.setOnClickListener(v -> {
            // Checks the photo list again at tap time; within this code, this branch is the only
            // place the images layout is made visible.
            if (!item.getFotos().isEmpty()) {
                itemsLayout.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.GONE);
            } else {
                DialogHelper.showSimpleDialog("No hay imágenes que mostrar", context,
                        (dialog, which) -> dialog.dismiss());
            }
        });

        sheet.show();
    }

    /** Muestra las opciones de contacto/servicio en el footer. */
    private void showFooterSheet() {
        View dialogView = getLayoutInflater().inflate(
                R.layout.footer_procedimiento, null);
        final BottomSheetDialog sheet = new BottomSheetDialog(context);
        sheet.setContentView(dialogView);

        FrameLayout supervisorOption = sheet.findViewById(R.id.cardSupervisor);
        FrameLayout processOption    = sheet.findViewById(R.id.cardProcessTecnic);

        // The permission request and the catalogue request start in the same click, and the sheet
        // is dismissed right after. The catalogue response arrives later.
        supervisorOption.setOnClickListener(v -> {
            PermissionHelper.requestCallPhonePermission(getActivity());
            loadSupervisorPhones();
            sheet.dismiss();
        });

        processOption.setOnClickListener(v -> {
            // openServiceFragment commits before dismiss runs, while the sheet is still showing.
            openServiceFragment();
            sheet.dismiss();
        });

        sheet.show();
    }

    /** Muestra el motivo de rechazo si existe. */
    private void showRejectionReason(ProformItem item, TextView reason) {
        try {
            // Uses the text form of the reason, so an empty value hides the label just like null.
            // Any exception also hides it.
            if (item.getMotivo() != null && item.getMotivo().toString().length() > 0) {
                reason.setVisibility(View.VISIBLE);
                reason.setText(Html.fromHtml("<b>Motivo del rechazo: </b>" + item.getMotivo()));
            } else {
                reason.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            reason.setVisibility(View.GONE);
        }
    }

    /** Carga y muestra los teléfonos de supervisores. */
    void loadSupervisorPhones() {
        Map<String, String> params = new HashMap<>();
        // The "codigo_s" value selects which catalogue the server returns.
        params.put("codigo_s", "TELEFONOS SUPERVISORES");

        // Posts the params as a JSON body to the catalogue URL.
        ProgressRequest.postWithProgress(
                context,
                ApiUrls.catalogUrl,
                new JSONObject(params),
                new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Error-res", response.toString());
                            // Gson fills CatalogoResult, and catalogos keeps this result even when
                            // it is empty or null.
                            CatalogoResult result = gson.fromJson(response.toString(), CatalogoResult.class);
                            catalogos = result.getCatalogo();
                            // An empty or absent catalogue shows no dialog at all.
                            if (catalogos != null && !catalogos.isEmpty()) {
                                DialogHelper.showSupervisorDialog(context, catalogos);
                            }
                        } catch (Exception e) {
                            Log.e("Error-ct", "--" + e.getMessage());
                        }
                    }
                });
    }
}

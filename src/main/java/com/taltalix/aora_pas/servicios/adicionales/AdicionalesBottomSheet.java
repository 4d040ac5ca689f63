/*
 * Shows a service's additional information as a list in a bottom sheet, optionally preceded by
 * fixed rows built from the service itself (date, address, client, payout and a notice heading).
 * The three-argument constructor stores its values as arguments, onCreate reads them back, and
 * onCreateView inflates the layout and calls initViews. initViews binds the details, then either
 * posts a request for the extra items or, after an earlier successful load on the same instance,
 * rebuilds the list from the held fields without a new request. The request callback parses the
 * reply with Gson, appends the server items after the fixed rows and passes them with the ots list
 * to ReportReasonAdapter. Failures show an error panel whose text reloads when tapped.
 */
package com.taltalix.aora_pas.servicios.adicionales;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.Adicionales.Adicionales;
import com.taltalix.aora_pas.Model.Services.Adicionales.EsquemaDiccionario;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.adapters.ReportReasonAdapter;
import com.taltalix.aora_pas.assign.AssignAdapter;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.responses.AdicionalesResult;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdicionalesBottomSheet extends BottomSheetDialogFragment {
    Context context;
    View rootView;
    private AdicionalesResult response;
    private Gson gson;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout,servicesLayout, errorLayout;
    private TextView titleText, errorText;
    private ProgressBar progressBar;
    //Adapter
    private RecyclerView.Adapter adapter;
    /**
     * List from the last successful load: the fixed rows first when showDetails is true, then the
     * server items. initViews reuses it when loaded is true.
     */
    List<Adicionales> allAdicionales;
    /**
     * Schema entries from the reply, passed to the adapter alongside the items. Callers fall back
     * to an empty list while this is still null before any load.
     */
    List<EsquemaDiccionario> ots;

    /**
     * Fixed rows built by bindDetails. The load callback merges them only when showDetails is
     * true, which is the only case where bindDetails fills them.
     */
    List<Adicionales> baseAdicionales;
    private String ssdetId;
    private boolean showDetails;
    private ServicePAS service;
    /**
     * Becomes true once a reply with non-null content has been handled, and stays true for this
     * instance.
     */
    private boolean loaded = false;

    String ubicacionSuffix = "";
    String referencia = "";


    /** For the system, which recreates the sheet from its arguments. */
    public AdicionalesBottomSheet(){
    }

    /** The values travel as arguments only, and onCreate reads them, whoever created the sheet. */
    public AdicionalesBottomSheet(String ssdetId,boolean showDetails,ServicePAS service){
        Bundle args = new Bundle();
        args.putString("ssdetid", ssdetId);
        args.putBoolean("showDetails", showDetails);
        args.putSerializable("service", service);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ssdetId = getArguments().getString("ssdetid");
        showDetails = getArguments().getBoolean("showDetails");
        service = (ServicePAS) getArguments().getSerializable("service");
        // Called here in onCreate so the style is already set when onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bottom_sheet_services_adicionales, container, false);
        // The hosting activity, used as the context for the layout manager, the adapter and the
        // network request.
        context = getActivity();
        initViews();
        return rootView;
    }

    /**
     * Wraps bold in a font of the given hex colour, passed without the '#', and rest in grey. For
     * example, styledLine("Dirección","","2a2a2a") gives a bold dark heading followed by an empty
     * grey span.
     */
    public static String styledLine(String bold, String rest, String color) {
        try {
            return "<font color='#" + color + "'><b>" + bold + "</b></font> <font color='#616161'>" + rest + "</font>";
        } catch (Exception e) {
            return rest;
        }
    }

    /**
     * Breaks a comma-joined address into lines, turning each known ", Label:" into a line break
     * plus a bold label. For example, "Av 1, Villa/Casa: 5" becomes "Av 1<br>" + bold "Villa/Casa:
     * " + " 5". A null input throws inside the try, and the catch returns null.
     */
    public static String formatUbicacion(String ubicacion) {
        try {
            return ubicacion
                    .replace(", Familia/Empresa:", "<br><font color='#2a2a2a'><b>Familia/Empresa: </b></font>")
                    .replace(", Villa/Casa:", "<br><font color='#2a2a2a'><b>Villa/Casa: </b></font>")
                    .replace(", Referencia:", "<br><font color='#2a2a2a'><b>Referencia: </b></font>");
        } catch (Exception e) {
            return ubicacion;
        }
    }

    /**
     * Same as formatUbicacion, but it matches the labels only when no space follows the comma,
     * because String.replace matches the exact text.
     */
    public static String formatUbicacionCompact(String ubicacion) {
        try {
            return ubicacion
                    .replace(",Familia/Empresa:", "<br><font color='#2a2a2a'><b>Familia/Empresa: </b></font>")
                    .replace(",Villa/Casa:", "<br><font color='#2a2a2a'><b>Villa/Casa: </b></font>")
                    .replace(",Referencia:", "<br><font color='#2a2a2a'><b>Referencia: </b></font>");
        } catch (Exception e) {
            return ubicacion;
        }
    }

    /**
     * Returns a bold note with the text that follows the reminder phrase. For example, "...
     * Recuerda que tienes que cobrar $5" gives splits[1] = " $5". Without the phrase, split yields
     * a single element, so splits[1] throws and the catch leaves ret empty.
     */
    public static String buildCobrarNote(String ref) {
        String ret = "";
        try {
            String[] splits = ref.split("Recuerda que tienes que cobrar");
            if (splits != null && splits.length > 0) {
                ret = "<br> <b><font color='#000000'> Cobrar al cliente: " + splits[1] + "</font></b>";
            }
        } catch (Exception e) {}
        return ret;
    }

    /**
     * Only when the second hyphen-separated segment is exactly "EF" is the text split into a dark
     * "first-EF-" part and an amber part made of segments 2 onward, joined by Formatter.joinFrom.
     * Input with no hyphen makes serviceArray[1] throw, and the catch returns desc unchanged.
     */
    private String formatServiceDescription(String desc) {
        try {
            String[] serviceArray = desc.split("-");
            if (serviceArray[1].equals("EF")) {
                String servicioEF = serviceArray[0] + "-EF-";
                String detalleEF = Formatter.joinFrom(serviceArray, 2, null);
                desc = "<font color='#2a2a2a'>" + servicioEF + "</font> <font color='#ffab00'>" + detalleEF + "</font>";
            }
        } catch (Exception e) {}
        return desc;
    }

    private void bindDetails() {
        if (showDetails) {
            List<String> opciones = new ArrayList<>();
            baseAdicionales = new ArrayList<>();
            //Title Service
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            servicesLayout.setVisibility(View.VISIBLE);
            TextView txtService = rootView.findViewById(R.id.txtService);
            TextView lblFecha = rootView.findViewById(R.id.lblFecha);
            TextView lblUbicacion = rootView.findViewById(R.id.lblUbicacion);
            TextView lblName = rootView.findViewById(R.id.lblName);
            TextView txtTot = rootView.findViewById(R.id.txtTot);
            TextView txtCategoria = rootView.findViewById(R.id.txtCategoria);
            txtCategoria.setText(Html.fromHtml("Categoría: " + service.getSs().getCategoriadescripcion()));
            // These labels are filled and then hidden; the same data reaches the user as rows in
            // the list built below.
            txtCategoria.setVisibility(View.GONE);
            txtService.setText(service.getSs().getServiciodescripcion());
            txtService.setVisibility(View.GONE);
            lblFecha.setText(Html.fromHtml("<b>Fecha: </b>" + service.getSs().getFecha() + " <b>" +service.getSs().getHorario_intervalo()+ "</b>"));
            try {
                // referencia keeps its previous value when the service has no reference, so
                // buildCobrarNote then gets that earlier value.
                if (service.getSs().getReferencia() != null && !service.getSs().getReferencia().equals("")) {
                    Log.e("Error-ref", "" + service.getSs().getReferencia());
                    referencia = service.getSs().getReferencia();
                }
            } catch (Exception e) {
            }
            // The sheet title is the coloured service description followed by the payment note, if
            // the reference holds one.
            String titleText_ = formatServiceDescription(service.getSs().getServiciodescripcion()) + buildCobrarNote(referencia);
            titleText.setText(Html.fromHtml(titleText_));
            lblFecha.setVisibility(View.GONE);
            lblUbicacion.setText(Html.fromHtml("<b>Ubicación: </b>"+ service.getSs().getUbicacion() + ubicacionSuffix));
            lblName.setText(Html.fromHtml("<b>Cliente: </b>"+ service.getSs().getCliente() +"<br> <b>"+ service.getSs().getEstado() +"</b>"));
            txtTot.setText(Html.fromHtml("<b>Total: </b>" + Formatter.formatAmount(Double.parseDouble(Formatter.findValue(service.getIngresos(), "TOTAL")))));
            lblUbicacion.setVisibility(View.GONE);
            lblName.setVisibility(View.GONE);
            txtTot.setVisibility(View.GONE);
            List<String> fechaA = new ArrayList<>();
            fechaA.add(AssignAdapter.formatDate(service.getSs().getFecha()) + " " + service.getSs().getHorario_intervalo());
            // The date and the address carry their value as a single option under a heading, while
            // the client and later rows put all text in the question with status true.
            Adicionales fecha = createAdicional(styledLine("Fecha y hora del servicio","","2a2a2a"),fechaA,null);
            List<String> direccionA = new ArrayList<>();
            direccionA.add("<pre>"+ formatUbicacion(service.getSs().getUbicacion()) +"</pre>");
            Adicionales direccion = createAdicional(styledLine("Dirección","","2a2a2a"),direccionA,null);
            Adicionales cliente = createAdicional(styledLine("<br>Cliente:",service.getSs().getCliente(),"2a2a2a"),null,true);
            baseAdicionales.add(fecha);
            baseAdicionales.add(direccion);
            baseAdicionales.add(cliente);
            // The payout row is added only when segundavisita is explicitly false; null or true
            // skips it.
            if (service.getSs().getSegundavisita() != null) {
                if (!service.getSs().getSegundavisita()) {
                    Adicionales valor = createAdicional(styledLine("<br>El siguiente valor es lo que vas recibir por el servicio <br>" ,Formatter.formatAmount(Double.parseDouble(Formatter.findValue(service.getIngresos(), "TOTAL"))),"2a2a2a"),null,true);
                    baseAdicionales.add(valor);
                }
            }
            // The heading uses the same flag that makes initViews start the request, so it sits
            // just above the items appended when the reply arrives.
            if (service.getSs().getAdicionales() != null && service.getSs().getAdicionales()) {
                Adicionales informacion = createAdicional(styledLine("<br>Información Adicional del servicio<br>","","ffab00"),null,true);
                baseAdicionales.add(informacion);
            }
            // The adapter is set right away so the fixed rows show while the request runs; ots is
            // usually still null on this first pass.
            setupAdapter(baseAdicionales,ots == null ? new ArrayList<>() : ots);
        } else {
            servicesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, so each call replaces
     * the whole list.
     */
    private void setupAdapter(List<Adicionales> questions,List<EsquemaDiccionario> _ots) {
        adapter = new ReportReasonAdapter(context,questions,_ots);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The date pattern Gson uses when parsing date fields in the AdicionalesResult reply.
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        titleText = rootView.findViewById(R.id.lblTitleBs);
        loadingLayout = rootView.findViewById(R.id.lyLoading);
        errorText = rootView.findViewById(R.id.lblError);
        errorLayout = rootView.findViewById(R.id.lyError);
        recyclerView = rootView.findViewById(R.id.rvServicesAdicionales);
        progressBar = rootView.findViewById(R.id.pb_loading);
        servicesLayout = rootView.findViewById(R.id.lyServices);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // bindDetails runs before the load decision so that baseAdicionales exists when the
        // callback merges it.
        bindDetails();
        // Without a previous successful load, the request runs only if the service flags extra
        // information. Otherwise only the spinner is hidden and the fixed rows remain.
        if (!loaded) {
            if (service.getSs().getAdicionales() != null && service.getSs().getAdicionales()) {
                loadAdicionales();
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // A successful earlier load rebuilds the list from the held fields with no new
            // request.
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            setupAdapter(allAdicionales,ots == null ? new ArrayList<>() : ots);
        }
    }

    /**
     * Expands the sheet when it is shown, so it opens fully instead of stopping at its collapsed
     * height.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
            dialog.setOnShowListener(dialog1 -> {
                final BottomSheetDialog d = (BottomSheetDialog) dialog1;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);

                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            });
        return dialog;
    }

    /**
     * Bundles a question, its options and a status flag into one row for the adapter; options and
     * status may be null.
     */
    public Adicionales createAdicional(String pregunta,List<String> opciones,Boolean status) {
        Adicionales adicional = new Adicionales();
        adicional.setPregunta(pregunta);
        adicional.setOpciones(opciones);
        adicional.setStatus(status);
        return adicional;
    }

    void loadAdicionales(){
        // The request body holds only the detail id passed through the arguments.
        Map<String, String> _request = new HashMap<>();
        _request.put("ssdetid",ssdetId);
        // Shows the loading panel and hides any earlier error, so a retry starts from the loading
        // state.
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject(_request);
        //Obtener Adicionales
        Log.e("Error-rsAd","f.- "+ com.taltalix.aora_pas.support.config.ApiUrls.formUrl + " bo " + _request.toString());
        ProgressRequest.postInBackground(context, com.taltalix.aora_pas.support.config.ApiUrls.formUrl,jsonObject,new ProgressRequest.JsonCallback(){
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.e("Error-rsAd","f.- "+ jsonObject.toString());
                    // If the "error" key is missing or is not a boolean, this throws, and the
                    // catch below shows the reload panel.
                    Boolean error = (Boolean) jsonObject.get("error");
                    progressBar.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    // A server-side error shows the server's message in place of the list.
                    if (error) {//Error
                        String msg = jsonObject.get("msg").toString();
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(msg);
                    } else {
                        // The whole reply is parsed again with the configured Gson into the typed
                        // result.
                        response = gson.fromJson(jsonObject.toString(),AdicionalesResult.class);
                        if (response.getContent() != null) {
                            // Set before the size check, so an empty item list still counts as
                            // loaded. A retry after a failure shows the list again.
                            loaded = true;
                            recyclerView.setVisibility(View.VISIBLE);
                            // With details shown, the fixed rows come first, then the server
                            // items, if any.
                            allAdicionales = new ArrayList<>();
                            if(showDetails){
                                allAdicionales.addAll(baseAdicionales);
                            }
                            if (response.getContent().getAdicionales().size() > 0) {
                                errorLayout.setVisibility(View.GONE);
                                allAdicionales.addAll(response.getContent().getAdicionales());
                            }
                            // A reply without ots stores an empty list, so later adapter builds
                            // never get null from this path.
                            ots = response.getContent().getOts() != null ? response.getContent().getOts() : new ArrayList<>();
                            setupAdapter(allAdicionales,ots);
                        } else {//No hay info

                            // Content is null: a fixed message says the service has no additional
                            // information.
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText.setText("Servicio no tiene información adicional");
                        }
                    }
                } catch (Exception ex) {//Error exception
                    Log.e("Error-rsAd","f.err- "+ ex.getMessage());
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(Html.fromHtml("Hubo un incoveniente en obtener datos adicionales<br><br>" +
                            "<b><font color='#2a2a2a'>Presione para recargar</font></b><br><br> " + ex.getMessage()));
                    errorText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadAdicionales();
                        }
                    });
                }
            }
        });
    }
}

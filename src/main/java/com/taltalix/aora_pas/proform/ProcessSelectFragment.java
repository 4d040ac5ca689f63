/*
 * Shows the details of one assigned service (category, date and time slot, location, income
 * amounts) and offers the actions a technician can take on it: cancel, start the route, call a
 * supervisor, open the technical process, view the route map and see additional services. The
 * service must be injected through setServicePas before the view is created; onCreateView then
 * looks up the views, fills them from that service and wires the listeners. Cancelling and
 * starting the route both pass through a confirmation dialog. Starting the route posts the service
 * detail id, shows the server's message, and on success clears the stored alarm and switches to
 * the route control screen.
 */
package com.taltalix.aora_pas.proform;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.assign.AssignAdapter;
import com.taltalix.aora_pas.forms.ConditionsFragment;
import com.taltalix.aora_pas.servicios.adicionales.AdicionalesBottomSheet;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.permissions.PermissionHelper;
import com.taltalix.aora_pas.responses.CatalogoResult;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the injected service, the looked-up views and a Gson instance used to parse catalog
 * responses. It does not restore the service from saved state, so it depends on setServicePas
 * having been called on this instance.
 */
public class ProcessSelectFragment extends Fragment {
    private View v;
    Context context;
    private ServicePAS servicePas;
    /**
     * Kept as a field initialized to empty, so the location line gets no extra text unless
     * populateDetails finds a reference.
     */
    String referenciaText="";
    private Gson gson;
    private CardView cancelCard, iniciarRutaCard, supervisorCard, processCard, adicionalesCard;
    private TextView fechaText, sectorText, categoriaText, ingresoTotalText, ingresoVisitaText, detailMapLabel;
    private AdicionalesBottomSheet adicionalDialog;
    /**
     * Filled from the latest catalog response and handed to the supervisor dialog.
     */
    private List<Catalogo> supervisorList;
    /*METODOS PROPIOS*/
    private void startRoute(){
        // Reached only from the positive button of the "iniciarRuta" confirmation.
        sendProcessRequest();
    }
    private void openCancelForm() {
        CancelServiceFragment cancelFragment = new CancelServiceFragment();
        cancelFragment.setService(servicePas);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, cancelFragment);
        // Added to the back stack under the process tag, so pressing back returns to this screen.
        // openTechnicalProcess does the same.
        transaction.addToBackStack(AppConstants.processFragmentTag);
        transaction.commit();
    }
    private void onSetupViews() {

    }
    private void setClickListeners() {
        cancelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument must match the literal checked in showConfirmDialog; the
                // message is HTML, so the break tag splits it into two lines.
                showConfirmDialog("Cancelar", "¿Está seguro de cancelar?<br> A continuación se mostrará formulario de cancelación");
            }
        });

        iniciarRutaCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("iniciarRuta", "¿Esta seguro de iniciar ruta?");
            }
        });

        supervisorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the permission request and then loads the supervisor list immediately,
                // without waiting for the user's answer.
                PermissionHelper.requestCallPhonePermission(getActivity());
                showSupervisorPhones();
            }
        });

        processCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {openTechnicalProcess();
            }
        });

        detailMapLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the route screen in view mode through the "caso" argument. The back stack
                // entry has no name, so back returns here.
                RouteControlFragment routeFragment = new RouteControlFragment();
                Bundle b = new Bundle();
                b.putString("caso", "view");
                routeFragment.setService(servicePas);
                routeFragment.setArguments(b);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.fragment_container, routeFragment);
                transaction.commit();
            }
        });

    }
    private void openTechnicalProcess() {
        Fragment fragment = new ConditionsFragment();
        Bundle b = new Bundle();
        // Passes four fields of the service request to the conditions form as serializable
        // arguments.
        b.putSerializable("servicioid", servicePas.getSs().getServicioId());
        b.putSerializable("categoriaid", servicePas.getSs().getCategoriaId());
        b.putSerializable("subcategoriaid", servicePas.getSs().getSubcategoriaid());
        b.putSerializable("name", servicePas.getSs().getServiciodescripcion());
        fragment.setArguments(b);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(AppConstants.processFragmentTag);
        transaction.commit();
    }
    private void findViews() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Dates in parsed JSON are read with this month/day/two-digit-year pattern plus a 12-hour
        // time.
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
        cancelCard = (CardView) v.findViewById(R.id.cardCancelService);
        iniciarRutaCard = (CardView) v.findViewById(R.id.cardIniContRut);
        supervisorCard = (CardView) v.findViewById(R.id.cardSupervisor);
        processCard = (CardView) v.findViewById(R.id.cardProcessTecnic);

        categoriaText = (TextView) v.findViewById(R.id.txtCategoria);
        fechaText = (TextView) v.findViewById(R.id.txtHora);
        sectorText = (TextView) v.findViewById(R.id.txtSector);
        ingresoVisitaText = (TextView) v.findViewById(R.id.txtIngVisit);
        ingresoTotalText = (TextView) v.findViewById(R.id.txtIngreTot);

        detailMapLabel = (TextView) v.findViewById(R.id.lblViewDetailMap);
        adicionalesCard = (CardView) v.findViewById(R.id.cardViewAdicionales);
    }


    /*METODOS DE CICLO DE VIDA*/
    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title falls back to an empty string when the service, its request or its
        // description is null.
        UiHelper.configureToolbarWithTitle(getActivity(),
                AppConstants.processSelectFragmentTag, servicePas != null && servicePas.getSs() != null && servicePas.getSs().getServiciodescripcion() != null ? servicePas.getSs().getServiciodescripcion() : "");
    }


    /*METODOS SETTERS*/
    public void setServicePas(ServicePAS servicePas) {
        this.servicePas = servicePas;
    }

    /*Utils*/
    void populateDetails(){

        // Reads from servicePas without a null check, so setServicePas must run before
        // onCreateView.
        categoriaText.setText(Html.fromHtml("Categoría: " + servicePas.getSs().getCategoriadescripcion()));
        // Builds the date line from the formatted service date followed by the time interval text.
        fechaText.setText(Html.fromHtml("<b>Fecha: </b>" + AssignAdapter.formatDate(servicePas.getSs().getFecha()) + " " + servicePas.getSs().getHorario_intervalo()));
        try{
            // If getReferencia returns null, the equals call throws; the catch logs it and the
            // location is shown without the extra description.
            if(!servicePas.getSs().getReferencia().equals("") && servicePas.getSs().getReferencia()!=null){
                referenciaText="<br><b>Descripción adicional del servicio: </b>"+servicePas.getSs().getReferencia();
            }
        }catch (Exception e){
            Log.e("Error-cp", "--"+e.getMessage());
        }

        // Adds the optional reference text after the formatted location inside the same pre block.
        sectorText.setText(Html.fromHtml("<b>Ubicación: </b> <pre>" + AdicionalesBottomSheet.formatUbicacion(servicePas.getSs().getUbicacion()) +referenciaText+ "</pre>"));
        //Verificar si hay costos
        if(servicePas.getIngresos() != null && servicePas.getIngresos().size() > 0){
            for (int i = 0; i < servicePas.getIngresos().size(); i++){
                String costo;
                // Only the descriptions "INGRESO VISITA" and "TOTAL" fill a text view. Any other
                // description is skipped, and a missing entry leaves that view with its layout
                // text; for example, a list with only TOTAL sets the total line alone.
                switch (servicePas.getIngresos().get(i).getDescripcion()){
                    case "INGRESO VISITA":
                        costo = "<b>Ingreso por Visita: </b>"+Formatter.formatAmount(servicePas.getIngresos().get(i).getValor());
                        ingresoVisitaText.setText(Html.fromHtml(costo));
                        break;
                    case "TOTAL":
                        costo = "<b>Ingreso Total: </b>"+Formatter.formatAmount(servicePas.getIngresos().get(i).getValor());
                        ingresoTotalText.setText(Html.fromHtml(costo));
                        break;
                    case "":
                        break;
                }
            }
        }
        // The card is shown only when the adicionales flag is non-null and true, otherwise it is
        // removed from the layout.
        adicionalesCard.setVisibility((servicePas.getSs().getAdicionales() != null && servicePas.getSs().getAdicionales()) ? View.VISIBLE:View.GONE);
        adicionalesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The bottom sheet is built on the first tap and reused on later taps, so it
                    // keeps the service it was created with.
                    if(adicionalDialog==null){
                        adicionalDialog = new AdicionalesBottomSheet(""+servicePas.getSs().getSolicitudServicioDetId(), false, servicePas);
                    }
                    adicionalDialog.show(getFragmentManager(), adicionalDialog.getTag());
                }catch (Exception e){
                    Log.e("Error-ghf", "llegueeeee---errorrrr "+e.getMessage());
                }
            }
        });

    }
    /**
     * Shows a confirmation with the given HTML message. Choosing no does nothing.
     */
    void showConfirmDialog(String caso, String mensaje) {
        DialogHelper.showConfirmDialog(mensaje, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialogInterface, int i) {
                // Dispatches on the literal passed by the click listeners; any other value makes
                // the positive button do nothing.
                if(caso.equals("iniciarRuta")){
                    startRoute();
                }else if(caso.equals("Cancelar")){
                    openCancelForm();
                }
            }
        }, new DialogHelper.NegativeCallback() {
            @Override
            public void onNegative(DialogInterface dialogInterface, int i) {

            }
        });
    }
    void showResultDialog(String msg, boolean next){
        // The dialog cannot be dismissed without pressing its button, so the follow-up step always
        // runs through this callback.
        DialogHelper.showNonCancelableDialog(msg, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int id) {
                // Cancelar la alarma si existe
                AlarmDatabase alarmdbHelper=new AlarmDatabase(context);
                // Deletes any stored alarm for this service detail id, passed as a string, whether
                // or not the server reported success.
                alarmdbHelper.deleteBySsdetid(servicePas.getSs().getSolicitudServicioDetId()+"");

                dialog.dismiss();
                // next is true only when the server returned error false. The route control screen
                // replaces this one without a back stack entry, so back does not return here.
                if(next)
                {
                    RouteControlFragment rcFragment = new RouteControlFragment();
                    rcFragment.setService(servicePas);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, rcFragment);
                    transaction.commit();
                }
            }
        });
    }
    void showSupervisorPhones(){
        Map<String, String> params = new HashMap<>();
        // Asks the catalog endpoint for the entry coded as supervisor phone numbers.
        params.put("codigo_s", "TELEFONOS SUPERVISORES");
        JSONObject jsonParams = new JSONObject(params);
        ProgressRequest.postWithProgress(context, ApiUrls.catalogUrl, jsonParams, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // Any parse failure or an unexpected shape is caught and logged, and no dialog
                    // appears.
                    CatalogoResult supervisorResult = gson.fromJson(response.toString(), CatalogoResult.class);
                    supervisorList = supervisorResult.getCatalogo();
                    // A null or empty list shows nothing, so a tap on the supervisor card can have
                    // no visible result.
                    if (supervisorList != null && (!supervisorList.isEmpty())) {
                        Log.e("Error-resC", supervisorList.toString());
                        DialogHelper.showSupervisorDialog(context, supervisorList);
                    }
                }catch (Exception e){
                    Log.e("Error-ct", "--"+e.getMessage());
                }

            }
        });
    }
    void sendProcessRequest() {
        Map<String, Object> params = new HashMap<>();
        // The request body has one key, the service detail id of the request shown here.
        params.put("ssdetid", servicePas.getSs().getSolicitudServicioDetId());
        JSONObject jsonParams = new JSONObject(params);
        ProgressRequest.postWithProgress(context, ApiUrls.startRouteUrl, jsonParams, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Error-ResponseRs", response.toString());
                    String msg = response.get("msg").toString();
                    // A missing "msg" or "error" key, or a non-boolean error value, throws; the
                    // catch logs it and no result dialog is shown.
                    Boolean error = (Boolean) response.get("error");
                    if (!error) {
                        showResultDialog(msg, true);
                    } else {
                        showResultDialog(msg, false);
                    }
                } catch (Exception e) {
                    Log.e("Error-proces", "--" + e.getMessage());
                }
            }
        });
    }


    void releaseResources() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: findViews must run first because populateDetails and setClickListeners
        // use the views it assigns. populateDetails also creates the Gson instance later used by
        // showSupervisorPhones.
        v = inflater.inflate(R.layout.fragment_process_select, container, false);
        context = getContext();
        context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        findViews();
        onSetupViews();
        populateDetails();
        setClickListeners();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseResources is called from both onDestroyView and onDestroy, so it can run twice
        // for one instance.
        releaseResources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

}

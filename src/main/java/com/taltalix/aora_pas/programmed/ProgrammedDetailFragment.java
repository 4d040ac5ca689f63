/*
 * Shows one scheduled service in detail, lets the user cancel it, and keeps a reminder alarm in
 * step with it. setService must supply the service first, because every step reads
 * service.getSs(). onCreateView then sets the context and preferences, binds the views, wires the
 * listeners and calls viewData to fill the screen. viewData also turns on the second-visit links
 * and may schedule an alarm. Cancelling runs from the checkbox to a confirm dialog to a POST; on
 * success it writes a Firebase record and restarts MainActivity with a fresh task.
 */
package com.taltalix.aora_pas.programmed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Model.Firebase.RequestServicePasFB;
import com.taltalix.aora_pas.Model.Services.AsiganadoItem;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicesItemAux;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicesItemProgra;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.Utils.Alarm.AlarmEvent;
import com.taltalix.aora_pas.Utils.Alarm.AlarmScheduler;
import com.taltalix.aora_pas.adapters.IngresosAdapter;
import com.taltalix.aora_pas.assign.AssignAdapter;
import com.taltalix.aora_pas.servicios.adicionales.AdicionalesBottomSheet;
import com.taltalix.aora_pas.proform.ExecutionFragment;
import com.taltalix.aora_pas.proform.ProformFragment;
import com.taltalix.aora_pas.proform.ReportFinalFragment;
import com.taltalix.aora_pas.proform.ReportFragment;
import com.taltalix.aora_pas.proform.RouteControlFragment;
import com.taltalix.aora_pas.support.DateUtils;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProgrammedDetailFragment extends Fragment {
    private CheckBox acceptCheckBox;

    private Button cancelButton, backButton;
    private TextView titleText, categoryText, dateText, locationText, hourText, penaltyText, mapLabel;
    private TextView reportIncidentLabel, reportVisitLabel, proformLabel;
    private ImageView serviceImage;
    /**
     * Set only through setService and never read from the arguments Bundle; a null value here
     * makes viewData and the listeners throw on first use.
     */
    private ServicesItemProgra service;
    Context context;
    private SharedPreferences pref;
    /**
     * HTML fragment added after the location inside the pre block; it stays empty unless the
     * service carries a reference text.
     */
    String reference = "";

    private RecyclerView rvIngresos;

    private CardView cardViewAdicionales;
    /**
     * Built on the first tap of the extras card and reused on later taps, so the sheet keeps the
     * ServicePAS it was first given.
     */
    private AdicionalesBottomSheet bottomSheetAdicionalesFragment;

    public ProgrammedDetailFragment() {
    }

    /**
     * Deletes the stored alarm by the detail id turned into a string, e.g. 125 becomes "125", the
     * same key createAlarm checks; any exception from the database is caught and dropped.
     */
    private void removeAlarm(Long id){
        try {
            AlarmDatabase db = new AlarmDatabase(context);
            db.deleteBySsdetid(id + "");
        }catch (Exception e){

        }
    }

    private void viewData() {
        // Loads the image from the service's route URL, and shows R.drawable.man if the load
        // fails.
        RequestCreator creator = Picasso.with(context).load(service.getSs().getRuta());
        creator.error(R.drawable.man);
        creator.into(serviceImage);
        // The description is colored by ExecutionFragment.applyColor, which returns HTML, so
        // Html.fromHtml parses it before display.
        titleText.setText(Html.fromHtml(ExecutionFragment.applyColor(service.getSs().getServiciodescripcion())));
        categoryText.setText(Html.fromHtml("Categoría: " + service.getSs().getCategoriadescripcion()));
        dateText.setText(Html.fromHtml("<b>Fecha Programada: </b> " + AssignAdapter.formatDate(service.getSs().getFecha())));
        try{
            if(!service.getSs().getReferencia().equals("") && service.getSs().getReferencia() != null){
                // Two line breaks split the reference from the formatted location in the combined
                // text below.
                reference = "<br><br><b>Descripción adicional del servicio: </b>" + service.getSs().getReferencia();
            }
        }catch (Exception e){
            Log.e("Error-cp", "--" + e.getMessage());
        }
        locationText.setText(Html.fromHtml("<b>Ubicación: </b> <pre>" + AdicionalesBottomSheet.formatUbicacion(service.getSs().getUbicacion()) + reference + "</pre>"));
        // An adapter is attached only when there is at least one income entry; with a null or
        // empty list the RecyclerView stays without an adapter.
        if(service.getIngresos() != null && service.getIngresos().size() > 0){
            IngresosAdapter adapter = new IngresosAdapter(context, service.getIngresos());
            rvIngresos.setAdapter(adapter);
        }
        hourText.setText(Html.fromHtml("<b>Hora Programada: </b> " + service.getSs().getHorario_intervalo()));
        // The penalty is shown as plain text through Formatter.formatAmount, not through
        // Html.fromHtml like the other fields.
        penaltyText.setText(Formatter.formatAmount(service.getSs().getPenalizacion()));
        setupSecondVisitLinks();
        // Runs after the texts are set; it may open a dialog that waits for the user before the
        // alarm is created.
        scheduleIfNeeded();
        // The extras flag is a Boolean that can be null; null and false both hide the card, and
        // only true shows it.
        cardViewAdicionales.setVisibility(service.getSs().getAdicionales() != null && service.getSs().getAdicionales() ? View.VISIBLE : View.GONE);
        cardViewAdicionales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(bottomSheetAdicionalesFragment == null) {
                        ServicePAS servicePAS = new ServicePAS();
                        servicePAS.setIngresos(service.getIngresos());
                        servicePAS.setSs(service.getSs());
                        // The bottom sheet receives the detail id as a string, the false flag and
                        // a ServicePAS holding this service's ss and incomes.
                        bottomSheetAdicionalesFragment = new AdicionalesBottomSheet(service.getSs().getSolicitudServicioDetId() + "",false, servicePAS);
                    }
                    bottomSheetAdicionalesFragment.show(getFragmentManager(), bottomSheetAdicionalesFragment.getTag());
                }catch (Exception e){
                    Log.e("Error-ghf", "llegueeeee---errorrrr " + e.getMessage());
                }
            }
        });
    }

    /**
     * Only the positive button triggers the network cancel; the negative button just closes the
     * dialog.
     */
    private void confirmCancel() {
        DialogHelper.showConfirmDialog("¿Está seguro de cancelar el servicio?", context,
                new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        cancelService();
                    }
                },
                new DialogHelper.NegativeCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private void setListeners() {
        // The checkbox gates cancelling: checked makes the button red and enabled, unchecked puts
        // the primary dark color back and disables it, matching the disabled start state set in
        // bindViews.
        acceptCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onClick(View v) {
                if (acceptCheckBox.isChecked()) {
                    cancelButton.setBackgroundResource(R.color.md_red_700);
                    cancelButton.setEnabled(true);
                } else {
                    cancelButton.setBackgroundResource(R.color.colorPrimaryDark);
                    cancelButton.setEnabled(false);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to whatever screen pushed this fragment on the back stack.
                getFragmentManager().popBackStack();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCancel();
            }
        });
        mapLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route screen gets a small ServicesItemAux with only the detail id, Firebase
                // token, location and reference, not the full service.
                ServicesItemAux item = new ServicesItemAux(service.getSs().getSolicitudServicioDetId() ,service.getSs().getTokenfbsolicitud());
                ServicePAS servicePAS = new ServicePAS();
                item.setUbicacion(service.getSs().getUbicacion());
                item.setReferencia(service.getSs().getReferencia());
                servicePAS.setSs(item);
                RouteControlFragment routeControlFragment = new RouteControlFragment();
                Bundle bundle = new Bundle();
                bundle.putString("caso", "view");
                routeControlFragment.setService(servicePAS);
                routeControlFragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Added to the back stack so the back button on the route screen comes back to
                // this detail.
                ft.addToBackStack(null);
                ft.replace(R.id.fragment_container, routeControlFragment);
                ft.commit();
            }
        });
        ServicePAS servicePAS = new ServicePAS();
        servicePAS.setSs(service.getSs());
    }

    /**
     * When the second-visit flag is true, stores the order id as a string in preferences and shows
     * the proform, visit report and incident report links with their click handlers. When it is
     * false, the links keep their layout visibility and get no listeners.
     */
    private void setupSecondVisitLinks(){
        if(service.getSs().getSegundavisita()) {
            Log.e("Error-dsd", "segunda visita Progra " + service.getSs().getOrdenid());
            PrefsStore.putPref(pref, PrefsStore.ORDER_ID, service.getSs().getOrdenid() + "");
            proformLabel.setVisibility(View.VISIBLE);
            reportVisitLabel.setVisibility(View.VISIBLE);
            reportIncidentLabel.setVisibility(View.VISIBLE);
            reportIncidentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report screens receive the same keys in their view modes with "edit" set to
                    // "no". ordenid is passed as a string, not a number.
                    ReportFinalFragment reportFinalFragment = new ReportFinalFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("caso", "view");
                    bundle.putSerializable("servicioid", service.getSs().getServicioId());
                    bundle.putSerializable("categoriaid", service.getSs().getCategoriaId());
                    bundle.putSerializable("subcategoriaid", service.getSs().getSubcategoriaid());
                    bundle.putSerializable("name", service.getSs().getServiciodescripcion());
                    bundle.putSerializable("ordenid", service.getSs().getOrdenid() + "");
                    bundle.putSerializable("edit", "no");
                    reportFinalFragment.setArguments(bundle);
                    UiHelper.navigateFragment(context, getFragmentManager(), reportFinalFragment, "add");
                }
            });
            reportVisitLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other two screens, the visit report is opened with caso
                    // "viewItem".
                    ReportFragment reportFragment = new ReportFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("caso", "viewItem");
                    bundle.putSerializable("servicioid", service.getSs().getServicioId());
                    bundle.putSerializable("categoriaid", service.getSs().getCategoriaId());
                    bundle.putSerializable("subcategoriaid", service.getSs().getSubcategoriaid());
                    bundle.putSerializable("name", service.getSs().getServiciodescripcion());
                    bundle.putSerializable("ordenid", service.getSs().getOrdenid() + "");
                    bundle.putSerializable("edit", "no");
                    reportFragment.setArguments(bundle);
                    UiHelper.navigateFragment(context, getFragmentManager(), reportFragment, "add");
                }
            });
            proformLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The proform bundle carries the same ids and name as the reports but no
                    // "edit" key.
                    ProformFragment proformFragment = new ProformFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("caso", "view");
                    bundle.putSerializable("servicioid", service.getSs().getServicioId());
                    bundle.putSerializable("categoriaid", service.getSs().getCategoriaId());
                    bundle.putSerializable("subcategoriaid", service.getSs().getSubcategoriaid());
                    bundle.putSerializable("ordenid", service.getSs().getOrdenid() + "");
                    bundle.putSerializable("name", service.getSs().getServiciodescripcion());
                    proformFragment.setArguments(bundle);
                    UiHelper.navigateFragment(context, getFragmentManager(), proformFragment, "add");
                }
            });
        }
    }

    /**
     * Looks up every view this fragment uses and prepares the income list; it must run before
     * setListeners and viewData, which use these fields without null checks.
     */
    private void bindViews(View view) {
        acceptCheckBox = view.findViewById(R.id.opAcept);
        cancelButton = view.findViewById(R.id.btnCanceleService);
        titleText = view.findViewById(R.id.txtTitleDetailServices);
        categoryText = view.findViewById(R.id.txtCategoria);
        dateText = view.findViewById(R.id.txtFech);
        locationText = view.findViewById(R.id.txtLocation);
        backButton = view.findViewById(R.id.btnVolver);
        cancelButton = view.findViewById(R.id.btnCanceleService);
        // Cancel starts disabled, so the user must tick the checkbox before confirmCancel can be
        // reached.
        cancelButton.setEnabled(false);
        TextView durationText = view.findViewById(R.id.txtDuration);
        TextView visitText = view.findViewById(R.id.txtVisit);
        TextView baseServiceText = view.findViewById(R.id.txtServBase);
        TextView companionBonusText = view.findViewById(R.id.txtBonCompañero);
        TextView immediateBonusText = view.findViewById(R.id.txtIngBonInmedi);
        TextView totalText = view.findViewById(R.id.txtTotal);
        hourText = view.findViewById(R.id.txtHour);
        penaltyText = view.findViewById(R.id.txtPenalValor);
        TextView restLabel = view.findViewById(R.id.txtRestlhour);
        serviceImage = view.findViewById(R.id.imgDetailServices);
        mapLabel = view.findViewById(R.id.lblViewDetailMap);
        mapLabel.setVisibility(View.VISIBLE);
        proformLabel = view.findViewById(R.id.lblViewDetailProform);
        reportVisitLabel = view.findViewById(R.id.lblViewDetailReportV);
        reportIncidentLabel = view.findViewById(R.id.lblViewDetailReportI);
        cardViewAdicionales = view.findViewById(R.id.cardViewAdicionales);
        rvIngresos = view.findViewById(R.id.rvIngresos);
        rvIngresos.setHasFixedSize(true);
        // Uses the context field, so onCreateView has to assign it before this method runs.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvIngresos.setLayoutManager(layoutManager);
    }

    // Schedules the reminder alarm when the service is for today (after confirmation) or a later date
    private void scheduleIfNeeded(){
        try {
            // Both strings are cut to their first ten characters and parsed as dd/MM/yyyy, so the
            // date must come first in both formats.
            String hoy = DateUtils.currentTimeString() + "";
            String fecha = service.getSs().getFecha().substring(0, 10)+ "";
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date todayDate = sdf.parse(hoy.substring(0, 10));
            Date serviceDate = sdf.parse(fecha);
            // A same-day service is found by comparing the text, not the parsed dates; its alarm
            // is created only after the user taps the button of the non-cancelable dialog.
            if (hoy.substring(0, 10).equals(fecha)) {
                DialogHelper.showNonCancelableDialog("El servicio es para hoy en el horario " + service.getSs().getHorario_intervalo(), context,
                        new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                createAlarm();
                            }
                        });
            } else {
                // A later date schedules the alarm at once, while a past date only writes a log
                // line and schedules nothing.
                if (serviceDate.after(todayDate)) {
                    createAlarm();
                } else {
                    Log.e("Error-dsd", ",,. Fecha actual  mayor");
                }
            }
        }catch (Exception e){
            // A date shorter than ten characters or one that fails to parse ends up here, so no
            // alarm is scheduled for that service.
            Log.e("Error-dsd", ".-. " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is set again each time the fragment resumes, using the home fragment tag.
        UiHelper.configureToolbar(getActivity(), AppConstants.homeFragmentTag);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Alarms are keyed by the detail id as a string, the same key removeAlarm deletes by. The
     * existsBySsdetid check keeps a reopened screen from scheduling a second alarm for the same
     * service.
     */
    void createAlarm(){
        // The event text joins description and category, and the second field joins the date and
        // time interval; the detail id is converted to a string so it matches the key used for the
        // existence check and for removeAlarm.
        AlarmEvent alarmEvent = new AlarmEvent(service.getSs().getServiciodescripcion() + " Categoria: " + service.getSs().getCategoriadescripcion() + ".",
                service.getSs().getFecha() + " " + service.getSs().getHorario_intervalo(), "2", "2",
                service.getSs().getSolicitudServicioDetId() + "", service.getSs().getFecha()+ "", service.getSs().getHora()+ "");
        AlarmDatabase alarmDatabase = new AlarmDatabase(context );
        // Only logs the result of the existence check; the check that actually guards scheduling
        // runs again on the next line.
        Log.e("Error-saas", "1qw " + alarmDatabase.existsBySsdetid(service.getSs().getSolicitudServicioDetId() + ""));
        if(!alarmDatabase.existsBySsdetid(service.getSs().getSolicitudServicioDetId() + "")) {
            Log.e("Error-alar", alarmEvent.toString());
            AlarmScheduler alarmScheduler = new AlarmScheduler(context);
            alarmScheduler.scheduleAlarms(context, alarmEvent);
        }
    }

    /**
     * Must be called before the fragment is shown, since onCreateView reads the service right
     * away.
     */
    public void setService(ServicesItemProgra item) {
        this.service = item;
    }

    /**
     * Shows the text in a dialog that can only be closed with its single positive button.
     */
    void showMessage(final String msg){
        DialogHelper.showNonCancelableDialog(msg, context,
                new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends {"ssdetid": id} to the cancel-assignment URL through ProgressRequest.postWithProgress.
     * The reply is expected to hold a "msg" text and a boolean "error". Only a false error
     * triggers the Firebase update and the restart of MainActivity.
     */
    void cancelService(){
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("ssdetid", service.getSs().getSolicitudServicioDetId());
        ProgressRequest.postWithProgress(context, ApiUrls.cancelAssignmentUrl, new JSONObject(mParams), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String respJSON;
                    respJSON = response.get("msg").toString();
                    // If "error" is missing or not a boolean, the lookup or the cast throws and
                    // the catch below skips the message and the alarm removal.
                    boolean error = (Boolean) response.get("error");
                    if(!error){

                        // The Firebase record is built from the first name, last name, id number
                        // and user id stored in preferences, with "0" for the two middle fields.
                        RequestServicePasFB requestServicePAS = new RequestServicePasFB
                                (PrefsStore.getPref(context, PrefsStore.FIRST_NAME) ,
                                        PrefsStore.getPref(context, PrefsStore.LAST_NAME) ,
                                        PrefsStore.getPref(context, PrefsStore.ID_NUMBER)  , "0" ,"0",
                                        PrefsStore.getPref(context, PrefsStore.USER_ID));

                        AsiganadoItem asiganadoItem = new AsiganadoItem();
                        asiganadoItem.setSolicitudServicioDetId(service.getSs().getSolicitudServicioDetId());
                        asiganadoItem.setTokenfbsolicitud(service.getSs().getTokenfbsolicitud());
                        asiganadoItem.setTokenfbsolicitud(service.getSs().getTokenfbsolicitud());
                        // Saves the record together with the detail id and the request's Firebase
                        // token, so the assignment change is written to Firebase.
                        FirebaseRepository.saveAssignedRequest(requestServicePAS, asiganadoItem);
                        cancelButton.setEnabled(false);
                        cancelButton.setFocusable(false);
                        Intent intent = new Intent(context, MainActivity.class);
                        // CLEAR_TASK with NEW_TASK starts MainActivity on a fresh task, and the
                        // current activity is then finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        getActivity().finish();
                    }
                    // These two lines run whether error is true or false, so the server message is
                    // always shown and the local alarm is always deleted after a reply that
                    // parses.
                    showMessage(respJSON);
                    removeAlarm(service.getSs().getSolicitudServicioDetId());
                } catch (Exception e) {
                    Log.e("ResponseEr", "--" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment manager adds the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_programmed_detail, container, false);

        // context must be set before bindViews and the preferences lookup below, since the layout
        // manager and getSharedPreferences both use it.
        context = getContext();

        // Private app preferences, kept in a field for setupSecondVisitLinks, which stores the
        // order id there.
        pref = this.context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);

        bindViews(view);

        // Listeners are set before viewData, which adds the click handlers for the extras card and
        // the second-visit links.
        setListeners();

        viewData();

        return view;
    }
}

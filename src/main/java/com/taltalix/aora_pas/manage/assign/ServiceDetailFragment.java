/*
 * Shows one assigned service to the provider and lets them accept or reject it. onCreateView finds
 * views, then requests the assignment by its detail id, taken from a passed ServicePAS or from an
 * "ssdetid" argument. The reply goes through sendServiceAction to handleResponse, which takes the
 * first assigned service into the shared service field, binds it, wires the listeners and, for
 * immediate services, starts a countdown to the acceptance deadline. Accept and cancel go through
 * a confirm dialog, then sendServiceAction, whose result dialogs return to MainActivity through
 * navigateAfterAction. bindViews must run before any request, since the handlers use gson and the
 * view fields it sets.
 */
package com.taltalix.aora_pas.manage.assign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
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
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.taltalix.aora_pas.responses.ServicesAsignadosResult;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Fragment that loads, shows and answers a single service assignment; every network reply is
 * handled on the fragment's own context field, which is cast to Activity when leaving the screen.
 */
public class ServiceDetailFragment extends Fragment {

    private TextView titleText;
    private TextView dateText;
    private TextView locationText;
    private TextView remainingTimeText;
    private TextView hourText;
    private TextView waitTimeText;
    private TextView mapLabel;
    private TextView proformLabel;
    private TextView reportVisitLabel;
    private TextView reportItemLabel;
    private TextView categoryText;
    private ImageView serviceImage;
    private View rootView;
    Context context;
    private Button exitButton;
    private Button acceptButton;
    private Button cancelButton;
    private SharedPreferences preferences;
    private Gson gson;

    private CardView additionalCard;
    private RecyclerView ingresosRecycler;
    /**
     * The assignment on screen: set from the "data" argument for "normal" launches, then replaced
     * by the first entry of the server's list in handleResponse.
     */
    private ServicePAS service;
   /**
    * Last list parsed from a "noti" reply; reset to an empty list when no assignment exists or the
    * request handling throws.
    */
   private List<ServicePAS> assignments;
   /**
    * Created on the first tap of the additional card and reused on later taps, so the same sheet
    * instance is shown each time.
    */
   AdicionalesBottomSheet adicionalesSheet;
   /**
    * Holds the running acceptance countdown; startTimer replaces it and cancelTimer stops it, and
    * it stays null for non-immediate services.
    */
   CountDownTimer countDownTimer = null;
    /**
     * Launch mode from the "tipo" argument; only "normal" is told apart, and any other value takes
     * the notification path.
     */
    private String tipo = "";
    /**
     * HTML header placed above the countdown text for immediate services.
     */
    private String timeMessage = "<big>Es un servicio Inmediato</big><br><br>Tiempo Restante para Aceptar";

   /**
    * Extra description appended to the location text; it keeps its last value, so a later bind
    * with no reference still shows the earlier one.
    */
   String referencia="";
    @Override
    public void onResume() {
        super.onResume();
        UiHelper.configureToolbar(getActivity(), AppConstants.homeFragmentTag);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    // A response without an "error" flag is parsed as the assigned services list
    private void handleResponse(JSONObject response) {
        // Reads "error" and "msg" first; a missing key or a non-Boolean "error" throws and sends
        // control to the parse path below. When "error" is present and false, nothing is shown
        // here.
        try {
            Boolean error = (Boolean) response.get("error");
            String msg = response.get("msg").toString();
            if (error) {
                DialogHelper.showNonCancelableDialog(msg, context, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Leaving through "cancelo" restarts MainActivity as a new task and
                        // finishes this activity.
                        navigateAfterAction("cancelo");

                    }
                });
            }
        } catch (Exception ex) {
            // Uses the gson built in bindViews with its date pattern; an exception thrown here or
            // further down this block leaves handleResponse and reaches the catch in
            // sendServiceAction.
            ServicesAsignadosResult result = gson.fromJson(response.toString(), ServicesAsignadosResult.class);


            assignments = result.getAsignados();
            if (assignments != null && !assignments.isEmpty()) {
                // Only the first assignment is used, and only when it has at least one income
                // entry; if its list is empty, nothing is bound and no navigation happens.
                if (assignments.get(0).getIngresos().size() > 0) {
                    service = assignments.get(0);
                    // The Firebase request token must be non-null and not the literal text "null";
                    // otherwise the assignment is cancelled on the server and the user is sent
                    // back to MainActivity.
                    if (service.getSs().getTokenfbsolicitud() != null && !service.getSs().getTokenfbsolicitud().equals("null")) {
                        // The header is set before binding; updateTimerVisibility may hide it
                        // again for non-immediate services.
                        waitTimeText.setText(Html.fromHtml(timeMessage));
                        bindServiceData();
                        setListeners();
                        updateTimerVisibility();
                    } else {
                        // The cancel reply is also handled by sendServiceAction, whose own dialog
                        // may appear alongside the one shown next.
                        sendServiceAction(ApiUrls.cancelAssignmentUrl,
                                "cancel", assignments.get(0).getSs().getSolicitudServicioDetId());
                        DialogHelper.showNonCancelableDialog("<big>Asignación tiene fallas...</big><br>" +
                                "No la puede revisar", context, new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                context.startActivity(new Intent(context, MainActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                ((Activity) context).finish();
                            }
                        });
                    }
                }
            } else {
                // An empty or missing list means nothing is assigned, so the user gets a toast and
                // MainActivity restarts as a fresh task.
                assignments = new ArrayList<>();
                DialogHelper.showToast("No existe asignación", context);
                context.startActivity(new Intent(context, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                ((Activity) context).finish();
            }
        }
    }
    /**
     * Decides the countdown state from two flags: immediate and not expired starts the timer from
     * the creation hour; immediate and already expired hides Accept and cancels; a non-immediate
     * service hides both timer texts.
     */
    private void updateTimerVisibility() {
        if (service.getSs().getInmediato()) {
            if (!service.getSs().getExpirado()) {
                startCountdown(service.getSs().getHoracreacion());
            } else {
                acceptButton.setVisibility(View.GONE);
                remainingTimeText.setText("Tiempo de espera superado...");
                // cancelService shows the server's reply in its own dialog, so on this path the
                // user sees that dialog and the notice below.
                cancelService(ApiUrls.cancelAssignmentUrl,
                        "cancel",
                        assignments.get(0).getSs().getSolicitudServicioDetId());
                showDialog("<big>El servicio ya superó el máximo de tiempo de espera</big><br><br>Por tal motivo, se procederá a cancelar");
            }
        } else {
            waitTimeText.setVisibility(View.GONE);
            remainingTimeText.setVisibility(View.GONE);
        }
    }

    private void bindServiceData() {
        // Picasso loads the service image into the view and shows the local "man" drawable if
        // loading fails.
        RequestCreator requestCreator = Picasso.with(context).load(service.getSs().getRuta());
        requestCreator.error(R.drawable.man);
        requestCreator.into(serviceImage);

        // Category, title and date are HTML strings; the title is coloured by
        // ExecutionFragment.applyColor before parsing.
        categoryText.setText(Html.fromHtml("Categoría: " + service.getSs().getCategoriadescripcion()));
        titleText.setText(Html.fromHtml(ExecutionFragment.applyColor(service.getSs().getServiciodescripcion())));
        dateText.setText(Html.fromHtml("<b>Fecha Programada: </b> " + AssignAdapter.formatDate(service.getSs().getFecha())));

        // Any exception while reading the reference, for example a null value, is swallowed, so
        // referencia keeps whatever it held before.
        try {
            if (!service.getSs().getReferencia().equals("") && service.getSs().getReferencia() != null) {
                referencia = "<br><b>Descripción adicional del servicio: </b>" + service.getSs().getReferencia();
            }
        }catch (Exception ex){}

        // The formatted location and the optional reference are wrapped together in a pre tag
        // inside one HTML string.
        locationText.setText(Html.fromHtml("<b>Ubicación: </b>" +
                " <pre>"+ AdicionalesBottomSheet.formatUbicacion(service.getSs().getUbicacion())+referencia+" </pre>"));

        // The income adapter is attached only for a non-empty list; otherwise the recycler keeps
        // no adapter.
        if (service.getIngresos() != null && service.getIngresos().size() > 0) {
            IngresosAdapter adapter = new IngresosAdapter(context, service.getIngresos());
            ingresosRecycler.setAdapter(adapter);
        }

        hourText.setText(Html.fromHtml("<b>Hora Programada: </b> " + service.getSs().getHorario_intervalo()));
        // Second-visit links are set up before the additional card is shown or hidden.
        setupVisitButtons();
        // The card shows only when the additional flag is non-null and true; null counts as no
        // additional items.
        additionalCard.setVisibility(service.getSs().getAdicionales() != null &&
                service.getSs().getAdicionales() ? View.VISIBLE : View.GONE);
    }


    /**
     * Non-cancelable notice that only dismisses itself; it does no navigation.
     */
    private void showDialog(String message) {
        DialogHelper.showNonCancelableDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only for second visits: saves the order id as text in preferences and makes the proform and
     * both report links visible and clickable. For first visits the three labels keep their layout
     * defaults and get no listeners.
     */
    private void setupVisitButtons() {
        if (service.getSs().getSegundavisita()) {
            Log.e("Error-dsd", "segunda visita");
            PrefsStore.putPref(preferences, PrefsStore.ORDER_ID, "" + service.getSs().getOrdenid());
            proformLabel.setVisibility(View.VISIBLE);
            reportVisitLabel.setVisibility(View.VISIBLE);
            reportItemLabel.setVisibility(View.VISIBLE);

            // Opens the final report read-only with case "view" and "edit" set to "no"; the order
            // id is passed as text.
            reportItemLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment reportFragment = new ReportFinalFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("caso", "view");
                    args.putSerializable("servicioid", service.getSs().getServicioId());
                    args.putSerializable("categoriaid", service.getSs().getCategoriaId());
                    args.putSerializable("subcategoriaid", service.getSs().getSubcategoriaid());
                    args.putSerializable("name", service.getSs().getServiciodescripcion());
                    args.putSerializable("ordenid", "" + service.getSs().getOrdenid());
                    args.putSerializable("edit", "no");
                    reportFragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, reportFragment);
                    // Both report links add to the back stack under the execution fragment tag, so
                    // Back returns to this detail screen.
                    fragmentTransaction.addToBackStack(AppConstants.executionFragmentTag);
                    fragmentTransaction.commit();
                }
            });

            reportVisitLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same arguments as the final report link but with case "viewItem", opening
                    // ReportFragment instead.
                    Fragment reportFragment = new ReportFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("caso", "viewItem");
                    args.putSerializable("servicioid", service.getSs().getServicioId());
                    args.putSerializable("categoriaid", service.getSs().getCategoriaId());
                    args.putSerializable("subcategoriaid", service.getSs().getSubcategoriaid());
                    args.putSerializable("name", service.getSs().getServiciodescripcion());
                    args.putSerializable("ordenid", "" + service.getSs().getOrdenid());
                    args.putSerializable("edit", "no");
                    reportFragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, reportFragment);
                    fragmentTransaction.addToBackStack(AppConstants.executionFragmentTag);
                    fragmentTransaction.commit();
                }
            });

            proformLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Proform uses the same service identifiers without an "edit" flag and
                    // navigates through UiHelper.navigateFragment in "replace" mode.
                    Fragment proformFragment = new ProformFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("caso", "view");
                    args.putSerializable("servicioid", service.getSs().getServicioId());
                    args.putSerializable("categoriaid", service.getSs().getCategoriaId());
                    args.putSerializable("subcategoriaid", service.getSs().getSubcategoriaid());
                    args.putSerializable("name", service.getSs().getServiciodescripcion());
                    args.putSerializable("ordenid", "" + service.getSs().getOrdenid());
                    proformFragment.setArguments(args);
                    UiHelper.navigateFragment(context, getFragmentManager(), proformFragment, "replace");
                }
            });
        }
    }

    /**
     * Computes the time left to accept as creation time plus the allowed wait minus the server's
     * current time, all from strings parsed by Formatter.parseTime. Using the server time, not the
     * device clock, ties the deadline to the server.
     */
    private void startCountdown(String startTime) {
        // The server hour and creation hour get ":00" appended before parsing; the allowed wait
        // string is parsed as received.
        String serverTime = service.getSs().getHoraservidor() + ":00";
        String startTimeFull = startTime + ":00";
        String tiempoConsulta = service.getSs().getTiempopas();

        long startMilliseconds = Formatter.parseTime(startTimeFull);
        long currentMilliseconds = Formatter.parseTime(serverTime);
        long timeLimit = Formatter.parseTime(tiempoConsulta);

        // Example: parsed values 36,000,000 + 900,000 − 36,300,000 give 600,000 ms, so a
        // ten-minute countdown starts; a result of zero or less takes the expiry branch.
        long timeRemaining = startMilliseconds + timeLimit - currentMilliseconds;

        if (timeRemaining > 0) {
            startTimer(timeRemaining);
            waitTimeText.setText(Html.fromHtml(timeMessage));
        } else {
            waitTimeText.setVisibility(View.GONE);
            remainingTimeText.setText("Tiempo de espera superado...");
            // An expired deadline cancels on the server right away, hides Accept and shows the
            // expiry notice over the server's reply dialog.
            cancelService(ApiUrls.cancelAssignmentUrl,"cancel",
                    assignments.get(0).getSs().getSolicitudServicioDetId());
            showDialog("<big>El servicio ya superó el máximo de tiempo de espera</big><br><br>Por tal motivo, se procederá a cancelar");
            acceptButton.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any earlier timer first, so only one countdown updates the text at a time.
     */
    private void startTimer(long timeRemaining) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every second with the remaining milliseconds; when it finishes, Accept is hidden
        // so the expired assignment can no longer be accepted from this screen.
        countDownTimer = new CountDownTimer(timeRemaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeFormatted = formatTime(millisUntilFinished);
                remainingTimeText.setText(timeFormatted);
            }

            @Override
            public void onFinish() {
                remainingTimeText.setText("Tiempo de espera superado...");
                acceptButton.setVisibility(View.GONE);
            }
        }.start();
    }

    private void bindViews() {
        // gson parses dates in the "M/d/yy hh:mm a" pattern; it is built here because
        // handleResponse needs it once the first reply arrives.
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        titleText = rootView.findViewById(R.id.txtTitleDetailServices);
        categoryText = rootView.findViewById(R.id.txtCategoria);
        dateText = rootView.findViewById(R.id.txtFech);
        locationText = rootView.findViewById(R.id.txtLocation);
        // These income and penalty views are only looked up into locals; they are not kept as
        // fields or filled in by this fragment.
        TextView durationText = rootView.findViewById(R.id.txtDuration);
        TextView visitText = rootView.findViewById(R.id.txtVisit);
        TextView servBaseText = rootView.findViewById(R.id.txtServBase);
        TextView bonCompanionText = rootView.findViewById(R.id.txtBonCompañero);
        TextView bonInmediText = rootView.findViewById(R.id.txtIngBonInmedi);
        TextView totalText = rootView.findViewById(R.id.txtTotal);
        hourText = rootView.findViewById(R.id.txtHour);
        waitTimeText = rootView.findViewById(R.id.lblresthour);
        TextView penalLabel = rootView.findViewById(R.id.lblpenal);
        TextView penalValueText = rootView.findViewById(R.id.txtPenalValor);
        remainingTimeText = rootView.findViewById(R.id.txtRestlhour);
        exitButton = rootView.findViewById(R.id.btnSalir);
        acceptButton = rootView.findViewById(R.id.btnAceptarService);
        cancelButton = rootView.findViewById(R.id.btnNoAceptarService);
        additionalCard = rootView.findViewById(R.id.cardViewAdicionales);
        serviceImage = rootView.findViewById(R.id.imgDetailServices);
        mapLabel = rootView.findViewById(R.id.lblViewDetailMap);
        // The map link is always made visible, unlike the second-visit links, which
        // setupVisitButtons controls.
        mapLabel.setVisibility(View.VISIBLE);
        proformLabel = rootView.findViewById(R.id.lblViewDetailProform);
        reportVisitLabel = rootView.findViewById(R.id.lblViewDetailReportV);
        reportItemLabel = rootView.findViewById(R.id.lblViewDetailReportI);
        ingresosRecycler = rootView.findViewById(R.id.rvIngresos);
        // The income list gets a vertical LinearLayoutManager; without a layout manager a
        // RecyclerView draws no rows.
        ingresosRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        ingresosRecycler.setLayoutManager(layoutManager);
    }
    /**
     * Schedules a local reminder for an accepted scheduled service, built from its description,
     * category, date, time interval, detail id and hour. It is called only from the "normal"
     * branch of navigateAfterAction.
     */
    void createAlarm() {
        AlarmEvent alarmEvent = new AlarmEvent(service.getSs().getServiciodescripcion() + " Categoria: " + service.getSs().getCategoriadescripcion() + ".",
                service.getSs().getFecha() + " " + service.getSs().getHorario_intervalo(),
                "3", "2", service.getSs().getSolicitudServicioDetId() + "",
                service.getSs().getFecha() + "", service.getSs().getHora() + "");
        Log.e("Error-alar", alarmEvent.toString());
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.scheduleAlarms(context, alarmEvent);
    }
    /**
     * Calls onFinish directly before cancelling, so the expired text and hidden Accept button are
     * applied even when the timer is stopped early; errors are only logged.
     */
    void cancelTimer() {
        try {
            if (countDownTimer != null) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
        } catch (Exception ex) {
            Log.e("Error-count", ".-" + ex.getMessage());
            ex.printStackTrace();
        }
    }
    @SuppressLint("DefaultLocale")
    public String formatTime(long millisUntilFinished) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Restarts MainActivity and finishes the host activity for the three known actions. An unknown
     * action returns before finish, so the screen stays open.
     */
    void navigateAfterAction(String action) {
        Bundle bundle;
        switch (action) {
            case "inmediato":
                bundle = new Bundle();
                bundle.putSerializable("categoria", "inmediadosignado");
                // Passes the accepted immediate service itself as an extra, so MainActivity can
                // act on it directly.
                bundle.putSerializable("data", service);
                context.startActivity(new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtras(bundle));
                break;
            case "normal":
                // The reminder is scheduled before leaving, while service still holds the accepted
                // assignment.
                createAlarm();
                bundle = new Bundle();
                bundle.putString("categoria", "programadoasignado");
                context.startActivity(new Intent(context, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtras(bundle));
                break;
            case "cancelo":
                // A cancel uses NEW_TASK with CLEAR_TASK, while the accept branches use CLEAR_TOP
                // with CLEAR_TASK.
                context.startActivity(new Intent(context, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            default:
                return;
        }
        ((Activity) context).finish();
    }

    /**
     * Turns the button keys "Accept" and "Cancel" into the "acept" and "cancel" actions that
     * sendServiceAction handles; any other key does nothing on confirm, and declining only closes
     * the dialog.
     */
    void confirmAction(String action, String message) {
        DialogHelper.showConfirmDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                if (action.equals("Accept")) {
                    sendServiceAction(ApiUrls.acceptAssignmentUrl, "acept", service.getSs().getSolicitudServicioDetId());
                } else if (action.equals("Cancel")) {
                    sendServiceAction(ApiUrls.cancelAssignmentUrl, "cancel", service.getSs().getSolicitudServicioDetId());
                }
            }
        }, new DialogHelper.NegativeCallback() {
            @Override
            public void onNegative(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Notification launches carry the detail id as a String under "ssdetid"; a missing, non-String
     * or non-numeric value throws, is swallowed, and no request is sent.
     */
    void handleNotificationExtra() {
        try {
            if (getArguments() != null) {
                Long ssdetId = Long.parseLong((String) getArguments().get("ssdetid"));
                sendServiceAction(ApiUrls.requestUrl, "noti", ssdetId);
            }
        } catch (Exception e) {
        }
    }

    void setListeners() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit goes back when the back stack has entries; otherwise it leaves to
                // MainActivity as a cancel.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    navigateAfterAction("cancelo");
                }
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAction("Accept", "¿Está seguro de confirmar asignación?");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAction("Cancel", "¿Está seguro de cancelar asignación?");
            }
        });

        mapLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The route screen gets the service object through a setter and only the "caso"
                // flag through its arguments.
                RouteControlFragment routeFragment = new RouteControlFragment();
                Bundle args = new Bundle();
                args.putString("caso", "view");
                routeFragment.setService(service);
                routeFragment.setArguments(args);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Added to the back stack unnamed, so Back returns here from the map.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.fragment_container, routeFragment);
                fragmentTransaction.commit();
            }
        });

        additionalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (adicionalesSheet == null) {
                        // The sheet is built with the detail id as text, the false flag and the
                        // current service, and is reused after that; show failures are only
                        // logged.
                        adicionalesSheet = new AdicionalesBottomSheet("" + service.getSs().getSolicitudServicioDetId(), false,service);
                    }
                    adicionalesSheet.show(getFragmentManager(), adicionalesSheet.getTag());
                } catch (Exception ex) {
                    Log.e("Error-ghf", "llegueeeee---errorrrr " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Posts the detail id with a progress indicator; the reply is handled only when action is
     * "cancel", and other actions are ignored after logging. On a server error the user returns to
     * MainActivity as a new task; otherwise it leaves through "cancelo".
     */
    void cancelService(String url, String action, Long ssdetId) {
        Map<String, Long> params = new HashMap<>();
        params.put("ssdetid", ssdetId);
        Log.e("Error-id", "" + ssdetId);

        ProgressRequest.postWithProgress(context, url, new JSONObject(params),
                new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Error-rsCancelPt", response.toString());
                        try {
                            if (action.equals("cancel")) {
                                Boolean error = (Boolean) response.get("error");
                                DialogHelper.showNonCancelableDialog(response.get("msg").toString(),
                                        context, new DialogHelper.PositiveCallback() {
                                            @Override
                                            public void onPositive(DialogInterface dialog, int which) {
                                                if (error) {
                                                    context.startActivity(new Intent(context, MainActivity.class)
                                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                    ((Activity) context).finish();
                                                } else {
                                                    navigateAfterAction("cancelo");
                                                }
                                                // Buttons are re-enabled after navigation has
                                                // already been started.
                                                acceptButton.setEnabled(true);
                                                cancelButton.setEnabled(true);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Single entry point for accept, cancel and load ("noti") requests; each sends the detail id
     * under "ssdetid" with a progress indicator and branches on action when the reply arrives.
     */
    void sendServiceAction(String url, String action, Long ssdetId) {
        Map<String, Long> params = new HashMap<>();
        params.put("ssdetid", ssdetId);
        Log.e("Error-id", "" + ssdetId);

        ProgressRequest.postWithProgress(context, url, new JSONObject(params),
                new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (action.equals("acept")) {
                                Log.e("Error-rsAcep", response.toString());
                                String msg = response.get("msg").toString();
                                // A missing "msg" or "error" key, or a non-Boolean "error", throws
                                // before the dialog and lands in the catch below.
                                Boolean error = (Boolean) response.get("error");
                                DialogHelper.showNonCancelableDialog(msg, context, new DialogHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, int which) {
                                        if (error) {
                                            context.startActivity(new Intent(context, MainActivity.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            ((Activity) context).finish();
                                        } else {
                                            // On a successful accept, the provider's name, id
                                            // number and user id from preferences are saved to
                                            // Firebase with the service, using "0" for both middle
                                            // values, before leaving.
                                            FirebaseRepository.saveServicePasRequest(
                                                    new RequestServicePasFB(
                                                            PrefsStore.getPref(context, PrefsStore.FIRST_NAME),
                                                            PrefsStore.getPref(context, PrefsStore.LAST_NAME),
                                                            PrefsStore.getPref(context, PrefsStore.ID_NUMBER),
                                                            "0", "0", PrefsStore.getPref(context, PrefsStore.USER_ID)
                                                    ), service);
                                            acceptButton.setEnabled(true);
                                            cancelButton.setEnabled(true);
                                            // Immediate services leave with the service attached;
                                            // scheduled ones schedule a reminder first.
                                            navigateAfterAction(service.getSs().getInmediato() ? "inmediato" : "normal");
                                        }
                                    }
                                });
                            } else if (action.equals("cancel")) {
                                Log.e("Error-rsCancel", response.toString());
                                String msg = response.get("msg").toString();
                                Boolean error = (Boolean) response.get("error");
                                DialogHelper.showNonCancelableDialog(msg, context, new DialogHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, int which) {
                                        if (error) {
                                            context.startActivity(new Intent(context, MainActivity.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            ((Activity) context).finish();
                                        } else {
                                            navigateAfterAction("cancelo");
                                            acceptButton.setEnabled(true);
                                            cancelButton.setEnabled(true);
                                        }
                                    }
                                });
                            } else if (action.equals("noti")) {
                                Log.e("Error-rsnoti", "" + response.toString());
                                // The loaded reply is passed on; exceptions that escape
                                // handleResponse, including its parse path, end up in this
                                // method's catch.
                                handleResponse(response);
                            }
                        } catch (Exception e) {
                            // Resets to an empty list so later code can read assignments without it
                            // being null.
                            if (action.equals("noti")) {
                                assignments = new ArrayList<>();
                            }
                            Log.e("ResponseEr", "" + e.getMessage());
                            // Only the cancel button is re-enabled when handling fails.
                            cancelButton.setEnabled(true);
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Sets context and preferences before bindViews and any request, since their callbacks and
        // setupVisitButtons use both.
        rootView = inflater.inflate(R.layout.fragment_detail_services, group, false);
        context = getContext();
        preferences = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        bindViews();

        // Without arguments no request is made, so the screen keeps its layout defaults.
        if (getArguments()!=null) {
            tipo = (String) getArguments().get("tipo");
            if (tipo.equals("normal")) {
                // A "normal" launch gets the ServicePAS directly but still reloads it from the
                // server by its detail id, and the loaded copy replaces it.
                service = (ServicePAS) getArguments().get("data");
                sendServiceAction(ApiUrls.requestUrl, "noti", service.getSs().getSolicitudServicioDetId());
            } else {
                handleNotificationExtra();
            }
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        // Stops the countdown before the fragment is destroyed, so no tick updates views after
        // that.
        cancelTimer();
        super.onDestroy();
    }
}

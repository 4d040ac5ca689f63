/*
 * Drives the screen for a service in progress. It shows cards for the initial report, proformas,
 * forms, delivery, final report, technical process and supervisors, and sends taps on them to
 * other activities and fragments. The host must call setServicePas before the view is created,
 * because onCreateView and initViews read the service at once. Each onResume calls initGlobal,
 * which fetches the order's report status; reportViewsStatus turns that JSON into card colours and
 * the button flags that the click listeners test. Delivery runs through callEntrega,
 * Eliminar_servicio and FinalizarServicio, and showMessage returns the user to MainActivity once
 * the server reports the service as finished.
 */
package com.taltalix.aora_pas.proform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltalix.aora_pas.Activity.ChatClient;
import com.taltalix.aora_pas.Activity.DetailActivity;
import com.taltalix.aora_pas.Activity.FormulariosActivity;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.forms.ConditionsFragment;
import com.taltalix.aora_pas.servicios.adicionales.AdicionalesBottomSheet;
import com.taltalix.aora_pas.orden.entrega.ReportFormFragment;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.responses.CatalogoResult;
import com.taltalix.aora_pas.support.ui.UiHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class ExecutionFragment extends Fragment {
    private View rootView;
    /**
     * Service being executed. Nearly every method dereferences it and its getSs() without a null
     * check, so it must be set through setServicePas before onCreateView runs.
     */
    private ServicePAS servicePas;
    private TextView lblViewDetail;
    private TextView lblViewDetailMap;
    /**
     * Cards looked up in initViews; reportViewsStatus recolours them and bindClickListeners
     * attaches their handlers.
     */
    private CardView cardReportInicial, cardProformas, cardFormularios, cardHacerEntrega, cardRepotFinal,cardProTecnico,cardSupervisor;
    private TextView lblReportInicial, lblProformas, lblFormularios,lblHacerEntrega, lblReportFinal, txtCategoria;
    private TextView lblViewChat;
    private ImageView viewVisitas;
    /**
     * Captured from getContext() in onCreateView and used for dialogs, requests and intents from
     * then on.
     */
    Context context;
    /**
     * Opened in onCreateView; showMessage writes the start-fragment preference through it when a
     * service is finalized.
     */
    private SharedPreferences prefs;
    /**
     * Built in initViews with a fixed date format; callSupervisores uses it to parse the catalogue
     * response.
     */
    private Gson gson;
    private TextView txtTitle;
    /**
     * Last supervisor list fetched by callSupervisores; it is replaced on every successful
     * response.
     */
    private List<Catalogo> lstSupervisors;

    // estado de botones
    boolean btnI, btnP, btnF, btnH, cVh, cVv;

    /**
     * Number of true flags among "proforma" and "final" in the last status. It reaches 2 only when
     * both are true, which switches the initial-report card into view mode.
     */
    int contReport = 0;
    /**
     * Becomes 1 when the last status has "hacerentrega" true, which enables both view modes and
     * the visits icon.
     */
    int contEntrega = 0;

    /**
     * Gates the forms card click. It comes from "formulario_activo" in the status, which is
     * separate from the card's visibility ("formulario_visible").
     */
    boolean formsHabilitado = false;
    /**
     * Read from the optional status keys "ot_visible" and "finalizado". A status without a key
     * keeps the previous value, and both start false. Together they decide whether delivery opens
     * a confirmation dialog or the report form.
     */
    boolean ot_visible = false;
    boolean finalizado= false;
    /**
     * Created on first use in DatosAdicionales and then reused, so later taps show the same sheet
     * instance.
     */
    private AdicionalesBottomSheet adicionalesBottomSheet;


    /**
     * Finaliza el servicio
     * */
    private void Eliminar_servicio() {
        // The only caller is the OK button of the delivery dialog, so finishing the service always
        // follows the user's explicit acceptance.
        FinalizarServicio();
    }



    /**
     * Retorna el texto a cobrar al cliente
     *
     * @param referencia es la referencia del servicio
     * */
    public static String buildReferencia(String referencia) {
        // Splits on the fixed Spanish phrase and keeps the text after it. When the phrase is
        // absent the split yields one element, indexing [1] throws, and the catch leaves the
        // result as "". So a reference without the phrase adds nothing to the title.
        String value = "";
        try {
            String[] clientsSplit = referencia.split("Recuerda que tienes que cobrar");
            if (clientsSplit != null && clientsSplit.length > 0) {
                value = "<br> <b><font color='#ffab00'> Cobrar al cliente: " + clientsSplit[1] + "</font></b>";
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static String replaceName(String data) {
        // Keeps the text before the first hyphen: "ABC-EF-X" gives "ABC". A value without a hyphen
        // comes back whole. A null input throws inside the try and null is returned.
        String value = data;
        try {
            String[] split = value.split("-");
            value = split[0];
        } catch (Exception ign) {
        }
        return value;
    }


    public static String applyColors(String s) {
        // Only a second hyphen segment equal to "EF" changes the text. With "A-EF-B-C", it becomes
        // "A-EF-" followed by the segments from index 2 as joined by Formatter.joinFrom, wrapped
        // in a white font tag. Without a hyphen, split[1] throws and the input is returned
        // unchanged.
        String value = s;
        try {
            String[] split = s.split("-");
            String color = split[1];
            if (color.equals("EF")) {
                value = "<font color='#ffffff'>" + split[0] + "-EF-" + Formatter.joinFrom(split, 2, null) + "</font>";
            }
        } catch (Exception ignored) {
        }
        return value;
    }


    public static String applyColor(String name) {
        // Same "EF" test as applyColors, but it keeps the whole name in a dark font and appends a
        // bold line marking a cash service. For "A-EF-B" the output is the dark name, a line
        // break, then the orange label. Other names, or names without a hyphen, return unchanged.
        String value = name;
        try {
            String[] split = name.split("-");
            String suffix = split[1];
            if (suffix.equals("EF")) {
                value = "<font color='#2a2a2a'>" + name + "</font>" + "<br><b><font color='#ffab00'>SERVICIO EN EFECTIVO</font></b>";
            }
        } catch (Exception ignored) {

        }

        return value;
    }

    void callEntrega(String data) {
        // Confirmation dialog shown before delivery; its text is HTML built by the delivery card
        // handler.
        Dialog deliveryDialog = new Dialog(context);
        deliveryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deliveryDialog.setContentView(R.layout.dialog_process_entrega);


        TextView txtinfo = (TextView) deliveryDialog.findViewById(R.id.txtinfo);
        CheckBox chAccept = (CheckBox) deliveryDialog.findViewById(R.id.chAccept);
        Button buttonOk = (Button) deliveryDialog.findViewById(R.id.buttonOk);

        // OK starts disabled so the service cannot be finished until the checkbox is ticked. The
        // checkbox listener below toggles it and its colour on every click.
        buttonOk.setEnabled(false);

        txtinfo.setText(Html.fromHtml(data));
        txtinfo.setTextSize(15);

        // El boton solo se habilita al aceptar
        chAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chAccept.isChecked()) {
                    buttonOk.setBackgroundResource(R.color.md_green_700);
                    buttonOk.setEnabled(true);
                } else {
                    buttonOk.setBackgroundResource(R.color.md_black_1000);
                    buttonOk.setEnabled(false);

                }
            }
        });

        // OK
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then start the finish request, which shows its own progress and
                // result dialogs.
                deliveryDialog.dismiss();
                Eliminar_servicio();
            }
        });

        //Show Dialog
        deliveryDialog.show();
    }
    private void reportViewsStatus(JSONObject status) {
        // Every key read with get() is required. A missing key makes JSONObject.get throw, and a
        // non-boolean value fails the cast. Either way the catch only logs, so the cards after
        // that point keep their previous look.
        try {
            // Reset before counting because the status is reloaded on every onResume and the
            // checks below compare with ==.
            contReport = 0;
            contEntrega = 0;

            Boolean inicial, proforma, reporteFinal, hacerEntrega, formV;
            inicial = (Boolean) status.get("inicial");
            proforma = (Boolean) status.get("proforma");
            reporteFinal = (Boolean) status.get("final");
            hacerEntrega = (Boolean) status.get("hacerentrega");
            formV = (Boolean) status.get("formulario_visible");
            formsHabilitado = (Boolean) status.get("formulario_activo");

            // The optional keys are read through opt() first, so a status without them leaves
            // ot_visible and finalizado as they were.
            if(status.opt("ot_visible")!=null)
            ot_visible =(Boolean)status.get("ot_visible");

            if(status.opt("finalizado")!=null)
                finalizado =(Boolean)status.get("finalizado");

            // Reporte Inicial
            if (inicial) {
                cardReportInicial.setCardBackgroundColor(getResources().getColor(R.color.card_exec));
                lblReportInicial.setTextColor(getResources().getColor(R.color.colorWhite));
                btnI = true;
            } else {
                cardReportInicial.setCardBackgroundColor(getResources().getColor(R.color.plomo_exec));
                lblReportInicial.setTextColor(getResources().getColor(R.color.colorWhite));
                btnI = false;
            }
            // Reporte Proforma
            if (proforma) {
                contReport++;
                cardProformas.setCardBackgroundColor(getResources().getColor(R.color.card_exec));
                lblProformas.setTextColor(getResources().getColor(R.color.colorWhite));
                btnP = true;
            } else {
                cardProformas.setCardBackgroundColor(getResources().getColor(R.color.plomo_exec));
                lblProformas.setTextColor(getResources().getColor(R.color.colorWhite));
                btnP = false;
            }

            // Reporte Final
            if (reporteFinal) {
                contReport++;
                cardRepotFinal.setCardBackgroundColor(getResources().getColor(R.color.card_exec));
                lblReportFinal.setTextColor(getResources().getColor(R.color.colorWhite));
                btnF = true;
                // A completed final report also reveals the visits icon. Nothing here hides it
                // again, so it stays visible for the life of the view.
                viewVisitas.setVisibility(View.VISIBLE);
            } else {
                cardRepotFinal.setCardBackgroundColor(getResources().getColor(R.color.plomo_exec));
                lblReportFinal.setTextColor(getResources().getColor(R.color.md_white_1000));
                btnF = false;
            }

            // Forms
            if (formV) {
                cardFormularios.setCardBackgroundColor(getResources().getColor(R.color.card_exec));
                lblFormularios.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                // An invisible form hides the card with GONE. No branch makes it visible again, so
                // a later status with "formulario_visible" true only recolours a hidden card.
                cardFormularios.setVisibility(View.GONE);
            }

            // Hacer Entega
            if (hacerEntrega) {
                contEntrega++;
                cardHacerEntrega.setCardBackgroundColor(getResources().getColor(R.color.card_exec));
                lblHacerEntrega.setTextColor(getResources().getColor(R.color.colorWhite));
                btnH = true;
            } else {
                cardHacerEntrega.setCardBackgroundColor(getResources().getColor(R.color.plomo_exec));
                lblHacerEntrega.setTextColor(getResources().getColor(R.color.md_white_1000));
                btnH = false;
            }

            // Visor de reportes
            if (contReport == 2) {
                cVv = true;
                lblReportInicial.setText("Ver Reporte Inicial");
            }

            // Visor de visitas
            if (contEntrega == 1) {
                cVh = true;
                cVv = true;
                lblReportInicial.setText("Ver Reporte Inicial");
                viewVisitas.setVisibility(View.VISIBLE);
            }
        } catch (Exception ign) {
            Log.e("Error-es", "-- " + ign.getMessage());
        }
    }


    private void Muestramensaje(String msgPopup) {
        // Informational dialog whose button only dismisses; the handlers use it to explain why an
        // option is disabled.
        DialogHelper.showSimpleDialog(msgPopup, context, (dialog, which) -> {
            dialog.dismiss();
        });
    }

    private void FinalizarServicio() {
        Map<String, Object> object = new HashMap<>();
        // The finish request carries only the service detail id, sent as a JSON body through
        // ProgressRequest.putWithProgress.
        object.put("solicitudserviciodetid", servicePas.getSs().getSolicitudServicioDetId());


        Log.e("Error-fin",""+servicePas.getSs().getSolicitudServicioDetId());
        ProgressRequest.putWithProgress(context, ApiUrls.finishPasUrl, new JSONObject(object), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // This local finalizado shadows the field of the same name; the result here only
                // decides whether showMessage navigates away.
                Boolean rs, finalizado;
                Log.e("Error-put",response.toString());
                try {
                    // The response needs "error" and "msg". If either is missing, or "error" is
                    // not boolean, the catch shows a generic support message with the exception
                    // text. Only error=false together with finalizado=true leads to the navigating
                    // dialog.
                    rs = (Boolean) response.get("error");
                    String msg = response.get("msg").toString();
                    if (!rs) {
                        if (response.opt("finalizado") != null) {
                            finalizado = (Boolean) response.get("finalizado");
                            if (finalizado) {
                                showMessage(msg, true);
                            } else {
                                showMessage(msg, false);
                            }
                        } else {
                            showMessage(msg, false);
                        }
                    } else {
                        showMessage(msg, false);
                    }
                } catch (Exception exc) {
                    showMessage("Error inesperado." + "\n" + "Contacte con soporte técnico." + "\n" + exc.getMessage(), false);
                }
            }
        });
    }

    private void DatosAdicionales() {
        try {
            if (adicionalesBottomSheet == null) {
                // The id is passed as text by concatenating with "". The sheet receives the whole
                // service as well.
                adicionalesBottomSheet = new AdicionalesBottomSheet("" + servicePas.getSs().getSolicitudServicioDetId(), true, servicePas);
            }
            // Any failure while building or showing the sheet is logged and nothing is shown.
            adicionalesBottomSheet.show(getFragmentManager(), adicionalesBottomSheet.getTag());
        } catch (Exception e) {
            Log.e("Error-ghf","llegueeeee---errorrrr "+e.getMessage());
        }
    }


    private void initViews() {
        GsonBuilder builder = new GsonBuilder();
        // The date pattern applies to Date fields parsed by this Gson instance, which
        // callSupervisores uses for catalogue responses.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();
        txtCategoria = (TextView) rootView.findViewById(R.id.txtCategoria);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        lblViewDetail = (TextView) rootView.findViewById(R.id.lblViewDetail);
        lblViewDetailMap = (TextView) rootView.findViewById(R.id.lblViewDetailMap);
        lblReportInicial = (TextView) rootView.findViewById(R.id.lblr_inicial);
        lblProformas = (TextView) rootView.findViewById(R.id.lblroform);
        lblReportFinal = (TextView) rootView.findViewById(R.id.lblr_final);
        lblHacerEntrega = (TextView) rootView.findViewById(R.id.lblh_entrega);
        lblFormularios = (TextView) rootView.findViewById(R.id.lblFormularios);
        cardReportInicial = (CardView) rootView.findViewById(R.id.cardReportInicial);
        cardProformas = (CardView) rootView.findViewById(R.id.cardProformas);
        cardFormularios = (CardView) rootView.findViewById(R.id.cardFormularios);
        cardHacerEntrega = (CardView) rootView.findViewById(R.id.cardHacerEntrega);
        cardRepotFinal = (CardView) rootView.findViewById(R.id.cardReportFinal);
        cardProTecnico = (CardView) rootView.findViewById(R.id.cardProcessTecnic);
        cardSupervisor = (CardView) rootView.findViewById(R.id.cardSupervisor);
        viewVisitas = (ImageView) rootView.findViewById(R.id.view_visitas);
        // The title is the description processed by applyColors, rendered as HTML. The
        // cash-collection line is appended only when the reference is non-null and non-empty,
        // because buildReferencia would throw and return "" on null anyway.
        txtTitle.setText(Html.fromHtml(applyColors(servicePas.getSs().getServiciodescripcion()) + ( servicePas.getSs().getReferencia() == null || servicePas.getSs().getReferencia().equals("") ? "" : buildReferencia(servicePas.getSs().getReferencia()))));
        lblViewChat = (TextView) rootView.findViewById(R.id.lblViewChat);
        // The category line also goes through Html.fromHtml, so markup in the category description
        // is rendered.
        txtCategoria.setText(Html.fromHtml("Categoría: " + servicePas.getSs().getCategoriadescripcion()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is reconfigured on every resume, so returning from another screen restores
        // this screen's title and back action.
        UiHelper.configureToolbar(getActivity(), AppConstants.executionFragmentTag);
        UiHelper.setToolbarBackAction(getActivity(), getFragmentManager());
        // The status is reloaded each time the fragment resumes. A report created in
        // DetailActivity therefore shows in the card colours and flags when the user comes back.
        initGlobal();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Parametros del service en ejecucion. Se utiliza para obtener la informacion de
     * ordenid, categoriaid, etc
     *
     * @param servicePas servicio en ejecucion
     */
    public void setServicePas(ServicePAS servicePas) {
        // Must be called before the fragment's view is created. There is no argument-based
        // fallback, so the service is not restored from a Bundle.
        this.servicePas = servicePas;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_execution, container, false);
        // context is taken here and used by every later handler. Callbacks that run after the
        // fragment detaches still use this stored value.
        context = getContext();
        prefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        // The counters start at zero here, and reportViewsStatus resets them before it counts and
        // tests them with ==. Otherwise a second status load would push them to 4 and 2, and the
        // "view" modes (cVv, cVh) would switch wrongly.
        contReport = 0;
        contEntrega = 0;
        // Inicializar componentes
        initViews();

        // Eventos de Vistas - ir ventanas
        bindClickListeners();

        // Logs the service at creation; this also fails fast if setServicePas was never called.
        Log.e("Error-frgCtr","eje "+servicePas.toString());

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindClickListeners() {
        // CREAR : Para crear informe inicial
        cardReportInicial.setOnClickListener(v -> {
            // Report Inicial

            if (btnI) {
                Bundle bundle= new Bundle();
                Intent intent;
                // DetailActivity reads these extras; "tiporeporte" "I" marks an initial report,
                // and the ot and finalizado flags pass along the current status.
                bundle.putSerializable("categoria", "frginicial");
                bundle.putSerializable("option", "frgInicialCreate");
                bundle.putSerializable("type", "type");
                bundle.putSerializable("caso", "create");
                bundle.putSerializable("servicioid", servicePas.getSs().getServicioId());
                bundle.putSerializable("categoriaid", servicePas.getSs().getCategoriaId());
                bundle.putSerializable("subcategoriaid", servicePas.getSs().getSubcategoriaid());
                bundle.putSerializable("name", servicePas.getSs().getServiciodescripcion());
                bundle.putSerializable("ordenid", servicePas.getSs().getOrdenid() + "");
                bundle.putSerializable("tiporeporte", "I");
                bundle.putSerializable("ot",ot_visible);
                bundle.putSerializable("finalizado",finalizado);

                Log.e("Error-ppa","params.- "+bundle.toString());
                intent = new Intent(context, DetailActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtras(bundle);
                context.startActivity(intent);
            } else if (cVv) {
                // Ver Informe inicial

                Fragment fragment = new ReportFinalFragment();
                Bundle params = new Bundle();
                params.putSerializable("caso", "view");
                params.putSerializable("servicioid", servicePas.getSs().getServicioId());
                params.putSerializable("categoriaid", servicePas.getSs().getCategoriaId());
                params.putSerializable("subcategoriaid", servicePas.getSs().getSubcategoriaid());
                params.putSerializable("name", servicePas.getSs().getServiciodescripcion());
                params.putSerializable("edit", "si");
                params.putSerializable("ordenid", servicePas.getSs().getOrdenid() + "");
                fragment.setArguments(params);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                // Each screen opened from here is pushed under the execution tag, so Back returns
                // to this fragment, and onResume then reloads the status.
                ft.addToBackStack(AppConstants.executionFragmentTag);
                ft.commit();
            } else {
                String msg = "<big>Opción no disponible</big>" + "<br><br>" + "Ya realizaste un reporte inicial.";
                Muestramensaje(msg);
            }
        });


        cardProformas.setOnClickListener(v -> {
            // Generar Proformas
            if (btnP)
            {
                Fragment fragment = new ProformFragment();
                Bundle params = new Bundle();
                params.putSerializable("caso", "executy");
                params.putSerializable("servicioid", servicePas.getSs().getServicioId());
                params.putSerializable("categoriaid", servicePas.getSs().getCategoriaId());
                params.putSerializable("subcategoriaid", servicePas.getSs().getSubcategoriaid());
                params.putSerializable("name", servicePas.getSs().getServiciodescripcion());
                params.putSerializable("ordenid", servicePas.getSs().getOrdenid() + "");
                fragment.setArguments(params);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(AppConstants.executionFragmentTag);
                ft.commit();
            }
            else {
                String msg = "<big>Opción no disponible</big>" + "<br><br>" + "Para habilitar está opción debes realizar el reporte incial.";
                Muestramensaje(msg);
            }
        });

        // HACER ENTREGA
        cardHacerEntrega.setOnClickListener(v -> {
            if (btnH) {

                // With btnH set, delivery asks for confirmation when no work-order form is
                // required (ot_visible false) or the service is already finished. For example,
                // ot_visible true and finalizado false opens the report form instead, passing the
                // whole service under "data".
                if(!ot_visible || finalizado){
                    //Entrega
                    callEntrega("<b><font color='#000000'><big>¿Está seguro de hacer entrega?</big></font></b><br><br>" + "Al hacer entrega usted culminará el servicio.");

                }else{
                    Fragment fragment = new ReportFormFragment();
                    Bundle params = new Bundle();
                    params.putSerializable("data",servicePas) ;
                    fragment.setArguments(params);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.fragment_container, fragment);
                    ft.addToBackStack(AppConstants.executionFragmentTag);
                    ft.commit();
                }
            } else {
                String msg = "<big>Opción no disponible</big>" + "<br><br>" + "Para habilitar esta opción debes realizar el reporte incial y visita.";
                Muestramensaje(msg);
            }
        });

        // INFORME FINAL
        cardRepotFinal.setOnClickListener(v -> {
            // Create mode for the final report mirrors the initial one with "tiporeporte" "F".
            // When it is off, cVh (set once delivery is available) opens the report viewer.
            if (btnF) {
                Bundle bundle= new Bundle();
                Intent intent;
                bundle.putSerializable("categoria", "frginfinal");
                bundle.putSerializable("option", "frgFinCreate");
                bundle.putSerializable("type", "type");
                bundle.putSerializable("caso", "create");
                bundle.putSerializable("servicioid", servicePas.getSs().getServicioId());
                bundle.putSerializable("categoriaid", servicePas.getSs().getCategoriaId());
                bundle.putSerializable("subcategoriaid", servicePas.getSs().getSubcategoriaid());
                bundle.putSerializable("name", servicePas.getSs().getServiciodescripcion());
                bundle.putSerializable("ordenid", servicePas.getSs().getOrdenid() + "");
                bundle.putSerializable("tiporeporte", "F");
                bundle.putSerializable("ot",ot_visible);
                bundle.putSerializable("finalizado",finalizado);
                Log.e("Error-ppa","params.- "+bundle.toString());
                intent = new Intent(context, DetailActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtras(bundle);
                context.startActivity(intent);
            } else if (cVh) {
                Fragment fragment = new ReportFragment();
                Bundle params = new Bundle();
                params.putSerializable("caso", "view");
                params.putSerializable("servicioid", servicePas.getSs().getServicioId());
                params.putSerializable("categoriaid", servicePas.getSs().getCategoriaId());
                params.putSerializable("subcategoriaid", servicePas.getSs().getSubcategoriaid());
                params.putSerializable("name", servicePas.getSs().getServiciodescripcion());
                params.putSerializable("ordenid", servicePas.getSs().getOrdenid() + "");
                params.putSerializable("edit", "si");
                fragment.setArguments(params);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.addToBackStack(AppConstants.executionFragmentTag);
                ft.commit();
            } else {
                String msg = "<big>Opción no disponible</big>" + "<br><br>" + "Para habilitar esta opción debes realizar el reporte incial.";
                Muestramensaje(msg);
            }
        });

        // PROCESO TECNICO
        cardProTecnico.setOnClickListener(v -> {
            loadProcessTecnic();
        });

        // Fetches the supervisor catalogue on every tap; the dialog appears only if the response
        // has entries.
        cardSupervisor.setOnClickListener(v -> {
            callSupervisores();

        });

        // DATOS ADICIONALES
        lblViewDetail.setOnClickListener(v -> {
            DatosAdicionales();
        });

        // The route link is always made visible. Unlike the other screens, the route fragment is
        // pushed with a null back-stack name.
        lblViewDetailMap.setVisibility(View.VISIBLE);
        lblViewDetailMap.setOnClickListener(v -> {
            RouteControlFragment routeFragment = new RouteControlFragment();
            Bundle args = new Bundle();
            args.putString("caso", "view");
            // The route fragment receives the service object directly through setService, in
            // addition to the "caso" argument.
            routeFragment.setService(servicePas);
            routeFragment.setArguments(args);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.fragment_container, routeFragment);
            ft.commit();
        });

        // The visits icon is visible only after a final report or delivery status, and it opens
        // ReportFragment in "viewItem" mode.
        viewVisitas.setOnClickListener(v -> {
            Fragment fragment = new ReportFragment();
            Bundle params = new Bundle();
            params.putSerializable("caso", "viewItem");
            params.putSerializable("servicioid", servicePas.getSs().getServicioId());
            params.putSerializable("categoriaid", servicePas.getSs().getCategoriaId());
            params.putSerializable("subcategoriaid", servicePas.getSs().getSubcategoriaid());
            params.putSerializable("name", servicePas.getSs().getServiciodescripcion());
            params.putSerializable("ordenid", servicePas.getSs().getOrdenid() + "");
            params.putSerializable("edit", "si");
            fragment.setArguments(params);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment);
            ft.addToBackStack(AppConstants.executionFragmentTag);
            ft.commit();
        });

        lblViewChat.setOnClickListener(v -> {
            Intent intent = new Intent(context, ChatClient.class);
            // Each value is made text by concatenating with "", so a null getter result arrives as
            // the string "null".
            intent.putExtra("ssdetid",""+servicePas.getSs().getSolicitudServicioDetId());
            intent.putExtra("tokenfb_ss",""+servicePas.getSs().getTokenfbsolicitud());
            intent.putExtra("nameClient",""+servicePas.getSs().getCliente());
            intent.putExtra("clientUserId",""+servicePas.getSs().getClienteUserId());

            try {
                // The operating-system extra is added only when present and non-empty. An
                // exception while reading it sets "-" instead, so the chat screen may get no "SO"
                // extra at all.
                if(servicePas.getSs().getSistema_operativo() != null && servicePas.getSs().getSistema_operativo().toString().length() > 0){
                    intent.putExtra("SO",""+servicePas.getSs().getSistema_operativo());
                }
            }catch (Exception i){
                intent.putExtra("SO","-");
                Log.e("Error-sso","SO "+i.getMessage());
            }
            Log.e("startChat","ssdetid: "+servicePas.getSs().getSolicitudServicioDetId());
            Log.e("startChat","tokenfb_ss: "+servicePas.getSs().getTokenfbsolicitud());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        cardFormularios.setOnClickListener(view -> {
            // formsHabilitado comes from "formulario_activo", so a visible card can still be
            // disabled.
            if(formsHabilitado){
                //llamar actividad para llenado de formularios
                Intent intent = new Intent(context, FormulariosActivity.class);
                intent.putExtra("ssdetid",""+servicePas.getSs().getSolicitudServicioDetId());
                intent.putExtra("tokenfb_ss",""+servicePas.getSs().getTokenfbsolicitud());
                intent.putExtra("nameClient",""+servicePas.getSs().getCliente());
                intent.putExtra("clientUserId",""+servicePas.getSs().getClienteUserId());

                try {
                    if(servicePas.getSs().getSistema_operativo() != null && servicePas.getSs().getSistema_operativo().toString().length() > 0){
                        intent.putExtra("SO",""+servicePas.getSs().getSistema_operativo());
                    }
                }catch (Exception i){
                    intent.putExtra("SO","-");
                    Log.e("Error-sso","SO "+i.getMessage());
                }
                Log.e("startChat","ssdetid: "+servicePas.getSs().getSolicitudServicioDetId());
                Log.e("startChat","tokenfb_ss: "+servicePas.getSs().getTokenfbsolicitud());
                // Besides the chat-style extras, the forms activity receives the whole service
                // object under "data".
                intent.putExtra("data",servicePas);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else {
                String msg = "<big>Opción no disponible</big>" + "<br><br>" + "Formularios no está activo.";
                Muestramensaje(msg);
            }
        });
    }

    private void loadProcessTecnic() {
        Fragment fragment = new ConditionsFragment();
        Bundle params = new Bundle();
        params.putSerializable("servicioid", servicePas.getSs().getServicioId());
        params.putSerializable("categoriaid", servicePas.getSs().getCategoriaId());
        params.putSerializable("subcategoriaid", servicePas.getSs().getSubcategoriaid());
        params.putSerializable("name", servicePas.getSs().getServiciodescripcion());
        fragment.setArguments(params);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        // Pushed under the process tag rather than the execution tag, which gives this back-stack
        // entry a different name from the other screens.
        ft.addToBackStack(AppConstants.processFragmentTag);
        ft.commit();
    }

    void initGlobal() {
        // orden id del servicio o el guardado en preferencias
        String ordenId;
        // Uses the service's order id when it is positive. Otherwise it falls back to the id
        // stored in preferences, which may be absent and then becomes part of the URL as is.
        if (servicePas.getSs().getOrdenid() != null && servicePas.getSs().getOrdenid() > 0) {
            ordenId = servicePas.getSs().getOrdenid() + "";
        } else {
            ordenId = PrefsStore.getPref(context, PrefsStore.ORDER_ID);
        }
        // Carga data inicial
        String urlLoad = ApiUrls.reportUrl + "/" + ordenId;
        // The status is fetched through ProgressRequest.sendWithProgress with no body. The order
        // id is appended as the last path segment of the report URL.
        ProgressRequest.sendWithProgress(context, urlLoad, null, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                Boolean rs;
                try {
                    Log.e("Error-ex",response.toString());
                    rs = (Boolean) response.get("error");
                    if (!rs) {
                        // "content" is converted to text and parsed again, so this works whether
                        // the server sends an object or a JSON string.
                        JSONObject status = new JSONObject(response.get("content").toString());
                        reportViewsStatus(status);
                    } else {
                        String msg = response.get("msg").toString();
                        // On a server error only the initial-report card is greyed and disabled.
                        // The other cards and flags keep whatever the previous load set.
                        cardReportInicial.setCardBackgroundColor(getResources().getColor(R.color.plomo_exec));
                        lblReportInicial.setTextColor(getResources().getColor(R.color.md_white_1000));
                        btnI = false;
                        showMessage(msg, false);
                    }
                } catch (Exception error) {
                    // Parsing failures, including a missing "error" key, are only logged, so the
                    // screen keeps its previous state without telling the user.
                    Log.e("Error-secuence", "-- " + error.getMessage());
                }
            }
        });
    }

    void showMessage(String msg, boolean isFinalized) {
        // The dialog cannot be cancelled, so the user must press its button. Navigation happens
        // only in that callback and only for a finalized service.
        DialogHelper.showNonCancelableDialog(msg, context, (dialog, which) -> {
            dialog.dismiss();
            if (isFinalized) {
                // The start fragment is stored before MainActivity is launched, so MainActivity
                // can read it when it starts. The current activity is then finished so Back does
                // not return to the closed service.
                PrefsStore.putPref(prefs, PrefsStore.INIT_FRAGMENT, "historial");
                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                getActivity().finish();
            }
        });
    }

    void callSupervisores() {
        Map<String, String> data = new HashMap<>();
        // The catalogue is requested by a fixed catalogue code, so the server decides which
        // entries are the supervisor phones.
        data.put("codigo_s", "TELEFONOS SUPERVISORES");
        ProgressRequest.postWithProgress(context, ApiUrls.catalogUrl, new JSONObject(data), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    CatalogoResult rs = gson.fromJson(response.toString(), CatalogoResult.class);
                    lstSupervisors = rs.getCatalogo();
                    // A missing or empty catalogue ends silently without a dialog. Parsing errors
                    // are only logged in the catch.
                    if (lstSupervisors == null || lstSupervisors.isEmpty()) return;
                    DialogHelper.showSupervisorDialog(context, lstSupervisors);
                } catch (Exception ignored) {
                    Log.e("Error-ct", "--" + ignored.getMessage());

                }
            }
        });
    }

}

/*
 * Shows one screen chosen by the "option" intent extra. onCreate binds the toolbar views and reads
 * option and type. When type is "main" it adds the lock-screen and keep-awake window flags, then
 * showFragmentForOption places the matching fragment in fragment_container. Most options build an
 * arguments Bundle from the extras and show a fragment at once. "enProceso" instead posts the
 * ssdetid to the request endpoint, and the assignment status in the reply picks the
 * process-select, route-control or execution screen, or a return to MainActivity. The extras, the
 * parsed service and the back marker are kept in fields shared by these steps and onBackPressed.
 */
package com.taltalix.aora_pas.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.User.ManagIngreso.Movimiento;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.fragments.IncomeDetailFragment;
import com.taltalix.aora_pas.manage.assign.ServiceDetailFragment;
import com.taltalix.aora_pas.service.ui.ServiceListFragment;
import com.taltalix.aora_pas.programmed.ProgrammedFragment;
import com.taltalix.aora_pas.proform.ExecutionFragment;
import com.taltalix.aora_pas.proform.ProcessSelectFragment;
import com.taltalix.aora_pas.proform.ReportFinalFragment;
import com.taltalix.aora_pas.proform.ReportFragment;
import com.taltalix.aora_pas.proform.RouteControlFragment;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.responses.ServicesAsignadosResult;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContainerActivity extends AppCompatActivity {

    //region :: Fields
    private Long categoryId, subcategoryId, serviceId;
    /**
     * Set to this activity in onCreate and used as the Context for intents, toasts and the alarm
     * database, including inside the network callback.
     */
    private Context context;
    private Bundle extras; // pasado como extra en el intent
    private ConstraintLayout toolbar;
    /**
     * Assignments parsed from the enProceso reply. It is replaced with an empty list when the
     * reply has none, and only its first element is ever read.
     */
    private List<ServicePAS> services;

    /**
     * First assignment of that reply, kept once it has at least one ingreso; its status decides
     * which screen is shown.
     */
    private ServicePAS service;
    /**
     * Built anew for each request in fetchAssignmentAndRoute with the reply's date pattern, then
     * used by the callback to parse the reply.
     */
    private Gson gson;

    private ImageView toolbarImage;
    private TextView toolbarTitle;

    /**
     * Report flags read from the ot and finalizado extras by the two create options and passed on
     * unchanged to the report fragment.
     */
    private boolean isOt = false;
    private boolean isFinished = false;
    /**
     * Assignment detail id from the ssdetid extra; it is sent in the enProceso request and used to
     * delete that assignment's alarm.
     */
    private String ssdetId = "";
    private String option = "";
    /**
     * Set only by the assign option; onBackPressed relaunches MainActivity only when both this and
     * type equal "main".
     */
    private String back = "" ;
    /**
     * Read from the type extra; "main" turns on the lock-screen window flags and also takes part
     * in the back check.
     */
    private String type="";
    private String message="",name="",orderId="",reportType ="";


    //endregion

    //region: Codigo de Actividad

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before bindViews, because findViewById looks the views up in the
        // inflated activity_container layout.
        setContentView(R.layout.activity_container);
        context = this;


        // Views must be bound before showFragmentForOption, because some options hide the toolbar
        // or write its title.
        bindViews();

        extras = getIntent().getExtras();
        // Without extras no option is handled and the container stays empty.
        if(extras!=null)
        {
            option = extras.getString("option");
            type = extras.getString("type");

            applyMainFlagsIfMain();
            // option must not be null, since a switch on a null String throws
            // NullPointerException; an unknown value falls to default and shows nothing.
            showFragmentForOption(option);
        }

    }

    @Override
    public void onBackPressed(){
        // The default back handling runs first. MainActivity is restarted only when type and back
        // are both "main". back is set only by the "assign" option, so every other option skips
        // this branch; a missing extra counts as another value.
        super.onBackPressed();
        if("main".equals(type)&&"main".equals(back))
        {
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity
            // instance in the task, so that instance comes back on top instead of a second one
            // being stacked.
            context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /**
     * Aplica banderas para mantener la pantalla encendida cuando
     * `type == "main"`.
     */
    private void applyMainFlagsIfMain() {
        // Written as "main".equals(type) so that a missing type extra, read as null, simply skips
        // the flags.
        if("main".equals(type))
        {
            applyKeepScreenFlags();
        }
    }

    private void cancelAlarm(String ssdetId)
    {
        // Any exception from deleting the alarm is swallowed, so the caller still goes on to its
        // toast and its return to MainActivity.
        try {
            new AlarmDatabase(this.context).deleteBySsdetid(ssdetId);
        }
        catch (Exception ex) {
        }
    }


    /**
     * Decide qué fragment crear básandose en `option` y lo reemplaza.
     */
    private void showFragmentForOption(String option) {
        Bundle bundle = new Bundle();
        switch (option){
            case "assign":{
                //Seleccion del servicio aceptado
                Log.e("Error-goAss","asignaciones");

                // Both extras are read only in this branch; back is checked later by
                // onBackPressed.
                ssdetId=extras.getString("ssdetid");
                back = extras.getString("back");

                Fragment frgAssignService = new ServiceDetailFragment();

                bundle.putString("ssdetid",ssdetId);
                bundle.putString("tipo","noti");
                bundle.putString("caso","return");

                frgAssignService.setArguments(bundle);

                replaceFragment(frgAssignService);
            }break;
            case "programado":{
                //Seleccion del servicio del programado
                Fragment frgProgrammed = new ProgrammedFragment();

                replaceFragment(frgProgrammed);
            }break;

            case "historial":{
                //Seleccion del servicio historial
                message = extras.getString("msg");
                // History keeps the toolbar but drops its image. msg is parsed as HTML, so markup
                // in it styles the title.
                toolbarImage.setVisibility(View.GONE);
                toolbarTitle.setText(Html.fromHtml(message));
                Fragment frgHistory = new ServiceListFragment();
                replaceFragment(frgHistory);
            }break;
            case "enProceso":{
                ssdetId=extras.getString("ssdetid");
                // No fragment is placed yet; fetchAssignmentAndRoute picks the screen once the
                // reply arrives.
                String url = ApiUrls.requestUrl;
                this.fetchAssignmentAndRoute(url,ssdetId);

            }break;
            case "fondoDetalle": {
                toolbar.setVisibility(View.GONE);
                // The selected Movimiento is copied into a fresh Bundle for IncomeDetailFragment;
                // a missing itemSelect extra passes null.
                Movimiento item = (Movimiento)extras.getSerializable("itemSelect");
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("itemSelect",item);
                Fragment frgIncomeDetail = new IncomeDetailFragment(); //crea objeto del fragment
                frgIncomeDetail.setArguments(bundle2);
                replaceFragment(frgIncomeDetail);
            }break;
            case "frgFinCreate": {
                toolbar.setVisibility(View.GONE);

                // Bundle.getLong returns 0 for a missing key, so absent ids reach the fragment as
                // 0 rather than null.
                serviceId = getIntent().getExtras().getLong("servicioid");
                categoryId = getIntent().getExtras().getLong("categoriaid");
                subcategoryId = getIntent().getExtras().getLong("subcategoriaid");
                name = getIntent().getExtras().getString("name");
                orderId = getIntent().getExtras().getString("ordenid");
                reportType = getIntent().getExtras().getString("tiporeporte");
                // ot and finalizado must be present as booleans, because get returns null for a
                // missing key and the unboxing cast then throws.
                isOt = (boolean) getIntent().getExtras().get("ot");
                isFinished = (boolean) getIntent().getExtras().get("finalizado");

                // frgFinCreate opens ReportFragment, while frgInicialCreate below opens
                // ReportFinalFragment.
                Fragment reporte = new ReportFragment();

                //Paso de parametros al fragment
                bundle.putSerializable("caso","create");
                // Every value goes in as a Serializable, so the ids travel as boxed Long objects
                // and the two flags as Boolean.
                bundle.putSerializable("servicioid",serviceId);
                bundle.putSerializable("categoriaid",categoryId);
                bundle.putSerializable("subcategoriaid",subcategoryId);
                bundle.putSerializable("name",name);
                bundle.putSerializable("ordenid",orderId);
                bundle.putSerializable("tiporeporte",reportType);
                bundle.putSerializable("ot",isOt);
                bundle.putSerializable("finalizado",isFinished);
                reporte.setArguments(bundle);

                replaceFragment(reporte);

            }break;
            case "frgInicialCreate": {
                toolbar.setVisibility(View.GONE);

                serviceId = getIntent().getExtras().getLong("servicioid");
                categoryId = getIntent().getExtras().getLong("categoriaid");
                subcategoryId = getIntent().getExtras().getLong("subcategoriaid");
                name = getIntent().getExtras().getString("name");
                orderId = getIntent().getExtras().getString("ordenid");
                reportType = getIntent().getExtras().getString("tiporeporte");
                isOt = (boolean) getIntent().getExtras().get("ot");
                isFinished = (boolean) getIntent().getExtras().get("finalizado");

                Fragment reporte = new ReportFinalFragment();

                //Paso de parametros al fragment
                bundle.putSerializable("caso","create");
                bundle.putSerializable("servicioid",serviceId);
                bundle.putSerializable("categoriaid",categoryId);
                bundle.putSerializable("subcategoriaid",subcategoryId);
                bundle.putSerializable("name",name);
                bundle.putSerializable("ordenid",orderId);
                bundle.putSerializable("tiporeporte",reportType);
                bundle.putSerializable("ot",isOt);
                bundle.putSerializable("finalizado",isFinished);
                reporte.setArguments(bundle);

                replaceFragment(reporte);

            }break;

            // Unknown options leave the container empty.
            default:break;

        }

    }

    //endregion

    //region: Servicios

    private void bindViews(){
        toolbar = findViewById(R.id.toolbarCt);

        toolbarImage = findViewById(R.id.toolbar_image);
        toolbarTitle = findViewById(R.id.toolbar_title);
    }

    void replaceFragment(Fragment fragment) {
        //Se crea la transaccion de fragments
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in fragment_container. No addToBackStack is called,
        // so the back key leaves the activity through the default handling instead of returning to
        // an earlier fragment.
        transaction.replace(R.id.fragment_container, fragment);
        // commit only schedules the transaction; it runs later on the main thread, not before this
        // method returns.
        transaction.commit();
    }

    /* Revisar assignment
    En base al id de una notificacion se realiza la peticion de una asignacion
    y segun su estado se muestra el fragment correspondiente o se vuelve al inicio.
     */
    private void fetchAssignmentAndRoute(String url, String ssdetId){

        GsonBuilder builder = new GsonBuilder();

        // Dates in the reply are parsed with this pattern: month and day without padding, a
        // two-digit year, and a 12-hour clock with an AM/PM marker.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        //Definimos el mapa para datos json
        Map<String, String> params = new HashMap<>();
        // Colocando los valores a enviar
        params.put("ssdetid", ssdetId);
        Log.e("Error-id",ssdetId+"");

        // The request body is a JSON object with the single key ssdetid; all routing below runs
        // inside onResponse.
        ProgressRequest.postWithProgress(context, url, new JSONObject(params), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Error-rsnoti",response.toString());
                // The reply is mapped onto ServicesAsignadosResult and only its asignados list is
                // kept; a null list is handled like an empty one below.
                services = gson.fromJson(response.toString(), ServicesAsignadosResult.class)
                        .getAsignados();

                // With no assignment, the alarm for this id is deleted, a toast is shown and
                // MainActivity starts in a cleared task.
                if(services==null || services.isEmpty()) {
                    services = new ArrayList<>();
                    cancelAlarm(ssdetId);
                    DialogHelper.showToast("No existe asignación",context);
                    // NEW_TASK together with CLEAR_TASK empties the existing task before
                    // MainActivity starts, so this container and everything beneath it are
                    // removed; finish ends this instance as well.
                    context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }else{
                    // Only the first assignment is inspected. When it has no ingresos, none of the
                    // branches runs and the container keeps whatever it shows.
                    if(services.get(0).getIngresos().size()>0){
                        service = services.get(0);
                        // A token that is null or the literal text "null" sends the flow back to
                        // MainActivity, after the alarm is removed and a toast is shown.
                        if(service.getSs().getTokenfbsolicitud()==null || service.getSs().getTokenfbsolicitud().equals("null")){
                            cancelAlarm(ssdetId);
                            DialogHelper.showToast("<big>Asignación tiene fallas...</big><br>No la puede revisar",context);
                            context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();

                        }else{

                            Fragment frAssign;

                            // The status decides the screen by exact string match. Any other status returns
                            // to MainActivity in a fresh task.
                            if (service.getSs().getEstado().equals("PROVEEDOR CONFIRMADO")) {
                                ProcessSelectFragment processselect = new ProcessSelectFragment();
                                // The service is handed to the fragment through this setter
                                // instead of an arguments Bundle; the other two screens receive it
                                // the same way.
                                processselect.setServicePas(service);

                                frAssign = processselect;

                                replaceFragment(frAssign);


                            } else if(service.getSs().getEstado().equals("PROVEEDOR EN CAMINO")) {
                                RouteControlFragment rt = new RouteControlFragment();
                                rt.setService(service);

                                frAssign = rt;

                                replaceFragment(frAssign);

                            } else if(service.getSs().getEstado().equals("PAS EN SITIO")) {
                                ExecutionFragment execution = new ExecutionFragment();
                                execution.setServicePas(service);

                                frAssign = execution;

                                replaceFragment(frAssign);

                            }else {
                                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();

                            }

                        }
                    }
                }
            }

        });



    }

    /**
     * Adds four window flags: show over the lock screen, dismiss the keyguard, turn the display
     * on, and keep it on while this window is visible.
     */
    private void applyKeepScreenFlags() {
        Window window;
        window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Only calls super; this activity releases nothing of its own here.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();

    }

    //endregion

}

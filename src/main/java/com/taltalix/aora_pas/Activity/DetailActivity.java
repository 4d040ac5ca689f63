/*
 * Picks a fragment from the "option" extra and hands each one to UiHelper.replaceFragment with
 * this activity's support fragment manager. Back closes the activity when the back stack is empty.
 * Besides notification detail, income detail and two report create options, it opens existing
 * reports through frgInitView and frgFinView. Those two take a serialized ServicePAS from the
 * datafrg extra and copy its ids, description and order id into the report arguments. The history
 * and in-process options only update the toolbar or store the id.
 */
package com.taltalix.aora_pas.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.User.ManagIngreso.Movimiento;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.fragments.IncomeDetailFragment;
import com.taltalix.aora_pas.manage.assign.ServiceDetailFragment;
import com.taltalix.aora_pas.proform.ReportFinalFragment;
import com.taltalix.aora_pas.proform.ReportFragment;
import com.taltalix.aora_pas.support.ui.UiHelper;

/**
 * Contenedor
 */

public class DetailActivity extends AppCompatActivity {

    //region :: Fields
    private Long categoryId, subcategoryId, serviceId;
    private Context context;
    private Bundle extras; // pasado como extra en el intent
    private ConstraintLayout toolbar;
    /**
     * Read from datafrg by the two view options; its getSs() record supplies every report argument
     * they pass.
     */
    private ServicePAS service;
    private ImageView toolbarImage;
    private TextView toolbarTitle;

    private boolean isOt = false;
    private boolean isFinished = false;
    private String ssdetId = "";
    private String option = "";
    private String message="",name="",orderId="",reportType ="";
    //endregion

    //region: Codigo de Actividad

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        context = this;


        // Toolbar views are bound before the switch because several options hide or retitle the
        // toolbar.
        bindViews();

        extras = getIntent().getExtras();
        if(extras!=null)
        {
            option = extras.getString("option");
            extras.getString("type");
            showFragmentForOption(option);
        }
    }

    @Override
    public void onBackPressed(){

        // Any exception during back handling is swallowed, leaving the user on the current screen.
        try{
            // With entries on the back stack, super pops the top one; with none, the activity
            // finishes directly.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            Log.e("Error-cu334",count+"");
            if (count==0)
                finish();
            else
                super.onBackPressed();
        }catch (Exception e){

        }

    }

    /**
     * Decide qué fragment crear básandose en `option` y lo reemplaza.
     */
    private void showFragmentForOption(String option) {
        Bundle bundle = new Bundle();
        // A null option throws in the switch; an unknown one reaches default and shows nothing.
        switch (option){
            case "assign":{
                //Seleccion del servicio aceptado
                Log.e("Error-goAss","asignaciones");

                ssdetId=extras.getString("ssdetid");
                extras.getString("back");

                Fragment frgAssignService = new ServiceDetailFragment();

                bundle.putString("ssdetid",ssdetId);
                bundle.putString("tipo","noti");
                bundle.putString("caso","return");

                frgAssignService.setArguments(bundle);
                // UiHelper does the placement; this class never opens a fragment transaction
                // itself.
                UiHelper.replaceFragment(this, getSupportFragmentManager(), frgAssignService);
            }break;
            case "historial":{
                //Seleccion del servicio historial
                message = extras.getString("msg");
                toolbarImage.setVisibility(View.GONE);
                // Only the toolbar changes for historial: the image is hidden and msg is rendered
                // from HTML into the title. No fragment is placed.
                toolbarTitle.setText(Html.fromHtml(message));

            }break;
            case "enProceso":{
                // Only the id is stored; nothing is requested or shown for this option.
                this.ssdetId=extras.getString("ssdetid");

            }break;
            case "fondoDetalle": {
                toolbar.setVisibility(View.GONE);
                Movimiento item = (Movimiento)extras.getSerializable("itemSelect");
                Bundle itemBundle = new Bundle();
                itemBundle.putSerializable("itemSelect",item);
                IncomeDetailFragment frgIncomeDetail = new IncomeDetailFragment(); //crea objeto del fragment
                frgIncomeDetail.setArguments(itemBundle);
                UiHelper.replaceFragment(this, getSupportFragmentManager(), frgIncomeDetail);
            }break;
            case "frgFinCreate": {
                toolbar.setVisibility(View.GONE);

                // getLong yields 0 for a missing key, so absent ids are passed on as 0.
                serviceId = getIntent().getExtras().getLong("servicioid");
                categoryId = getIntent().getExtras().getLong("categoriaid");
                subcategoryId = getIntent().getExtras().getLong("subcategoriaid");
                name = getIntent().getExtras().getString("name");
                orderId = getIntent().getExtras().getString("ordenid");
                reportType = getIntent().getExtras().getString("tiporeporte");
                // Both flags must be present booleans, since a missing key returns null and the
                // unboxing cast throws.
                isOt = (boolean) getIntent().getExtras().get("ot");
                isFinished = (boolean) getIntent().getExtras().get("finalizado");

                // Create and view use the same pairing: the "Fin" options open ReportFragment and
                // the "Inicial"/"Init" options open ReportFinalFragment.
                Fragment reporte = new ReportFragment();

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

                // Fragments here are placed through UiHelper, together with this activity's getSupportFragmentManager()
                // result.
                UiHelper.replaceFragment(this, getSupportFragmentManager(),reporte);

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

                UiHelper.replaceFragment(this, getSupportFragmentManager(),reporte);

            }break;

            case "frgInitView": {
                toolbar.setVisibility(View.GONE);

                // datafrg must hold a ServicePAS; a missing extra gives null and the getSs() call
                // below then throws.
                service = (ServicePAS) extras.getSerializable("datafrg");

                ReportFinalFragment initView = new ReportFinalFragment();

                // Unlike the create options, no tiporeporte, ot or finalizado values are put. The
                // fragment receives only the ids, name, order id and the caso and edit markers.
                bundle.putSerializable("caso","view");
                bundle.putSerializable("servicioid",service.getSs().getServicioId());
                bundle.putSerializable("categoriaid",service.getSs().getCategoriaId());
                bundle.putSerializable("subcategoriaid",service.getSs().getSubcategoriaid());
                bundle.putSerializable("name",service.getSs().getServiciodescripcion());
                // The order id is concatenated with an empty string so it travels as a String, the
                // same type the create options pass from the ordenid extra.
                bundle.putSerializable("ordenid",""+service.getSs().getOrdenid());
                bundle.putSerializable("edit","no");

                initView.setArguments(bundle);

                UiHelper.replaceFragment(this, getSupportFragmentManager(),initView);
            }break;

            case "frgFinView": {
                toolbar.setVisibility(View.GONE);

                service = (ServicePAS) extras.getSerializable("datafrg");

                ReportFragment frgFinalView = new ReportFragment();
                // Same arguments as frgInitView, except that caso is viewItem and the target is
                // ReportFragment.
                bundle.putSerializable("caso","viewItem");
                bundle.putSerializable("servicioid",service.getSs().getServicioId());
                bundle.putSerializable("categoriaid",service.getSs().getCategoriaId());
                bundle.putSerializable("subcategoriaid",service.getSs().getSubcategoriaid());
                bundle.putSerializable("name",service.getSs().getServiciodescripcion());
                bundle.putSerializable("ordenid",""+service.getSs().getOrdenid());
                bundle.putSerializable("edit","no");
                frgFinalView.setArguments(bundle);

                UiHelper.replaceFragment(this, getSupportFragmentManager(),frgFinalView);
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

    //endregion

}

/*
 * Shows one detail fragment chosen by the "option" extra, always with the shared layout's toolbar
 * hidden. onCreate hides the toolbar and reads the extras. When extras are present, it places
 * IncomeDetailFragment, DiccionarioFragment or ExecutionFragment in fragment_container, and other
 * options leave the container empty.
 */
package com.taltalix.aora_pas.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.User.ManagIngreso.Movimiento;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.forms.DiccionarioFragment;
import com.taltalix.aora_pas.fragments.IncomeDetailFragment;
import com.taltalix.aora_pas.proform.ExecutionFragment;

public class ContainerDetailActivity extends AppCompatActivity {

    //region :: Fields
    private Bundle extras; // pasado como extra en el intent
    private ConstraintLayout toolbar;
    private String option = "";
    //endregion

    //region: Codigo de Actividad

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        // The toolbar is hidden before any option is handled, so every screen here runs without
        // it; each case hides it once more.
        hideToolbar();

        extras = getIntent().getExtras();
        if(extras!=null)
        {
            option = extras.getString("option");
            extras.getString("type");
            // option must be present, since switching on a null String throws; unknown values show
            // nothing.
            showFragmentForOption(option);
        }
    }

    private void hideToolbar() {
        toolbar = findViewById(R.id.toolbarCt);
        toolbar.setVisibility(View.GONE);
    }


    /**
     * Decide qué fragment crear básandose en `option` y lo reemplaza.
     */
    private void showFragmentForOption(String option) {
        Bundle bundle = new Bundle();
        switch(option){

            case "fondoDetalle": {
                toolbar.setVisibility(View.GONE);
                // itemSelect must be a Movimiento or absent, which gives null; any other type
                // fails the cast.
                Movimiento item = (Movimiento)extras.getSerializable("itemSelect");
                bundle.putSerializable("itemSelect",item);
                Fragment frgIncomeDetail = new IncomeDetailFragment(); //crea objeto del fragment
                frgIncomeDetail.setArguments(bundle);
                replaceFragment(frgIncomeDetail);
            }
            break;
            case "diccionario": {
                toolbar.setVisibility(View.GONE);
                // ot_id is read as a Serializable and cast, so a value that is not a String throws
                // ClassCastException.
                String ot_id = (String)extras.getSerializable("ot_id");
                bundle.putSerializable("ot_id", ot_id);
                Fragment frgDictionary = new DiccionarioFragment();
                frgDictionary.setArguments(bundle);
                replaceFragment(frgDictionary);
            }
            break;
            case "ejecucion": {
                toolbar.setVisibility(View.GONE);
                ServicePAS service = (ServicePAS)extras.getSerializable("data");
                ExecutionFragment execution = new ExecutionFragment();
                // The ServicePAS from the data extra goes to the fragment through the setter, not
                // through the fragment's arguments.
                execution.setServicePas(service);
                replaceFragment(execution);

            }
            break;

            default:break;

        }

    }

    //endregion

    //region: Servicios



    void replaceFragment(Fragment fragment) {
        //Se crea la transaccion de fragments
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace is done without addToBackStack, so back leaves the activity instead of returning
        // to an earlier fragment.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    //endregion

}

/*
 * Hosts the forms screens in a single container and switches between a forms list ("home"), a
 * route map ("mapa") and a single form ("formulario_individual") by a string key held in
 * currentFragment. onCreate restores the selected form and that key from saved state, reads a
 * ServicePAS and a map-visibility flag from the launching Intent, and then shows the fragment for
 * the key. Hosted fragments share state through getServicePas, getFormulario and setFormulario.
 * They request an image through showImageSourceDialog, whose result arrives in onActivityResult
 * and is drawn into the button they passed. Back navigation depends on the key: home leaves, a
 * single form asks for confirmation, and the rest unwind the fragment back stack.
 */
package com.taltalix.aora_pas.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.formulariosModel.FormulariosClass;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.forms.FormIndividualFragment;
import com.taltalix.aora_pas.forms.FormulariosFragment;
import com.taltalix.aora_pas.proform.RouteControlFragment;
import com.desmond.squarecamera.CameraActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.desmond.squarecamera.ImageUtility;

public class FormulariosActivity extends AppCompatActivity {
    /**
     * initTransaction replaces both fields on every showFragment call, because a
     * FragmentTransaction can be committed only once.
     */
    private FragmentManager fragmentManager=null;
    private FragmentTransaction fragmentTransaction= null;
    /**
     * Key of the fragment on screen. It is saved under "fragmenactivo" and read by both back
     * handlers; it stays "" until onCreate sets it.
     */
    String currentFragment ="";
    private Intent pickIntent=null;
    /**
     * Limits the gallery picker to image content.
     */
    private String mimeType="image/*";
    /**
     * Form chosen in the list, set by setFormulario or rebuilt from saved state; the single-form
     * screen refuses to open while it is null.
     */
    FormulariosClass formulario=null;
    /**
     * Filled at the end of onCreate with the default display size in pixels.
     */
    private Point screenSize;
    /**
     * Keeps false unless the Intent carries an "ot_visible" extra.
     */
    private boolean otVisible=false;
    private ServicePAS servicePas;
    ImageButton backButton;
    /**
     * Must run after setContentView, or findViewById finds no view.
     */
    void findViews(){
        backButton = findViewById(R.id.volver_form_ac);
    }
    void setupBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home closes the activity directly; every other screen goes through onBackPressed
                // so a single form still asks before leaving.
                if(currentFragment.equals("home")){
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        String activeFragment="";
        // Bundle getters give 0, false or null for absent keys, so a state saved with no form
        // still yields a non-null formulario with id 0.
        if (savedInstanceState != null) {


            try {
                formulario=new FormulariosClass();
                formulario.setFormulariocabId(savedInstanceState.getInt("formulariocabId"));
                formulario.setNombre(savedInstanceState.getString("nomre"));
                formulario.setObligatorio(savedInstanceState.getBoolean("obligartorio"));
                formulario.setRegistrado(savedInstanceState.getBoolean("registrado"));
                formulario.setOt(savedInstanceState.getBoolean("isOt"));
                formulario.setOt_id(savedInstanceState.getInt("ot_id"));
                activeFragment= savedInstanceState.getString("fragmenactivo");
            }catch (Exception e){
                Log.e("Tomas Ibarra",e.toString());
            }
        }
        // Fields are restored before this call, so formulario is already set when super.onCreate
        // re-creates the saved fragments.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formularios);
        findViews();
        setupBackButton();

        try {
            // A wrong type throws, is logged below, and leaves servicePas null; an absent extra
            // also leaves it null.
            servicePas= (ServicePAS) getIntent().getSerializableExtra("data");
           if( getIntent().getSerializableExtra("ot_visible")!=null){
               otVisible=(Boolean)getIntent().getSerializableExtra("ot_visible");
           }

            getIntent().getSerializableExtra("formulario");

        }catch (Exception e){
            Log.e("Error FormActivity:",e.toString());
        }
        Log.e("Error-FormActivity:","-- "+otVisible);
        Log.e("Error-FormActivity:","-- "+activeFragment);
        // With no saved key the list is shown; otherwise the saved screen is shown again,
        // replacing whatever fragment super.onCreate restored with a new instance.
        if(activeFragment.equals("")){
            setCurrentFragment("home");
        }else {
            setCurrentFragment(activeFragment);
        }
        // screenSize supplies the target width when a camera photo is decoded in onActivityResult.
        Display display = getWindowManager().getDefaultDisplay();
        screenSize =new Point();
        display.getSize(screenSize);
    }
    private void initTransaction(){
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }
    /**
     * None of showFragment's transactions go on the back stack, so the count only reflects entries
     * added by hosted fragments; with zero the activity finishes.
     */
    void handleBackStack(){
        String LOG_NO_FRAGMENT_BACKSTACK="Error-cu";
        try {
            int backStackEntryCount = this.getSupportFragmentManager().getBackStackEntryCount();
            Log.e(LOG_NO_FRAGMENT_BACKSTACK,""+backStackEntryCount);
            if (backStackEntryCount == 0) this.finish();
            else super.onBackPressed();
        } catch (Exception e) { }
    }
    /**
     * Focus is cleared first, then the keyboard is hidden using the window token of the view that
     * held focus; with no focused view nothing is hidden.
     */
    void hideKeyboard(){
        try {
            View v = this.getCurrentFocus();
            if (v != null) v.clearFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (v != null) { imm.hideSoftInputFromWindow(v.getWindowToken(), 0); }
        } catch (Exception e) { }
    }
    /**
     * The key is stored before showing, so back handling and saved state match the requested
     * screen.
     */
    public void setCurrentFragment(String currentFragment) {
        this.currentFragment = currentFragment;
        showFragment(currentFragment);
    }
    public ServicePAS getServicePas(){
        return servicePas;
    }
    public FormulariosClass getFormulario(){
        return formulario;
    }
    /**
     * Each known key replaces whatever fills fragment_container_form. An unknown key begins a
     * transaction and hides the keyboard, but changes nothing else.
     */
    public void showFragment(String fragmentType){
        initTransaction();
        hideKeyboard();
        if (fragmentType.equals("home")){
            findViewById(R.id.id_toolbar).setVisibility(View.VISIBLE);
            fragmentTransaction.replace(R.id.fragment_container_form, new FormulariosFragment());
            fragmentTransaction.commit();

        }else if (fragmentType.equals("mapa")){
            RouteControlFragment routeControlFragment= new RouteControlFragment();

            Bundle args = new Bundle();
            // The map opens in "view" mode flagged as launched from forms; the service is handed
            // over through the setter rather than through the Bundle.
            args.putString("caso", "view");
            args.putBoolean("formulario", true);
            routeControlFragment.setService(servicePas);

            routeControlFragment.setArguments(args);
            fragmentTransaction.replace(R.id.fragment_container_form, routeControlFragment);
            fragmentTransaction.commit();
            // The toolbar is hidden only for the map; both other screens show it again.
            findViewById(R.id.id_toolbar).setVisibility(View.GONE);
        } else if (fragmentType.equals("formulario_individual")){
            findViewById(R.id.id_toolbar).setVisibility(View.VISIBLE);
            // When this returns early, currentFragment already reads "formulario_individual" while
            // the previous fragment stays on screen.
            if(formulario==null){
                showMessage("Algo salió mal, inténtelo nuevamente",false);
                return;
            }
            fragmentTransaction.replace(R.id.fragment_container_form, new FormIndividualFragment());
            fragmentTransaction.commit();

        }

    }



    /**
     * Shows a dialog that cannot be cancelled; its positive button only dismisses it.
     */
    void showMessage(String s,boolean extra){
        DialogHelper.showNonCancelableDialog(s, this, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showNoNetworkDialog() {
        //mensaje entendido
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            String noNetworkMessage = getResources().getString(R.string.no_conection_network);
            DialogHelper.showInfoDialog(this, R.drawable.ic_wifi_error_, noNetworkMessage, false, "Entiendo", "", "Close", "", R.color.colorPrimary);
        }
    }
    public void setFormulario(FormulariosClass formulario) {
        this.formulario = formulario;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Last image chosen through camera or gallery, set in onActivityResult or by setImageUri.
     */
    Uri imageUri;

    /**
     * "foto" or "galeria", depending on which option of the image dialog was tapped.
     */
    String imageSource;
    /**
     * Target button that onActivityResult loads the chosen image into.
     */
    ImageButton imageButton;
    /**
     * Camera uses request code 0 and gallery uses 1; onActivityResult picks its branch by these
     * codes, so they must stay in step.
     */
    public void showImageSourceDialog(final ImageButton imageButton, TextView imgFoto){
        this.imageButton = imageButton;
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_camara_galeria, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        final ImageButton imgCamara           = (ImageButton) dialog.findViewById(R.id.imgCamara);
        final ImageButton imgGaleria           = (ImageButton) dialog.findViewById(R.id.imgGaleria);
        imgCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSource = "foto";
                DialogHelper.showToast("Abriendo Cámara...", FormulariosActivity.this);
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                startActivityForResult(intent, 0);
                dialog.dismiss();
            }
        });
        imgGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSource = "galeria";
                pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType(mimeType);
                // From KitKat on, the action becomes ACTION_OPEN_DOCUMENT, still filtered to
                // images.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    pickIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                Intent chooser = Intent.createChooser(pickIntent, getString(R.string.app_name));
                startActivityForResult(chooser, 1);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch checks neither resultCode nor data; a cancelled capture makes
        // data.getData() throw, and the empty catch ignores it.
        if(requestCode == 0){
            try {
                imageUri = data.getData();
                // show the chosen image in the button
                DrawableTypeRequest<Uri> imageRequest = Glide.with(FormulariosActivity.this).load(imageUri);
                imageRequest.centerCrop();
                // Glide loads the image at 600x600 with centre crop, and the button's scale type
                // then fits that result inside it.
                imageRequest.override(600, 600);
                imageRequest.into(imageButton);
                imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageUtility.decodeSampledBitmapFromPath(imageUri.getPath(),screenSize.x,screenSize.x);


            } catch (Exception e) {

            }
        }else if (requestCode == 1 && resultCode == RESULT_OK &&  data != null){

            try {
                data.getClipData();
                imageUri = data.getData();
                // show the chosen image in the button
                DrawableTypeRequest<Uri> imageRequest = Glide.with(FormulariosActivity.this).load(imageUri);
                imageRequest.centerCrop();
                imageRequest.override(600, 600);
                imageRequest.into(imageButton);
                imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            } catch (Exception e) {

            }
        }
    }
    @Override
    public void onBackPressed() {
        // Home uses the default back, the single form asks for confirmation, and the map or any
        // other key unwinds the back stack.
        if(currentFragment.equals("home")){
            super.onBackPressed();
        } else if(currentFragment.equals("formulario_individual")){

            // "Yes" returns to the list through setCurrentFragment; "no" only closes the dialog
            // and keeps the form open.
            DialogHelper.showOptionalConfirmDialog(""+this.getResources().getString(R.string.message_back),this, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setCurrentFragment("home");
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onNegative(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

        }else if(currentFragment.equals("mapa")){

            handleBackStack();
        } else{
            handleBackStack();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Form fields are written only when a form is set, under the same keys that onCreate reads
        // back; the screen key is always written.
        if(formulario!=null) {
            outState.putInt("formulariocabId", formulario.getFormulariocabId());
            outState.putString("nomre", formulario.getNombre());
            outState.putBoolean("obligartorio", formulario.getObligatorio());
            outState.putBoolean("registrado", formulario.getRegistrado());
            outState.putBoolean("isOt", formulario.getOt());
            outState.putInt("ot_id", formulario.getOt_id());
        }

        outState.putString("fragmenactivo",currentFragment);

        super.onSaveInstanceState(outState);
    }



}

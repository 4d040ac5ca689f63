/*
 * Shows the initial report of a service order, either as a form that creates it or as a read-only
 * view with an optional description edit, chosen by the caso argument. In create mode it first
 * posts for the selectable motives and OTs. It then collects one motive, an OT when one is
 * required, a description kept as a draft in preferences, and image URIs from the camera or
 * gallery, and finally validates and posts them with the images Base64-encoded. In view mode it
 * fetches the existing report, fills the header and image grid, and can send a new description
 * through the edit dialog and its confirm listener. Replies for motives, reports and supervisor
 * phones are parsed with the Gson built in setupToolbar, so setupToolbar runs before any of those
 * requests is sent.
 */
package com.taltalix.aora_pas.proform;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Adapter.Process.Lists.CatalogAdapter;
import com.taltalix.aora_pas.Adapter.Process.Lists.OtAdapter;
import com.taltalix.aora_pas.Adapter.Process.Lists.ReportAdapter;
import com.taltalix.aora_pas.Adapter.Process.adapters.ImageListAdapter;
import com.taltalix.aora_pas.Adapter.Process.adapters.ReportImageAdapter;
import com.taltalix.aora_pas.Model.Services.Reporte.Ots;
import com.taltalix.aora_pas.Model.Services.Reporte.Reporte;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.ImagenesNovedad;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.ImagengetNovedad;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.forms.ConditionsFragment;
import com.taltalix.aora_pas.permissions.PermissionHelper;
import com.taltalix.aora_pas.responses.CatalogoResult;
import com.taltalix.aora_pas.responses.MotivosOtsResult;
import com.taltalix.aora_pas.responses.ReporteResult;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.support.ui.UiHelper;
import com.desmond.squarecamera.CameraActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the callback for its own motive list, image gallery and report list, and for the root
 * view's key events; the adapters call back into onCatalogSelected, onItemClick and onViewClick
 * with a list position.
 */
public class ReportFinalFragment extends Fragment implements CatalogAdapter.CatalogListener, ReportImageAdapter.ClickListener, ReportAdapter.ReportListener, View.OnKeyListener {
    private ReportImageAdapter galleryAdapter;
    private CatalogAdapter motivosAdapter;
    private List<Catalogo> catalogList;
    /**
     * Package-private so EditReportClickListener can show its confirmation dialog with it; set
     * from getContext() in onCreateView.
     */
    Context context;
    private Point screenSize;
    private View rootView;
    private SharedPreferences preferences;
    private CardView saveReportCard, loadPhotoCard;
    private EditText descriptionInput;
    private TextView saveLabel, toolbarTitle;
    private Intent pickIntent = null;
    private RelativeLayout reportLayout;
    private LinearLayout otsLayout, cabLayout, cabSuperLayout, footerLayout;
    private Gson gson;
    /**
     * otId holds the chosen OT id as text, and an empty string means none is chosen; mimeType
     * limits the gallery picker to images.
     */
    private String mimeType = "image/*", otId = "", pickSource;
    /**
     * These are boxed Booleans, so the constructor has to set them: unboxing a null in a test such
     * as hasOt && !finished would throw NullPointerException.
     */
    private Boolean hasNewImages, hasOt, finished;
    private RecyclerView otsRecycler;
    private RecyclerView galleryRecycler;
    private ImageView toolbarImage;
    /**
     * URIs picked from the camera or gallery, in pick order; they are encoded only when a report
     * is sent.
     */
    private List<Uri> imageUris;
    private MotivosOtsResult reportData;
    /**
     * Base64 images built by encodeSelectedImages; null until that method first runs.
     */
    private List<ImagenesNovedad> encodedImages;
    private RecyclerView motivosRecycler;
    private String reportType = "";
    private List<Reporte> reports;
    private String editFlag = "";
    private String serviceName = "";
    /**
     * Id of the first fetched report in view mode, sent as reporteid on update.
     */
    private Long reportId = null;
    /**
     * Valor string of the chosen motive; the value CN adds an extra warning before saving.
     */
    private String selectedCatalogValue = "";
    /**
     * Starts empty and backs the first gallery adapter until a pick rebinds the gallery to
     * imageUris.
     */
    private List<ImagengetNovedad> savedImages;
    /**
     * mode is create or view, taken from the caso argument.
     */
    private String ordenId = "", mode = "";
    private long serviceId, categoryId, subcategoryId;
    /**
     * Ids of the chosen motives; clearMotivoIds empties it before each selection, so it holds at
     * most one id.
     */
    private List<Long> motivoIds;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; only
     * defaults are set here, and everything else comes from the arguments Bundle in onCreateView.
     */
    public ReportFinalFragment() {
        hasNewImages = false;
        hasOt = false;
        finished = false;
        serviceId = 0;
        categoryId = 0;
        subcategoryId = 0;
        motivoIds = new ArrayList<>();
        savedImages = new ArrayList<>();
        imageUris = new ArrayList<>();
    }

    /**
     * Builds the view for the mode in the caso argument and returns the root; the root takes focus
     * so that its key listener sees back presses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report_final, container, false);
        context = getContext();
        preferences = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);
        // Bundle values are cast directly, so a missing or wrongly typed argument throws here; a
        // caso other than create or view leaves only the inflated layout.
        mode = (String)getArguments().get("caso");
        if (mode.equals("create")) {
            otsLayout = (LinearLayout)rootView.findViewById(R.id.lyOts);
            otsRecycler = (RecyclerView)rootView.findViewById(R.id.rv_ots);
            // ordenid, tiporeporte and ot have to be read before initViews, because initViews
            // sends the inicial request that puts them in its parameters.
            ordenId = (String)getArguments().get("ordenid");
            reportType = (String)getArguments().get("tiporeporte");
            hasOt = (boolean)getArguments().get("ot");
            finished = (boolean)getArguments().get("finalizado");
            initViews();
            setupListeners();
            // These ids are only used when the technical process is opened from the footer, so
            // reading them after initViews is enough.
            serviceId = (long)getArguments().get("servicioid");
            categoryId = (long)getArguments().get("categoriaid");
            subcategoryId = (long)getArguments().get("subcategoriaid");
            serviceName = (String)getArguments().get("name");
            Log.e("Error-ppa", "params.- "+ordenId+" - "+reportType+" .- "+hasOt);
            // The permission request returns at once; the form is built without waiting for the
            // user's answer.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 0);
            Display d = getActivity().getWindowManager().getDefaultDisplay();
            screenSize = new Point();
            d.getSize(screenSize);
            setupGalleryRecycler();
            loadDraftDescription();
            // The OT list is shown only when an OT is required and the order is not finished, the
            // same test that setupMotivosAndOts and validateReport use.
            if (hasOt && !finished) {
                otsLayout.setVisibility(View.VISIBLE);
            } else {
                otsLayout.setVisibility(View.GONE);
            }
        } else if (mode.equals("view")) {
            UiHelper.configureToolbar(this.getActivity(), AppConstants.homeFragmentTag);
            setupToolbar();
            RecyclerView recyclerview = (RecyclerView) rootView.findViewById(R.id.rv_cabReport);
            cabSuperLayout = (LinearLayout) rootView.findViewById(R.id.lyCabSuper);
            cabSuperLayout.setVisibility(View.VISIBLE);
            reportLayout = (RelativeLayout) rootView.findViewById(R.id.lyReport);
            // In view mode the form is hidden and the header and report sections are shown
            // instead.
            reportLayout.setVisibility(View.GONE);
            ordenId = (String) getArguments().get("ordenid");
            // The callback of this fetch calls fillReportView, which reads editFlag, so editFlag
            // must be set by the time the response is handled.
            loadReportView();
            cabSuperLayout = (LinearLayout) rootView.findViewById(R.id.lyCabSuper);
            cabLayout = (LinearLayout) rootView.findViewById(R.id.lyCab);
            cabLayout.setVisibility(View.VISIBLE);
            cabSuperLayout.setVisibility(View.VISIBLE);
            serviceId = (long) getArguments().get("servicioid");
            categoryId = (long) getArguments().get("categoriaid");
            subcategoryId = (long) getArguments().get("subcategoriaid");
            serviceName = (String) getArguments().get("name");
            // An edit value of si makes the description label open the edit dialog.
            editFlag = (String) getArguments().get("edit");
        }
        return rootView;
    }

    /**
     * Fills the header from the first fetched report: its number, its description, its first
     * motive with the creation date, and either the image grid or a no-images label. It needs at
     * least one report with at least one motive; otherwise get(0) throws, and loadReportView's
     * catch logs it.
     */
    private void fillReportView() {
        TextView lblNameReport = (TextView) rootView.findViewById(R.id.lblNameReport);
        TextView lblDescription = (TextView) rootView.findViewById(R.id.lblDescription);
        TextView lblMotivo = (TextView) rootView.findViewById(R.id.lblMotivo);
        TextView lblImagenes = (TextView) rootView.findViewById(R.id.lblImg);
        GridView gridView = (GridView)rootView.findViewById(R.id.grid);
        // Final so that the click listener below can capture it.
        final Reporte r = reports.get(0);
        lblNameReport.setText(Html.fromHtml("Reporte # "+r.getReportedid()));
        if (editFlag.equals("si")) {
            lblDescription.setText(Html.fromHtml("<b>Descripción:</b> "+r.getDescripcion()+"<br><b><font color='#000000'> Clic para editar descripción</font></b>"));
            lblDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEditDescriptionDialog(r);
                }
            });
        } else {
            lblDescription.setText(Html.fromHtml("<b>Descripción:</b> "+r.getDescripcion()));
        }
        lblMotivo.setText(Html.fromHtml("<b>Motivo:</b> "+r.getMotivos().get(0).getDescripcion()+"<br><b>Fecha de creación: </b>"+r.getFecha()));
        List<ImagengetNovedad> images = r.getImagenes();
        // Only a non-empty image list gets a grid adapter; otherwise the label says there are no
        // images.
        if (images.size() > 0)
            showImagesGrid(gridView, images);
        else
            lblImagenes.setText("No hay Imágenes");
    }
    /**
     * Called after each camera or gallery result; loadGalleryForEdit rebinds the gallery to
     * imageUris and marks that images were added.
     */
    private void refreshImageGallery() {
        loadGalleryForEdit();
    }

    private void showImagesGrid(GridView gridView, List<ImagengetNovedad> images) {
        ImageListAdapter cuAdapter = new ImageListAdapter(context, images);
        gridView.setAdapter(cuAdapter);
    }

    /**
     * Builds the motive list and, when an OT is required, the OT list from reportData, which the
     * inicial response has just set; both adapters call back with positions into reportData's
     * lists.
     */
    private void setupMotivosAndOts() {
        motivosRecycler.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        motivosRecycler.setLayoutManager(mLayoutManager);
        motivosAdapter = new CatalogAdapter(context, reportData.getMotivos(), this);
        motivosRecycler.setAdapter(motivosAdapter);
        if (hasOt && !finished) {
            otsRecycler.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getContext());
            otsRecycler.setLayoutManager(mLayoutManager2);
            // An order that requires an OT but has none listed can never pass validateReport, so
            // the user is told to contact support and is shown the order id.
            if (reportData.getOts() != null && reportData.getOts().size() > 0) {
                OtAdapter otAdapter = new OtAdapter(context, reportData.getOts(),
                        new OtAdapter.OtListener() {
                            @Override
                            public void onDeliver(int i) {

                            }

                            @Override
                            public void onDetail(int i) {
                                final Ots ot = reportData.getOts().get(i);
                                // Opens the OT's detail in ContainerDetailActivity; CLEAR_TOP
                                // reuses an existing instance of that activity if one is in the
                                // task.
                                Intent intent = new Intent(context, ContainerDetailActivity.class);
                                intent.putExtra("option", "diccionario");
                                intent.putExtra("type", "");
                                intent.putExtra("ot_id", ""+ot.getOt_id());
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                            @Override
                            public void onSelect(int i) {
                                final Ots ot = reportData.getOts().get(i);
                                // Stored as text; validateReport checks it and the create case
                                // sends it as ot_id.
                                otId = ""+ot.getOt_id();
                                Log.e("Error-rr", "n... - "+otId);
                            }
                        });
                otsRecycler.setAdapter(otAdapter);
            } else {
                showErrorDialog("Contacta con sistemas \n ordenid: "+ordenId+" tipo: I params: "+hasOt);
            }
        }
    }

    private void setupGalleryRecycler() {
        // A horizontal strip of thumbnails.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        galleryRecycler = (RecyclerView)rootView.findViewById(R.id.rvImgLoadGalery);
        galleryRecycler.setLayoutManager(mLayoutManager);
        galleryAdapter = new ReportImageAdapter(context, savedImages, this);
        galleryRecycler.setAdapter(galleryAdapter);
    }

    /**
     * Informational dialog whose positive button only closes it.
     */
    private void showErrorDialog(String message) {
        DialogHelper.showSimpleDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    /**
     * Wires the save button, the add-photo button, the back and footer actions and the description
     * watcher; it must run after initViews and setupToolbar, because it uses the views they look
     * up.
     */
    private void setupListeners() {
        saveReportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "";
                Context ctx = context;
                DialogHelper.PositiveCallback cb = null;

                // The button's label picks the action: GRABAR REPORTE creates, Editar Reporte
                // edits, and any other label does nothing.
                if (saveLabel.getText().toString().equals("GRABAR REPORTE")) {
                    // Any motive other than CN goes straight to confirmSave. CN first shows a
                    // warning, and confirmSave then validates and asks again, so CN passes two
                    // confirmations.
                    if (!selectedCatalogValue.equals("CN")) {
                        confirmSave();
                        return;
                    }
                    message = "Has seleccionado CLIENTE NO DISPONIBLE, <br> Al aceptar culminarás el servicio. <br> ¿Estás seguro de continuar?";
                    cb = new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            confirmSave();
                        }
                    };
                } else if (saveLabel.getText().toString().equals("Editar Reporte")) {
                    // Runs first so that hasNewImages is set and the gallery is bound to imageUris
                    // before the check.
                    loadGalleryForEdit();
                    // Single & evaluates all three operands and gives the same result as &&; the
                    // form needs text, an encoded image list and a chosen motive.
                    boolean isFormValid = (descriptionInput.getText().toString().length() > 0) & (encodedImages != null) & (motivoIds.size() > 0);
                    if (isFormValid) {
                        message = "¿Está seguro que desea editar reporte?";
                        cb = new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                submitReport("I", "update");
                                dialog.dismiss();
                            }
                        };
                    } else {
                        message = "<big>Reporte no se puede editar...</big><br><br>1. Debe incluir al menos una imagen<br>2. Debe agregar una descripción<br>3. Debe seleccionar un TAG [x]";
                        cb = new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                    }
                } else {
                    return;
                }
                DialogHelper.showSimpleDialog(message, ctx, cb);
            }
        });

        loadPhotoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                descriptionInput.clearFocus();
                showPhotoSourceDialog();
            }
        });
        // setupToolbar has already set these listeners; setting them again replaces the earlier
        // ones.
        setupBackListeners();
        // Each keystroke writes the draft to preferences. beforeTextChanged saves the old text and
        // onTextChanged the new, so the new text wins. When the field becomes empty neither saves,
        // so deleting the last character of a leaves a as the draft.
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) saveDescriptionDraft(charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) saveDescriptionDraft(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds the URL and parameters for one of three cases and hands them to postRequest: inicial
     * asks for motives and OTs, create sends a new report and update sends an edited one. Any
     * exception while building, such as a JSON parse of the images, is logged and no request is
     * sent.
     */
    private void submitReport(String tipo, String caso) {
        String url = "";
        Map<String, Object> params = new HashMap<>();
        try {
            if (caso.equals("inicial")) {
                url = ApiUrls.reportReasonUrl;
                params.put("ordenid", ordenId);
                params.put("tipo_reporte", reportType);
                params.put("ot", hasOt);
            } else if (caso.equals("create")) {
                // The images are encoded from imageUris just before sending, so removals made in
                // the gallery are reflected.
                encodeSelectedImages();
                // The motive ids become a JSON array of numbers, for example [12].
                JSONArray motivosJson = new JSONArray(motivoIds);
                url = ApiUrls.reportUrl;
                params.put("ordenid", ordenId);
                params.put("tipo", tipo);
                params.put("descripcion", descriptionInput.getText().toString());
                params.put("motivos", motivosJson);
                // Images are attached only after a pick has run loadGalleryForEdit. JSONArray
                // parses the text from encodedImages.toString(), so that text must be a valid JSON
                // array or the constructor throws.
                if (hasNewImages) {
                    JSONArray images = new JSONArray(encodedImages.toString());
                    params.put("imagenes", images);
                }
                // ot_id is added only when an OT is required and one was selected.
                if ((otId != null) && (!otId.equals("")) && (hasOt && !finished)) {
                    params.put("ot_id", otId);
                }
            } else if (caso.equals("update")) {
                // The update case always sends the image array, so encodedImages must already
                // exist here.
                JSONArray images = new JSONArray(encodedImages.toString());
                JSONArray motivosJson = new JSONArray(motivoIds);
                url = ApiUrls.updateReportUrl;
                params.put("reporteid", reportId);
                params.put("ordenid", ordenId);
                params.put("tipo", tipo);
                params.put("descripcion", descriptionInput.getText().toString());
                params.put("imagenes", images);
                params.put("motivos", motivosJson);
            }
            postRequest(caso, url, params);
        } catch (Exception e){
            Log.e("Error-prep", "--"+e.getMessage());
        }
    }

    /**
     * Replaces this fragment with ConditionsFragment in executy mode and passes on the service,
     * category and subcategory ids received in the arguments; the long values are boxed as Long
     * when stored.
     */
    private void openTechnicalProcess() {
        Fragment nextFragment = new ConditionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("caso", "executy");
        args.putSerializable("servicioid", serviceId);
        args.putSerializable("categoriaid", categoryId);
        args.putSerializable("subcategoriaid", subcategoryId);
        args.putSerializable("name", serviceName);
        nextFragment.setArguments(args);
        UiHelper.navigateFragment(context, getFragmentManager(), nextFragment, "replace");
    }

    /**
     * Validation comes before any dialog. On failure validateReport shows its own message; on
     * success the user confirms, and then the create request is sent with type I.
     */
    private void confirmSave() {
        if (validateReport()) {
            String message = "<big>¿Está seguro que desea guardar reporte?</big><br><br>Una vez creado no podrá volver a realizar otro reporte inicial.";
            DialogHelper.showSimpleDialog(message, context, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive(DialogInterface dialog, int which) {
                    submitReport("I", "create");
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Stores the text under TXT_REPORT_INIT; after a successful save it is called with an empty
     * string to clear the draft.
     */
    private void saveDescriptionDraft(String s) {
        PrefsStore.putPref(preferences, PrefsStore.TXT_REPORT_INIT, s);
    }

    /**
     * Request code 0 launches the camera and 1 the gallery; onActivityResult uses these codes to
     * decide how to read the result.
     */
    private void showPhotoSourceDialog() {
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_camara_galeria, null);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(dialogView);
        ImageButton camBtn = (ImageButton) mBottomSheetDialog.findViewById(R.id.imgCamara);
        ImageButton galBtn = (ImageButton) mBottomSheetDialog.findViewById(R.id.imgGaleria);
        camBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickSource = "foto";
                DialogHelper.showToast("Abriendo Cámara...", context);
                Intent camera = new Intent(getContext(), CameraActivity.class);
                startActivityForResult(camera,0);
                mBottomSheetDialog.dismiss();
            }
        });
        galBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickSource = "galeria";
                pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType(mimeType);
                // Multiple selection is requested from Jelly Bean MR2 on, and several picks come
                // back as ClipData. setAction below replaces ACTION_PICK: ACTION_OPEN_DOCUMENT
                // from KitKat on, ACTION_GET_CONTENT before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    pickIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                else
                    pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.app_name)), 1);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Bottom sheet that offers to call a supervisor or to open the technical process.
     */
    private void showFooterDialog() {
        View dialogView = this.getLayoutInflater().inflate(R.layout.footer_procedimiento, null);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(dialogView);
        CardView supBtn = (CardView) mBottomSheetDialog.findViewById(R.id.cardSupervisor);
        CardView ptBtn = (CardView) mBottomSheetDialog.findViewById(R.id.cardProcessTecnic);
        supBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionHelper.requestCallPhonePermission(getActivity());
                loadSupervisorPhones();
                mBottomSheetDialog.dismiss();
            }
        });
        ptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTechnicalProcess();
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Removes a picked image by position. Positions match imageUris once loadGalleryForEdit has
     * bound the gallery to it. notifyDataSetChanged after notifyItemRemoved redraws the whole
     * strip, so later items are renumbered.
     */
    @Override
    public void onItemClick(int p) {
        imageUris.remove(p);
        galleryAdapter.notifyItemRemoved(p);
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps a single motive, because the list is cleared before the id at position p is added. If
     * the lookup throws, the error is logged, motivoIds stays empty and selectedCatalogValue keeps
     * its previous value.
     */
    @Override
    public void onCatalogSelected(int p) {
        try {
            clearMotivoIds();
            motivoIds.add(reportData.getMotivos().get(p).getCatalogoId());
            selectedCatalogValue = reportData.getMotivos().get(p).getValorString();
        } catch (Exception e) {
            Log.e("Error-mts", "--"+e.getMessage());
        }
    }

    /**
     * Shows every image of the first fetched report in a full-width grid dialog, whatever position
     * was tapped; reports must already be loaded by loadReportView.
     */
    @Override
    public void onViewClick(int p) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_solicite_proform_cabecera_image);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GridView gridView = (GridView)dialog.findViewById(R.id.grid);
        List<ImagengetNovedad> images = reports.get(0).getImagenes();
        ImageListAdapter cuAdapter = new ImageListAdapter(context, images);
        gridView.setAdapter(cuAdapter);
        dialog.show();
    }

    /**
     * Looks up the form views and sends the inicial request. setupToolbar runs first so that gson
     * exists when the response is parsed.
     */
    private void initViews() {

        setupToolbar();
        saveReportCard = (CardView) rootView.findViewById(R.id.cardSaveReport);
        loadPhotoCard = (CardView) rootView.findViewById(R.id.cardLoadFoto);
        descriptionInput = (EditText) rootView.findViewById(R.id.txtReportDescrip);
        motivosRecycler = (RecyclerView) rootView.findViewById(R.id.rv_reportCheck);
        saveLabel = (TextView) rootView.findViewById(R.id.lblSaveReport);
        submitReport(AppConstants.initialReportMotives, "inicial");
    }

    /**
     * Both branches end with a new empty list, so any holder of the old list does not see later
     * additions.
     */
    private void clearMotivoIds() {
        if (motivoIds.isEmpty()) motivoIds = new ArrayList<>();
        else {
            motivoIds.clear();
            motivoIds = new ArrayList<>();
        }
    }

    /**
     * Pops this fragment if the back stack has entries; otherwise it closes the host activity.
     */
    private void goBack(){
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Fills encodedImages afresh with one Base64 JPEG per picked URI.
     * Each image is decoded at full resolution and re-encoded at quality 100. Base64 adds about a
     * third, plus the line breaks DEFAULT inserts every 76 characters, so a 300 KB JPEG becomes
     * roughly 400 KB of text. An exception on one URI ends the loop but keeps the images encoded
     * before it.
     */
    private void encodeSelectedImages() {
        try {
            encodedImages = new ArrayList<>();
            Bitmap bmp;
            ByteArrayOutputStream stream = null;
            for (Uri imageUri : imageUris) {
                bmp = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(imageUri));
                stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                String encoded  = Base64.encodeToString(byteArray, Base64.DEFAULT);
                encodedImages.add(new ImagenesNovedad(encoded, "asasasasass"));
            }
        } catch(Exception e) {
            Log.e("Error-eee", ". "+e.getMessage());
        }
    }
    /**
     * Non-cancelable dialog prefilled with the current description. Close dismisses it directly;
     * Edit asks for confirmation, and the dialog closes only after the server accepts the change.
     */
    private void showEditDescriptionDialog(Reporte report) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_reportes);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        EditText txtDesc = (EditText)dialog.findViewById(R.id.txtDescrip);
        txtDesc.setText(report.getDescripcion());
        CardView btnEditar = (CardView)dialog.findViewById(R.id.cardEditReport);
        CardView btnCerrar = (CardView)dialog.findViewById(R.id.cardClose);
        // The listener carries the dialog and the text field so that the confirm step can read the
        // typed text and later dismiss this dialog.
        btnEditar.setOnClickListener(new EditReportClickListener(this, dialog, report, txtDesc));
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Restores the saved draft only when it exists and is non-empty; the text is passed through
     * Html.fromHtml before it is shown.
     */
    private void loadDraftDescription() {
        if (PrefsStore.getPref(context, PrefsStore.TXT_REPORT_INIT) != null) {
            if (PrefsStore.getPref(context, PrefsStore.TXT_REPORT_INIT).toString().length() > 0) {
                descriptionInput.setText(Html.fromHtml(PrefsStore.getPref(context, PrefsStore.TXT_REPORT_INIT)));
            }
        }
    }

    /**
     * The footer opens the help sheet. The toolbar image goes back, asking first in create mode
     * because leaving drops the entered data.
     */
    private void setupBackListeners() {
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFooterDialog();
            }
        });
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mode.equals("create")) {
                        String message = "¿Está seguro de salir?<br>Al salir perderá los datos agregados";
                        DialogHelper.showSimpleDialog(message, context, new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                goBack();
                            }
                        });
                    } else {
                        goBack();
                    }
            }
        });
    }

    /**
     * Shows the footer and toolbar logo, sets the title and wires the back listeners. It then
     * builds gson with the M/d/yy hh:mm a date format, which applies to any Date fields Gson reads
     * from replies.
     */
    private void setupToolbar() {
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.pb_loadImg);
        footerLayout = (LinearLayout)rootView.findViewById(R.id.ly2);
        toolbarImage = (ImageView)rootView.findViewById(R.id.toolbar_image);
        toolbarTitle = (TextView)rootView.findViewById(R.id.toolbar_title);
        footerLayout = (LinearLayout)rootView.findViewById(R.id.ly2);
        footerLayout.setVisibility(LinearLayout.VISIBLE);
        toolbarImage.setVisibility(LinearLayout.VISIBLE);
        toolbarImage.setBackgroundResource(R.drawable.el_logo3);
        toolbarTitle.setText("Reporte Inicial");
        setupBackListeners();
        final GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();
    }

    /**
     * Returns true for a back key-down so that the event is consumed; any other key returns false
     * and is passed on.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
       // In create mode the back press is handled by asking, so the activity does not leave before
       // the answer.
       boolean handled = false;
       if (mode.equals("create")) {
           //Handle the back button
           if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
               Log.e("Error-btn", "btn Atras");
               DialogHelper.showSimpleDialog(context.getString(R.string.message_back), context, new DialogHelper.PositiveCallback() {
                   @Override
                   public void onPositive(DialogInterface dialog, int which) {
                       goBack();
                       dialog.dismiss();
                   }
               });
               handled = true;
           }
       } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
           Log.e("Error-btn", "btn Atras");
           handled = true;
           goBack();
       }
       return handled;
    }

    /**
     * Checks, in order, for an OT when one is required, a motive, a description and at least one
     * image. The first failure wins, and its target code from 1 to 4 tells showValidationError
     * which view to focus. For example, with no OT required, one motive and an empty description,
     * the result is false with target 2.
     */
    boolean validateReport() {
        boolean valido = true;
        String mensaje = "", target = "";
        Log.e("Error-rr", "n... - "+ finished);
        //si se requiere una OT se va a validar que se seleccione una
        if(!finished && hasOt) {
            if ((otId == null) || (otId.equals(""))) {
                valido = false;
                mensaje = "<big>Reporte no se puede crear...</big><br><br>Debes seleccionar una OT";
                target = "4";
            }
        }
        if (valido) {
            if (motivoIds.size()<1) {
                valido = false;
                mensaje = "<big>Reporte no se puede crear...</big><br><br>Debe seleccionar un motivo";
                target = "1";
            }
        }
        if (valido) {
            if (descriptionInput.getText().toString().length()<1) {
                valido = false;
                mensaje = "<big>Reporte no se puede crear...</big><br><br>Debe agregar una descripción";
                target = "2";
            }
        }
        if (valido) {
            if (imageUris == null || imageUris.size()<1) {
                mensaje = "<big>Reporte no se puede crear...</big><br><br>Debe incluir al menos una imagen";
                target =  "3";
                valido = false;
            }
        }
        if (!valido) {
            showValidationError(mensaje, target);
        }
        return valido;
    }

    /**
     * After the dialog closes, the target code picks the view to focus: 1 the motives, 2 the
     * description, 3 the photo button, 4 the OT list; any other code focuses nothing.
     */
    void showValidationError(String message, final String target) {
        DialogHelper.showSimpleDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (target.equals("1")) {
                   motivosRecycler.requestFocus();
                } else if (target.equals("2")) {
                    descriptionInput.requestFocus();
                } else if (target.equals("3")) {
                    loadPhotoCard.requestFocus();
                } else if (target.equals("4")) otsRecycler.requestFocus();
            }
        });
    }

    /**
     * On success the draft is cleared and the fragment closes. On failure the reply's content is
     * parsed as JSON, and the fragment closes only when clientenodisponible is true; otherwise the
     * user stays on the form. A parsing exception is ignored, so the fragment stays as well.
     */
    void showResponseDialog(String message, boolean success, JSONObject resp) {
        DialogHelper.showNonCancelableDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                try {
                    if (success) {
                        saveDescriptionDraft("");
                    } else {
                        String content = resp.get("content").toString();
                        JSONObject errorDesc = new JSONObject(content);
                        if (!(Boolean) errorDesc.get("clientenodisponible")) return;
                    }
                    goBack();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Posts the catalog code for the supervisor phones and shows them in a dialog only when the
     * parsed list is non-empty; parse errors are logged.
     */
    void loadSupervisorPhones() {
        Map<String, Object> params = new HashMap<>();
        params.put("codigo_s", "TELEFONOS SUPERVISORES");
        JSONObject mParams = new JSONObject(params);
        ProgressRequest.postWithProgress(context, ApiUrls.catalogUrl, mParams,  new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    CatalogoResult resultado =gson.fromJson(jsonObject.toString(), CatalogoResult.class);
                    catalogList = resultado.getCatalogo();
                    if (catalogList != null && !catalogList.isEmpty())
                        DialogHelper.showSupervisorDialog(context, catalogList);
                } catch (Exception e) {
                    Log.e("Error-ct", "--"+e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the new description through putWithProgress. On success the edit dialog closes and the
     * report is fetched again, so the header shows the new text; the server's msg is toasted in
     * both cases. reporteid arrives as text, because the confirm listener builds it by string
     * concatenation.
     */
    void updateReportDescription(final Dialog dialog, String reporteid, String descripcion) {
        Map<String, Object> params = new HashMap<>();
        params.put("reporteid", reporteid);
        params.put("descripcion", descripcion);
        JSONObject mParams = new JSONObject(params);
         ProgressRequest.putWithProgress(context, ApiUrls.reportDescriptionUrl, mParams, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.e("Error-edt", jsonObject.toString());
                    Boolean error = (Boolean) jsonObject.get("error");
                    String msg = jsonObject.get("msg").toString();
                    if (!error) {
                        dialog.dismiss();
                        loadReportView();
                    }
                   DialogHelper.showToast(msg, context);
                } catch (Exception e) {
                    Log.e("Error-edit", "--"+e.getMessage());
                }
            }
        });
    }

    /**
     * Posts the parameters as a JSON object and routes the reply by caso. For inicial it fills the
     * motive and OT lists or shows the error message; for create and update it shows a result
     * dialog. Any exception while reading the reply, such as a missing error or msg key, shows the
     * raw reply text instead.
     */
    void postRequest(final String caso, String requestUrl, Map<String, Object> params) {
        Log.e("Error-sds", " .,-url "+requestUrl+" params85 "+params.toString());
        JSONObject mParams = new JSONObject(params);

        ProgressRequest.postWithProgress(context, requestUrl, mParams, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.e("Error-res", jsonObject.toString());
                    if (caso.equals("inicial")) {
                        Boolean error = (Boolean) jsonObject.get("error");
                        if (error) {
                            String msg = jsonObject.get("msg").toString();
                            showErrorDialog(msg);
                        } else if (jsonObject.get("content") != null) {
                            reportData = gson.fromJson(jsonObject.get("content").toString(), MotivosOtsResult.class);
                            setupMotivosAndOts();
                        } else {
                            showErrorDialog("Error inesperado... Contacte con soporte técnico");
                        }
                    } else if (caso.equals("create") || caso.equals("update")) {
                        Boolean err = (Boolean) jsonObject.get("error");
                        String msg = jsonObject.get("msg").toString();
                        if (!err) {
                            showResponseDialog(msg, true, null);
                        } else {
                            showResponseDialog(msg, false, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    DialogHelper.showSimpleDialog(" "+jsonObject.toString(), context, new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds the returned image URIs and refreshes the gallery. A camera result is read from
     * data.getData(). A gallery result needs RESULT_OK and non-null data, and comes as ClipData
     * with one URI per item when several were picked. Other request codes return without a
     * refresh, and any exception is logged and skips the refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 0: camera, 1: gallery
            switch(requestCode) {
                case 0:
                    // Swapping an empty list for a new empty one changes nothing; new URIs are
                    // appended after those picked before.
                    if (imageUris.isEmpty()) imageUris = new ArrayList<>();
                    Uri currentImageUri = data.getData();
                    imageUris.add(currentImageUri);
                    break;
                case 1:
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        return;
                    }
                    if (imageUris.isEmpty()) imageUris = new ArrayList<>();
                    if(data.getClipData()==null){
                        imageUris.add(data.getData());
                    }else{
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            imageUris.add(data.getClipData().getItemAt(i).getUri());
                        }
                    }
                    break;
                default:
                    return;
            }
            refreshImageGallery();
        } catch (Exception e) {
            Log.e("Error-da", "--"+e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the order's initial report, type I; for order 512 the URL is reportUrl + /I/512. On
     * success it stores the reports and takes the first one's id as reportId for updates. On error
     * it sets an empty list, shows the server message or No hay reportes, and leaves once the user
     * accepts. fillReportView runs in both cases.
     */
    void loadReportView() {
        String reportUrl = ApiUrls.reportUrl;
        String url =  reportUrl+"/I/"+ordenId;
        Log.e("Error-view", "ver report inicial "+url);
        ProgressRequest.sendWithProgress(context, url, new JSONObject(),new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.e("Error-resI", jsonObject.toString());
                    Boolean error = (Boolean)jsonObject.get("error");
                    if (!error) {
                        String res = jsonObject.toString();
                        JSONObject merror = new JSONObject(res);
                        String content = merror.get("content").toString();
                        ReporteResult resultado = gson.fromJson(content, ReporteResult.class);
                        reports = resultado.getReporte();
                        //obtiene el reporteid para poder editar
                        Reporte r = reports.get(0);
                        reportId = r.getReportedid();
                    } else {
                         //entra, cuando no hay reportes
                         reports = new ArrayList<>();
                         String message = (String) jsonObject.get("msg");
                         if (message == null || message.length() <=0 ) message = "No hay reportes";
                         DialogHelper.showNonCancelableDialog(message, context, new DialogHelper.PositiveCallback() {
                                @Override
                                public void onPositive(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    goBack();
                                }
                            });
                    }
                    fillReportView();
                } catch (Exception e) {
                    Log.e("Error-get", ""+e.getMessage());
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Marks that images were added and rebinds the gallery to imageUris with a new adapter in uri
     * mode. It runs after every pick and before the edit check; an error is logged and leaves the
     * previous adapter in place.
     */
    void loadGalleryForEdit() {
        try {
            hasNewImages = true;
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            galleryRecycler = (RecyclerView)rootView.findViewById(R.id.rvImgLoadGalery);
            galleryRecycler.setLayoutManager(mLayoutManager);
            galleryAdapter = new ReportImageAdapter(context, imageUris, this, "uri");
            galleryRecycler.setAdapter(galleryAdapter);
        } catch (Exception e) {
            Log.e("Error-eee", ".. "+e.getMessage());
        }
    }
}

/*
 * Drives a visit-report screen whose behaviour is chosen by the "caso" argument: "create" builds
 * an entry form, while "view" and "viewItem" load the order's reports and show either the first
 * one or a list. In create mode the startup request returns the reason catalog and OTs for the
 * checklist, and the user picks one reason, types a description that is kept as a draft in
 * preferences, and adds camera or gallery images as URIs. Saving validates those inputs, asks for
 * a checkbox confirmation, Base64-encodes the images and posts everything. The reason ids in
 * motivoIds, the picked imageUris, the encoded image list and the loaded listReportes are fields
 * shared by the adapters' callbacks and by the request callbacks that fill them.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.permissions.PermissionHelper;
import com.taltalix.aora_pas.responses.CatalogoResult;
import com.taltalix.aora_pas.responses.MotivosOtsResult;
import com.taltalix.aora_pas.responses.ReporteResult;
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

public class ReportFragment extends Fragment
        implements CatalogAdapter.CatalogListener, ReportImageAdapter.ClickListener, ReportAdapter.ReportEditListener, ReportAdapter.ReportListener, View.OnKeyListener {
    /**
     * Set from getContext() at the start of onCreateView and used by every dialog, toast and
     * request in this class.
     */
    Context context;
    private View view;
    /**
     * Preferences written by saveDraft. restoreDraft reads the same key back through PrefsStore
     * with the context instead.
     */
    private SharedPreferences mPrefs;
    private TextView tvTitle;
    private LinearLayout ly2;
    private ImageView toolbarImage;
    private EditText txtDescrip;
    private CardView cardSaveReport, cardLoadFoto;
    private RecyclerView rv_verifyReport, recyclerViewImgLoad, rv_ots;
    private RecyclerView rv_cabReport;
    private RelativeLayout lyReport;
    private CatalogAdapter verifyReportAdapter;
    private LinearLayout lyOts, lyCabSupervisor;
    private TextView lblSaveReport;
    /**
     * Filled only by the "final" response in postReport. setupCheckList and the reason and OT
     * callbacks index into its lists by adapter position, so those lists exist only after that
     * response arrives.
     */
    private MotivosOtsResult catalogo;
    private Point size;
    /**
     * Ids of the chosen reasons. onCatalogSelected replaces the list on every tap, so it holds
     * zero or one id, and it is posted as the "motivos" array.
     */
    private List<Long> motivoIds = new ArrayList<>();
    private Intent pickIntent = null;
    private String mime = "image/*";
    private String camaraGaleria = "";

    /* Gallery */
    private ReportImageAdapter adapter;
    /**
     * Empty list that only backs the first image adapter built by setRecycleView. Once
     * showSelectedImages runs, the adapter shows imageUris instead.
     */
    private List<ImagengetNovedad> mListaImagenes = new ArrayList<>();
    /**
     * URIs of the picked images in the order they were added. validateReport counts them,
     * encodeImages reads them, and onItemClick removes one by the tapped position.
     */
    private List<Uri> imageUris = new ArrayList<>();
    /**
     * Null until encodeImages first runs. Each encodeImages call then swaps in a new list, so
     * images are never appended twice across retries.
     */
    private List<ImagenesNovedad> mListaImagenesCodificadas;
    /**
     * Sent as "tipo" on create and update. loadReports builds its URL with the same letter written
     * literally.
     */
    private String tipo_reporte = "F";
    /**
     * Becomes true on the first showSelectedImages call and is not reset in the shown code. It
     * decides whether "imagenes" goes into the create body.
     */
    private Boolean sendImages = false;

    private ProgressBar pbLoadImg;

    private Gson gson;

    /**
     * One of "create", "view" or "viewItem", read from the "caso" argument. It picks the setup in
     * onCreateView, the content built by renderView and whether leaving asks for confirmation.
     */
    private String mode = "";

    /**
     * String form of the chosen OT id. An empty string means no OT was chosen, and both
     * validateReport and the create body test for that.
     */
    private String otSelected = "";
    /**
     * Read from the "finalizado" argument. Together with existOts it decides whether the OT list
     * is shown, required and sent.
     */
    private Boolean finalizadoReporte = false;

    /**
     * Order id from the "ordenid" argument. It is sent in the "final" and "create" bodies and ends
     * the URL used by loadReports.
     */
    private String idOrder = "";

    /**
     * Set from the arguments at the end of onCreateView and passed on to ConditionsFragment by
     * openTechnicalProcess.
     */
    private long servicioId = 0, categoriaId = 0, subcategoriaId = 0;
    private List<Catalogo> listSupervisores;
    private LinearLayout lyCab;
    /**
     * Reports parsed by loadReports. It is set to an empty list on an error response, and
     * renderView, onEditClick and onViewClick index it by position.
     */
    private List<Reporte> listReportes;
    /**
     * Value of the "edit" argument in viewItem mode, handed unchanged to ReportAdapter.
     */
    private String editReport = "";

    private ReportAdapter adapterReportes;
    /**
     * Id of the first loaded report. The update request sends it as "reporteid".
     */
    private Long idReporte;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds the horizontal image strip over the empty mListaImagenes so the list exists before
     * any image is picked. showSelectedImages later replaces both its layout manager and its
     * adapter.
     */
    private void setRecycleView(List<ImagengetNovedad> mListaImagenes) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewImgLoad = (RecyclerView) view.findViewById(R.id.rvImgLoadGalery);
        recyclerViewImgLoad.setLayoutManager(linearLayoutManager);
        adapter = new ReportImageAdapter(context, mListaImagenes, this);
        recyclerViewImgLoad.setAdapter(adapter);
    }

    /**
     * Shows a one-button message whose positive action only cancels the dialog.
     */
    private void showDialogMessage(String message) {
        DialogHelper.showSimpleDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    /**
     * Wires the create-mode controls. It must run after initCreateView, because the save and photo
     * cards and the description field it uses are found there.
     */
    private void listeners() {

        cardSaveReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label text picks the flow. initCreateView sets it to "Guardar", and any
                // other label that is neither of these two does nothing on tap.
                if (lblSaveReport.getText().toString().equals("Guardar")) {
                    if (validateReport()) {

                        // Passed through Html.fromHtml by showConfirmDialog, so the tags are
                        // rendered as bold, colour and size and are not shown as text.
                        String description = "<b><font color='#000000'><big>¿Está seguro de crear el reporte visita?</big></font></b><br><br>" +
                                "Recuerde que no podrá editarlo";
                        showConfirmDialog(description);

                    }
                } else if (lblSaveReport.getText().toString().equals("Editar Reporte")) {

                    // Rebuilds the image list from the picked URIs and sets sendImages before the
                    // checks below.
                    showSelectedImages();
                    // Editing needs encoded images to exist, meaning encodeImages must have run at
                    // least once. The image count itself is not checked here.
                    Boolean validImages = mListaImagenesCodificadas != null;
                    Boolean validDescription = txtDescrip.getText().toString().length() > 0;
                    Boolean validMotivos = motivoIds.size() > 0;

                    // The non-short-circuit & unboxes all three flags. For example, with images
                    // and a reason but an empty description this is true & false & true, which is
                    // false, and the three-point message is shown.
                    Boolean reportValidation = validImages & validDescription & validMotivos;

                    if (reportValidation) {

                        DialogHelper.PositiveCallback listener = new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                // The update sends tipo_reporte, which is "F" unless it was
                                // changed elsewhere.
                                sendReport(tipo_reporte, "update");
                                dialog.dismiss();
                            }
                        };

                        DialogHelper.showSimpleDialog("¿Está seguro que desea editar reporte?", context, listener);

                    } else {
                        String message = "<big>Reporte no se puede editar...</big><br><br>"
                                + "1. Debe incluir al menos una imagen<br>"
                                + "2. Debe agregar una descripción<br>"
                                + "3. Debe seleccionar un TAG [x]";
                        DialogHelper.showSimpleDialog(message, context, new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }

                }
            }
        });

        // Opens the camera or gallery choice. Focus leaves the description field first.
        cardLoadFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtDescrip.clearFocus();
                showPhotoSourceDialog();
            }
        });

        /*
         * Toolbar: options sheet and back icon
         * */
        setupToolbarBack();

        /**
         * Keep the description as a draft while typing
         * */

        txtDescrip.addTextChangedListener(new TextWatcher() {
            // beforeTextChanged stores the old text and onTextChanged the new text, so after each
            // edit the draft holds the current text. If the field is emptied, both checks skip the
            // empty s, and the last non-empty text stays stored.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    // Save draft in Prefs
                    saveDraft(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Save draft in Prefs
                    saveDraft(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Read from the "name" argument and passed on as "name" by openTechnicalProcess.
     */
    private String reportName = "";
    /**
     * Read from the "tiporeporte" argument and sent only as "tipo_reporte" in the "final" request.
     */
    private String tipoReporte = "";
    /**
     * Read from the "ot" argument. It controls whether the OT list is built, required and sent,
     * and it is also sent as "ot" in the "final" request.
     */
    private Boolean existOts = false;

    /**
     * Builds the request body for one of three cases and hands it to postReport. "final" asks for
     * the reason catalog and OTs, "create" posts a new report with its images, and "update"
     * resends the report identified by idReporte.
     */
    private void sendReport(String tipo_report, String caso) {
        String urlParam = "";
        Map<String, Object> data = new HashMap<String, Object>();
        try {

            if (caso.equals("final")) {

                // The "final" case sends only the order id, type and OT flag. The tipo_report
                // argument is not part of this body.
                urlParam = ApiUrls.reportReasonUrl;

                data.put("ordenid", idOrder);
                data.put("tipo_reporte", tipoReporte);
                data.put("ot", existOts);

            } else if (caso.equals("create")) {
                // Encodes the picked images afresh, so a retry sends each one once.
                encodeImages();
                // Send create with Images
                JSONArray tags = new JSONArray(motivoIds);

                /* Parameters and URL */
                urlParam = ApiUrls.reportUrl;

                // motivoIds is wrapped as a JSON array, so "motivos" is posted as a one-element
                // array of the single chosen reason id.
                data.put("ordenid", idOrder);
                data.put("tipo", tipo_report);
                data.put("descripcion", txtDescrip.getText().toString());
                data.put("motivos", tags);

                // sendImages is true once any camera or gallery result went through
                // showSelectedImages. validateReport has already required at least one URI before
                // this point is reached.
                if (sendImages) {

                    Log.e("Error-siz", "v- " + mListaImagenesCodificadas.size());
                    // The list's toString output is parsed back as a JSON array. This succeeds
                    // only if each ImagenesNovedad prints as a JSON value; otherwise the
                    // JSONException is caught below and nothing is posted.
                    data.put("imagenes", new JSONArray(mListaImagenesCodificadas.toString()));
                }

                // The OT is attached only when the OT list was shown (existOts true and
                // finalizadoReporte false) and an item was actually selected.
                if (otSelected != null &&
                        !otSelected.equals("") &&
                        existOts &&
                        !finalizadoReporte) {

                    data.put("ot_id", otSelected);
                }


            } else if (caso.equals("update")) {

                // Send update Report
                JSONArray listaImagenes = new JSONArray(mListaImagenesCodificadas.toString());
                // Reuses the current reason ids. Unlike create, the update takes the order id from
                // preferences instead of idOrder.
                JSONArray listaMotivos = new JSONArray(motivoIds);

                /* Parameters and URL */
                urlParam = ApiUrls.updateReportUrl;
                // idReporte is set by loadReports, so an update before any report has loaded sends
                // a null id.
                data.put("reporteid", idReporte);
                data.put("ordenid", PrefsStore.getPref(context, PrefsStore.ORDER_ID));
                data.put("tipo", tipo_report);
                data.put("descripcion", txtDescrip.getText().toString());
                data.put("imagenes", listaImagenes);
                data.put("motivos", listaMotivos);

            }

            // Any exception thrown while building the body, such as an image list that cannot be
            // parsed, is logged by the catch below, and no request is sent.
            postReport(caso, urlParam, tipo_report, data);
        } catch (Exception ex) {
            Log.e("Error-prep", "--" + ex.getMessage());
        }
    }

    /**
     * Replaces this screen with ConditionsFragment in its "executy" case, forwarding the service,
     * category and subcategory ids and the name read at the end of onCreateView.
     */
    private void openTechnicalProcess() {

        Fragment simpleFragment = new ConditionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("caso", "executy");
        args.putSerializable("servicioid", servicioId);
        args.putSerializable("categoriaid", categoriaId);
        args.putSerializable("subcategoriaid", subcategoriaId);
        args.putSerializable("name", reportName);
        simpleFragment.setArguments(args);
        UiHelper.navigateFragment(context, getFragmentManager(), simpleFragment, "replace");

    }

    /**
     * Swipe refresh reloads the report list. The spinner is stopped right after the request
     * starts, not when its response arrives.
     */
    private void setRefreshConfig() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReports();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Saves the description draft under TXT_REPORT_VIEWED. showResult clears it with an empty
     * string after a successful save.
     */
    private void saveDraft(String value) {
        PrefsStore.putPref(mPrefs, PrefsStore.TXT_REPORT_VIEWED, value);
    }

    /*
     * Camera/Gallery
     * */
    private void showPhotoSourceDialog() {
        // Bottom sheet offering camera or gallery. Each choice dismisses the sheet after starting
        // its activity.
        View view = getLayoutInflater().inflate(R.layout.dialog_camara_galeria, null);

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(view);

        ImageButton imgCamara = (ImageButton) mBottomSheetDialog.findViewById(R.id.imgCamara);
        ImageButton imgGaleria = (ImageButton) mBottomSheetDialog.findViewById(R.id.imgGaleria);

        // Events
        imgCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The camera result comes back in onActivityResult with request code 0.
                camaraGaleria = "foto";
                DialogHelper.showToast("Abriendo Cámara...", context);

                Intent cameraIntent = new Intent(getContext(), CameraActivity.class);
                startActivityForResult(cameraIntent, 0);

                mBottomSheetDialog.dismiss();

            }
        });

        imgGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gallery result comes back in onActivityResult with request code 1.
                camaraGaleria = "galeria";
            /* Multiple pics */
                pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType(mime);
                // EXTRA_ALLOW_MULTIPLE exists from API 18. With it a multi-pick arrives as
                // ClipData, which onActivityResult unpacks item by item.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                // From API 19 the intent becomes ACTION_OPEN_DOCUMENT, and older versions use
                // ACTION_GET_CONTENT. Either way the ACTION_PICK set above is replaced.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    pickIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                }

                // The chooser title is the app name, and the request code 1 marks the result as a
                // gallery pick.
                startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.app_name)), 1);

                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Options sheet opened from the toolbar's ly2. One option shows the supervisors' phones and
     * the other opens the technical process screen.
     */
    private void showFooterSheet() {

        View view = getLayoutInflater().inflate(R.layout.footer_procedimiento, null);

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);

        mBottomSheetDialog.setContentView(view);

        CardView cardSupervisor = (CardView) mBottomSheetDialog.findViewById(R.id.cardSupervisor);
        CardView cardTecnic = (CardView) mBottomSheetDialog.findViewById(R.id.cardProcessTecnic);

        // Events
        cardSupervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission request
                PermissionHelper.requestCallPhonePermission(getActivity());
                // The call permission request above does not block. The supervisor list loads
                // whatever the user answers.
                loadSupervisors();
                mBottomSheetDialog.dismiss();

            }
        });

        cardTecnic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openTechnicalProcess();
                mBottomSheetDialog.dismiss();

            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Binds the create-mode views and starts the "final" request. The reason and OT lists are
     * built only when that response arrives, so no reason can be tapped before catalogo is set.
     */
    private void initCreateView() {

        setupToolbar();

        lblSaveReport = (TextView) view.findViewById(R.id.lblSaveReport);
        lblSaveReport.setText("Guardar");

        cardSaveReport = (CardView) view.findViewById(R.id.cardSaveReport);
        cardLoadFoto = (CardView) view.findViewById(R.id.cardLoadFoto);
        rv_verifyReport = (RecyclerView) view.findViewById(R.id.rv_reportCheck);
        txtDescrip = (EditText) view.findViewById(R.id.txtReportDescrip);
        rv_cabReport = (RecyclerView) view.findViewById(R.id.rv_cabReport);
        // The response to this request fills catalogo and calls setupCheckList.
        sendReport(AppConstants.finalReportMotives, "final");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Both branches end with motivoIds pointing to a new empty list.
     */
    private void clearMotivos() {
        if (motivoIds.isEmpty()) {
            motivoIds = new ArrayList<>();
        } else {
            motivoIds.clear();
            motivoIds = new ArrayList<>();
        }
    }

    /**
     * Pops this fragment when the back stack has entries. Otherwise it finishes the host activity.
     */
    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Each picked URI is decoded at full size, recompressed as JPEG at quality 100 and
     * Base64-encoded into a new list. An undecodable image gives a null bitmap, and the throw ends
     * the loop. Items encoded before it stay, and the rest are skipped.
     */
    private void encodeImages() {
        try {

            mListaImagenesCodificadas = new ArrayList<>();

            // Each image is decoded at full resolution, so memory use grows with the image's pixel
            // size.
            for (Uri uri : imageUris) {
                Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                // With Base64.DEFAULT, line breaks are inserted into the encoded text.
                String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                ImagenesNovedad item = new ImagenesNovedad(encodedImage, "asasasasass");
                mListaImagenesCodificadas.add(item);
            }

        } catch (Exception ex) {

            Log.e("Error-eee", ". " + ex.getMessage());
        }
    }

    /**
     * The draft is rendered as HTML, so any tags it contains are interpreted. listeners() runs
     * before this in onCreateView, so this setText fires the watcher and the draft is rewritten
     * with the rendered text.
     */
    private void restoreDraft() {
        if (PrefsStore.getPref(context, PrefsStore.TXT_REPORT_VIEWED) != null
                && PrefsStore.getPref(context, PrefsStore.TXT_REPORT_VIEWED).toString().length() > 0) {
            txtDescrip.setText(Html.fromHtml(PrefsStore.getPref(context, PrefsStore.TXT_REPORT_VIEWED)));
        }
    }

    /* Setup Toolbar {RE-USABLE} */
    private void setupToolbarBack() {

        /*
         * ly2 opens the process options,
         * the toolbar icon goes to the previous Fragment
         * */
        ly2.setOnClickListener(new View.OnClickListener() {
            // Shows the options sheet.
            @Override
            public void onClick(View view) {
                showFooterSheet();
            }
        });
        // In create mode leaving asks for confirmation first, because the entered data would be
        // lost. The other modes leave at once.
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* goBack */
                if (mode.equals("create")) {
                    DialogHelper.showSimpleDialog("¿Está seguro de salir?<br>" +
                                    "Al salir perderá los datos agregados",
                            context, new DialogHelper.PositiveCallback() {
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
     * Binds the toolbar and sets its title. It also builds the gson that every response parser
     * here uses, so each mode has to call this before its first response arrives.
     */
    private void setupToolbar() {

        pbLoadImg = (ProgressBar) view.findViewById(R.id.pb_loadImg);

        ly2 = (LinearLayout) view.findViewById(R.id.ly2);

        toolbarImage = (ImageView) view.findViewById(R.id.toolbar_image);
        tvTitle = (TextView) view.findViewById(R.id.toolbar_title);
        ly2 = (LinearLayout) view.findViewById(R.id.ly2);
        ly2.setVisibility(View.VISIBLE);
        toolbarImage.setVisibility(View.VISIBLE);
        toolbarImage.setBackgroundResource(2131230894);

        tvTitle.setText("Reporte Visita");
        setupToolbarBack();

        GsonBuilder builder = new GsonBuilder();
        // Date pattern used when gson parses date fields in the responses.
        builder.setDateFormat("M/d/yy hh:mm a");

        gson = builder.create();

    }

    /**
     * "view" shows only the first loaded report, with its first reason and an image grid.
     * "viewItem" lists every report through ReportAdapter, with this fragment receiving both its
     * edit and view callbacks.
     */
    private void renderView() {

        if (mode.equals("view")) {

            TextView lblNameReport = (TextView) view.findViewById(R.id.lblNameReport);
            TextView lblDescription = (TextView) view.findViewById(R.id.lblDescription);
            TextView lblMotivo = (TextView) view.findViewById(R.id.lblMotivo);
            TextView lblImg = (TextView) view.findViewById(R.id.lblImg);
            GridView grid = (GridView) view.findViewById(R.id.grid);

            // After an error response listReportes is empty, so this throws. loadReports' catch
            // then logs it, and the view is left unfilled.
            Reporte reporte = listReportes.get(0);

            lblNameReport.setText(Html.fromHtml("Reporte # " + reporte.getReportedid()));
            lblDescription.setText(Html.fromHtml("<b>Descripción:</b> " + reporte.getDescripcion()));
            // Only the first reason is shown, and a report needs at least one reason for this line
            // to succeed.
            lblMotivo.setText(Html.fromHtml("<b>Motivo:</b> " + reporte.getMotivos().get(0).getDescripcion()));

            List<ImagengetNovedad> listImg = reporte.getImagenes();

            if (listImg.size() > 0) {
                bindImageGrid(grid, listImg);
            } else {
                lblImg.setText("No hay Imágenes");
            }

        } else if (mode.equals("viewItem")) {

            rv_cabReport.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rv_cabReport.setLayoutManager(layoutManager);

            // editReport is passed through unchanged, and this fragment serves as both the edit
            // listener and the view listener.
            adapterReportes = new ReportAdapter(context, listReportes,
                    editReport, this, this);
            rv_cabReport.setAdapter(adapterReportes);
        }
    }

    /**
     * Called after each camera or gallery result to rebuild the image strip over imageUris.
     */
    private void refreshGallery() {

        showSelectedImages();
    }

    /**
     * Shows the report's images in the given grid.
     */
    private void bindImageGrid(GridView grid, List<ImagengetNovedad> listImg) {
        ImageListAdapter gridAdapter = new ImageListAdapter(context, listImg);
        grid.setAdapter(gridAdapter);
    }

    /**
     * Builds the reason checklist from catalogo. The OT list is built only under the same existOts
     * and not-finalized condition that onCreateView uses to show it. When OTs are expected but
     * none came back, a message with the order id, type and flag is shown instead.
     */
    private void setupCheckList() {

        /* Check */

        rv_verifyReport.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());

        rv_verifyReport.setLayoutManager(llm);

        verifyReportAdapter = new CatalogAdapter(context, catalogo.getMotivos(), this);

        rv_verifyReport.setAdapter(verifyReportAdapter);

        if (existOts && !finalizadoReporte) {

            /* Ots */
            rv_ots.setHasFixedSize(true);
            LinearLayoutManager llmOts = new LinearLayoutManager(getContext());

            rv_ots.setLayoutManager(llmOts);

            if (catalogo.getOts() != null && catalogo.getOts().size() > 0) {

                List<Ots> listOts = catalogo.getOts();

                OtAdapter otAdapter = new OtAdapter(context, listOts, new OtAdapter.OtListener() {
                    @Override
                    public void onSelect(int position) {

                        Ots item = catalogo.getOts().get(position);
                        // Only the latest OT tap is kept. For example, tapping position 0 and then
                        // position 2 leaves the id of the third OT.
                        otSelected = item.getOt_id() + "";

                    }

                    @Override
                    public void onDeliver(int position) {

                    }

                    @Override
                    public void onDetail(int position) {

                        Ots item = catalogo.getOts().get(position);
                        // Opens the OT's detail with FLAG_ACTIVITY_CLEAR_TOP, so an instance
                        // already in the task is brought forward and the activities above it are
                        // removed.
                        Intent i = new Intent(context, ContainerDetailActivity.class);
                        i.putExtra("option", "diccionario");
                        i.putExtra("type", "");
                        i.putExtra("ot_id", item.getOt_id() + "");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);

                    }
                });
                rv_ots.setAdapter(otAdapter);

            } else {
                showDialogMessage("Contacta con sistemas " + " \n ordenid: " + idOrder
                        + " tipo: " + tipo_reporte + " params: " + existOts);
            }

        }

    }

    /**
     * After the message is dismissed, the code in the view parameter moves focus: "1" to the
     * reasons, "2" to the description, "3" to the photo card and "4" to the OTs. The parameter
     * shadows the fragment's view field.
     */
    void showValidationError(String message, String view) {
        DialogHelper.showSimpleDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (view.equals("1")) {
                    rv_verifyReport.requestFocus();
                } else if (view.equals("2")) {
                    txtDescrip.requestFocus();
                } else if (view.equals("3")) {
                    cardLoadFoto.requestFocus();
                } else if (view.equals("4")) {
                    rv_ots.requestFocus();
                }
            }
        });
    }

    /**
     * Non-cancelable result dialog. On success it clears the draft and leaves the screen. On
     * failure it only closes, keeping the form so the user can try again.
     */
    void showResult(String message, boolean statuscode, JSONObject json) {
        DialogHelper.showNonCancelableDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                try {
                    if (statuscode == true) {
                        dialog.dismiss();
                        saveDraft("");
                        goBack();
                    } else {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Asks the catalog endpoint for the supervisors' phone list. The dialog appears only when at
     * least one entry comes back.
     */
    void loadSupervisors() {

        Map<String, String> params = new HashMap<>();
        params.put("codigo_s", "TELEFONOS SUPERVISORES");
        JSONObject body = new JSONObject(params);

        ProgressRequest.postWithProgress(context, ApiUrls.catalogUrl, body,
                new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {

                            CatalogoResult catalogoResponse = gson.fromJson(object.toString(), CatalogoResult.class);

                            listSupervisores = catalogoResponse.getCatalogo();

                            if (listSupervisores != null && !listSupervisores.isEmpty()) {
                                DialogHelper.showSupervisorDialog(context, listSupervisores);
                            }

                        } catch (Exception ex) {
                            Log.e("Error-ct", "--" + ex.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends only the report id and the new description. On success it closes the edit dialog and
     * reloads the list, and the server's message is shown as a toast either way.
     */
    void updateReport(Dialog dialog, String idReport, String descripcionReport) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("reporteid", idReport);
        data.put("descripcion", descripcionReport);

        JSONObject body = new JSONObject(data);
        ProgressRequest.putWithProgress(context, ApiUrls.reportDescriptionUrl, body,
                new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            Log.e("Error-edt", object.toString());

                            // The cast assumes "error" is a JSON boolean. A missing key or another
                            // type throws, the catch logs it, and the dialog stays open.
                            Boolean error = (Boolean) object.get("error");
                            String msg = object.get("msg").toString();

                            if (error == false) {
                                dialog.dismiss();
                                loadReports();
                            }

                            DialogHelper.showToast(msg, context);
                        } catch (Exception ex) {
                            Log.e("Error-edit", "--" + ex.getMessage());
                        }
                    }
                });
    }

    /**
     * Posts the body and dispatches the reply by case. "final" parses "content" into catalogo and
     * builds the lists. "create" and "update" show the server's message through showResult. A
     * reply that fails to parse shows the raw JSON in a failure dialog.
     */
    void postReport(String caso, String url, String tipo_report, Map<String, Object> d) {

        JSONObject body = new JSONObject(d);

        ProgressRequest.postWithProgress(context, url, body, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject object) {
                try {

                    Log.e("Error-res", object.toString());

                    if (caso.equals("final")) {

                        Boolean error = (Boolean) object.get("error");

                        if (error) {
                            String msg = object.get("msg").toString();
                            showDialogMessage(msg);
                        } else {

                            if (object.get("content") != null) {

                                // Replaces catalogo, so a second "final" reply rebuilds both lists
                                // from the new data.
                                catalogo = gson.fromJson(object.get("content").toString(), MotivosOtsResult.class);
                                setupCheckList();
                            } else {
                                showDialogMessage("Error inesperado... Contacte con soporte técnico.");
                            }
                        }
                    } else if (caso.equals("create") || caso.equals("update")) {

                        // The error flag decides whether showResult leaves the screen (false) or
                        // stays (true).
                        Boolean error = (Boolean) object.get("error");
                        String msg = object.get("msg").toString();

                        /* Return status code from server */
                        if (error == false) {
                            /* Return status code from server => true */
                            showResult(msg, true, null);
                        } else {
                            /* Return status code from server => false */
                            showResult(msg, false, null);
                        }
                    }

                } catch (Exception ex) {

                    // Any parsing failure ends here, including one in the "final" case, and shows
                    // the raw reply as a failure.
                    showResult(" " + object.toString(), false, null);

                    Log.e("Error-post", "--" + ex.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Confirmation dialog whose OK button starts disabled. Ticking the checkbox enables it and
     * turns it green, and unticking disables it and turns it black again.
     */
    private void showConfirmDialog(String message) {
        /* Dialog */
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_process_entrega);

        /* Objects Dialog */
        final TextView txtinfo = (TextView) dialog.findViewById(R.id.txtinfo);
        final CheckBox ch = (CheckBox) dialog.findViewById(R.id.chAccept);
        final Button ok = (Button) dialog.findViewById(R.id.buttonOk);

        ok.setText("Grabar Reporte");
        ok.setEnabled(false);
        txtinfo.setText(Html.fromHtml(message));

        ch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ch.isChecked()) {
                    /* Enable button */
                    ok.setBackgroundResource(R.color.md_green_700);
                    ok.setEnabled(true);
                } else {
                    /* Disable button */
                    ok.setBackgroundResource(R.color.md_black_1000);
                    ok.setEnabled(false);
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after the request starts. The outcome is reported later
                // by showResult.
                sendReport(tipo_reporte, "create");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each tap replaces any earlier reason. motivoIds therefore holds at most one catalog id, and
     * "motivos" is posted as a one-element array.
     */
    @Override
    public void onCatalogSelected(int position) {
        try {
            /* Only one reason is kept */
            clearMotivos();
            motivoIds.add(catalogo.getMotivos().get(position).getCatalogoId());
        } catch (Exception ex) {
            Log.e("Error-mts", "--" + ex.getMessage());
        }
    }

    /**
     * The adapter built by showSelectedImages is backed by imageUris itself, so removing the URI
     * here also removes the row it shows.
     */
    @Override
    public void onItemClick(int position) {

        /* Remove related item from Recycler Position */
        imageUris.remove(position);
        adapter.notifyItemRemoved(position);
        // The full refresh after the removal notice redraws every row, so row positions match the
        // shortened list.
        adapter.notifyDataSetChanged();

    }

    /**
     * Opens a non-cancelable dialog to change one report's description. Its local txtDescrip
     * shadows the fragment's field, and only the close card or a successful update dismisses it.
     */
    @Override
    public void onEditClick(int position) {

        /* Edit the report description */
        Reporte item = listReportes.get(position);

        /* Dialog */
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_reportes);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        /* Objects Dialog */
        final EditText txtDescrip = (EditText) dialog.findViewById(R.id.txtDescrip);
        txtDescrip.setText(item.getDescripcion());

        CardView cardEdit = (CardView) dialog.findViewById(R.id.cardEditReport);
        CardView cardClose = (CardView) dialog.findViewById(R.id.cardClose);

        // The edit card asks for confirmation and then sends the text typed in this dialog.
        cardEdit.setOnClickListener(new EditReportClickListener(this, dialog, item, txtDescrip));
        cardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Keeps the fragment, dialog, report and input needed after confirmation. The update receives
     * the report id as a string together with the current input text.
     */
    class EditReportClickListener implements View.OnClickListener {

        final ReportFragment fragment;
        final Dialog dialog;
        final Reporte report;
        final EditText textInput;

        EditReportClickListener
                (ReportFragment fragment, Dialog dialog, Reporte report, EditText textInput) {
            this.fragment = fragment;
            this.dialog = dialog;
            this.report = report;
            this.textInput = textInput;
        }


        @Override
        public void onClick(View view) {
            DialogHelper.PositiveCallback listener = new EditReportConfirmListener(this);
            String msg = "<big>¿Está seguro de editar la descripción del reporte?</big>";

            DialogHelper.showSimpleDialog(msg, fragment.context, listener);
        }

        /**
         * Positive answer to the confirmation. It reaches the fragment through the outer listener
         * and calls updateReport, which closes the edit dialog only on success.
         */
        class EditReportConfirmListener implements DialogHelper.PositiveCallback {


            final EditReportClickListener outer;

            EditReportConfirmListener(EditReportClickListener outer) {
                this.outer = outer;
            }

            @Override
            public void onPositive(DialogInterface dialog, int which) {
                outer.fragment.updateReport(outer.dialog, outer.report.getReportedid() + ""
                        , outer.textInput.getText().toString());
            }
        }

    }

    /**
     * Appends returned image URIs and rebuilds the strip. For the camera (code 0) the URI is
     * appended whatever resultCode is, and null data throws, which the catch logs, skipping the
     * refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            if (requestCode == 0) {
                /* Cámara */
                if (imageUris.isEmpty()) {
                    // Both branches keep an empty list empty, so new URIs are appended after the
                    // earlier ones.
                    imageUris = new ArrayList<>();
                }

                Uri uri = data.getData();
                imageUris.add(uri);
            } else {
                /* Galería */
                if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }

                if (imageUris.isEmpty()) {
                    imageUris = new ArrayList<>();
                }

                // A single pick arrives as getData and a multi-pick as ClipData. For example,
                // choosing three photos gives a ClipData of three items, and all three URIs are
                // appended.
                if (data.getClipData() == null) {
                    imageUris.add(data.getData());
                } else {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        imageUris.add(data.getClipData().getItemAt(i).getUri());
                    }
                }
            }
            refreshGallery();
        } catch (Exception ex) {
            Log.e("Error-da", "--" + ex.getMessage());
        }
    }

    /**
     * View Images and Description - Report Item
     */
    @Override
    public void onViewClick(int position) {

        // Dialog
        final Dialog dialog = new Dialog(context);
        // The position matches the adapter's index into listReportes. The dialog shows that
        // report's description and its images in a grid.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_solicite_proform_cabecera_image);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Objects Dialog
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtDescription);

        String description = listReportes.get(position).getDescripcion();

        txtTitle.setText(Html.fromHtml("<font color='#1a000000'><b>Descripción: </b></font>" + description));
        GridView grid = (GridView) dialog.findViewById(R.id.grid);

        /**
         * Bind GridView Images
         */
        List<ImagengetNovedad> mImages = listReportes.get(position).getImagenes();

        ImageListAdapter matrixAdapter = new ImageListAdapter(context, mImages);
        grid.setAdapter(matrixAdapter);
        // Images
        dialog.show();
    }

    /**
     * Checks the fields in order (OT when required, reason, description, images) and stops at the
     * first failure with its message and focus code. For example, with OTs required and none
     * chosen, it returns false with code "4" before checking reasons.
     */
    boolean validateReport() {

        String msg = "";
        String view = "";

        /*
         * Validate: Required fields
         * 1. OT (when required)
         * 2. Reasons (motivoIds)
         * 3. Description
         * 4. Images
         * */

        if (!finalizadoReporte && existOts) {

            // The OT is required only when OTs exist and the report is not finalized, the same
            // condition under which the list is shown.
            if (otSelected == null || otSelected.equals("")) {
                view = "4";
                msg = "<big>Reporte no se puede crear...</big><br>"
                        + "<br>Debes seleccionar una OT";
                showValidationError(msg, view);
                return false;
            }
        }

        if (motivoIds.size() < 1) {
            view = "1";
            msg = "<big>Reporte no se puede crear...</big><br>"
                    + "<br>Debes seleccionar un motivo";
            showValidationError(msg, view);
            return false;
        } else {
            if (txtDescrip.getText().toString().length() < 1) {
                view = "2";
                msg = "<big>Reporte no se puede crear...</big><br>"
                        + "<br>Debes agregar una descripción";
                showValidationError(msg, view);
                return false;
            } else {

                // Counts picked URIs, not encoded images. Encoding happens only later, inside
                // sendReport's create case.
                if (imageUris == null || imageUris.size() < 1) {
                    view = "3";
                    msg = "<big>Reporte no se puede crear...</big><br>"
                            + "<br>Debes incluir al menos una imágen";
                    showValidationError(msg, view);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * In create mode, back asks for confirmation before leaving and is handled while it asks.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a back key press (ACTION_DOWN) is consumed. In create mode it asks first, and in
        // the other branch it leaves at once.
        boolean handled = false;

        Log.e("Error-aaa", keyCode + "");

        if (mode.equals("create")) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                DialogHelper.showSimpleDialog(context.getString(R.string.message_back),
                        context, new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                goBack();
                                dialog.dismiss();
                            }
                        });
                handled = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handled = true;
            goBack();
        }
        return handled;
    }

    void loadReports() {

        /*
         * [URL]
         * reportUrl/tipo/orderid
         * */

        Log.e("Error-get", "url " + ApiUrls.reportUrl + "/" + "F" + "/" + idOrder);

        // The URL is reportUrl/F/idOrder with an empty JSON body. On error it shows a message and
        // leaves when accepted. On success it parses "content" into listReportes and takes
        // idReporte from the first report, then renderView runs in both cases.
        ProgressRequest.sendWithProgress(context, ApiUrls.reportUrl + "/" + "F" + "/" + idOrder,
                new JSONObject(), new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {

                            Log.e("Error-resI", object.toString());

                            /*
                             * Verify if error is true or false
                             * If true => there is a message, show it
                             *  and go back when it is accepted
                             * */

                            Boolean error = (Boolean) object.get("error");

                            if (error) {
                                /* Error */

                                /* Is Msg null?
                                 * If not empty => show message
                                 * If it is null or empty => show message: No hay reportes
                                 * */

                                String msg;

                                // The message is cast to String, so an empty or absent message
                                // falls back to "No hay reportes".
                                if ((String) object.get("msg") == null || ((String) object.get("msg")).length() <= 0) {
                                    msg = "No hay reportes";
                                } else {
                                    msg = (String) object.get("msg");
                                }

                                // The list is emptied so later position lookups find no stale
                                // reports from an earlier load.
                                listReportes = new ArrayList<>();

                                DialogHelper.showNonCancelableDialog(msg, context, new DialogHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, int which) {
                                        goBack();
                                        dialog.dismiss();
                                    }
                                });

                            } else {

                                /* Success */
                                JSONObject jsonObject = new JSONObject(object.toString());
                                // The "content" value is parsed by gson as a ReporteResult.
                                String allContent = jsonObject.get("content").toString();

                                ReporteResult reportResult = gson.fromJson(allContent, ReporteResult.class);
                                listReportes = reportResult.getReporte();

                                // An empty report list throws here, and the catch logs it, so
                                // renderView is skipped.
                                Reporte item = listReportes.get(0);
                                idReporte = item.getReportedid();
                            }

                            // Runs after both outcomes. After an error, "view" mode throws on the
                            // empty list and "viewItem" mode shows an empty list.
                            renderView();
                        } catch (Exception ex) {
                            Log.e("Error-get", "--" + ex.getMessage());
                        }
                    }
                });
    }

    /***
     * View Selected All images
     */

    void showSelectedImages() {
        // Any call marks images to be sent. The adapter is rebuilt over imageUris itself, in
        // "uri" mode.
        try {

            /* Load Images */
            sendImages = true;

            /* Cargar RecyclerView */
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewImgLoad = (RecyclerView) view.findViewById(R.id.rvImgLoadGalery);
            recyclerViewImgLoad.setLayoutManager(linearLayoutManager);
            adapter = new ReportImageAdapter(context, imageUris, this, "uri");
            recyclerViewImgLoad.setAdapter(adapter);
        } catch (Exception ex) {
            Log.e("Error-eee", ".. " + ex.getMessage());
        }
    }

    /**
     * Reads "caso" and sets up one of three layouts. Every mode also needs "servicioid",
     * "categoriaid" and "subcategoriaid" as Long arguments. A missing one is null, and unboxing it
     * into the long fields at the end throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report_final, container, false);
        context = getContext();
        mPrefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);

        /*
         * Validate Fragment receive the following parameters:
         * idOrder: from previous fragment
         * tiporeporte: report type
         * mode: base on mode either:
         * [1] create
         * [2] view
         * [3] viewItem
         *
         * */

        this.mode = (String) getArguments().get("caso");

        // The view is made focusable and focused so that onKey receives back presses, which this
        // mode intercepts.
        if (mode.equals("create")) {

            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(this);

            lyOts = (LinearLayout) view.findViewById(R.id.lyOts);
            rv_ots = (RecyclerView) view.findViewById(R.id.rv_ots);

            idOrder = (String) getArguments().get("ordenid");
            tipoReporte = (String) getArguments().get("tiporeporte");
            // Both flags must be present: a null stored here would throw when the && tests later
            // unbox it.
            existOts = (Boolean) getArguments().get("ot");
            finalizadoReporte = (Boolean) getArguments().get("finalizado");

            // initCreateView binds the views and builds gson, listeners() then wires those views,
            // and restoreDraft comes last so the restored text also goes through the watcher.
            initCreateView();
            listeners();
            // Asks for camera permission when the form opens, before the camera option is ever
            // chosen.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 0);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            size = new Point();
            display.getSize(size);
            setRecycleView(mListaImagenes);
            restoreDraft();

            Log.e("Error-dsds", ".." + "- " + finalizadoReporte);

            /* View Ots */
            if (existOts && !finalizadoReporte) {
                // Same condition as setupCheckList, so the OT section is visible exactly when its
                // list is built.
                lyOts.setVisibility(View.VISIBLE);
            } else {
                lyOts.setVisibility(View.GONE);
            }

        } else if (mode.equals("view")) {

            /* Minimal Report view */
            setupToolbar();

            // setupToolbar just ran, so gson is ready before the loadReports response is parsed.
            rv_cabReport = (RecyclerView) view.findViewById(R.id.rv_cabReport);
            lyReport = (RelativeLayout) view.findViewById(R.id.lyReport);
            lyReport.setVisibility(View.GONE);

            lyCabSupervisor = (LinearLayout) view.findViewById(R.id.lyCabSuper);
            lyCabSupervisor.setVisibility(View.VISIBLE);

            idOrder = (String) getArguments().get("ordenid");
            loadReports();

            lyCab = (LinearLayout) view.findViewById(R.id.lyCab);
            lyCabSupervisor = (LinearLayout) view.findViewById(R.id.lyCabSuper);

            lyCab.setVisibility(View.VISIBLE);
            lyCabSupervisor.setVisibility(View.VISIBLE);

        } else if (mode.equals("viewItem")) {

            /* Report list view */

            UiHelper.configureToolbar(getActivity(), AppConstants.homeFragmentTag);
            // The host toolbar is configured for the home fragment tag before this fragment's own
            // toolbar views are bound.
            setupToolbar();

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
            rv_cabReport = (RecyclerView) view.findViewById(R.id.rv_cabReport);
            lyReport = (RelativeLayout) view.findViewById(R.id.lyReport);
            lyReport.setVisibility(View.GONE);

            // Passed to ReportAdapter when renderView builds the list.
            editReport = (String) getArguments().get("edit");
            idOrder = (String) getArguments().get("ordenid");
            loadReports();

            lyCab = (LinearLayout) view.findViewById(R.id.lyCab);
            lyCabSupervisor = (LinearLayout) view.findViewById(R.id.lyCabSuper);

            lyCab.setVisibility(View.GONE);
            rv_cabReport.setVisibility(View.VISIBLE);
            lyCabSupervisor.setVisibility(View.VISIBLE);
            // Lets a swipe reload the list through loadReports.
            setRefreshConfig();
        }

        // Read in every mode and used only when openTechnicalProcess opens ConditionsFragment.
        servicioId = (Long) getArguments().get("servicioid");
        categoriaId = (Long) getArguments().get("categoriaid");
        subcategoriaId = (Long) getArguments().get("subcategoriaid");
        reportName = (String) getArguments().get("name");

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Fragment screen where a user builds a proforma request from item rows and photos and posts it to
 * the server, either as a new novelty or as an update to an existing one. onCreateView sets things
 * up in a fixed order: initViews starts the asynchronous tag and unit catalog load and binds
 * itemsRecycler to proformDetails, readArguments then fills the ids and, when a data argument is
 * passed, the existing rows, and the gallery recycler is bound last. The add and edit dialogs
 * write rows into proformDetails, which ProformaItemAdapter shares by reference. Camera and
 * gallery results append to selectedUris, which encodeImages turns into Base64 JSON at submit
 * time. The save card posts through submitRequest and sendRequest, the edit card through
 * sendNovedadUpdate, and each shows the server's msg in a dialog.
 */
package com.taltalix.aora_pas.proform;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Adapter.Process.adapters.ProformaItemAdapter;
import com.taltalix.aora_pas.Adapter.Process.adapters.ReportImageAdapter;
import com.taltalix.aora_pas.Model.Services.Process.ProformItem;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.CatalogoNovedad.ItemTag;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.CatalogoNovedad.ItemUnidad;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.ImagenesNovedad;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.ImagengetNovedad;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.ProformDetail;
import com.taltalix.aora_pas.forms.ConditionsFragment;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.permissions.PermissionHelper;
import com.taltalix.aora_pas.responses.CatalogoResult;
import com.taltalix.aora_pas.responses.TagUnidadResult;
import com.desmond.squarecamera.CameraActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener: ProformaItemAdapter calls onEdit for a row, ReportImageAdapter calls
 * onItemClick to drop an image, and the root view sends key events to onKey.
 */
public class ProformRequestFragment extends Fragment implements ProformaItemAdapter.EditListener, ReportImageAdapter.ClickListener, View.OnKeyListener {
    private ArrayAdapter<ItemUnidad> unidadAdapter;


    private Intent pickIntent = null;
    private String mimeType = "image/*";
    /**
     * Image URIs from the camera and the gallery, in pick order; encodeImages reads this list at
     * submit time and setupImageGallery binds the image strip to it.
     */
    private List<Uri> selectedUris = new ArrayList<>();
    /**
     * Rebuilt as a new list by every encodeImages call; each entry's toString must be JSON object
     * text, because submitRequest and sendNovedadUpdate parse the list's toString as a JSONArray.
     */
    private List<ImagenesNovedad> encodedImages;
    private List<Catalogo> catalogoTags;
    private List<Catalogo> catalogoUnidades;
    private TagUnidadResult catalogoResponse;
    /**
     * Tags and units from fetchItemCatalog; both stay empty until its asynchronous response
     * arrives, so a dialog opened earlier offers no tags.
     */
    private List<ItemTag> itemTags = new ArrayList<>();
    private List<ItemUnidad> itemUnidades = new ArrayList<>();
    /**
     * Units of the tag currently chosen in the open dialog, in the same order as unidadSpinner's
     * positions, so a selected unit position indexes straight into this list.
     */
    private List<ItemUnidad> filteredUnidades = null;
    /**
     * The item rows; setupItemsRecycler hands this same list to ProformaItemAdapter, so it is
     * changed in place and the adapter is notified afterwards.
     */
    private List<ProformDetail> proformDetails = new ArrayList<>();
    private List<ImagengetNovedad> galleryImages = new ArrayList<>();
    private List<Catalogo> supervisorContacts;
    /**
     * Set to true by setupImageGallery, which runs after each camera or gallery result and on an
     * edit-card click; submitRequest adds images only while it is true.
     */
    private Boolean imagesEdited = false;
    /**
     * From the ordenid argument and sent by submitRequest; sendNovedadUpdate reads the order id
     * from PrefsStore instead.
     */
    private String  ordenId = "";
    private String serviceName = "";
    private long servicioId = 0;
    private long categoriaId= 0;
    private long subcategoriaId = 0;
    private ImageView toolbarImage;
    private TextView toolbarTitle;
    private LinearLayout procedureLayout;
    private CardView processCard;
    private CardView loadPhotoCard;
    private CardView saveCard;
    private CardView supervisorCard;
    /**
     * Id of the novelty being edited, taken from the data argument; it stays null when no
     * ProformItem is passed.
     */
    private Long novedadId;
    private TextView saveLabel;
    private CardView editCard;
    private Gson gson;
    /**
     * These point at the spinners of the most recently opened add or edit dialog; filterUnidades
     * and the dialogs' click handlers read them through these fields.
     */
    private Spinner tagSpinner;
    private Spinner unidadSpinner;
    private ImageView addButton;
    private RecyclerView itemsRecycler;
    private ReportImageAdapter imageAdapter;
    private ProformaItemAdapter itemAdapter;
    private RecyclerView galleryRecycler;
    private ProformItem proformItem;
    private Context context;
    private String captureType;
    private Point screenSize;
    private View rootView;


    private void setupClickListeners() {
        loadPhotoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePickerDialog();
            }
        });

        processCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openServiceFragment();
            }
        });

        saveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text picks the action: NUEVO is only relabelled, ENVIAR SOLICITUD
                // leads to a dialog, and any other text makes the click do nothing.
                if (saveLabel.getText().toString().equals("NUEVO")) {
                    saveLabel.setText("GRABAR Y SOLICITAR");
                } else if (saveLabel.getText().toString().equals("ENVIAR SOLICITUD")) {
                    String msg = "<big>Solicitud no se puede crear.</big><br><br>" +
                            "1. Debe incluir al menos una imagen<br>" +
                            "2. Debe agregar al menos un ítem (+)";
                    DialogHelper.PositiveCallback positiveCallback = new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    // Only the row count decides which dialog opens: with at least one row the
                    // confirm dialog posts the novelty, otherwise the warning's OK just dismisses
                    // it.
                    if (proformDetails.size() > 0) {
                        msg = "<big>¿Está seguro de crear solicitud?</big><br><br>" +
                                "No podrás editarla y tendrás que esperar para crear otra hasta que se apruebe.";
                        positiveCallback = new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitRequest("", "novedad");
                            }
                        };
                    }
                    DialogHelper.showSimpleDialog(msg, context, positiveCallback);
                }
            }
        });

        editCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding the gallery first also sets imagesEdited to true, so later submits
                // include images.
                setupImageGallery();
                String msg = "<big>Solicitud no se puede editar</big><br><br>" +
                        "1. Debe incluir al menos una imagen<br>" +
                        "2. Debe agregar al menos un ítem (+)";
                DialogHelper.PositiveCallback callback = new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                // Both sides of the non-short-circuit & are evaluated; the confirm path needs at
                // least one image and at least one row, so two images with zero rows keep the
                // warning.
                if (!selectedUris.isEmpty() & proformDetails.size() > 0) {
                    msg = "<big>¿Esta seguro de editar novedad?</big>";
                    callback = new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            sendNovedadUpdate();
                        }
                    };
                }
                DialogHelper.showSimpleDialog(msg, context, callback);
            }
        });
    }

    /**
     * With tipo "catalogo", param is posted as codigo_s to the catalog URL. With "novedad", the
     * order, client id, items and possibly images are posted. sendRequest branches on the
     * same tipo.
     */
    private void submitRequest(String param, String tipo){
        Map<String, Object> params = new HashMap<>();
        JSONArray newsArray;
        String url = "";
        // Any exception while building the body, such as a row whose text is not JSON, is
        // swallowed and nothing is posted.
        try {
            if (tipo.equals("catalogo")) {
                url = ApiUrls.catalogUrl;
                params.put("codigo_s", param);
            } else if (tipo.equals("novedad")) {
                // Encoding first rebuilds encodedImages from the current selectedUris before the
                // imgs field is decided.
                encodeImages();
                url = ApiUrls.noveltyUrl;
                // Relies on List.toString joining each ProformDetail's toString inside brackets,
                // so every row must print as JSON object text or the JSONArray constructor throws.
                newsArray = new JSONArray(proformDetails.toString());
                params.put("orderid", ordenId);
                params.put("usrspid", PrefsStore.getPref(context, PrefsStore.CLIENT_ID));
                params.put("news", newsArray);
                // Images are added only after a pick or edit-card click has set imagesEdited, and
                // only when at least one image was encoded.
                if (imagesEdited) {
                    if (encodedImages != null && encodedImages.size() > 0) {
                        JSONArray jsonArray = new JSONArray(encodedImages.toString());
                        params.put("imgs", jsonArray);
                    }
                }
                Log.e("Error-par23", params.toString());
            }
            // For novedad the tag passed on is param, which is empty here, so sendRequest picks
            // its branch by tipo alone.
            sendRequest(tipo, url, param, params);

        } catch (Exception e) {
        }
    }

    /**
     * Opens ConditionsFragment with the same ids and name that readArguments took in, under
     * processFragmentTag.
     */
    private void openServiceFragment() {
        Fragment fragment = new ConditionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("servicioid", servicioId);
        bundle.putSerializable("categoriaid", categoriaId);
        bundle.putSerializable("subcategoriaid", subcategoriaId);
        bundle.putSerializable("name", serviceName);

        fragment.setArguments(bundle);
        // Replaces the current fragment in fragment_container and records the change under
        // processFragmentTag, so back or goBack returns to this screen.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(AppConstants.processFragmentTag);
        ft.commit();
    }
    /**
     * Posts the edited rows and every selected image to updateNoveltyUrl for novedadId. Unlike
     * submitRequest, imgs is sent even as an empty array, and the reply is shown in a cancelable
     * dialog that keeps the user on this screen.
     */
    private void sendNovedadUpdate() {
        Map<String, Object> params = new HashMap<>();
        JSONArray newsArray, jsonArray;
        try {
            newsArray = new JSONArray(proformDetails.toString());
            if (selectedUris.isEmpty()) {
                selectedUris = new ArrayList<>();
            }
            encodeImages();
            jsonArray = new JSONArray(encodedImages.toString());
            // The order id comes from PrefsStore here, not from the ordenId field.
            params.put("orderid", PrefsStore.getPref(context, PrefsStore.ORDER_ID));
            params.put("novedadid", novedadId);
            params.put("usrspid", PrefsStore.getPref(context, PrefsStore.CLIENT_ID));
            params.put("imgs", jsonArray);
            params.put("news", newsArray);
            ProgressRequest.postWithProgress(context, ApiUrls.updateNoveltyUrl, new JSONObject(params), new ProgressRequest.JsonCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    Boolean error;
                    String msg = "";
                    try {
                        // The msg is shown whether error is true or false; a reply without error
                        // or msg throws and is silently ignored.
                        error = (Boolean) response.get("error");
                        msg = response.get("msg").toString();
                        if (error) {
                        }
                        showMessageDialog(msg);
                    } catch (Exception ee) {
                    }
                }
            });

        } catch (Exception e) {
        }
    }
    /**
     * Opens a dialog that appends one row; its spinners replace the tagSpinner and unidadSpinner
     * fields, so the listener from setupTagSpinnerListener fills this dialog's unit spinner.
     */
    private void showAddItemDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_item_proform, null);

        Dialog dialogProform = new Dialog(context);
        dialogProform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogProform.setContentView(dialogView);
        dialogProform.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        tagSpinner = dialogProform.findViewById(R.id.spTagPrform);
        unidadSpinner = dialogProform.findViewById(R.id.spTagUnidad);
        Button add = dialogProform.findViewById(R.id.btnAddItem);
        Button cancel = dialogProform.findViewById(R.id.btnCancelar);
        EditText descrip = dialogProform.findViewById(R.id.txtDecription);
        EditText cant = dialogProform.findViewById(R.id.txtCant);

        // The adapter wraps the itemTags list current at opening time; a catalog response arriving
        // later replaces the field but not this adapter's list.
        ArrayAdapter<ItemTag> tagAdapter = new ArrayAdapter<ItemTag>(context, R.layout.spinner_item, itemTags);
        // Each tag selection, including the spinner's initial one, runs filterUnidades in add
        // mode, which leaves the unit spinner on its first entry.
        setupTagSpinnerListener("add", "");

        tagSpinner.setAdapter(tagAdapter);

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int filled = 0;
                if (descrip.getText().toString().length() > 0) {
                    filled++;
                }
                if (cant.getText().toString().length() > 0) {
                    filled++;
                }
                // filled counts the non-empty fields, so description and quantity must both be set.
                // Example: "pipe" with quantity "" gives filled = 1 and shows the warning.
                // A unit must be chosen too, which needs the tag and unit catalog.
                if (filled == 2 && unidadSpinner.getSelectedItemPosition() >= 0) {
                    int tagPosition = tagSpinner.getSelectedItemPosition();
                    int unitPosition = unidadSpinner.getSelectedItemPosition();

                    // tagPosition indexes itemTags and unitPosition indexes filteredUnidades as
                    // last filled for the selected tag, so the spinners and both lists must stay
                    // in step.
                    Long tagCode = itemTags.get(tagPosition).getCodigo();
                    String tagName = itemTags.get(tagPosition).getDescripcion();

                    Long unidadid = filteredUnidades.get(unitPosition).getUnidadid();
                    String descriptionuom = filteredUnidades.get(unitPosition).getUnidaddescripcion();

                    String quantity = cant.getText().toString();
                    String description = descrip.getText().toString();


                    ProformDetail rowInfo = new ProformDetail(tagCode, description, quantity,unidadid, tagName, descriptionuom);
                    // The new row is appended at the end of the shared list, and
                    // notifyDataSetChanged then rebinds every row.
                    proformDetails.add(rowInfo);

                    itemAdapter.notifyItemInserted(1);
                    itemAdapter.notifyDataSetChanged();
                    itemsRecycler.scrollToPosition(1);

                    dialogProform.dismiss();

                } else {
                    showMessageDialog("<big>No puedes agregar</big><br>1. Debes agregar descripción<br>2. Debes agregar una cantidad");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProform.dismiss();
            }
        });
        dialogProform.show();
    }

    private void showEditItemDialog(String description, String quantity, String tag, String unidad, int position) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_item_proform, null);

        Dialog dialogProform = new Dialog(context);
        dialogProform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogProform.setContentView(dialogView);
        dialogProform.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        tagSpinner = dialogProform.findViewById(R.id.spTagPrform);
        unidadSpinner = dialogProform.findViewById(R.id.spTagUnidad);
        Button add = dialogProform.findViewById(R.id.btnAddItem);
        EditText descrip = dialogProform.findViewById(R.id.txtDecription);
        EditText cant = dialogProform.findViewById(R.id.txtCant);

        ArrayAdapter tagAdapter = new ArrayAdapter(context, R.layout.spinner_item, itemTags);
        // In edit mode filterUnidades reselects the unit whose text equals unidad, ignoring case,
        // after every tag change; with no match it falls back to the first unit.
        setupTagSpinnerListener("edit", unidad);
        tagSpinner.setAdapter(tagAdapter);

        add.setText("Editar");
        descrip.setText(description);
        cant.setText(quantity);
        // findSpinnerPosition returns 0 when no tag text matches, so an unknown tag shows the
        // first tag.
        int tagPos = findSpinnerPosition(tagSpinner, tag);
        tagSpinner.setSelection(tagPos);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProformDetail rowInfo;

                // Only a chosen unit is required here; an empty description or quantity is
                // accepted.
                int tagPosition = tagSpinner.getSelectedItemPosition();
                int unitPosition = unidadSpinner.getSelectedItemPosition();
                // As in the add dialog, a unit must be chosen, which needs the tag and unit catalog.
                if (unitPosition < 0) return;

                Long tagCode = itemTags.get(tagPosition).getCodigo();
                String tagName = itemTags.get(tagPosition).getDescripcion();

                Long unidadid = filteredUnidades.get(unitPosition).getUnidadid();
                String descriptionuom = filteredUnidades.get(unitPosition).getUnidaddescripcion();

                String quantity = cant.getText().toString();
                String description = descrip.getText().toString();

                // The edited row is removed and a new one appended, so editing moves it to the
                // end: rows A, B, C with B edited become A, C, B'.
                proformDetails.remove(position);
                itemAdapter.notifyItemRemoved(position);

                itemAdapter.notifyItemRangeChanged(position, proformDetails.size());

                rowInfo = new ProformDetail(tagCode, description, quantity, unidadid, tagName, descriptionuom);
                proformDetails.add(rowInfo);

                itemAdapter.notifyItemInserted(1);
                itemAdapter.notifyDataSetChanged();
                itemsRecycler.scrollToPosition(1);

                dialogProform.dismiss();
            }
        });

        dialogProform.show();
    }

    /**
     * Bottom sheet offering camera or gallery; the request codes 0 and 1 set here are the ones
     * onActivityResult branches on.
     */
    private void showImagePickerDialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_camara_galeria, null);
        final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialogView);

        ImageButton cameraButton = bottomSheetDialog.findViewById(R.id.imgCamara);
        ImageButton galleryButton = bottomSheetDialog.findViewById(R.id.imgGaleria);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureType = "foto";
                DialogHelper.showToast("Abriendo Cámara...", context);
                // Request code 0 marks a camera result.
                startActivityForResult(new Intent(getContext(), CameraActivity.class), 0);
                bottomSheetDialog.dismiss();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureType = "galeria";
                pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType(mimeType);
                // EXTRA_ALLOW_MULTIPLE exists from API 18, the level JELLY_BEAN_MR2 names; with it
                // the picker may return several URIs in ClipData.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.app_name)), 1);
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Bottom sheet opened from procedureLayout with two choices: supervisor phone numbers or the
     * ConditionsFragment.
     */
    private void showFooterDialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.footer_procedimiento, null);
        final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        bottomSheetDialog.setContentView(dialogView);

        CardView cardSupervisor = bottomSheetDialog.findViewById(R.id.cardSupervisor);
        CardView cardTcProcess = bottomSheetDialog.findViewById(R.id.cardProcessTecnic);

        cardSupervisor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestCallPhonePermission(getActivity());
                fetchSupervisors();
                bottomSheetDialog.dismiss();
            }
        });

        cardTcProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openServiceFragment();
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Finds the screen's views, builds the Gson used to parse every response, and starts the
     * catalog load; the items recycler is bound to proformDetails here, before readArguments may
     * refill it.
     */
    private void initViews() {
        ProgressBar pbLoadImg = rootView.findViewById(R.id.pb_loadImg);
        GsonBuilder builder = new GsonBuilder();
        // Any date fields in parsed JSON must follow this month/day/year hours:minutes AM-PM
        // pattern.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();
        supervisorCard = rootView.findViewById(R.id.cardSupervisor);
        supervisorCard.setVisibility(View.GONE);
        loadPhotoCard = rootView.findViewById(R.id.cardLoadFoto);
        processCard = rootView.findViewById(R.id.cardProcessTecnic);
        saveCard = rootView.findViewById(R.id.cardGrabar);
        editCard = rootView.findViewById(R.id.cardEditar);
        saveLabel = rootView.findViewById(R.id.lblNewSave);
        saveLabel.requestFocus();
        // Returns before the catalog arrives; itemTags and itemUnidades are filled later in the
        // callback.
        loadCatalogs();
        setupItemsRecycler();

        addButton = rootView.findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddItemDialog();
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_list_novedad);

        procedureLayout = rootView.findViewById(R.id.ly2);
        toolbarImage = rootView.findViewById(R.id.toolbar_image);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        procedureLayout = rootView.findViewById(R.id.ly2);

        procedureLayout.setVisibility(View.VISIBLE);
        toolbarImage.setBackgroundResource(R.drawable.soliciteproform);
        toolbarTitle.setText("Solicitar Proforma.");

        procedureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFooterDialog();
            }
        });
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Pops one back-stack entry when there is one, such as the one openServiceFragment adds;
     * otherwise it finishes the host activity.
     */
    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * condition and descrip are captured by the listener, so every later tag selection in this
     * dialog filters units with the same mode and unit text.
     */
    private void setupTagSpinnerListener(String condition, String descrip) {
        tagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ItemTag item = (ItemTag) adapterView.getItemAtPosition(i);
                Long itemId = item.getCodigo();
                filterUnidades(itemId, condition, descrip);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Compares each entry's toString with item, ignoring case; the last match wins, and 0 is
     * returned when none matches or the spinner is empty. Example: entries Pipe, Valve, pipe with
     * item PIPE give 2.
     */
    private int findSpinnerPosition(Spinner spinner, String item) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(item)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Turns each selected URI into a JPEG at quality 100, then a Base64 string, wrapped in
     * ImagenesNovedad with a fixed name.
     */
    private void encodeImages() {
        Bitmap imageBitmap;

        InputStream imageStream;
        ByteArrayOutputStream baos;
        byte[] byteArray;

        String encodedImage = "";
        try {
            // A new list each time, so a second submit sends each image once.
            encodedImages = new ArrayList<>();
            // If one image fails to open or decode, the loop stops there: images before it stay in
            // encodedImages, later ones are dropped, and only a log line records it.
            for (Uri imageUri : selectedUris) {
                imageStream = context.getContentResolver().openInputStream(imageUri);
                imageBitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                baos = new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byteArray = baos.toByteArray();

                // Codificar el array de bytes a una cadena Base64
                String imgname = "asasasasass";

                // Base64.DEFAULT breaks the output into lines of at most 76 characters.
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                encodedImages.add(new ImagenesNovedad(encodedImage, imgname));
            }
        } catch (Exception e) {
            Log.e("Error-eee", ". " + e.getMessage());
        }
    }

    /**
     * Asks the catalog service for the supervisor phone list and opens the supervisor dialog only
     * when at least one entry comes back; parse failures are only logged.
     */
    void fetchSupervisors() {
        Map<String, Object> params = new HashMap<>();
        params.put("codigo_s", "TELEFONOS SUPERVISORES");
        ProgressRequest.postWithProgress(this.context, ApiUrls.catalogUrl, new JSONObject(params), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Error-res", ". " + response.toString());
                    supervisorContacts = gson.fromJson(response.toString(), CatalogoResult.class).getCatalogo();
                    if (supervisorContacts != null && !supervisorContacts.isEmpty()) {
                        DialogHelper.showSupervisorDialog(context, supervisorContacts);
                    }
                } catch (Exception ee) {
                    Log.e("Error-ct", "--" + ee.getMessage());
                }
            }
        });
    }

    /**
     * Binds a new ProformaItemAdapter to proformDetails itself; readArguments calls this again
     * after refilling that list in place, so the adapter wraps the field's only list.
     */
    private void setupItemsRecycler() {
        itemsRecycler = rootView.findViewById(R.id.rv_addItems);
        itemsRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        itemsRecycler.setLayoutManager(layoutManager);
        itemAdapter = new ProformaItemAdapter(context, proformDetails, "", this);
        itemsRecycler.setAdapter(itemAdapter);
    }

    /**
     * Rebuilds the gallery binding after a pick, which also sets imagesEdited.
     */
    private void refreshImages() {
        setupImageGallery();
    }

    /**
     * Two separate try blocks: the first loads an existing request from the data argument, the
     * second re-reads the ids alone, so a new request without data still gets servicioId,
     * categoriaId, subcategoriaId, serviceName and ordenId.
     */
    private void readArguments() {
        try {
            if (getArguments() != null) {
                proformItem = (ProformItem) getArguments().get("data");
                // Casting to long unboxes, so a missing key throws and ends this block.
                servicioId = (long) getArguments().get("servicioid");
                categoriaId = (long) getArguments().get("categoriaid");
                subcategoriaId = (long) getArguments().get("subcategoriaid");
                serviceName = (String) getArguments().get("name");
                ordenId = (String) getArguments().get("ordenid");
                proformDetails.clear();
                // Without a data argument proformItem is null and this throws, leaving
                // proformDetails and novedadId untouched; rows are replaced in place so the
                // adapter keeps the same list.
                proformDetails.addAll(proformItem.getDetalle());
                novedadId = proformItem.getNovedadid();
                setupItemsRecycler();
            }
        } catch (Exception e) {
        }
        try {
            if (getArguments() != null) {
                String caso = (String) getArguments().get("caso");
                servicioId = (long) getArguments().get("servicioid");
                categoriaId = (long) getArguments().get("categoriaid");
                subcategoriaId = (long) getArguments().get("subcategoriaid");
                serviceName = (String) getArguments().get("name");
                ordenId = (String) getArguments().get("ordenid");
            }
        } catch (Exception e) {
        }
    }

    private void loadCatalogs() {
        fetchItemCatalog();
    }

    /**
     * Binds the image strip to galleryImages; setupImageGallery later replaces this adapter with
     * one over selectedUris.
     */
    private void setupGalleryRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        galleryRecycler = rootView.findViewById(R.id.rvImgLoadGalery);
        galleryRecycler.setLayoutManager(layoutManager);
        imageAdapter = new ReportImageAdapter(context, galleryImages, this);
        galleryRecycler.setAdapter(imageAdapter);
    }

    /**
     * Posts params as JSON with a progress indicator and handles the reply by typePost; for
     * catalogo, tag chooses which list receives the parsed catalog, and any other tag discards it.
     */
    void sendRequest(String typePost, String url, String tag, Map<String, Object> params) {
        ProgressRequest.postWithProgress(this.context, url, new JSONObject(params), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (typePost.equals("catalogo")) {
                        if (tag.equals(AppConstants.proformaTag)) {
                            catalogoTags = gson.fromJson(response.toString(), CatalogoResult.class).getCatalogo();
                        } else if (tag.equals(AppConstants.unitMeasureTag)) {
                            catalogoUnidades = gson.fromJson(response.toString(), CatalogoResult.class).getCatalogo();
                        }
                    } else if (typePost.equals("novedad")) {
                        Boolean error;
                        String msg = "";
                        error = (Boolean) response.get("error");
                        msg = response.get("msg").toString();
                        // A successful save shows the message and leaves the screen on OK; an
                        // error keeps the user here to retry.
                        if (error) {
                            showResultDialog(msg, false);
                        } else {
                            showResultDialog(msg, true);
                        }
                    }
                } catch (Exception ee) {
                }
            }
        });
    }

    /**
     * Collects units whose tag id equals tag and rebinds unidadSpinner to a new adapter over them.
     * Example: units with tag ids 5, 5 and 7 and tag 5 give two units.
     */
    void filterUnidades(Long tag, String condition, String descrip) {
        if (filteredUnidades == null) {
            filteredUnidades = new ArrayList<>();
        } else if (!filteredUnidades.isEmpty()) {
            filteredUnidades.clear();
            filteredUnidades = new ArrayList<>();
        }
        for (ItemUnidad item : itemUnidades) {
            if (item.getTagid().equals(tag)) {
                filteredUnidades.add(item);
            }
        }
        unidadAdapter = new ArrayAdapter<ItemUnidad>(context, R.layout.spinner_item, filteredUnidades);
        unidadSpinner.setAdapter(unidadAdapter);
        if (condition.equals("edit")) {
            unidadSpinner.setSelection(findSpinnerPosition(unidadSpinner, descrip));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        // Dropping the URI from selectedUris also keeps encodeImages from sending that image.
        selectedUris.remove(position);
        imageAdapter.notifyItemRemoved(position);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEdit(int position) {
        // Passes the row's tag name and unit description, which the edit dialog matches against
        // spinner text.
        ProformDetail item = proformDetails.get(position);
        showEditItemDialog(item.getDescription(), item.getQuantity(), item.getSolicitudname(), item.getDescriptionuom(), position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0: camera, 1: gallery
        if (requestCode == 0) {
            // The camera branch does not check resultCode; when the camera returns no Intent,
            // data.getData() throws and the exception is only logged, so nothing is added.
            try {
                // An empty list is swapped for a new one; refreshImages then rebinds the gallery
                // to whichever list the field now holds.
                if (selectedUris.isEmpty()) {
                    selectedUris = new ArrayList<>();
                }
                selectedUris.add(data.getData());
                refreshImages();
            } catch (Exception e) {
                Log.e("Error-da", "- " + e.getMessage());
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                try {
                    if (selectedUris.isEmpty()) {
                        selectedUris = new ArrayList<>();
                    }
                    // A single pick arrives in getData, several in ClipData: picking three images
                    // appends three URIs in ClipData order.
                    if (data.getClipData() == null) {
                        selectedUris.add(data.getData());
                    } else {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            selectedUris.add(data.getClipData().getItemAt(i).getUri());
                        }
                    }
                    refreshImages();
                } catch (Exception e) {
                    Log.e("Error-da", "- " + e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the ACTION_DOWN of the back key opens the confirmation, and the press is handled
        // while it asks. Leaving happens in its positive callback.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("Error-btn", "btn Atras");
            DialogHelper.showSimpleDialog(context.getString(R.string.message_back), context, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive(DialogInterface dialog, int which) {
                    goBack();
                    Log.e("Error-btn", "btn Atras");
                    dialog.dismiss();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Loads tags and units with no request body. Success fills itemTags and itemUnidades from the
     * content field, an error flag empties them, and a parse exception leaves them as they were.
     */
    void fetchItemCatalog() {
        ProgressRequest.sendInBackground(this.context, ApiUrls.unitTagUrl, null, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("Error-rsOk", response.toString());
                    boolean error = (Boolean) response.get("error");
                    if (!error) {
                        catalogoResponse = gson.fromJson(response.get("content").toString(), TagUnidadResult.class);
                        itemTags = catalogoResponse.getTag();
                        itemUnidades = catalogoResponse.getUnidad();
                    } else {
                        itemTags = new ArrayList<>();
                        itemUnidades = new ArrayList<>();
                    }
                } catch (Exception exception) {
                }
            }
        });

    }

    /**
     * Marks images as edited and binds a ReportImageAdapter in uri mode to selectedUris; the
     * adapter is rebuilt on each call rather than notified.
     */
    void setupImageGallery() {
        try {
            imagesEdited = true;
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            galleryRecycler = rootView.findViewById(R.id.rvImgLoadGalery);
            galleryRecycler.setLayoutManager(layoutManager);
            imageAdapter = new ReportImageAdapter(context, selectedUris, this, "uri");
            galleryRecycler.setAdapter(imageAdapter);
        } catch (Exception e) {
            Log.e("Error-eee", ".. " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_solicite_proform1, container, false);
        context = getContext();
        // The root view takes focus in touch mode so it receives key events, which routes the back
        // key to onKey.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(this);
        // initViews must run first: setupClickListeners uses the cards it finds, and readArguments
        // relies on rootView for the items recycler.
        initViews();
        setupClickListeners();
        androidx.core.app.ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.CAMERA}, 0);
        screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // readArguments runs after initViews, so its setupItemsRecycler call replaces the adapter
        // made there with one over the refilled rows.
        readArguments();
        setupGalleryRecycler();
        return rootView;
    }

    /**
     * Non-cancelable, so the user must press OK. When leave is true, pressing OK also leaves the
     * screen.
     */
    void showResultDialog(String msg, boolean leave) {
        DialogHelper.showNonCancelableDialog(msg, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (leave) {
                    goBack();
                }
            }
        });
    }

    /**
     * Cancelable message dialog whose OK only dismisses it; used for the add-dialog warning and
     * the update reply.
     */
    void showMessageDialog(String msg) {
        DialogHelper.showSimpleDialog(msg, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}

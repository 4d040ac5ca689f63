/*
 * Shows the provider's profile and hosts the account actions. On creation it requests personal
 * data and stores the returned provider list in preferences. It then shows the name from stored
 * preferences, the cédula and photo from the first provider, and that provider's services, whose
 * taps open a conditions form. A change-password dialog counts failed server replies up to three.
 * Logout asks the server for an inactive status and, once accepted, stops location tracking and
 * clears preferences, jobs, the device registration and stored alarms before opening the login
 * screen. initViews must run before loadProfile, because the reply handler uses the Gson and views
 * it creates.
 */
package com.taltalix.aora_pas.fragments;

import android.app.Dialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalix.aora_pas.Activity.LoginActivity;
import com.taltalix.aora_pas.Model.User.Proveedor.Proveedor;
import com.taltalix.aora_pas.Model.User.Proveedor.Servicios;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.Utils.Tracker.JobScheduler.JobSchedulerHelper;
import com.taltalix.aora_pas.Utils.Tracker.ServiceLocation;
import com.taltalix.aora_pas.conditions.ServicesProfileAdapter;
import com.taltalix.aora_pas.forms.ConditionsFragment;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.taltalix.aora_pas.responses.ProveedorResult;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    private View rootView;
    private Gson gson;

    /**
     * Set in onCreateView and used by every request, dialog and adapter in this fragment.
     */
    Context context;


    CircleImageView imgUser;
    TextView lblName, txtCedula;
    private Button btnLogOut, btnUpdatePassword;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Re-numbered copy of the first provider's services. Row clicks index into this list.
     */
    private List<Servicios> servicios;
    private RecyclerView serviciosList;
    private ServicesProfileAdapter serviciosAdapter;

    /**
     * Preferences file opened in private mode. loadProfile writes the provider list into it.
     */
    private SharedPreferences prefs;
    private List<Proveedor> proveedores;
    /**
     * Counts failed change-password replies. It is reset to 0 in initViews and after a successful
     * change, and at 3 the dialog closes.
     */
    Integer failedAttempts = 0;


    //*** Metodos  ***
    private void showProfile() {
        // The name comes from the stored first and last name preferences, not from the reply, and
        // is rendered as HTML.
        lblName.setText(Html.fromHtml(PrefsStore.getPref(context, PrefsStore.FIRST_NAME) + " " + PrefsStore.getPref(context, PrefsStore.LAST_NAME)));
        txtCedula.setText(Html.fromHtml("<b>Cédula: </b>" + proveedores.get(0).getCedula()));

        // The photo is loaded only when the first provider has at least one image, using that
        // first image's path. R.drawable.man replaces it if Picasso fails to load. With no images,
        // imgUser keeps its layout image.
        if (!proveedores.get(0).getImagenes().isEmpty()) {
            RequestCreator requestCreator = Picasso.with(context).load(proveedores.get(0).getImagenes().get(0).getRuta());
            requestCreator.error(R.drawable.man);
            requestCreator.into(imgUser);
        }

        setupServicios();
    }

    private void loadProfile() {
        // Sends an empty JSON object as the body.
        ProgressRequest.sendWithProgress(context, ApiUrls.personalDataUrl, new JSONObject(), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject responseProfile) {
                try {

                    ProveedorResult result = gson.fromJson(responseProfile.toString(), ProveedorResult.class);
                    proveedores = result.getProveedor();
                    // A null provider list is replaced by an empty list and not saved. A non-null
                    // list is written to preferences before it is shown.
                    if (proveedores == null) {
                        proveedores = new ArrayList<>();
                    } else {
                        PrefsStore.saveProvider(prefs, proveedores);
                    }

                    showProfile();

                } catch (Exception error) {
                    // Any exception while parsing or showing leaves an empty list and shows an
                    // error dialog.
                    proveedores = new ArrayList<>();
                    showError("No hay datos que mostrar");
                    error.printStackTrace();
                }

            }

        });

    }

    /**
     * Copies each service into a new Servicios numbered from 1 in list order. For example, three
     * services get indexes 1, 2 and 3.
     */
    private void setupServicios() {
        servicios = new ArrayList<>();
        int index = 1;
        for (Servicios serv : proveedores.get(0).getServicios()) {
            servicios.add(new Servicios(index, serv.getServicioid(), serv.getCategoriaid(), serv.getSubcategoriaid(),
                    serv.getDescripcion(), serv.getCategoria(),serv.getSubCategoria()));
            index++;
        }

        serviciosList.setHasFixedSize(true);
        LinearLayoutManager linearManager = new LinearLayoutManager(context);
        serviciosList.setLayoutManager(linearManager);

        // The click position indexes servicios, the same list given to the adapter.
        serviciosAdapter = new ServicesProfileAdapter(servicios, context, new ServicesProfileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Servicios servicio = servicios.get(position);
                openServicio(servicio);
            }
        });

        serviciosList.setAdapter(serviciosAdapter);
    }

    private void openServicio(Servicios servicio) {
        try {
            // The form opens only when the service id, category id and subcategory id are all
            // non-null. Otherwise the tap does nothing. Any exception here, such as a null
            // category object, is logged and leaves the screen unchanged.
            if (servicio.getServicioid() != null && servicio.getCategoria().getCategoriaid() != null &&
                    servicio.getSubCategoria().getSubcategoriaid() != null) {

                ConditionsFragment conditionsFragment = new ConditionsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("servicioid", servicio.getServicioid());
                bundle.putSerializable("categoriaid", servicio.getCategoria().getCategoriaid());
                bundle.putSerializable("subcategoriaid", servicio.getSubCategoria().getSubcategoriaid());
                bundle.putSerializable("name", servicio.getDescripcion());
                conditionsFragment.setArguments(bundle);
                // "add" mode puts the conditions form on top of this fragment instead of replacing
                // it.
                UiHelper.navigateFragment(context, getFragmentManager(), conditionsFragment, "add");
            }
        } catch (Exception e) {
            Log.e("Error-kk", ".-. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends a JSON body with the inmediato and estado keys via PUT. The local logout steps below
     * run only when the reply's error flag is false.
     */
    private void requestLogout(boolean immediate, String status, final String deviceId) {
        Map<String, Object> map = new HashMap<>();
        map.put("inmediato", immediate);
        map.put("estado", status);
        JSONObject jsSend = new JSONObject(map);

        ProgressRequest.putWithProgress(context, ApiUrls.providerStatusUrl, jsSend, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without an "error" key, or with a non-Boolean value, throws. That is
                    // caught and printed, so no local logout happens.
                    Boolean error = (Boolean) response.get("error");

                    if (!error) {
                        // The tracker flag must be read before clearPrefs erases it. The location
                        // service is stopped only when the flag equals "encendido".
                        String statusTracker = PrefsStore.getPref(context, PrefsStore.IS_LOCATION_ENABLED);
                        if (statusTracker.equals("encendido"))
                            context.stopService(new Intent(getActivity(), ServiceLocation.class));

                        PrefsStore.clearPrefs(context);

                        JobSchedulerHelper.unregisterAndCancel(context);

                        // Registers the given device id with "-" as its value.
                        FirebaseRepository.registerDevice(deviceId, "-");

                        AlarmDatabase alarmDao = new AlarmDatabase(context);
                        alarmDao.deleteAll();

                        Intent login = new Intent(getActivity(), LoginActivity.class);
                        // CLEAR_TOP with MULTIPLE_TASK starts login. finish then closes the
                        // current activity so Back does not return to the profile.
                        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        context.startActivity(login);
                        getActivity().finish();

                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }

            }

        });
    }

    //*** Metodos  ***
    private void initViews() {
        // A fresh view starts the password attempt count at zero.
        failedAttempts = 0;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);

        imgUser = (CircleImageView) rootView.findViewById(R.id.cimgv_image_user);
        lblName = (TextView) rootView.findViewById(R.id.lblName);
        txtCedula = (TextView) rootView.findViewById(R.id.txtCedula);
        btnLogOut = (Button) rootView.findViewById(R.id.btnLogOut);
        btnUpdatePassword = (Button) rootView.findViewById(R.id.btn_update_password_user);

        serviciosList = (RecyclerView) rootView.findViewById(R.id.rv_incluye);

        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only after the user confirms this dialog.
                DialogHelper.showSimpleDialog("<big>¿Está seguro de cerrar sesión?</big>", getActivity(), new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        logout();
                    }
                });
            }
        });

        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops as soon as the request is sent. The reply redraws the profile.
                loadProfile();
                refreshLayout.setRefreshing(false);
            }
        });

    }

    //*** Eventos Activity ***
    @Override
    public void onResume() {
        super.onResume();
        UiHelper.configureToolbar(getActivity(), AppConstants.accountFragmentTag);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the usuarioid, claveanterior and clavenueva keys. On a JSONException it shows an
     * error dialog but still returns the partly filled object.
     */
    public JSONObject buildPasswordJson(String passwordOld, String passwordNew) {
        JSONObject root = new JSONObject();
        try {
            root.put("usuarioid", PrefsStore.getPref(getActivity(), PrefsStore.USER_ID));
            root.put("claveanterior", passwordOld);
            root.put("clavenueva", passwordNew);
        } catch (JSONException e) {
            showError("No hay datos que mostrar");
        }
        return root;

    }

    void logout() {
        // Asks for a non-immediate change to status "I". The stored USER_ID value is what
        // requestLogout passes on as the device id.
        requestLogout(false, "I", PrefsStore.getPref(context, PrefsStore.USER_ID));
    }

    void showError(String errorMessage) {
        DialogHelper.showSimpleDialog(errorMessage, getActivity(), new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
    }

    public void showChangePasswordDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_password);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);

        final EditText currentpass = (EditText) dialog.findViewById(R.id.edt_password_user);
        final EditText newpass = (EditText) dialog.findViewById(R.id.edt_password_new_user);
        final EditText repeatpass = (EditText) dialog.findViewById(R.id.edt_password_new_repeat_user);
        final TextView failedPassword = (TextView) dialog.findViewById(R.id.txt_failed_password);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel_new_password);
        Button btnOkay = (Button) dialog.findViewById(R.id.btn_acept_new_password);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields must be non-empty per Formatter.isEmpty. The new and repeated
                // passwords must then match exactly before any request is sent.
                if (!Formatter.isEmpty(currentpass.getText().toString()) && !Formatter.isEmpty(newpass.getText().toString()) && !Formatter.isEmpty(repeatpass.getText().toString())) {
                    if (newpass.getText().toString().equals(repeatpass.getText().toString())) {
                        ProgressRequest.putWithProgress(getActivity(), ApiUrls.changePasswordUrl, buildPasswordJson(currentpass.getText().toString(), newpass.getText().toString()),
                                new ProgressRequest.JsonCallback() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // Missing "error" or "msg" keys throw a JSONException,
                                            // which shows the error dialog and leaves the count
                                            // unchanged.
                                            Boolean error = (Boolean) response.get("error");
                                            String msg = response.get("msg").toString();

                                            if (error) {
                                                showToast(msg);

                                                // Each failed reply raises the count and shows it.
                                                // For example, the third failure shows "Intento 3 de
                                                // 3 intentos, fallido.", closes the dialog and pops
                                                // the back stack twice.
                                                failedAttempts = failedAttempts + 1;
                                                failedPassword.setVisibility(View.VISIBLE);
                                                failedPassword.setText("Intento " + failedAttempts + " de 3 intentos, fallido.");
                                                if (failedAttempts == 3) {
                                                    showToast("Intentelo más tarde");
                                                    dialog.dismiss();
                                                    getFragmentManager().popBackStack();
                                                    getFragmentManager().popBackStack();
                                                }
                                            } else {
                                                showToast(msg);
                                                // A success resets the count, so a later failure
                                                // starts again from 1.
                                                failedAttempts = 0;
                                                dialog.cancel();
                                            }
                                        } catch (JSONException e) {
                                            showError("No hay datos que mostrar");
                                        }

                                    }

                                });
                    } else {
                        showToast("Las contraseñas nuevas no coinciden.");
                    }
                } else {
                    showToast("Por favor, llene todos los campos");
                }
            }
        });
        dialog.show();
    }

    public void showToast(String message) {
        DialogHelper.showToast(message, context);
    }

    //*** Vida Activity ***
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        context = getContext();
        // The preferences must be opened before loadProfile, whose reply handler saves providers
        // into prefs.
        prefs = context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);

        // initViews creates Gson and the views that loadProfile's reply handler writes to.
        initViews();
        loadProfile();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

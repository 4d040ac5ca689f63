/*
 * Shows the details of a scheduled service and lets the provider cancel it once they tick an
 * acceptance box and confirm. setService must be called before the view is created, because
 * onCreateView binds the views, fills them from the service and then wires the listeners. Pressing
 * cancel and confirming posts the service detail id to the cancel-assignment endpoint. The reply
 * goes to confirmCancel, which always deletes the local alarms for that id. Only on success does
 * it also record the change in Firebase and restart MainActivity on a cleared task.
 */
package com.taltalix.aora_pas.proform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.Firebase.RequestServicePasFB;
import com.taltalix.aora_pas.Model.Services.AsiganadoItem;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.adapters.IngresosAdapter;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.support.ui.UiHelper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelServiceFragment extends Fragment {


    private RecyclerView incomeList;
    private TextView hourText;
    private TextView locationText;
    private TextView dateText;
    private TextView categoryText;
    private TextView titleText;
    private TextView penaltyText;

    private CheckBox acceptCheckBox;
    private Button cancelButton;
    private Button backButton;
    private ImageView serviceImage;
    private TextView mapLabel;
    View rootView;
    Context context;
    /**
     * Holds the service being shown; every binding and the cancel request read its getSs() data,
     * so it must be set through setService before onCreateView runs.
     */
    private ServicePAS service;

    public CancelServiceFragment() {
    }

    /**
     * Removes the locally stored alarms for this service detail; the id is passed as its decimal
     * string, so 42 becomes "42".
     */
    private void deleteAlarms(Long entryId) {
        AlarmDatabase alarmDatabase = new AlarmDatabase(context);
        alarmDatabase.deleteBySsdetid(entryId + "");
    }

    /**
     * Fills every detail view from service.getSs(); Picasso loads the image asynchronously and
     * puts the man drawable in place if loading fails. Labels go through Html.fromHtml so their
     * <b> tags render as bold text.
     */
    private void bindDetails() {
        RequestCreator requestCreator = Picasso.with(context)
                .load(service.getSs().getRuta());
        requestCreator.error(R.drawable.man);
        requestCreator.into(serviceImage);
        categoryText.setText(Html.fromHtml("Categoría: " + service.getSs().getCategoriadescripcion()));
        titleText.setText(service.getSs().getServiciodescripcion());
        dateText.setText(Html.fromHtml("<b>Fecha Programada: </b> " + service.getSs().getFecha()));

        // The extra description stays empty unless a reference is present, and is then appended
        // after a line break to the location text. Any exception here is logged and binding goes
        // on, so the rest of the details still show.
        String description = "";
        try {
            if (!service.getSs().getReferencia().equals("") && service.getSs().getReferencia() != null) {
                description = "<br><b>Descripción adicional del servicio: </b>" + service.getSs().getReferencia();
            }
        } catch (Exception e) {
            Log.e("Error-cp", "--" + e.getMessage());
        }

        locationText.setText(Html.fromHtml("<b>Ubicación: </b> " + service.getSs().getUbicacion() + description));

        // The adapter is attached only when there are income rows; with none, the list keeps no
        // adapter and stays blank.
        if (service.getIngresos() != null && service.getIngresos().size() > 0) {

            IngresosAdapter ingresosAdapter = new IngresosAdapter(context, service.getIngresos());

            incomeList.setAdapter(ingresosAdapter);
        }

        hourText.setText(Html.fromHtml("<b>Hora Programada: </b> " + service.getSs().getHora()));
        penaltyText.setText(Html.fromHtml(penaltyHtml()));

    }

    /**
     * The checkbox gates the cancel button: checked turns it red and enables it, unchecked
     * restores the primary dark colour and disables it. Back pops this fragment off the back
     * stack. Cancel opens a confirmation dialog, and only the positive answer calls cancelService.
     */
    private void setListeners() {
        acceptCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onClick(View v) {
                if (acceptCheckBox.isChecked()) {
                    cancelButton.setBackgroundResource(R.color.md_red_700);
                    cancelButton.setEnabled(true);
                } else {
                    cancelButton.setBackgroundResource(R.color.colorPrimaryDark);
                    cancelButton.setEnabled(false);
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmDialog("¿Está seguro de cancelar servicio?", context, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int id) {
                        cancelService();
                        dialog.dismiss();
                    }
                }, new DialogHelper.NegativeCallback() {
                    @Override
                    public void onNegative(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The cancel button starts disabled, so nothing can be sent until the acceptance box is
     * ticked, and the map label is hidden on this screen. The income list gets a vertical
     * LinearLayoutManager built from context, so context must already be set.
     */
    private void bindViews() {
        acceptCheckBox = (CheckBox) rootView.findViewById(R.id.opAcept);
        cancelButton = (Button) rootView.findViewById(R.id.btnCanceleService);
        titleText = (TextView) rootView.findViewById(R.id.txtTitleDetailServices);

        categoryText = (TextView) rootView.findViewById(R.id.txtCategoria);
        dateText = (TextView) rootView.findViewById(R.id.txtFech);

        locationText = (TextView) rootView.findViewById(R.id.txtLocation);


        backButton = (Button) rootView.findViewById(R.id.btnVolver);
        cancelButton = (Button) rootView.findViewById(R.id.btnCanceleService);
        cancelButton.setEnabled(false);

        TextView durationText = (TextView) rootView.findViewById(R.id.txtDuration);
        TextView visitText = (TextView) rootView.findViewById(R.id.txtVisit);
        TextView baseServiceText = (TextView) rootView.findViewById(R.id.txtServBase);
        TextView companionBonusText = (TextView) rootView.findViewById(R.id.txtBonCompañero);
        TextView immediateBonusText = (TextView) rootView.findViewById(R.id.txtIngBonInmedi);
        TextView totalText = (TextView) rootView.findViewById(R.id.txtTotal);
        hourText = (TextView) rootView.findViewById(R.id.txtHour);
        penaltyText = (TextView) rootView.findViewById(R.id.txtPenalValor);
        mapLabel = (TextView) rootView.findViewById(R.id.lblViewDetailMap);
        mapLabel.setVisibility(View.GONE);
        TextView restHourText = (TextView) rootView.findViewById(R.id.txtRestlhour);
        serviceImage = (ImageView) rootView.findViewById(R.id.imgDetailServices);
        incomeList = (RecyclerView) rootView.findViewById(R.id.rvIngresos);
        incomeList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        incomeList.setLayoutManager(linearLayoutManager);
    }

    /**
     * Sets the toolbar to the programmed-detail state each time this fragment comes back to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        UiHelper.configureToolbar(this.getActivity(), AppConstants.programmedDetailTag);
    }

    public void setService(ServicePAS service) {
        this.service = service;
    }

    /**
     * A penalty of zero or less yields a tinted "Sin penalización" placeholder. A positive value
     * yields Formatter.formatAmount of it, so 0 shows the placeholder and 15 shows the formatted
     * 15.
     */
    String penaltyHtml() {
        boolean penaltyEmpty = service.getSs().getPenalizacion() <= 0;
        return  penaltyEmpty ? "<font color='#48000000'>Sin penalización</font>":Formatter.formatAmount(service.getSs().getPenalizacion());
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Shows the server message in a dialog the user cannot dismiss without pressing OK. Pressing
     * OK deletes the alarms whether or not the cancellation succeeded. When cancelled is true, it
     * builds a Firebase record from the stored profile preferences and saves it with this detail
     * id and request token. It then starts MainActivity with NEW_TASK, CLEAR_TOP and CLEAR_TASK
     * and finishes this activity, so the user lands on a fresh main screen and cannot go back to
     * this detail.
     */
    void confirmCancel(String message, final boolean cancelled) {
        DialogHelper.showNonCancelableDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int id) {
                dialog.dismiss();
                deleteAlarms(service.getSs().getSolicitudServicioDetId());
                if (cancelled) {
                    RequestServicePasFB servicePasFB = new RequestServicePasFB(PrefsStore.getPref(context, PrefsStore.FIRST_NAME), PrefsStore.getPref(context, PrefsStore.LAST_NAME), PrefsStore.getPref(context, PrefsStore.ID_NUMBER), "0", "0", PrefsStore.getPref(context, PrefsStore.USER_ID));
                    AsiganadoItem assigned = new AsiganadoItem();
                    assigned.setSolicitudServicioDetId(service.getSs().getSolicitudServicioDetId());
                    assigned.setTokenfbsolicitud(service.getSs().getTokenfbsolicitud());
                    assigned.setTokenfbsolicitud(service.getSs().getTokenfbsolicitud());
                    FirebaseRepository.saveAssignedRequest(servicePasFB, assigned);
                    context.startActivity(new Intent(context, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    getActivity().finish();

                }

            }
        });
    }

    /**
     * Disables the button before sending so a second tap cannot post a duplicate request; the body
     * is {"ssdetid": id}. The reply must carry "msg" and a boolean "error": false leads to
     * confirmCancel(msg, true), true leads to confirmCancel(msg, false). If either key is missing
     * or of another type, the exception is logged, no dialog appears and the button stays
     * disabled.
     */
    void cancelService() {
        cancelButton.setEnabled(false);
        cancelButton.setFocusable(false);
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("ssdetid",service.getSs().getSolicitudServicioDetId());

                ProgressRequest.postWithProgress(context, ApiUrls.cancelAssignmentUrl, new JSONObject(params), new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String message = response.get("msg").toString();
                    boolean error = (boolean) response.get("error");
                    if (!error) {
                        confirmCancel(message, true);
                    } else {
                        confirmCancel(message, false);
                    }
                } catch (Exception ex) {
                    Log.e("ResponseEr", "--" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        });


    }

    /**
     * The order matters: context is captured first because bindViews and bindDetails use it. Views
     * are bound before details are filled and before listeners are attached to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_programmed_detail, container, false);
        this.context = this.getContext();
        bindViews();
        bindDetails();
        setListeners();
        return rootView;
    }


}

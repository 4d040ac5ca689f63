/*
 * Shows a menu of four cards whose labels carry counts fetched from the menu endpoint, and opens
 * the matching list screen only when that card's count is above zero. loadCounts posts an empty
 * JSON body in the background. On the response it stores the four counts in static fields and
 * rewrites the static label and card views that bindViews sets, so it needs onCreateView to have
 * run first. onResume and pull-to-refresh both trigger it. The click listeners read the same
 * static counts, so each card acts on the last response received, and the process card also checks
 * a stored preference before navigating.
 */
package com.taltalix.aora_pas.manage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.manage.assign.AssignFragment;
import com.taltalix.aora_pas.proform.ProcessFragment;
import com.taltalix.aora_pas.programmed.ProgrammedFragment;
import com.taltalix.aora_pas.service.ui.ServiceListFragment;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.support.ui.UiHelper;

import org.json.JSONObject;

public class ManageServicesFragment extends Fragment {

    /**
     * The counts are static so the static loadCounts and the click listeners share them; they stay
     * 0 until a response arrives, so before that every card shows the no-data dialog.
     */
    public static int asignationCount = 0;
    public static int programCount = 0;
    public static int processCount = 0;
    public static int historyCount = 0;
    /**
     * Views are held statically so the static loadCounts can reach them; each onCreateView rebinds
     * them to the newly inflated layout.
     */
    private static TextView asignationLabel;
    private static TextView programLabel;
    private static TextView processLabel;
    private static TextView historyLabel;
    private static CardView asignationCard;
    private static CardView programCard;
    private static CardView processCard;
    private static CardView historyCard;

    private Context context;

    SwipeRefreshLayout refreshLayout;

    /**
     * Static, so any caller with a Context can refresh the menu; if the views are not yet bound,
     * setText throws inside the try and the failure is only logged.
     */
    public static void loadCounts(final Context context) {
        ProgressRequest.sendInBackground(
                context, ApiUrls.menuUrl, new JSONObject(), new ProgressRequest.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {

                        try {
                            Log.e("Error-mn", jsonResponse.toString());
                            // Each key must hold a JSON integer: a missing key makes get throw
                            // JSONException and any other type fails the Integer cast, both caught
                            // below, leaving counts already assigned in this call in place.
                            asignationCount = (Integer) jsonResponse.get("Asignaciones");
                            programCount = (Integer) jsonResponse.get("Programados");
                            processCount = (Integer) jsonResponse.get("En Proceso");
                            historyCount = (Integer) jsonResponse.get("Historial");
                            asignationLabel.setText("Asignaciones (" + asignationCount + ")");
                            programLabel.setText("Programados (" + programCount + ")");
                            processLabel.setText("En Proceso (" + processCount + ")");
                            historyLabel.setText("Historial (" + historyCount + ")");
                            // With a count of 3 the process card turns green with white text; with
                            // 0 it goes back to black text on the border colour, which is needed
                            // because the same views persist across reloads.
                            if (processCount > 0) {
                                processLabel.setTextColor(context.getResources().getColor(R.color.md_white_1000));
                                processCard.setCardBackgroundColor(context.getResources().getColor(R.color.md_green_500));
                            } else {
                                processLabel.setTextColor(context.getResources().getColor(R.color.md_black_1000));
                                processCard.setCardBackgroundColor(context.getResources().getColor(R.color.border_text));
                            }
                        } catch (Exception ex) {
                            // On failure the labels keep whatever text they showed before.
                            Log.e("Error-qqq", "- " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }
        );
    }

    private void setClickListeners() {
        asignationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list screen replaces this one only when the last loaded count is positive;
                // otherwise a dismiss-only dialog is shown.
                if (asignationCount > 0) {
                    UiHelper.navigateFragment(context, getFragmentManager(), new AssignFragment(), "replace");
                } else {
                    showMessage("No hay datos que mostrar");
                }

            }
        });

        programCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (programCount > 0) {
                    UiHelper.navigateFragment(context, getFragmentManager(), new ProgrammedFragment(), "replace");
                } else {
                    showMessage("No hay datos que mostrar");
                }

            }
        });

        processCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleProcessClick();
            }
        });

        historyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (historyCount > 0) {
                    UiHelper.navigateFragment(context, getFragmentManager(), new ServiceListFragment(), "replace");
                } else {
                    showMessage("No hay datos que mostrar");
                }

            }
        });
    }

    private void setupRefresh() {

        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite)
        );

        // Pull-to-refresh reuses loadCounts, so the counts and label colours update the same way
        // as on resume.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCounts(context);
                // The spinner is stopped right after the request is sent, without waiting for the
                // background response.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Opening the process screen is gated twice: by a positive process count and then by the
     * stored status. Any exception, including a null status reaching equals, is only logged and no
     * dialog appears.
     */
    private void handleProcessClick() {
        try {

            String message = "No hay datos que mostrar";

            if (processCount > 0) {

                // Only a user whose stored status is "A" may open the process screen
                String status = PrefsStore.getPref(context, PrefsStore.STATUS_AVAILABLE);
                if (status.equals("A")) {
                    openProcessFragment();
                } else {
                    message = "<big><b>Debe estar en estado Recibir, para continuar</b></big>";
                    showMessage(message);
                }
            } else {
                showMessage(message);
            }
        } catch (Exception ex) {
            Log.e("Error-men", "- " + ex.getMessage());
        }
    }

    /**
     * Unlike the other cards this bypasses UiHelper.navigateFragment, replacing the container
     * directly and adding to the back stack so Back returns to this menu.
     */
    private void openProcessFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new ProcessFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Builds a dialog whose positive button only dismisses it; used for every blocked-navigation
     * case.
     */
    private void showMessage(String message) {

        DialogHelper.showSimpleDialog(
                message,
                context,
                new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Must run before setClickListeners and setupRefresh, which dereference these fields.
     */
    private void bindViews(View view) {

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        asignationCard = (CardView) view.findViewById(R.id.card_asignation);
        programCard = (CardView) view.findViewById(R.id.card_program);
        processCard = (CardView) view.findViewById(R.id.card_process);
        historyCard = (CardView) view.findViewById(R.id.card_history);

        asignationLabel = (TextView) view.findViewById(R.id.lblAsignations);
        programLabel = (TextView) view.findViewById(R.id.lblProgramds);
        processLabel = (TextView) view.findViewById(R.id.lblProcess);
        historyLabel = (TextView) view.findViewById(R.id.lblHistorial);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts when the user comes back from a list
        // screen via the back stack.
        loadCounts(context);
        UiHelper.configureToolbar(getActivity(), AppConstants.servicesFragmentTag);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_manag_services, container, false);

        // The Context captured here is the one used later by the listeners, the dialogs and
        // loadCounts.
        this.context = this.getContext();

        // The preferences are opened but the result is not used
        context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);

        bindViews(view);
        setClickListeners();
        setupRefresh();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

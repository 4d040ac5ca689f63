/*
 * Shows one ServicePAS that a caller hands in through setService, and turns its buttons into entry
 * points to other screens. onCreateView inflates the layout and takes the context and preferences.
 * It then runs findViews, bindDetails, setupExitButton and setupActions in that order, because
 * each later step uses views or state the earlier ones filled. bindDetails passes the order id to
 * the preferences and fills the texts, image and income list from service.getSs(). It also decides
 * whether the additionals card and the forms button are visible. setupActions sends the report,
 * proformas and fund taps to DetailActivity, ProformFragment and ContainerActivity, each fed from
 * the same service data.
 */
package com.taltalix.aora_pas.service.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Activity.ContainerActivity;
import com.taltalix.aora_pas.Activity.DetailActivity;
import com.taltalix.aora_pas.Activity.FormulariosActivity;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Model.User.ManagIngreso.Movimiento;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.adapters.IngresosAdapter;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.support.ui.UiHelper;
import com.taltalix.aora_pas.servicios.adicionales.AdicionalesBottomSheet;
import com.taltalix.aora_pas.proform.ExecutionFragment;
import com.taltalix.aora_pas.proform.ProformFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Its only data source is setService; nothing here reads fragment arguments or saved state, so
 * setService has to run before onCreateView.
 */
public class ServiceDetailFragment extends Fragment {

    View rootView;
    Context context;

    // data
    private ServicePAS service;

    // UI
    private TextView titleView, categoryView, dateView, locationView,
            fondoLabel, hourView, durationView, statusView, mapLabelView;
    private ImageView imageView;
    private ConstraintLayout contentLayout;
    private RecyclerView ingresosList;
    private Button proformasButton, acceptButton,
            rejectButton, formulariosButton;
    private CardView additionalsCard;

    // state
    private SharedPreferences prefs;
    private AdicionalesBottomSheet additionalsDialog;

    /**
     * Public no-argument constructor, which Android needs in order to re-create fragments.
     */
    public ServiceDetailFragment() {
    }

    /**
     * bindDetails and the click handlers call service.getSs() with no null check, so this must be
     * called before the view is created.
     */
    public void setService(ServicePAS data) {
        this.service = data;
    }

    // ========================================================
    // VIEW BINDING
    // ========================================================

    private void findViews(View view) {

        // Looks up the views the other methods use and applies the styling that does not depend on
        // the service; bindDetails, setupExitButton and setupActions dereference these fields, so
        // this runs first.
        additionalsCard = view.findViewById(R.id.cardViewAdicionales);

        titleView        = view.findViewById(R.id.txtTitleDetailServices);
        categoryView     = view.findViewById(R.id.txtCategoria);
        dateView         = view.findViewById(R.id.txtFech);
        locationView     = view.findViewById(R.id.txtLocation);

        TextView durationText = view.findViewById(R.id.txtDuration);
        TextView visitText = view.findViewById(R.id.txtVisit);
        TextView servBase = view.findViewById(R.id.txtServBase);
        TextView bonCompanero = view.findViewById(R.id.txtBonCompañero);
        TextView ingBonInmedi = view.findViewById(R.id.txtIngBonInmedi);
        TextView total = view.findViewById(R.id.txtTotal);

        hourView         = view.findViewById(R.id.txtHour);
        durationView     = view.findViewById(R.id.lblduration);
        // The lblduration view is reused by bindDetails to show the client name, so it is forced
        // visible here.
        durationView.setVisibility(View.VISIBLE);
        statusView       = view.findViewById(R.id.txtRestlhour);

        proformasButton  = view.findViewById(R.id.btnProformas);
        // exitView is declared near the end of the class but assigned here; setupExitButton relies
        // on this assignment having happened.
        exitView         = view.findViewById(R.id.btnSalir);

        acceptButton     = view.findViewById(R.id.btnAceptarService);
        rejectButton     = view.findViewById(R.id.btnNoAceptarService);
        formulariosButton= view.findViewById(R.id.btnFormularios);

        proformasButton.setVisibility(View.VISIBLE);

        // All three action buttons get the same green background, and only the accept button also
        // gets white text.
        acceptButton.setBackgroundColor(getResources().getColor(R.color.md_green_500));
        acceptButton.setTextColor(getResources().getColor(R.color.md_white_1000));

        proformasButton.setBackgroundColor(getResources().getColor(R.color.md_green_500));
        rejectButton.setBackgroundColor(getResources().getColor(R.color.md_green_500));

        // The accept and reject buttons are relabelled as the initial and visit report buttons,
        // matching the frgInitView and frgFinView options setupActions sends for them.
        acceptButton.setText("REPORTE INICIAL");
        rejectButton.setText("REPORTE VISITA");
        proformasButton.setText("PROFORMAS");

        fondoLabel       = view.findViewById(R.id.lblTitle);
        imageView        = view.findViewById(R.id.imgDetailServices);

        mapLabelView     = view.findViewById(R.id.lblViewDetailMap);
        mapLabelView.setVisibility(View.GONE);

        contentLayout    = view.findViewById(R.id.cly3);

        // The list gets its vertical layout manager here, but its adapter is set only in
        // bindDetails and only when there are entries, so with no entries it stays without an
        // adapter.
        ingresosList = view.findViewById(R.id.rvIngresos);
        ingresosList.setHasFixedSize(true);
        ingresosList.setLayoutManager(
                new LinearLayoutManager(context)
        );
    }

    // ========================================================
    // DATA BINDING
    // ========================================================

    private void bindDetails() {

        // Written before any other binding, so the order id is stored even if a later step throws;
        // the + "" turns the value into text, e.g. 42 becomes "42" and null becomes "null".
        PrefsStore.putPref(
                prefs,
                PrefsStore.ORDER_ID,
                service.getSs().getOrdenid() + ""
        );

        // ---------- STATUS ----------
        if (service.getSs().getEstado().equals("PAS CANCELA")) {

            // Comparisons are exact, case-sensitive matches, and "PAS CANCELA" is the only state
            // that hides the main content; its status also shows the penalty as formatted by
            // Formatter.formatAmount.
            contentLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);

            statusView.setText(Html.fromHtml(
                    "<big>"
                            + service.getSs().getEstado()
                            + "</big><br><br><big>Multa de: "
                            + Formatter.formatAmount(service.getSs().getPenalizacion())
                            + "</big>"
            ));

        } else if (service.getSs().getEstado().equals("CLIENTE FINALIZA")) {

            statusView.setVisibility(View.VISIBLE);
            statusView.setText(Html.fromHtml(
                    "<big>" + service.getSs().getEstado() + "</big>"
            ));

        } else if (service.getSs().getEstado().equals("ANULADA POR CLIENTE")) {

            statusView.setVisibility(View.VISIBLE);
            statusView.setText(Html.fromHtml(
                    "<big>" + service.getSs().getEstado() + "</big>"
            ));

        } else {

            // Every remaining branch, including the final fallback, shows the same large state
            // text, so the listed states differ from an unknown state only where contentLayout is
            // touched.
            if (service.getSs().getEstado().equals(
                    "PAS FINALIZA CLIENTE NO DISPONIBLE")) {

                statusView.setVisibility(View.VISIBLE);
                statusView.setText(Html.fromHtml(
                        "<big>" + service.getSs().getEstado() + "</big>"
                ));

            } else if (service.getSs().getEstado().equals("AORA FINALIZA")) {

                statusView.setVisibility(View.VISIBLE);
                statusView.setText(Html.fromHtml(
                        "<big>" + service.getSs().getEstado() + "</big>"
                ));

            } else if (service.getSs().getEstado().equals(
                    "PROVEEDOR FINALIZA")) {

                // Only "PROVEEDOR FINALIZA" sets contentLayout visible explicitly; the other
                // states leave it as the layout declares it.
                contentLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(Html.fromHtml(
                        "<big>" + service.getSs().getEstado() + "</big>"
                ));

            } else {

                statusView.setVisibility(View.VISIBLE);
                statusView.setText(Html.fromHtml(
                        "<big>" + service.getSs().getEstado() + "</big>"
                ));
            }
        }

        // ---------- IMAGE ----------
        RequestCreator creator =
                Picasso.with(context).load(service.getSs().getRuta());

        // error is set before into starts the request, so the man drawable is shown whenever the
        // image path fails to load.
        creator.error(R.drawable.man);
        creator.into(imageView);

        // ---------- TEXTS ----------
        titleView.setText(Html.fromHtml(
                ExecutionFragment.applyColor(
                        service.getSs().getServiciodescripcion()
                )
        ));

        categoryView.setText(Html.fromHtml(
                "Categoría: "
                        + service.getSs().getCategoriadescripcion()
        ));

        dateView.setText(Html.fromHtml(
                "<b>Fecha Programada: </b> "
                        + service.getSs().getFecha()
        ));

        // ---------- LOCATION + REFERENCE ----------
        try {
            // The reference paragraph is built only for a non-empty reference. A null reference
            // throws inside the condition and the catch absorbs it, so referenceText keeps its
            // previous value and the location still renders.
            if (!service.getSs().getReferencia().equals("")
                    && service.getSs().getReferencia() != null) {

                // For a reference "Piso 3" this gives "<br><br><b>Descripción adicional del
                // servicio: </b>Piso 3", which is appended inside the location's pre block.
                referenceText = "<br><br><b>Descripción adicional del servicio" +
                        ": </b>" + service.getSs().getReferencia();
            }
        } catch (Exception ignored) {}

        // Usar el helper para formatear la ubicación
        locationView.setText(Html.fromHtml(
                "<b>Ubicación: </b> <pre>" +
                        AdicionalesBottomSheet.formatUbicacion(service.getSs().getUbicacion()) +
                        referenceText + "</pre>"
        ));

        // Despite the field name, this view shows the client, not a duration.
        durationView.setText(Html.fromHtml(
                "<b>Cliente: </b> " +
                        service.getSs().getCliente()
        ));

        // ---------- INGRESOS ----------
        if (service.getIngresos() != null
                && service.getIngresos().size() > 0) {

            // Only a non-null, non-empty income list gets an adapter, so an empty list shows
            // nothing rather than an empty adapter.
            IngresosAdapter adapter =
                    new IngresosAdapter(
                            context,
                            service.getIngresos()
                    );
            ingresosList.setAdapter(adapter);
        }

        // ---------- HOUR + DURATION ----------
        hourView.setText(Html.fromHtml(
                "<b>Hora Programada: </b>"
                        + service.getSs().getHorario_intervalo()
        ));

        // Read through rootView, which onCreateView assigns before it calls bindDetails.
        TextView waitTimeLabel =
                rootView.findViewById(R.id.lblresthour);
        waitTimeLabel.setVisibility(View.GONE);

        // Visibilidad del CardView de adicionales
        boolean showAdis = service.getSs().getAdicionales() != null
                && service.getSs().getAdicionales();

        // A null additionals flag counts as false, so the card shows only when the flag is true.
        additionalsCard.setVisibility(
                showAdis ? View.VISIBLE : View.GONE
        );

        // Acción del botón de adicionales: abrir el diálogo de adicionales
        additionalsCard.setOnClickListener(v -> {
            try {
                // The dialog is created on the first tap and reused on later taps, so it keeps the
                // detail id (as a string), the false flag and the service it was built with.
                if (additionalsDialog == null) {
                    additionalsDialog = new AdicionalesBottomSheet(
                            service.getSs().getSolicitudServicioDetId()+"",
                            false,
                            service
                    );
                }

                additionalsDialog.show(
                        getFragmentManager(),
                        additionalsDialog.getTag()
                );

            } catch (Exception e) {
                // A failure while building or showing the dialog is only logged and the tap does
                // nothing more.
                Log.e("Error-ghf",
                        "llegueeeee---errorrrr " + e.getMessage());
            }
        });

        // ---------- FORMULARIOS ----------
        if (service.getSs().getFormulario() != null
                && service.getSs().getFormulario()) {

            // Same null-safe rule as the additionals card: the button shows only for a true flag.
            formulariosButton.setVisibility(View.VISIBLE);
        } else {
            formulariosButton.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden, so it is ready as soon as the
        // button is made visible.
        formulariosButton.setOnClickListener(v -> {
            try {

                Intent i = new Intent(
                        context,
                        FormulariosActivity.class
                );

                // Each id and name is forced to a string by + "", so a null value reaches the form
                // screen as the text "null".
                i.putExtra(
                        "ssdetid",
                        service.getSs().getSolicitudServicioDetId() + ""
                );
                i.putExtra(
                        "tokenfb_ss",
                        service.getSs().getTokenfbsolicitud() + ""
                );
                i.putExtra(
                        "nameClient",
                        service.getSs().getCliente() + ""
                );
                i.putExtra(
                        "clientUserId",
                        service.getSs().getClienteUserId() + ""
                );

                // SO is added only when the value's text is non-empty, and a throwing getter or
                // toString puts "-" instead. The extra is therefore absent only for a null or
                // empty value.
                try {
                    if (service.getSs().getSistema_operativo() != null
                            && service.getSs()
                            .getSistema_operativo()
                            .toString()
                            .length() > 0) {

                        i.putExtra(
                                "SO",
                                service.getSs()
                                        .getSistema_operativo() + ""
                        );
                    }
                } catch (Exception e) {
                    i.putExtra("SO", "-");
                    Log.e("Error-sso",
                            "SO " + e.getMessage());
                }

                Log.e("startChat",
                        "ssdetid: " +
                                service.getSs()
                                        .getSolicitudServicioDetId());
                // the token itself is not written to the log
                Log.e("startChat",
                        "tokenfb_ss: " +
                                (service.getSs()
                                        .getTokenfbsolicitud() != null ? "***" : "null"));

                // The whole ServicePAS is passed too, so the form screen has every field and not
                // only the strings above.
                i.putExtra("data", service);
                // With CLEAR_TOP, if FormulariosActivity is already in the task, the activities
                // above it are finished instead of a second copy being stacked.
                i.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                );
                startActivity(i);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // ========================================================
    // ACTIONS
    // ========================================================

    private void setupActions() {

        // Both report buttons open DetailActivity with the same service, category, subcategory,
        // name and order id. They differ only in option (frgInitView or frgFinView) and caso (view
        // or viewItem), and only this button adds a blank type.
        acceptButton.setOnClickListener(v -> {

            Bundle extras = new Bundle();
            extras.putSerializable(
                    "option", "frgInitView");
            extras.putSerializable(
                    "type", " ");
            extras.putSerializable(
                    "caso", "view");
            extras.putSerializable(
                    "servicioid",
                    service.getSs().getServicioId());
            extras.putSerializable(
                    "categoriaid",
                    service.getSs().getCategoriaId());
            extras.putSerializable(
                    "subcategoriaid",
                    service.getSs().getSubcategoriaid());
            extras.putSerializable(
                    "name",
                    service.getSs().getServiciodescripcion());
            extras.putSerializable(
                    "ordenid",
                    service.getSs().getOrdenid() + "");
            // edit is "no" for both reports, and datafrg carries the whole service.
            extras.putSerializable(
                    "edit", "no");
            extras.putSerializable(
                    "datafrg", service);

            Intent intent =
                    new Intent(context,
                            DetailActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtras(extras);
            context.startActivity(intent);
        });

        rejectButton.setOnClickListener(v -> {

            Bundle extras = new Bundle();
            extras.putSerializable(
                    "option", "frgFinView");
            extras.putSerializable(
                    "caso", "viewItem");
            extras.putSerializable(
                    "servicioid",
                    service.getSs().getServicioId());
            extras.putSerializable(
                    "categoriaid",
                    service.getSs().getCategoriaId());
            extras.putSerializable(
                    "subcategoriaid",
                    service.getSs().getSubcategoriaid());
            extras.putSerializable(
                    "name",
                    service.getSs().getServiciodescripcion());
            extras.putSerializable(
                    "ordenid",
                    service.getSs().getOrdenid() + "");
            extras.putSerializable(
                    "edit", "no");
            extras.putSerializable(
                    "datafrg", service);

            Intent intent =
                    new Intent(context,
                            DetailActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtras(extras);
            context.startActivity(intent);
        });

        // Unlike the report buttons, proformas stays in this activity: it builds a ProformFragment
        // with caso "view" and the same ids, then hands it to UiHelper.navigateFragment with
        // "add".
        proformasButton.setOnClickListener(v -> {

            Fragment fr = new ProformFragment();
            Bundle options = new Bundle();
            options.putSerializable("caso", "view");
            options.putSerializable(
                    "servicioid",
                    service.getSs().getServicioId());
            options.putSerializable(
                    "categoriaid",
                    service.getSs().getCategoriaId());
            options.putSerializable(
                    "subcategoriaid",
                    service.getSs().getSubcategoriaid());
            options.putSerializable(
                    "name",
                    service.getSs()
                            .getServiciodescripcion());
            options.putSerializable(
                    "ordenid",
                    service.getSs().getOrdenid() + "");
            fr.setArguments(options);
            UiHelper.navigateFragment(
                    context, getFragmentManager(), fr, "add");
        });

        // Opens the fund detail for this service. The Movimiento carries the detail id, the
        // description, and the code that ExecutionFragment.replaceName derives from that
        // description.
        fondoLabel.setOnClickListener(v -> {

            Intent in = new Intent(
                    context,
                    ContainerActivity.class
            );

            Bundle extras =
                    new Bundle();

            Movimiento movimiento = new Movimiento();
            movimiento.setSsdetid(
                    service.getSs().getSolicitudServicioDetId());
            movimiento.setDescripcion(
                    service.getSs().getServiciodescripcion());
            movimiento.setReferencia(
                    ExecutionFragment.replaceName(
                            service.getSs()
                                    .getServiciodescripcion()));

            // ContainerActivity picks its screen from option "fondoDetalle", with an empty type
            // and the Movimiento under itemSelect.
            extras.putString(
                    "option",
                    "fondoDetalle");
            extras.putString(
                    "type", "");
            extras.putSerializable(
                    "itemSelect", movimiento);

            in.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.putExtras(extras);
            startActivity(in);
        });
    }

    // ========================================================
    // LIFECYCLE
    // ========================================================

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(
                R.layout.fragment_detail_services,
                container,
                false
        );
        context = getContext();

        // The preferences must be open before bindDetails, which writes the order id into them.
        prefs =
                context.getSharedPreferences(
                        PrefsStore.PREFS_NAME,
                        Context.MODE_PRIVATE
                );

        // The order matters: findViews fills the fields that bindDetails, setupExitButton and
        // setupActions dereference.
        findViews(rootView);
        bindDetails();
        setupExitButton();
        setupActions();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the toolbar back to the history tag, while onResume sets the detail tag.
        UiHelper.configureToolbar(
                getActivity(),
                AppConstants.historyFragmentTag
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the detail toolbar on every resume, including when returning from the activities
        // launched above; onDestroy switches it back.
        UiHelper.configureToolbar(
                getActivity(),
                AppConstants.serviceDetailTag
        );
    }

    /**
     * Assigned in findViews and used only by setupExitButton.
     */
    Button exitView;

    void setupExitButton() {
        // Pops the top back-stack entry of the fragment manager that holds this fragment.
        exitView.setOnClickListener(v ->
                getFragmentManager().popBackStack()
        );
    }

    /**
     * Stays empty unless bindDetails finds a non-empty reference, and is then appended verbatim to
     * the location text.
     */
    String referenceText = "";
}

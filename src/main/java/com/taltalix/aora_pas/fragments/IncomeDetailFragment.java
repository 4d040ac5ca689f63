/*
 * Reads a serializable movement from the arguments under "itemSelect" and builds the header, tags
 * and description from it. loadData fetches that movement's detail by its ssdetid, and Gson parses
 * the reply into the response field. showIncomeResponse fills the amounts, sets ordenId and the
 * proforma button's visibility, and then hands the day list to renderRubros. When there is nothing
 * to draw, showError shows the server message or the reference-based text. The error layout and
 * the data layout take turns on screen: each load hides both, and exactly one is shown again
 * depending on the outcome.
 */
package com.taltalix.aora_pas.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltalix.aora_pas.Model.User.ManagIngreso.IngresoDetalleItem;
import com.taltalix.aora_pas.Model.User.ManagIngreso.IngresoDetalleRubros;
import com.taltalix.aora_pas.Model.User.ManagIngreso.Movimiento;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.income.TagAdapter;
import com.taltalix.aora_pas.proform.IncomeProformFragment;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.responses.ManagMenuDetalleResult;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows one income movement: totals, tags, per-day rows and an optional proforma button. The data
 * is reloaded from the server on every onResume call and on swipe.
 */
public class IncomeDetailFragment extends Fragment {

    private View rootView;
    private Context context;
    /**
     * Set from the arguments in onCreateView; initViews, loadTags, loadData and referenceError all
     * dereference it.
     */
    private Movimiento movimiento;
    /**
     * Set by renderRubros to the day container, so the next loadData can remove the previous rows
     * before reloading.
     */
    private LinearLayout rubrosContainer;
    private LinearLayout addMovimientoLayout;
    private LinearLayout errorLayout, dataLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageText, descriptionText;
    private TextView totalText, cashText, availableText;
    RecyclerView tagsRecycler;
    private Button proformaButton;

    /**
     * Holds the last parsed server result and is kept between loads. If parsing a new reply
     * throws, showIncomeResponse gets the previous result, or null on the first load.
     */
    ManagMenuDetalleResult response = null;
    /**
     * The order id from the last result that carried a proformas flag; the proforma button does
     * anything only while this is non-empty.
     */
    String ordenId="";
    /**
     * "###" is replaced by the movement's reference, or by nothing when it has none. For example,
     * reference "R-7" gives "Error al consultar los valores de: <br> R-7.<br>Favor comunicarse con
     * sistemas."
     */
    String errorTemplate = "Error al consultar los valores de: <br> ###.<br>Favor comunicarse con sistemas.";
    private Gson gson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView=inflater.inflate(R.layout.fragment_ingreso_detalle, container, false);
        context = getContext();
        setupToolbar();
        // Arguments are optional here, but initViews reads the movement right after, so the caller
        // has to supply it under "itemSelect".
        Bundle args = getArguments();
        if(args!=null)
            movimiento = (Movimiento) args.getSerializable("itemSelect");
        initViews();
        return rootView;
    }

    private void setupToolbar()
    {
        final ImageView imageView=(ImageView) rootView.findViewById(R.id.toolbar_image);
        final TextView title=(TextView)rootView.findViewById(R.id.toolbar_title);
        imageView.setBackgroundResource(R.drawable.ic_wallet_white);
        title.setText("Gestión de Ingresos");
    }

    private void initViews()
    {
        // Date fields in the server reply are parsed with this month/day/two-digit-year, 12-hour
        // pattern with an AM/PM marker.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();

        errorLayout = (LinearLayout) rootView.findViewById(R.id.lyError);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.lyData);
        swipeRefresh  = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        messageText   = (TextView) rootView.findViewById(R.id.txt_msg);
        descriptionText   = (TextView) rootView.findViewById(R.id.txt_descripcion);
        proformaButton = (Button) rootView.findViewById(R.id.btnProforma);
        totalText     = (TextView) rootView.findViewById(R.id.txt_valor);
        cashText   = (TextView) rootView.findViewById(R.id.txt_valor_efectivo);
        availableText   = (TextView) rootView.findViewById(R.id.txt_valor_disponible);
        tagsRecycler = (RecyclerView) rootView.findViewById(R.id.rv_tags);
        loadTags(movimiento);
        // tipo becomes "en efectivo" only when credito is explicitly false. When it is null or
        // true, tipo stays empty and the label renders as "Servicio :" followed by the
        // description.
        String tipo = "";
        if(movimiento.getCredito()!= null)
            if(!movimiento.getCredito()) tipo = "en efectivo";
        descriptionText.setText(movimiento.getDescripcion() != null ? Html.fromHtml("<b>Servicio "+tipo+":</b> " + movimiento.getDescripcion()):"");

        // Sets the three colors the swipe indicator cycles through while shown.
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorWhite));

        // Starts a reload and then clears the swipe indicator.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                swipeRefresh.setRefreshing(false);
            }
        });
        proformaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a result has set ordenId to a non-empty string. The proforma
                // screen is added on top of this one and pushed on the back stack under "fondo",
                // so back returns here; any failure in the transaction is swallowed.
                if(ordenId != null) {
                    if (ordenId.length() > 0) {
                        try{
                            Fragment newFragment = new IncomeProformFragment();
                            /*Pasar parametros al fragmento usando bundle*/
                            Bundle bundle = new Bundle();
                            // IncomeProformFragment receives caso "fondo", proformaid "1" and the
                            // current ordenId.
                            bundle.putSerializable("caso", "fondo");
                            bundle.putString("proformaid", "1");
                            bundle.putString("ordenid", ""+ordenId);
                            newFragment.setArguments(bundle);
                            /* fin bundle*/
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.add(R.id.fragment_container, newFragment);
                            transaction.addToBackStack("fondo");
                            transaction.commit();
                        }catch (Exception e){}
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();//recargamos la lista de ingresos y gastos
    }
    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Builds the chip list with the movement's reference first, when it is non-empty, followed by
     * its tags, and shows it in a three-column grid. With no entries, or on any exception, the
     * recycler is hidden. Example: reference "R-7" with tags A and B gives R-7, A and B on a
     * single row.
     */
    public void loadTags(Movimiento item){
        try{
            List<String> tags= new ArrayList<String>();
            if(item.getReferencia() != null)
                if (item.getReferencia().length() > 0) tags.add(item.getReferencia());
            if(item.getTags() != null) tags.addAll(item.getTags());
            if(tags.size()>0){//si hay tags para mostrar
                tagsRecycler.setVisibility(View.VISIBLE);
                TagAdapter tagAdapter = new TagAdapter(context,tags, context.getResources().getColor(R.color.md_white_1000));

                GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                tagsRecycler.setAdapter(tagAdapter);
                tagsRecycler.setLayoutManager(layoutManager);
            }else{//si no hay tags para mostrar
                tagsRecycler.setVisibility(View.GONE);
            }
        }catch (Exception e){
            tagsRecycler.setVisibility(View.GONE);
        }
    }


    /** errorTemplate with the movement's reference, or with nothing when it has none. */
    private String referenceError() {
        return errorTemplate.replace("###", movimiento.getReferencia() != null ? movimiento.getReferencia() : "");
    }

    /**
     * Hides both layouts and removes the day rows of any earlier load before sending the request.
     * The request has no body and targets the solicitud URL followed by "/" and the movement's
     * ssdetid.
     */
    void loadData() {
        errorLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        if (rubrosContainer != null) rubrosContainer.removeAllViews();
        JSONObject params = null;
        ProgressRequest.sendWithProgress(context, ApiUrls.solicitudPasUrl +"/"+ movimiento.getSsdetid(), params, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // Logs the raw reply before parsing, so it is visible even when Gson fails.
                    Log.e("Error-rs.ing","" + result.toString());
                    response = gson.fromJson(result.toString(), ManagMenuDetalleResult.class);

                    // When the error flag is set, shows the server message if it is non-empty and
                    // the reference error otherwise. Only a reply without the error flag reveals
                    // the data layout before rendering.
                    if (response.getError()) {
                        String str = "";
                        if (response.getMsg() != null) {
                            if (response.getMsg().length() > 0) {
                                str = response.getMsg();
                            } else
                                str = referenceError();
                        } else {
                            str = referenceError();
                        }
                        showError(str);
                    } else {
                        errorLayout.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.VISIBLE);
                        showIncomeResponse(response);
                    }
                } catch (Exception ex) {
                    // On any parsing or flag exception, falls back to showIncomeResponse with
                    // whatever response holds now; a null there ends in the reference error.
                    showIncomeResponse(response);
                }

            }
        });
    }

    /**
     * Fills the amounts, the proforma button and the day rows from the result. Only a non-empty
     * day list finishes without the error screen. A null result, a missing or empty list, or any
     * exception ends in showError, which prefers a non-empty server message over the reference
     * error.
     */
    private void showIncomeResponse(ManagMenuDetalleResult response) {
        String message = "";
        boolean result = false;
        try {
            if (response != null) {

                // The amounts are written only when the total is present; inside that branch, a
                // missing available or cash balance shows "$ 0.0".
                if (response.getContent().getTotal() != null) {
                    totalText.setText(Html.fromHtml("<b>" + (response.getContent().getTotal() != null ? Formatter.formatAmount(response.getContent().getTotal()) : "$ 0.0") + "</b><br>Total"));
                    availableText.setText(Html.fromHtml("<b>" + (response.getContent().getSaldo_disponible() != null ? Formatter.formatAmount(response.getContent().getSaldo_disponible())  : "$ 0.0")+ "</b><br>Disponible"));
                    cashText.setText(Html.fromHtml("<b>" + (response.getContent().getSaldo_efectivo() != null ? Formatter.formatAmount(response.getContent().getSaldo_efectivo()) :"$ 0.0")+ "</b><br>Efectivo"));
                    if (response.getContent().getTotal() > 0D) result = true;
                }
                // ordenId and the button's visibility change only when the proformas flag is
                // present; when the flag is absent, both keep the state from the previous load.
                if (response.getContent().getProformas() != null) {
                    ordenId = "" + response.getContent().getOrdenid();
                    proformaButton.setVisibility(response.getContent().getProformas() == true ? View.VISIBLE : View.GONE);
                }

                if (response.getContent().getDetalle() != null && response.getContent().getDetalle().size() > 0) {
                    renderRubros(response.getContent().getDetalle());
                    // Returns early so the error path below is skipped once rows are drawn.
                    return;
                } else {
                    if (response.getMsg() != null) {
                        if (response.getMsg().length() > 0) {
                            message = response.getMsg();
                        } else
                            message = referenceError();
                    } else {
                        message = referenceError();
                    }
                }
            } else {
                message = referenceError();
            }
            showError(message);
        } catch (Exception e) {
            showError(referenceError());
            Log.e("Error-dsd","-. "+e.getMessage());;
        }
    }

    /**
     * Draws one day block per entry into ly_rubros, with one row per detail item inside it. Items
     * valued above zero are drawn green with the cash icon; null, zero or negative values are
     * drawn red with the removal icon. For example, 12.5 is green, while 0 and -3 are red. A day
     * with no items gets a single row whose data part is hidden and whose error text is shown.
     */
    private void renderRubros(List<IngresoDetalleRubros> content) {
        if(rubrosContainer != null) rubrosContainer.removeAllViews();
        for (IngresoDetalleRubros dia : content) {
            // Kept in the field so loadData can clear these rows before the next load.
            rubrosContainer = (LinearLayout) rootView.findViewById(R.id.ly_rubros);
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.row_ingreso_dias, null);
            addMovimientoLayout = (LinearLayout) child.findViewById(R.id.ly_add_movimiento);
            TextView txtD;
            txtD = (TextView) child.findViewById(R.id.txt_dia);
            Drawable drawable = context.getResources().getDrawable(R.drawable.card_circle);
            txtD.setBackground(drawable);
            // A missing day label leaves the circle empty, not the text "null".
            txtD.setText(dia.getDia() != null ? dia.getDia() : "");
            txtD.setPadding(15,5,15,5);
            txtD.setTextColor(context.getResources().getColor(R.color.md_black_1000));
            if (dia.getDetalle() != null && dia.getDetalle().size() > 0) {
                Drawable icon = null;
                for (IngresoDetalleItem detalle : dia.getDetalle()) {
                    View detalleChild = LayoutInflater.from(getActivity()).inflate(R.layout.row_ingreso_detalle, null);
                    ImageView img, img_hora;
                    TextView txt_hora, txt_motivo, txt_valor;
                    img = (ImageView) detalleChild.findViewById(R.id.img);
                    img_hora = (ImageView) detalleChild.findViewById(R.id.img_hora);
                    txt_hora = (TextView) detalleChild.findViewById(R.id.txt_hora);
                    txt_motivo = (TextView) detalleChild.findViewById(R.id.txt_motivo);
                    txt_valor = (TextView) detalleChild.findViewById(R.id.txt_valor);
                    if(detalle.getValor() !=null && detalle.getValor() > 0d){//en caso de ser ingreso el detalle
                        txt_hora.setTextColor(context.getResources().getColor(R.color.md_green_400));
                        txt_motivo.setTextColor(context.getResources().getColor(R.color.md_green_400));
                        txt_valor.setTextColor(context.getResources().getColor(R.color.md_green_400));
                        icon = context.getResources().getDrawable(R.drawable.ic_cash);
                        img.setImageDrawable(icon);
                        // Background tint lists need API 21, so on older devices img_hora keeps
                        // its default background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList  color_green = context.getResources().getColorStateList(R.color.md_green_400);
                            img_hora.setBackgroundTintList(color_green);
                        }
                    }else{//en caso de ser gasto el detalle
                        txt_hora.setTextColor(context.getResources().getColor(R.color.md_red_400));
                        txt_motivo.setTextColor(context.getResources().getColor(R.color.md_red_400));
                        txt_valor.setTextColor(context.getResources().getColor(R.color.md_red_400));
                        icon = context.getResources().getDrawable(R.drawable.ic_cash_remove);
                        img.setImageDrawable(icon);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ColorStateList color_red = context.getResources().getColorStateList(R.color.md_red_400);
                            img_hora.setBackgroundTintList(color_red);
                        }
                    }

                    // The cash note is added only when iscredito is explicitly false; null or true
                    // leaves it off.
                    String cobrado = "";
                    if(detalle.getIscredito() != null)
                        if(!detalle.getIscredito()) cobrado = "<br>Cobrado en efectivo";

                    txt_hora.setText(detalle.getHora() != null ? detalle.getHora() : "");
                    txt_motivo.setText(detalle.getMotivo() != null ? Html.fromHtml("<b>Motivo:</b> " + detalle.getMotivo() + cobrado):"");
                    // Amounts go through Formatter.formatAmount and are then parsed as HTML, the
                    // same way as the totals.
                    txt_valor.setText(detalle.getValor() != null ? Html.fromHtml(Formatter.formatAmount(detalle.getValor())) : "");
                    addMovimientoLayout.addView(detalleChild);
                }
            } else {
                View detalleChild = LayoutInflater.from(getActivity()).inflate(R.layout.row_ingreso_detalle, null);
                RelativeLayout ly = (RelativeLayout) detalleChild.findViewById(R.id.ly_data);
                ly.setVisibility(View.GONE);
                TextView textView = (TextView) detalleChild.findViewById(R.id.txt_error);
                textView.setVisibility(View.VISIBLE);
                textView.setText(Html.fromHtml("Error al consultar valores de este día"));
                addMovimientoLayout.addView(detalleChild);
            }
            rubrosContainer.addView(child);
        }
    }

    /**
     * Shows the error layout in place of the data and renders msg as HTML, so the <br> tags in the
     * templates become line breaks.
     */
    private void showError(String msg)
    {
        errorLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        messageText.setText(Html.fromHtml(msg));
    }//showError
}

/*
 * Shows each ProformItem with its id, its total including IVA and its status. Items with status
 * "RECHAZADA" get red status text and a reuse label, except that viewMode "view" or "fondo" hides
 * the label for all rows. The view-items label reports action "view" and the reuse label reports
 * "usarData". Each passes the position captured at bind time and the action string in the
 * listener's second argument.
 */
package com.taltalix.aora_pas.Adapter.Process;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.Process.ProformItem;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.Formatter;

import java.util.List;

public class ProformAdapter extends RecyclerView.Adapter<ProformAdapter.ProformViewHolder> {
    private List<ProformItem> proforms = null;
    private Context context;
    private ProformListener listener;
    private String viewMode;

    public interface ProformListener {
        void onProformAction(int position, String viewMode);
    }

    public ProformAdapter(Context context, List<ProformItem> proformItems, String viewMode, ProformListener listener) {
        this.proforms = proformItems;
        this.context = context;
        this.viewMode = viewMode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return proforms.size();
    }

    @Override
    public void onBindViewHolder(ProformViewHolder holder, int position) {
        // -- Obtener proforma
        ProformItem proform = proforms.get(position);
        holder.titleText.setText("Proforma " + proform.getProformaid());

        // -- Total proforma
        double total = proform.getTotal() + proform.getIva();
        holder.totalText.setText(Html.fromHtml("Total: <b><big>" + Formatter.formatAmount(total) + "</big></b>"));

        // -- Estado
        if (proform.getEstado().equals("RECHAZADA")) {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.md_red_500));
            holder.reuseLabel.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.md_black_1000));
            holder.reuseLabel.setVisibility(View.GONE);
        }

        // This runs after the status branch, so these view modes hide the reuse label even for
        // rejected items. viewMode must be non-null.
        if ((viewMode.equals("view")) || (viewMode.equals("fondo"))) {
            holder.reuseLabel.setVisibility(View.GONE);
        }
        holder.statusText.setText(proform.getEstado());


        //-- Ver items proforma
        holder.viewItemsLabel.setOnClickListener(v -> {
            listener.onProformAction(position, "view");
        });
        // The listener is attached on every row, but a label set to GONE cannot be tapped, so
        // "usarData" only comes from visible reuse labels.
        holder.reuseLabel.setOnClickListener(v -> {
            listener.onProformAction(position, "usarData");
        });
    }

    @Override
    public ProformViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //VIEW HOLDER
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_view_proform, parent, false);
        return new ProformViewHolder(itemView);
    }

    public static class ProformViewHolder extends RecyclerView.ViewHolder {
        private CardView cardItem;
        private TextView titleText, totalText, statusText, viewItemsLabel, reuseLabel;

        public ProformViewHolder(View itemView) {

            super(itemView);
            cardItem = itemView.findViewById(R.id.cardItem);
            titleText = itemView.findViewById(R.id.lblTitle);
            totalText = itemView.findViewById(R.id.lblTotal);
            statusText = itemView.findViewById(R.id.lblestado);
            viewItemsLabel = itemView.findViewById(R.id.lblviewitems);
            reuseLabel = itemView.findViewById(R.id.lblVolverUsar);
        }
    }
}

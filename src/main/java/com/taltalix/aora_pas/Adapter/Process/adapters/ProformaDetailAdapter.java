/*
 * Shows proforma detail lines in a RecyclerView, one row per ProformDetail with its description,
 * quantity and price. Each holder looks up its three TextViews once, when it is created. Binding
 * then only copies the item's values into them, passing the price through Formatter.formatAmount
 * first. The Context argument is accepted but not kept.
 */
package com.taltalix.aora_pas.Adapter.Process.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.ProformDetail;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.Formatter;

import java.util.List;

public class ProformaDetailAdapter extends RecyclerView.Adapter<ProformaDetailAdapter.DetailHolder> {

    private List<ProformDetail> items;

    public ProformaDetailAdapter(Context context, List<ProformDetail> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(DetailHolder holder, int position) {
        // The list is read by position on every bind, so changes the caller makes to it appear
        // only after the adapter is notified.
        ProformDetail item = items.get(position);
        holder.itemLabel.setText(item.getDescription());
        holder.quantityLabel.setText(item.getQuantity());
        holder.valueLabel.setText(Formatter.formatAmount(item.getPrecio()));
    }

    @Override
    public DetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solicite_proforma_detail, null);
        return new DetailHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the three label views so that each bind does no view lookups, only setText calls.
     */
    public static class DetailHolder extends RecyclerView.ViewHolder {
        private TextView itemLabel, quantityLabel, valueLabel;

        public DetailHolder(View itemView) {
            super(itemView);
            itemLabel = itemView.findViewById(R.id.lblItem);
            quantityLabel = itemView.findViewById(R.id.lblCantidad);
            valueLabel = itemView.findViewById(R.id.lblValor);
        }
    }
}

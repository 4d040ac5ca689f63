/*
 * Lists Ots orders, either as checkboxes or, in "hacer_entrega" mode, as plain text with a deliver
 * card. Inactive orders always show white plain text on a black card, whatever the mode. Checking
 * an active order calls selectExclusive, so only that order keeps status true, then redraws the
 * list and reports onSelect. Checking an inactive one unchecks it and redraws. The row card
 * reports onDetail, the deliver card reports onDeliver, and each passes the position captured at
 * bind time.
 */
package com.taltalix.aora_pas.Adapter.Process.Lists;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.Reporte.Ots;
import com.taltalix.aora_pas.R;

import java.util.List;

public class OtAdapter extends RecyclerView.Adapter<OtAdapter.OtViewHolder> {
    private List<Ots> ots = null;
    private Context context;
    private OtListener listener;
    private String mode;

    public interface OtListener {
        void onDetail(int position);

        void onDeliver(int position);

        void onSelect(int position);
    }

    public OtAdapter(Context context, List<Ots> ots, OtListener listener) {
        this.ots = ots;
        this.context = context;
        this.listener = listener;
        // mode starts empty, so rows use the checkbox layout unless mode equals "hacer_entrega".
        this.mode = "";
    }

    /**
     * Sets status to flag for every order whose id equals id and to !flag for all others. With ids
     * 5, 7, selectExclusive(7, true) gives false, true. getOt_id() must be non-null.
     */
    public void selectExclusive(Long id, boolean flag) {
        for (Ots ot : ots) {
            if (ot.getOt_id().equals(id)) {
                ot.setStatus(flag);
            } else {
                ot.setStatus(!flag);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ots.size();
    }

    @Override
    public void onBindViewHolder(OtViewHolder holder, int position) {
        try {
            Ots orden = ots.get(position);
            // A recycled row starts again from the checkbox layout.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.deliverText.setVisibility(View.GONE);
            // The null check keeps a null mode on the default checkbox layout instead of throwing.
            if ((mode != null) && (mode.equals("hacer_entrega"))) {
                holder.checkBox.setVisibility(View.GONE);
                holder.cardDeliver.setVisibility(View.VISIBLE);
                holder.deliverText.setVisibility(View.VISIBLE);
                holder.deliverText.setText(orden.getDescripcion());
            }

            // -- Activar o desactivar item
            if ((orden.getActivo() != null) && (orden.getActivo())) {
                holder.cardItem.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                holder.checkBox.setTextColor(context.getResources().getColor(R.color.md_black_1000));
            } else {
                holder.cardItem.setCardBackgroundColor(context.getResources().getColor(R.color.md_black_1000));
                holder.checkBox.setTextColor(context.getResources().getColor(R.color.md_white_1000));
                holder.checkBox.setVisibility(View.GONE);
                holder.deliverText.setVisibility(View.VISIBLE);
                holder.deliverText.setTextColor(context.getResources().getColor(R.color.md_white_1000));
                holder.deliverText.setText(orden.getDescripcion());
            }

            // -- Orden
            holder.checkBox.setText(orden.getDescripcion());
            holder.checkBox.setChecked(orden.isStatus());

            // -- Seleccionar orden
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivo() is re-read at click time. The inactive path undoes the toggle
                    // the click just made, then redraws the whole list so it matches the data
                    // again.
                    if ((orden.getActivo() != null) && (orden.getActivo())) {
                        holder.checkBox.isChecked();
                        selectExclusive(orden.getOt_id(), true);
                        listener.onSelect(position);
                    } else {
                        holder.checkBox.setChecked(false);
                        notifyDataSetChanged();
                    }
                }
            });

            // -- Item click, ir a ot detail
            holder.cardOt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDetail(position);
                }
            });

            // -- Seleccionar orden
            holder.cardDeliver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeliver(position);
                }
            });
        } catch (Exception e) {
            // A failure in any step is logged, and the row keeps the views set before it.
            Log.e("Error", e.getMessage());
        }
    }

    @Override
    public OtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //VIEW HOLDER
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_ots, parent, false);
        return new OtViewHolder(itemView);
    }

    public static class OtViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private CardView cardOt, cardDeliver, cardItem;
        private TextView deliverText;

        public OtViewHolder(View itemView) {

            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.chbSelect);
            cardOt = (CardView) itemView.findViewById(R.id.cardViewOt);
            cardDeliver = (CardView) itemView.findViewById(R.id.cardVEntrega);
            cardItem = (CardView) itemView.findViewById(R.id.cvItem);
            deliverText = (TextView) itemView.findViewById(R.id.lblEntrega);
        }
    }
}

/*
 * Shows ordenEntrega rows, each with a description and a deliver card whose colours depend on
 * getActivo(). Tapping the row card reports onDetail. Tapping the deliver card reports onDeliver
 * only when the delivery is active; otherwise it shows a dialog saying the delivery was already
 * made, with a button that dismisses it. Both callbacks receive the position captured at bind
 * time. The constructor keeps the caller's list and context, and the context is used for colours
 * and the dialog.
 */
package com.taltalix.aora_pas.Adapter.Process.Lists;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.Process.Entrega.ordenEntrega;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.DialogHelper;

import java.util.List;

public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.DeliveryViewHolder> {
    private List<ordenEntrega> orders = null;
    private Context context;
    private DeliveryListener listener;

    public interface DeliveryListener {
        void onDetail(int position);

        void onDeliver(int position);
    }

    public DeliveryAdapter(Context context, List<ordenEntrega> deliveries, DeliveryListener listener) {
        this.orders = deliveries;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(DeliveryViewHolder holder, int position) {
        try {
            // -- Obtener entrega
            ordenEntrega entrega = orders.get(position);
            holder.deliverText.setText(entrega.getDescripcion());

            // -- Si esta activo o no
            if ((entrega.getActivo() != null) && (entrega.getActivo())) {
                holder.cardDeliver.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                holder.deliverButtonLabel.setTextColor(context.getResources().getColor(R.color.md_black_1000));
            } else {
                holder.cardDeliver.setCardBackgroundColor(context.getResources().getColor(R.color.md_black_1000));
                holder.deliverButtonLabel.setTextColor(context.getResources().getColor(R.color.md_white_1000));
            }

            // -- Item click, ir a ot detail
            holder.cardOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDetail(position);
                }
            });

            // -- Seleccionar orden
            holder.cardDeliver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivo() is read again at click time. So if the same object changes after
                    // binding, the click follows the new value even though the colours still show
                    // the old state.
                    if ((entrega.getActivo() != null) && (entrega.getActivo())) {
                        listener.onDeliver(position);
                    } else {
                        // The dialog's only action dismisses it, and no listener call is made for
                        // inactive deliveries.
                        DialogHelper.showSimpleDialog(
                                "Ya realizaste entrega de " + entrega.getDescripcion() + ".",
                                context, new DialogHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    @Override
    public DeliveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //VIEW HOLDER
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_ots_entrega, parent, false);
        return new DeliveryViewHolder(itemView);
    }

    public static class DeliveryViewHolder extends RecyclerView.ViewHolder {
        private CardView cardOrder, cardDeliver;
        private TextView deliverText, deliverButtonLabel;

        public DeliveryViewHolder(View itemView) {

            super(itemView);

            cardOrder = (CardView) itemView.findViewById(R.id.cardViewOt);
            cardDeliver = (CardView) itemView.findViewById(R.id.cardVEntrega);
            deliverText = (TextView) itemView.findViewById(R.id.lblEntrega);
            deliverButtonLabel = (TextView) itemView.findViewById(R.id.lblHacerEntrega);
        }
    }
}

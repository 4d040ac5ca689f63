/*
 * Lists proforma items in a RecyclerView, each row showing the request name, description, quantity
 * and unit, along with edit and delete buttons. Edit hands the row's current adapter position to
 * the caller through EditListener. Delete is handled here: it removes the entry from the list and
 * notifies the RecyclerView. Because the list passed in is the one that gets mutated, the caller
 * sees deletions in its own list. The mode string decides at bind time whether the buttons'
 * container is hidden.
 */
package com.taltalix.aora_pas.Adapter.Process.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.ProformDetail;
import com.taltalix.aora_pas.R;

import java.util.List;

public class ProformaItemAdapter extends RecyclerView.Adapter<ProformaItemAdapter.ProformaHolder> {

    /**
     * Receives the adapter position read at click time, which is RecyclerView.NO_POSITION (-1) if
     * the row is mid-removal.
     */
    public interface EditListener {
        void onEdit(int position);
    }

    private List<ProformDetail> items;
    private EditListener listener;
    /**
     * Compared with "noedit" on every bind and must not be null, since equals is called on it.
     */
    private String mode;

    public ProformaItemAdapter(Context context, List<ProformDetail> items,String mode, EditListener listener) {
        this.items = items;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ProformaHolder holder, int position) {
        // This only hides the options and never sets them back to VISIBLE. Mode is fixed for the
        // adapter's lifetime, so every row ends up the same either way.
        if(mode.equals("noedit")){
            holder.optionsLayout.setVisibility(View.GONE);
        }

        ProformDetail item = items.get(position);
        holder.tagLabel.setText(item.getSolicitudname());
        holder.descriptionLabel.setText(item.getDescription());
        holder.quantityLabel.setText("Cant. " + item.getQuantity());
        holder.uomLabel.setText(item.getDescriptionuom());

        // The position is read from the holder at click time, not captured from the bind argument,
        // because deletions shift rows without rebinding them.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEdit(holder.getAdapterPosition());
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // A row already being removed has no position left.
                if (position < 0) return;
                // The item is removed before notifying, so getItemCount already matches what
                // RecyclerView is told.
                items.remove(position);
                notifyItemRemoved(position);
                // Rebinds rows from the removed index onward so their content matches the shifted
                // list. For example, removing index 1 of 4 leaves 3 items, and the rows now at 1
                // and 2 are rebound.
                notifyItemRangeChanged(position,items.size());
            }
        });
    }

    @Override
    public ProformaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_solicite_proforma1, null);
        return new ProformaHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row views looked up once at creation; optionsLayout is the container whose visibility
     * follows mode.
     */
    public static class ProformaHolder extends RecyclerView.ViewHolder {
        private TextView tagLabel, descriptionLabel, quantityLabel, uomLabel;
        private ImageView editButton, deleteButton;
        private LinearLayout optionsLayout;

        public ProformaHolder(View itemView) {
            super(itemView);
            tagLabel = itemView.findViewById(R.id.lblTagProforma);
            descriptionLabel = itemView.findViewById(R.id.lblDescription);
            quantityLabel = itemView.findViewById(R.id.lblCantidad);
            uomLabel = itemView.findViewById(R.id.lblTagProformas);
            editButton = itemView.findViewById(R.id.btnEdit);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            optionsLayout = itemView.findViewById(R.id.op);
        }
    }
}

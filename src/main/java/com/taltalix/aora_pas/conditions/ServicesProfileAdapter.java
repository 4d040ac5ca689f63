/*
 * Lists a provider's Servicios as numbered rows with a lowercased, formatted description. A "ver"
 * label appears only for services whose ids are all present, and every row tap is forwarded by
 * position to the OnItemClickListener supplied by the caller.
 */
package com.taltalix.aora_pas.conditions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.User.Proveedor.Servicios;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.TextHelper;

import java.util.List;

public class ServicesProfileAdapter extends RecyclerView.Adapter<ServicesProfileAdapter.ServiceProfileViewHolder> {

    // Data
    List<Servicios> services;

    /**
     * Called with the tapped row's position; it must be non-null because each tap calls it.
     */
    OnItemClickListener listener;

    public ServicesProfileAdapter(List<Servicios> servicios, Context context, OnItemClickListener listener) {
        this.services = servicios;
        this.listener = listener;
    }

    public static class ServiceProfileViewHolder extends RecyclerView.ViewHolder {

        TextView stepText;
        TextView descriptionText;
        TextView verText;

        public ServiceProfileViewHolder(View v) {
            super(v);
            stepText = v.findViewById(R.id.step);
            descriptionText = v.findViewById(R.id.description);
            verText = v.findViewById(R.id.lblVer);
        }

    }

    @Override
    public ServicesProfileAdapter.ServiceProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_condiciones_profile, parent, false);
        ServiceProfileViewHolder superHolder = new ServiceProfileViewHolder(v);

        return superHolder;
    }

    @Override
    public void onBindViewHolder(final ServicesProfileAdapter.ServiceProfileViewHolder holder, final int position) {

        Servicios servicioItem = this.services.get(position);

        holder.stepText.setText(""+servicioItem.getStep() + ".");
        // The description is lowercased before TextHelper.formatText; a null description throws
        // here.
        holder.descriptionText.setText(TextHelper.formatText(servicioItem.getDescripcion().toLowerCase()));

        Formatter.applyStyle(holder.stepText, "text", 16);
        Formatter.applyStyle(holder.descriptionText, "text", 16);

        // The "ver" label is shown only when the service, category and subcategory ids are all
        // present.
        if(servicioItem.getCategoria() !=null && servicioItem.getSubCategoria() !=null) {
            if(servicioItem.getServicioid() != null && servicioItem.getCategoria().getCategoriaid() != null && servicioItem.getSubCategoria().getSubcategoriaid() != null) {
                holder.verText.setVisibility(View.VISIBLE);
            } else {
                holder.verText.setVisibility(View.GONE);
            }
        } else {
            // Every path sets the label's visibility, so a reused row never keeps a previous
            // service's state.
            holder.verText.setVisibility(View.GONE);
        }

        // The tap is forwarded whether or not the "ver" label is visible, so the listener also
        // receives services that lack ids.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.services.size();
    }

    /**
     * Receives the adapter position captured when the tapped row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

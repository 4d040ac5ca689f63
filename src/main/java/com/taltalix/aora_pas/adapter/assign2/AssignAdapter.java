/*
 * Binds a list of scheduled service items into rows that show an HTML-formatted title, location,
 * scheduled time and date, plus an image loaded with Picasso. Row taps are reported to the caller
 * through OnItemClickListener as a row position. onCreateViewHolder inflates row_item_assign, and
 * the view holder looks up its four views once. onBindViewHolder then fills those views from the
 * item's getSs() object on every bind. The list is kept by reference, so getItemCount follows its
 * current size.
 */
package com.taltalix.aora_pas.adapter.assign2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicesItemProgra;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.servicios.adicionales.AdicionalesBottomSheet;
import com.taltalix.aora_pas.proform.ExecutionFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class AssignAdapter extends RecyclerView.Adapter<AssignAdapter.AssignViewHolder> {
    private List<ServicesItemProgra> services = null;
    private Context context;
    OnItemClickListener listener;

    /**
     * Receives the position of the tapped row; the caller maps it back to its own copy of the
     * list.
     */
    public  interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AssignAdapter(Context context, List<ServicesItemProgra> services, OnItemClickListener listener) {
        this.services = services;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(@NonNull AssignViewHolder holder, int position) {
        // Every displayed field is read from item.getSs(), so an item whose getSs() returns null
        // throws a NullPointerException here.
        ServicesItemProgra item = services.get(position);
        // The description passes through ExecutionFragment.applyColor and is then parsed as HTML,
        // so any markup it contains is rendered rather than shown literally.
        holder.titleView.setText(Html.fromHtml(ExecutionFragment.applyColor(item.getSs().getServiciodescripcion())));
        holder.locationView.setText(Html.fromHtml("<b>Ubicación: </b> <pre>" + AdicionalesBottomSheet.formatUbicacionCompact(item.getSs().getUbicacion()) + "</pre>"));
        // The time interval and the date go on two lines joined by a br tag; the date is formatted
        // by the static formatDate of the AssignAdapter in the assign package.
        holder.dateView.setText(Html.fromHtml("<b>Hora Programada: </b> " + item.getSs().getHorario_intervalo() +
                "<br><b>Fecha: </b> " + com.taltalix.aora_pas.assign.AssignAdapter.formatDate(item.getSs().getFecha())));

        // Loads the image from the path returned by getRuta.
        RequestCreator request = Picasso.with(context.getApplicationContext()).load(item.getSs().getRuta());
        // fit scales the image to the ImageView bounds, error shows defaultcategoria when the load
        // fails, and into starts the request.
        request.fit();
        request.error(R.mipmap.defaultcategoria);
        request.into(holder.image);
        // The listener is replaced on every bind, so a recycled holder never keeps the previous
        // item's handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onItemClick(position);
            }
        });

    }

    @NonNull
    @Override
    public AssignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attach false gives the row the parent's layout params, while
        // RecyclerView attaches the view itself.
        View view = layoutInflater.inflate(R.layout.row_item_assign, parent, false);
        return new AssignViewHolder(view);

    }


    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * Caches the image and three text views so that binding does not repeat findViewById.
     */
    public static class AssignViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleView;
        private TextView locationView;
        private TextView dateView;

        public AssignViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgAssign);
            titleView = itemView.findViewById(R.id.txtTitleAssign);
            locationView = itemView.findViewById(R.id.txtLocationAssign);
            dateView = itemView.findViewById(R.id.txtFechAssign);
        }
    }

}

/*
 * Shows Reporte rows as HTML text: a title with the report id, the creation date with the first
 * reason, and the description. When mode equals "si", the description gets an edit hint and a tap
 * on the whole row calls editListener.onEditClick. In any other mode, no row click is set by this
 * bind. A tap on the image label calls listener.onViewClick. Both callbacks pass the position
 * captured at bind time.
 */
package com.taltalix.aora_pas.Adapter.Process.Lists;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.Reporte.Reporte;
import com.taltalix.aora_pas.R;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {
    private List<Reporte> reports = null;
    private ReportListener listener;
    private ReportEditListener editListener;
    private String mode;

    public interface ReportListener {
        void onViewClick(int position);
    }

    public interface ReportEditListener {
        void onEditClick(int position);
    }

    public ReportAdapter(Context context, List<Reporte> reportes, String mode, ReportListener listener, ReportEditListener editListener) {
        this.reports = reportes;
        this.listener = listener;
        this.editListener = editListener;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        try {
            // -- Obtener reporte y mostrar datos del mismo
            Reporte reporte = reports.get(position);
            holder.titleText.setText(Html.fromHtml("Reporte # " + reporte.getReportedid()));
            // Only the first entry of getMotivos() is shown. It must exist.
            // Values go into the HTML as they are, so markup inside them is rendered.
            holder.reasonText.setText(Html.fromHtml("<b>Fecha de creación: </b> " + reporte.getFecha() + "<br>" +
                    "<b>Motivo:</b> " + reporte.getMotivos().get(0).getDescripcion()));
            // mode must be non-null. A null mode throws here and is caught below, which leaves the
            // row with its title and reason but no description or image click.
            if (mode.equals("si")) {
                holder.descriptionText.setText(Html.fromHtml( "<b>Descripción:</b> " + reporte.getDescripcion() + "<br>" +
                        "<b><font color='#000000'>Clic para editar descripción</font></b>"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editListener.onEditClick(position);
                    }
                });
            } else {
                holder.descriptionText.setText(Html.fromHtml( "<b>Descripción:</b> " + reporte.getDescripcion()));
            }
            // -- Ver imagen
            holder.imageLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onViewClick(position);
                }
            });
        } catch (Exception e) {
            // This also catches an empty getMotivos() list. The row then keeps only its title, and
            // no click handlers are set.
            Log.e("Error", e.getMessage());
        }


    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //VIEW HOLDER
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cab_report, null);
        return new ReportViewHolder(itemView);
    }

    public static class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText, descriptionText, reasonText, imageLabel;

        public ReportViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.lblNameReport);
            descriptionText = (TextView) itemView.findViewById(R.id.lblDescription);
            reasonText = (TextView) itemView.findViewById(R.id.lblMotivo);
            imageLabel = (TextView) itemView.findViewById(R.id.lblImg);
        }
    }
}

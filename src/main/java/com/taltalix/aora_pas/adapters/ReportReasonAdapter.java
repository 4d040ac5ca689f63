/*
 * Shows one row per Adicionales item: the question text and, below it, the item's options joined
 * into one sentence. An item whose status is true is shown as a centered heading with its options
 * hidden; any other item shows the question as a bold label followed by the options. The row at
 * the last position also fills its nested list with the EsquemaDiccionario schemas through a new
 * EsquemaAdapter, kept in the dictionaryAdapter field. Each holder is marked non-recyclable when
 * it is bound.
 */
package com.taltalix.aora_pas.adapters;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.Adicionales.Adicionales;
import com.taltalix.aora_pas.Model.Services.Adicionales.EsquemaDiccionario;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.TextHelper;

import java.util.List;

public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReportReasonViewHolder> {

    // Members Modal
    List<Adicionales> items;
    /**
     * Shown only under the last row; a null or empty list skips the nested list entirely.
     */
    List<EsquemaDiccionario> schemas;

    Context context;

    // Members UI
    EsquemaAdapter dictionaryAdapter;

    /**
     * Both lists are stored as given; items must be non-null because getItemCount reads its size.
     */
    public ReportReasonAdapter(Context context, List<Adicionales> items, List<EsquemaDiccionario> schemas) {
        this.items = items;
        this.schemas = schemas;
        this.context = context;
    }

    @Override
    public ReportReasonAdapter.ReportReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_motivo_rep_historic, parent, false);
        return new ReportReasonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReportReasonAdapter.ReportReasonViewHolder holder, int position) {

        Adicionales reasonMotiveItem = this.items.get(position);
        // Rows are not reused for other positions, so the nested list made visible on the last row
        // cannot appear on another row, which never sets it back to hidden.
        holder.setIsRecyclable(false);

        String options = "";
        if(reasonMotiveItem.getOpciones() != null) {
            // y is 1-based so it equals the size on the last option: options "a" and "b" give "a,
            // b." and a single "a" gives "a.".
            int y = 1;
            for (String item : reasonMotiveItem.getOpciones()) {
                options += item;
                options += y == reasonMotiveItem.getOpciones().size() ? "." : ", ";
                y++;
            }
        } else {
            options = "No hay informaci\u00f3n...";
        }
        // The options sentence and the placeholder are both lowercased before
        // TextHelper.formatText and then read as HTML.
        options = TextHelper.formatText(options.toLowerCase());
        holder.optionsText.setText(Html.fromHtml(options));

        // Concatenating with an empty string turns a null question into the text "null" instead of
        // failing.
        String reasonMotiveText = "" + reasonMotiveItem.getPregunta();
        // A null status counts as false and takes the label-plus-options layout.
        if(reasonMotiveItem.getStatus() != null && reasonMotiveItem.getStatus()) {
            holder.reasonText.setText(Html.fromHtml(reasonMotiveText));
            holder.reasonText.setGravity(Gravity.CENTER);
            holder.optionsText.setVisibility(View.GONE);
        } else {
            holder.reasonText.setGravity(Gravity.START);
            holder.optionsText.setVisibility(View.VISIBLE);
            holder.reasonText.setText(Html.fromHtml("<b><font color='#2a2a2a'>" + reasonMotiveText + " :</font></b> "));
        }

        holder.reasonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        holder.optionsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // Only the final position hosts the schema list; a new layout manager and adapter are
        // attached each time that row is bound.
        if(position == items.size() -1) {
            if(this.schemas != null && this.schemas.size() > 0) {
                holder.optionsLayout.setVisibility(View.VISIBLE);
                holder.optionsList.setVisibility(View.VISIBLE);

                holder.optionsList.setHasFixedSize(true);

                holder.optionsList.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));

                // The field is overwritten on every bind of the last row, so it refers to the most
                // recently attached schema adapter.
                this.dictionaryAdapter = new EsquemaAdapter(this.context, this.schemas);

                holder.optionsList.setAdapter(this.dictionaryAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the row's views once; optionsLayout and optionsList hold the schema list that only
     * the last row shows.
     */
    public static class ReportReasonViewHolder extends RecyclerView.ViewHolder {

        // Members UI
        TextView reasonText;
        TextView optionsText;
        RecyclerView optionsList;

        LinearLayout optionsLayout;

        public ReportReasonViewHolder(View itemView) {
            super(itemView);
            reasonText = itemView.findViewById(R.id.txt_motivo_reporte);
            optionsText = itemView.findViewById(R.id.txt_opciones);

            optionsList = itemView.findViewById(R.id.rv_ots);
            optionsLayout = itemView.findViewById(R.id.ly_ots);
        }
    }
}

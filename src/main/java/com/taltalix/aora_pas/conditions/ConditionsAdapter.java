/*
 * Shows a numbered list of Condiciones, one row per entry with its step number and description,
 * both styled the same way through Formatter.
 */
package com.taltalix.aora_pas.conditions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Condiciones.Condiciones;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.Formatter;

import java.util.List;

public class ConditionsAdapter extends RecyclerView.Adapter<ConditionsAdapter.ConditionsViewHolder> {

    // Data
    List<Condiciones> conditions;

    /**
     * The list is stored as given and must be non-null, since getItemCount reads its size; the
     * Context argument is not stored.
     */
    public ConditionsAdapter(List<Condiciones> condiciones, Context context) {
        this.conditions = condiciones;
    }

    public static class ConditionsViewHolder extends RecyclerView.ViewHolder {

        TextView stepText;
        TextView descriptionText;

        public ConditionsViewHolder(View itemView) {
            super(itemView);
            stepText = itemView.findViewById(R.id.step);
            descriptionText = itemView.findViewById(R.id.description);
        }

    }

    @Override
    public ConditionsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_condiciones, viewGroup, false);
        ConditionsViewHolder superHolder = new ConditionsViewHolder(v);

        return superHolder;
    }

    @Override
    public void onBindViewHolder(ConditionsViewHolder holder, int i) {

        Condiciones condicionesItem = this.conditions.get(i);

        // Prefixing an empty string turns the step into text, e.g. step 3 shows "3."; a bare int
        // passed to setText would be read as a resource id.
        holder.stepText.setText(""+condicionesItem.getStep() + ".");
        holder.descriptionText.setText(condicionesItem.getDesciption());

        // Both views get the same "text" style name and size 16 on every bind.
        Formatter.applyStyle(holder.stepText, "text", 16);
        Formatter.applyStyle(holder.descriptionText, "text", 16);
    }

    @Override
    public int getItemCount() {
        return this.conditions.size();
    }
}

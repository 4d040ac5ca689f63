/*
 * RecyclerView adapter for IngresosService rows. Each row shows a description and an amount
 * formatted by Formatter.formatAmount. Both texts get Formatter.applyStyle("text", 15) on every
 * bind, and a separator line appears only under the final row.
 */
package com.taltalix.aora_pas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.ResultRequest.IngresosService;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.Formatter;

import java.util.List;

public class IngresosAdapter extends RecyclerView.Adapter<IngresosAdapter.IngresosViewHolder> {

  List<IngresosService> items = null;

  public IngresosAdapter(Context context, List<IngresosService> items) {
    this.items = items;
  }

  @Override
  public IngresosAdapter.IngresosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View ingresoView = inflater.inflate(R.layout.row_ingresos, parent, false);
    IngresosAdapter.IngresosViewHolder viewHolder = new IngresosAdapter.IngresosViewHolder(ingresoView);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(IngresosAdapter.IngresosViewHolder viewHolder, int position) {
    IngresosService item = items.get(position);
    // Example: with four items only position 3 shows the line. Other rows set it to GONE
    // explicitly, because a reused holder may have shown the line for the last row before.
    if (items.size() - 1 == position) {
      viewHolder.lineLayout.setVisibility(View.VISIBLE);
    } else {
      viewHolder.lineLayout.setVisibility(View.GONE);
    }
    viewHolder.descriptionView.setText(item.getDescripcion());
    viewHolder.valueView.setText(Formatter.formatAmount(item.getValor()));
    // Style is reapplied on each bind, so a reused view keeps the same look whatever it showed
    // before.
    Formatter.applyStyle(viewHolder.descriptionView, "text", 15);
    Formatter.applyStyle(viewHolder.valueView, "text", 15);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static class IngresosViewHolder extends RecyclerView.ViewHolder {

    TextView descriptionView;
    TextView valueView;
    LinearLayout lineLayout;

    public IngresosViewHolder(View itemView) {
      super(itemView);
      // The row_ingresos layout reuses the step and description ids for the description and the
      // amount.
      descriptionView = (TextView) itemView.findViewById(R.id.step);
      valueView = (TextView) itemView.findViewById(R.id.description);
      lineLayout = (LinearLayout) itemView.findViewById(R.id.ly_line);
    }
  }
}

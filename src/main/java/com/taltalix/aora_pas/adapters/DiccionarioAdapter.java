/*
 * RecyclerView adapter that shows each detalleDiccionario entry as a row_diccionario row with its
 * code and its value. EsquemaAdapter builds one of these for the detail list of an expanded group.
 */
package com.taltalix.aora_pas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Diccionario.detalleDiccionario;
import com.taltalix.aora_pas.R;

import java.util.List;

public class DiccionarioAdapter extends RecyclerView.Adapter<DiccionarioAdapter.DiccionarioViewHolder> {

  /**
   * The caller's list is kept by reference. Changes to it show only after the adapter is notified.
   */
  List<detalleDiccionario> items = null;

  public DiccionarioAdapter(Context context, List<detalleDiccionario> items) {
    this.items = items;
  }

  @Override
  public DiccionarioAdapter.DiccionarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View diccionarioView = inflater.inflate(R.layout.row_diccionario, parent, false);
    DiccionarioAdapter.DiccionarioViewHolder viewHolder = new DiccionarioAdapter.DiccionarioViewHolder(diccionarioView);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(DiccionarioAdapter.DiccionarioViewHolder viewHolder, int position) {
    // Permite que la vista se recicle
    viewHolder.setIsRecyclable(true);
    detalleDiccionario item = items.get(position);
    // A null code or value is shown as empty text, so a reused row never keeps the text of the
    // entry it showed before.
    viewHolder.codeView.setText(item.getCodigo() != null ? item.getCodigo() : "");
    viewHolder.valueView.setText(item.getValor() != null ? item.getValor() : "");
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static class DiccionarioViewHolder extends RecyclerView.ViewHolder {
    TextView codeView;
    TextView valueView;

    public DiccionarioViewHolder(View itemView) {
      super(itemView);
      // The step and description views hold the code and the value.
      codeView = (TextView) itemView.findViewById(R.id.step);
      valueView = (TextView) itemView.findViewById(R.id.description);
    }
  }
}

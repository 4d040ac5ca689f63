/*
 * Lists Catalogo entries as checkboxes, where a tap makes the tapped entry the only one with
 * status true. onBindViewHolder shows each entry's description and status. A click calls
 * selectExclusive with that entry's id and true, which rewrites every status and redraws the list,
 * then tells the listener the position captured at bind time. The constructor keeps the caller's
 * list without copying it, so status changes are visible to the caller too.
 */
package com.taltalix.aora_pas.Adapter.Process.Lists;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.taltalix.aora_pas.R;

import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder> {
    private List<Catalogo> catalogs = null;
    private CatalogListener listener;

    public interface CatalogListener  {

        void onCatalogSelected(int position);
    }

    public CatalogAdapter(Context context, List<Catalogo> catalogos, CatalogListener listener) {
        this.catalogs = catalogos;
        this.listener = listener;
    }

    /**
     * Sets status to flag on every entry whose id equals id and to !flag on all others. With ids
     * 1, 2, 3, selectExclusive(2, true) gives false, true, false, and selectExclusive(2, false)
     * gives true, false, true. getCatalogoId() must be non-null, because equals is called on it.
     */
    public void selectExclusive(Long id, boolean flag) {
        for (Catalogo catalog : catalogs) {
            if (catalog.getCatalogoId().equals(id)) {
                catalog.setStatus(flag);
            } else {
                catalog.setStatus(!flag);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CatalogViewHolder holder, int position) {
        try {
            // -- Obtener catalogo
            Catalogo catalog = catalogs.get(position);
            holder.checkBox.setText(catalog.getDescripcion());
            holder.checkBox.setChecked(catalog.isStatus());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.checkBox.isChecked();
                    selectExclusive(catalog.getCatalogoId(), true);
                    // position is the value captured when the row was bound, not re-read at click
                    // time.
                    listener.onCatalogSelected(position);
                }
            });
        } catch (Exception e) {
            // Any exception during binding is logged, and the row keeps whatever was set before
            // the failure.
            Log.e("Error", e.getMessage());
        }
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //VIEW HOLDER
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_check, null);
        return new CatalogViewHolder(itemView);
    }

    public static class CatalogViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        public CatalogViewHolder(View itemView) {

            super(itemView);

            checkBox = itemView.findViewById(R.id.chbSelect);

        }
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }
}

/*
 * Shows income menu entries with a name, a colored amount and an optional detail button. Taps on
 * the row or on the detail button report the position to the IndexCallback, but the row does so
 * only for entries whose detalle flag is true. Tapping the info area opens a simple dialog with
 * the entry's information text.
 */
package com.taltalix.aora_pas.income;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.User.ManagIngreso.IngresoMenu;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.callback.index.IndexCallback;

import java.util.List;

public class IncomeMenuAdapter extends RecyclerView.Adapter<IncomeMenuAdapter.MenuViewHolder> {

    // Data
    private List<IngresoMenu> menus = null;
    private Context context;

    /**
     * Receives the positions of entries whose detail is requested.
     */
    IndexCallback listener;

    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        // UI
        private TextView nameText;
        private TextView valueText;
        private TextView detailButton;
        private LinearLayout infoLayout;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name_ingreso);
            valueText = itemView.findViewById(R.id.txt_value_ingreso);
            infoLayout = itemView.findViewById(R.id.ly_info);
            detailButton = itemView.findViewById(R.id.btnVerMovimiento);
        }
    }

    public IncomeMenuAdapter(Context context, List<IngresoMenu> menus, IndexCallback listener){
        this.menus = menus;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_ingreso_menu, viewGroup, false);
        MenuViewHolder holder = new MenuViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(IncomeMenuAdapter.MenuViewHolder menuViewHolder, final int position) {
        final IngresoMenu m = menus.get(position);

        // Set name
        menuViewHolder.nameText.setText(Html.fromHtml(m.getDescripcion()));

        // Set value
        if(m.getValor() != null) {
            // The output of Formatter.formatAmount is read as HTML.
            menuViewHolder.valueText.setText(Html.fromHtml(Formatter.formatAmount(m.getValor())));

            // Unboxed after the null check; positive amounts use the primary dark color while zero
            // and negatives are red, e.g. 0.0 shows red.
            double value = m.getValor();
            menuViewHolder.valueText.setTextColor(this.context.getResources().getColor(value > 0 ? R.color.colorPrimaryDark : R.color.md_red_600));
        } else {
            // A null value shows no amount, not a recycled row's.
            menuViewHolder.valueText.setText("");
        }

        // A null detalle counts as false and hides the button.
        if(m.getDetalle() != null && m.getDetalle()) {
            menuViewHolder.detailButton.setVisibility(View.VISIBLE);
        } else {
            menuViewHolder.detailButton.setVisibility(View.GONE);
        }

        menuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read again at tap time from the same entry, so it matches the button visibility
                // set on bind.
                if(m.getDetalle() != null && m.getDetalle()) {
                    listener.onIndex(position);
                }
            }
        });

        menuViewHolder.detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No check here because the button is visible only when detalle is true.
                listener.onIndex(position);
            }
        });

        menuViewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null information text opens the dialog empty; the positive button only closes
                // it.
                DialogHelper.showSimpleDialog(m.getInformacion() != null ? m.getInformacion(): "", context, new DialogHelper.PositiveCallback() {

                    @Override
                    public void onPositive(DialogInterface d, int w) {
                        d.dismiss();
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.menus.size();
    }
}

/*
 * Renders account movements as rows showing an amount, a balance, a description, an income or
 * expense icon, an optional detail link and a nested grid of tags. A positive value colors the row
 * green with the income icon; otherwise the row is red with the expense icon, and the balance is
 * colored on its own sign. When ssdetid is positive, the detail link opens ContainerDetailActivity
 * with the movement. The tags combine the reference and the tag list into a TagAdapter inside each
 * row, and all rows share one RecycledViewPool.
 */
package com.taltalix.aora_pas.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Model.User.ManagIngreso.Movimiento;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.Formatter;

import java.util.ArrayList;
import java.util.List;

public class MovementAdapter extends RecyclerView.Adapter<MovementAdapter.MovementViewHolder> {

    List<Movimiento> movements;
    private Context context;
    /**
     * A single pool shared by every row's nested tag list, so tag holders that scroll off in one
     * row can be reused by another row.
     */
    private RecyclerView.RecycledViewPool recycledPool;

    public MovementAdapter(Context context, List<Movimiento> movements, int colorRes) {
        recycledPool = new RecyclerView.RecycledViewPool();
        this.movements = movements;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull MovementViewHolder holder, int position) {
        final Movimiento movement = movements.get(position);
        // A null value leaves the view empty; otherwise the formatted amount is shown in bold
        // above the label Valor. The balance on the next line follows the same pattern.
        holder.valueView.setText(movement.getValor() != null ? Html.fromHtml("<b>"+ Formatter.formatAmount(movement.getValor())+"</b><br>Valor") : "");
        holder.balanceView.setText(movement.getSaldo() != null ? Html.fromHtml("<b>"+ Formatter.formatAmount(movement.getSaldo())+"</b><br>Saldo") : "");
        // Both the null check and the length check are needed, so an empty description hides the
        // view just as a missing one does.
        holder.descriptionView.setVisibility(movement.getDescripcion() != null && movement.getDescripcion().length() > 0 ? View.VISIBLE : View.GONE);
        holder.descriptionView.setText(movement.getDescripcion() != null ? Html.fromHtml("<b>Descripción:</b> "+movement.getDescripcion()) : "");

        // Zero and null count as expenses: a value of 0 is shown red with the expense icon, while
        // 150 is shown green with the income icon.
        if (movement.getValor() != null && movement.getValor() > 0) {
            holder.descriptionView.setTextColor(context.getResources().getColor(R.color.md_green_400));
            holder.valueView.setTextColor(context.getResources().getColor(R.color.md_green_400));
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_show_ingresos));
        } else {
            holder.descriptionView.setTextColor(context.getResources().getColor(R.color.md_red_400));
            holder.valueView.setTextColor(context.getResources().getColor(R.color.md_red_400));
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_show_egresos));
        }

        // The balance is colored independently of the value, so an expense row can still show a
        // green balance.
        if (movement.getSaldo() != null && movement.getSaldo() > 0) {
            holder.balanceView.setTextColor(context.getResources().getColor(R.color.md_green_400));
        } else {
            holder.balanceView.setTextColor(context.getResources().getColor(R.color.md_red_400));
        }


        // The detail label appears only for a positive ssdetid. The click handler repeats the
        // check because the layout keeps its click listener even when the label is hidden.
        if (movement.getSsdetid() != null && movement.getSsdetid() > 0) {
            holder.detailView.setVisibility(View.VISIBLE);
        } else {
            holder.detailView.setVisibility(View.GONE);
        }
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movement.getSsdetid() != null && movement.getSsdetid() > 0) {
                    // The detail screen receives option fondoDetalle, an empty type and the
                    // movement under itemSelect. putSerializable compiles only because Movimiento
                    // is Serializable.
                    Bundle parametros = new Bundle();
                    parametros.putString("option", "fondoDetalle");
                    parametros.putString("type", "");
                    parametros.putSerializable("itemSelect", movement);
                    Intent intent = new Intent(context, ContainerDetailActivity.class);
                    intent.putExtras(parametros);
                    context.startActivity(intent);
                    Log.e("Error-rdsa", ",.,- " + movement.getSsdetid());
                }
            }
        });

        // The reference is added first because TagAdapter highlights position 0. Without a
        // reference, the first tag from getTags takes that highlighted style instead.
        List<String> tags = new ArrayList<>();
        if (movement.getReferencia() != null && movement.getReferencia().length() > 0) {
            tags.add(movement.getReferencia());
        }
        if (movement.getTags() != null && movement.getTags().size() > 0) {
            tags.addAll(movement.getTags());
        }
        // Each bind creates a new three-column grid and a new adapter. For example, a reference
        // plus four tags gives five items, laid out as one row of three and one row of two.
        if(tags.size() > 0){
            holder.tagsView.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new GridLayoutManager(context, 3);
            // Prefetch is sized to the full tag count, so the nested list can prepare all of its
            // items ahead of layout.
            manager.setInitialPrefetchItemCount(tags.size());
            // md_orange_700 becomes the highlight color that TagAdapter applies to the first tag.
            TagAdapter tagAdapter = new TagAdapter(context, tags, context.getResources().getColor(R.color.md_orange_700));
            holder.tagsView.setLayoutManager(manager);
            holder.tagsView.setAdapter(tagAdapter);
            holder.tagsView.setRecycledViewPool(recycledPool);
        }else{
            holder.tagsView.setVisibility(View.GONE);
        }


    }

    @NonNull
    @Override
    public MovementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row_ingreso_movimientos, parent, false);
        return new MovementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return movements.size();
    }

    /**
     * detailLayout is the view that receives clicks, while detailView is the label whose
     * visibility follows ssdetid.
     */
    public static class MovementViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView detailView;
        private TextView descriptionView;
        private TextView valueView;
        private TextView balanceView;
        private RecyclerView tagsView;
        private LinearLayout detailLayout;
        public MovementViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.img);
            detailView = itemView.findViewById(R.id.op_detalle);
            descriptionView = itemView.findViewById(R.id.txt_descripcion);
            tagsView = itemView.findViewById(R.id.rv_tags);
            detailLayout = itemView.findViewById(R.id.ly_detail);
            valueView = itemView.findViewById(R.id.txt_valor);
            balanceView = itemView.findViewById(R.id.txt_saldo);
        }
    }
}

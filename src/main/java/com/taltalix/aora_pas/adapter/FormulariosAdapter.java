/*
 * Adapts a list of FormulariosClass into cards that show each form's name, are coloured and marked
 * by whether the form is registered, and report taps to an OnItemClickListener by position.
 */
package com.taltalix.aora_pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.formulariosModel.FormulariosClass;
import com.taltalix.aora_pas.R;

import java.util.List;

public class FormulariosAdapter extends RecyclerView.Adapter<FormulariosAdapter.FormulariosViewHolder> {

    private List<FormulariosClass> items;
    private Context context;
    private OnItemClickListener listener;

    /**
     * Receives the adapter position of the tapped card; the caller resolves it against its own
     * list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public FormulariosAdapter(List<FormulariosClass> items, Context context, OnItemClickListener listener)  {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FormulariosViewHolder holder, int position) {
        FormulariosClass item = items.get(position);
        // A null name shows as empty text.
        holder.titleText.setText(item.getNombre()!=null?item.getNombre():"");

        // Unregistered forms get the card_exec colour with the marker hidden, and registered ones
        // get plomo_exec with it shown. Each branch sets both, so a reused holder carries no
        // earlier state.
        if(!item.getRegistrado()){
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.card_exec));
            holder.imageActive.setVisibility(View.GONE);
        }else{
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.plomo_exec));
            holder.imageActive.setVisibility(View.VISIBLE);
        }

        // The listener receives the position captured at bind time; it is not read again on click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

    }


    @Override
    public FormulariosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates value_item_formularios without attaching it, because RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.value_item_formularios, parent, false);
        return new FormulariosViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class FormulariosViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        CardView card;
        ImageView imageActive;

        public FormulariosViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tag_item);
            card = (CardView) view.findViewById(R.id.card);
            imageActive = (ImageView) view.findViewById(R.id.img_active);

        }
    }

}

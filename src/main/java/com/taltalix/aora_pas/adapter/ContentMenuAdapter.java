/*
 * Feeds a RecyclerView with one row per ContentMenu, each row optionally topped by an OT header
 * and holding a nested RecyclerView of its forms. Rows with an OT flag show a header whose tap
 * bumps a per-position counter in expandedStates to fold or unfold the detail, and a card whose
 * tap opens ContainerDetailActivity with the OT id. Each nested list gets a FormulariosAdapter
 * whose item taps come back to openFormulario, which hands the chosen form to the
 * FormulariosActivity reached through the fragment manager. expandedStates is indexed by the same
 * positions as items.
 */
package com.taltalix.aora_pas.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Activity.FormulariosActivity;
import com.taltalix.aora_pas.Model.MenuFormularios.ContentMenu;
import com.taltalix.aora_pas.Model.formulariosModel.FormulariosClass;
import com.taltalix.aora_pas.R;

import java.util.ArrayList;
import java.util.List;

public class ContentMenuAdapter extends RecyclerView.Adapter<ContentMenuAdapter.ContentMenuViewHolder> {
    public List<ContentMenu> items;
    /**
     * Shared by every nested forms list so their item views can be reused across rows.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    Context context;
    FragmentManager fragmentManager;
    // Número de toques en la cabecera de cada fila; par = detalle oculto
    ArrayList<Integer> expandedStates = new ArrayList<>();

    /**
     * Counters are added only here, one per item present at construction, so OT rows are bound by
     * positions within that count.
     */
    public ContentMenuAdapter(List<ContentMenu> items, Context context, FragmentManager fragmentManager) {
        super();
        this.items = items;
        this.context = context;
        this.fragmentManager = fragmentManager;
        for (int i = 0; i < items.size(); i++) {
            expandedStates.add(0);
        }
    }

    public static class ContentMenuViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        CardView cardOt;
        RecyclerView rvFormularios;
        RelativeLayout rlOt;
        LinearLayout lyDetail;
        ImageView imgDownUp;

        public ContentMenuViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.texto_formulario);
            cardOt = (CardView) view.findViewById(R.id.card_ot);
            rvFormularios = (RecyclerView) view.findViewById(R.id.rv_formularios);
            rlOt = (RelativeLayout) view.findViewById(R.id.rl_ot);
            lyDetail = (LinearLayout) view.findViewById(R.id.lyDetail);
            imgDownUp = (ImageView) view.findViewById(R.id.img_down_up);

        }
    }

    @Override
    public void onBindViewHolder(final ContentMenuViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            final ContentMenu contentMenu = items.get(position);
            if (contentMenu.getTiene_ot() != null && contentMenu.getTiene_ot()) {
                holder.rlOt.setVisibility(View.VISIBLE);
                holder.cardOt.setVisibility(View.VISIBLE);
                // OT rows bind with the detail as their counter left it (hidden at first); tapping
                // the header toggles it.
                boolean folded = expandedStates.get(position) % 2 == 0;
                holder.lyDetail.setVisibility(folded ? View.GONE : View.VISIBLE);
                holder.imgDownUp.setImageDrawable(context.getResources().getDrawable(folded ? R.drawable.ic_dr_arrow_down : R.drawable.ic_dr_arrow_up));
                holder.titleText.setText(contentMenu.getOtItem() != null && contentMenu.getOtItem().getOt() != null ? contentMenu.getOtItem().getOt() : "");
                // A card tap opens ContainerDetailActivity in its dictionary option with the OT id
                // as text; a row with no OT item does nothing on tap.
                holder.cardOt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentMenu.getOtItem() != null) {
                            Intent intent = new Intent(context, ContainerDetailActivity.class);
                            intent.putExtra("option", "diccionario");
                            intent.putExtra("type", "");
                            intent.putExtra("ot_id", contentMenu.getOtItem().getOt_id() + "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ((Activity) context).startActivity(intent);
                        }
                    }
                });
                holder.rlOt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.imgDownUp.setImageDrawable(null);
                        // The counter's parity is read before the increment. At 0 the detail is
                        // shown with an up arrow and the counter becomes 1; the next tap sees 1,
                        // hides the detail with a down arrow and stores 2.
                        if (expandedStates.get(position) % 2 == 0) {
                            holder.lyDetail.setVisibility(View.VISIBLE);
                            holder.imgDownUp.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dr_arrow_up));
                        } else {
                            holder.lyDetail.setVisibility(View.GONE);
                            holder.imgDownUp.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dr_arrow_down));
                        }
                        expandedStates.set(position, expandedStates.get(position) + 1);
                    }
                });

            } else {
                holder.rlOt.setVisibility(View.GONE);
                holder.cardOt.setVisibility(View.GONE);
                // Without an OT header there is nothing to toggle, so the detail and the forms
                // list stay visible.
                holder.lyDetail.setVisibility(View.VISIBLE);
                holder.rvFormularios.setVisibility(View.VISIBLE);
            }
            if (contentMenu.getFormularios() != null && contentMenu.getFormularios().size() > 0) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(holder.rvFormularios.getContext(), LinearLayoutManager.VERTICAL, false);
                // Asks the nested layout manager to prefetch every form of the row when the row is
                // about to come on screen.
                layoutManager.setInitialPrefetchItemCount(contentMenu.getFormularios().size());
                // The click callback maps the nested list's position back into this row's own form
                // list.
                FormulariosAdapter adapter = new FormulariosAdapter(contentMenu.getFormularios(), context, new FormulariosAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        openFormulario(contentMenu.getFormularios().get(position));
                    }
                });
                holder.rvFormularios.setLayoutManager(layoutManager);
                holder.rvFormularios.setAdapter(adapter);
                holder.rvFormularios.setRecycledViewPool(recycledViewPool);
            }
        } catch (Exception e) {
            // Any exception during binding is logged, and the row keeps whatever state it had
            // reached.
            Log.e("Error-adap", e.getMessage());
        }
    }

    @Override
    public ContentMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemform, parent, false);
        // Rows fill the parent's width and wrap their content's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        final ContentMenuViewHolder viewHolder = new ContentMenuViewHolder(view);
        // Holders are marked not recyclable, so a row's views and the listeners set on them are
        // not handed to another position.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    /**
     * Reaches the host through the first fragment in the manager and casts that fragment's
     * activity to FormulariosActivity. It stores the form first and then switches to the
     * single-form screen. A failed cast, an empty fragment list or any other exception is shown as
     * a long toast.
     */
    public void openFormulario(FormulariosClass formulario) {
        try {
            ((FormulariosActivity) fragmentManager.getFragments().get(0).getActivity()).setFormulario(formulario);
            ((FormulariosActivity) fragmentManager.getFragments().get(0).getActivity()).setCurrentFragment("formulario_individual");
        } catch (Exception e) {
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

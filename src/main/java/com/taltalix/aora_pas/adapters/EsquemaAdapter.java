/*
 * Lists EsquemaDiccionario groups, each row showing the group title in its header. Tapping a row
 * that has details toggles a nested RecyclerView, filled by a new DiccionarioAdapter over that
 * group's detail list, and flips the arrow icon. The expandCounts list keeps one tap counter per
 * position, and its parity decides whether the next tap expands or collapses. Rows are marked
 * non-recyclable, so a view's expanded state is not carried over to another position.
 */
package com.taltalix.aora_pas.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.Adicionales.EsquemaDiccionario;
import com.taltalix.aora_pas.R;

import java.util.ArrayList;
import java.util.List;

public class EsquemaAdapter extends RecyclerView.Adapter<EsquemaAdapter.EsquemaViewHolder> {
  List<EsquemaDiccionario> items = null;
  /**
   * Holds the adapter built by the most recent tap; each tap replaces it.
   */
  DiccionarioAdapter detailAdapter;
  Context context;
  /**
   * One tap counter per item, sized to the list at construction. An even count means the next tap
   * expands, an odd count means it collapses.
   */
  ArrayList<Integer> expandCounts = new ArrayList<>();

  public EsquemaAdapter(Context context, List<EsquemaDiccionario> items) {
    this.items = items;
    this.context = context;
    // For example, three groups give [0, 0, 0], so the first tap on each of them expands.
    for (int index = 0; index < items.size(); index++) {
      expandCounts.add(0);
    }
  }

  @Override
  public EsquemaAdapter.EsquemaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View diccionarioView = inflater.inflate(R.layout.fragment_diccionario_esquema, parent, false);
    // Return a new holder instance
    EsquemaAdapter.EsquemaViewHolder viewHolder = new EsquemaAdapter.EsquemaViewHolder(diccionarioView);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(EsquemaAdapter.EsquemaViewHolder holder, final int position) {
    final EsquemaAdapter.EsquemaViewHolder viewHolder = holder;
    // Evita que la vista se recicle
    viewHolder.setIsRecyclable(false);
    final EsquemaDiccionario esquema = items.get(position);
    String esquemaTitle = esquema.getOt() != null ? esquema.getOt() : "";
    // Both title views take the group's ot value parsed as HTML. The one with the leading line
    // break is hidden just below, and the rl_ot header shows the other.
    viewHolder.titleView.setText(Html.fromHtml("<br>" + esquemaTitle));
    viewHolder.otTitleView.setText(Html.fromHtml("" + esquemaTitle));
    viewHolder.titleView.setVisibility(View.GONE);
    viewHolder.otLayout.setVisibility(View.VISIBLE);
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        EsquemaDiccionario esquemaSelected = items.get(viewHolder.getAdapterPosition());
        // Mostrar detalle del esquema del diccionario
        if (esquemaSelected.getDetalle() != null && esquemaSelected.getDetalle().size() > 0) {
          viewHolder.arrowView.setImageDrawable(null);
          // Example: count 0 shows the list with the up arrow and becomes 1. The next tap sees 1,
          // hides the list with the down arrow, and makes it 2.
          if (expandCounts.get(position) % 2 == 0) {
            viewHolder.detailList.setVisibility(View.VISIBLE);
            // Pintar el icono hacia arriba
            viewHolder.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dr_arrow_up));
          } else {
            viewHolder.detailList.setVisibility(View.GONE);
            // Pintar el icono hacia abajo
            viewHolder.arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dr_arrow_down));
          }
          expandCounts.set(position, expandCounts.get(position) + 1);

          // The layout manager and a fresh DiccionarioAdapter are set on every tap, collapses
          // included. The nested list therefore shows the detail list as it is at the time of the
          // tap.
          viewHolder.detailList.setHasFixedSize(true);
          // Lista de Contenido
          RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
          viewHolder.detailList.setLayoutManager(layoutManager);
          detailAdapter = new DiccionarioAdapter(context, esquemaSelected.getDetalle());
          viewHolder.detailList.setAdapter(detailAdapter);
        }

      }
    });
    Log.e("Error-yu", "position " + position + " dto " + esquema.getOt());
  }


  @Override
  public int getItemCount() {
    return items.size();
  }

  public static class EsquemaViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    RecyclerView detailList;
    RelativeLayout otLayout;
    TextView otTitleView;
    ImageView arrowView;

    public EsquemaViewHolder(View itemView) {
      super(itemView);
      otTitleView = (TextView) itemView.findViewById(R.id.txt_title_ot);
      titleView = (TextView) itemView.findViewById(R.id.lblTitulo);
      detailList = (RecyclerView) itemView.findViewById(R.id.rv_diccionario);
      otLayout = (RelativeLayout) itemView.findViewById(R.id.rl_ot);
      arrowView = (ImageView) itemView.findViewById(R.id.img_down_up);
    }
  }

}

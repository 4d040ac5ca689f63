/*
 * RecyclerView adapter that shows ServicePAS items as row_item_assign cards. Immediate services
 * get a lime background and the rest get border_text. The description is coloured by
 * ExecutionFragment.applyColor, and location and date are formatted by helpers from other screens,
 * then rendered as HTML. Picasso loads the route image into each card. A tap reports the row's
 * current position through IndexCallback.onIndex.
 */
package com.taltalix.aora_pas.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.callback.index.IndexCallback;
import com.taltalix.aora_pas.proform.ExecutionFragment;
import com.taltalix.aora_pas.assign.AssignAdapter;
import com.taltalix.aora_pas.servicios.adicionales.AdicionalesBottomSheet;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder> {
  /**
   * Kept for resource lookups and for the Picasso instance; view inflation uses the parent's
   * context.
   */
  private Context context;
  List<ServicePAS> items = null;
  IndexCallback listener;

  public ServicesAdapter(Context context, List<ServicePAS> items, IndexCallback listener) {
    this.items = items;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public ServicesAdapter.ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View serviceView = inflater.inflate(R.layout.row_item_assign, parent, false);
    ServicesAdapter.ServiceViewHolder viewHolder = new ServicesAdapter.ServiceViewHolder(serviceView);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(ServicesAdapter.ServiceViewHolder viewHolder, int position) {
    ServicePAS item = items.get(position);
    // Both branches set a colour because holders are reused; with only one branch a recycled card
    // would keep the previous item's background.
    if (item.getSs().getInmediato()) {
      viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.md_lime_A100));
    } else {
      viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.border_text));
    }
    viewHolder.titleView.setText(Html.fromHtml(ExecutionFragment.applyColor(item.getSs().getServiciodescripcion())));
    // The location goes through AdicionalesBottomSheet.formatUbicacion and the date through
    // AssignAdapter.formatDate. The bold labels come from the HTML.
    viewHolder.locationView.setText(Html.fromHtml("<b>Ubicación: </b><pre>" + AdicionalesBottomSheet.formatUbicacion(item.getSs().getUbicacion()) + "</pre>"));
    viewHolder.dateView.setText(Html.fromHtml("<b>Fecha: </b>" + AssignAdapter.formatDate(item.getSs().getFecha())));
    // Uses the application context, so a pending image load does not hold on to the activity.
    RequestCreator requestCreator = Picasso.with(context.getApplicationContext()).load(item.getSs().getRuta());
    // fit waits until the ImageView is measured and scales the image to its bounds.
    requestCreator.fit();
    // When the load fails the default category image is shown instead.
    requestCreator.error(R.mipmap.defaultcategoria);
    // Loading into the holder's ImageView replaces any earlier request for that view, so a
    // recycled card does not get the old item's image.
    requestCreator.into(viewHolder.imageView);
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reads the position at tap time, so moves since binding are respected. During a pending
        // removal RecyclerView returns NO_POSITION (-1).
        listener.onIndex(viewHolder.getAdapterPosition());
      }
    });
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static class ServiceViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private TextView titleView;
    private TextView locationView;
    private TextView dateView;
    private CardView cardView;

    public ServiceViewHolder(View itemView) {
      super(itemView);
      cardView = (CardView) itemView.findViewById(R.id.cardColor);
      imageView = (ImageView) itemView.findViewById(R.id.imgAssign);
      titleView = (TextView) itemView.findViewById(R.id.txtTitleAssign);
      locationView = (TextView) itemView.findViewById(R.id.txtLocationAssign);
      dateView = (TextView) itemView.findViewById(R.id.txtFechAssign);
    }
  }
}

/*
 * Lists ServicePAS entries as cards built from each entry's nested getSs() data: a colored
 * description title, the scheduled time and a readable date, the location followed by the state in
 * a color picked from its text, and an image loaded with Picasso. Cancelled entries get a red card
 * background and all others the border color. Tapping a card passes its position to the
 * IndexCallback.
 */
package com.taltalix.aora_pas.assign;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.callback.index.IndexCallback;
import com.taltalix.aora_pas.support.DateUtils;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.TextHelper;
import com.taltalix.aora_pas.servicios.adicionales.AdicionalesBottomSheet;
import com.taltalix.aora_pas.proform.ExecutionFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class AssignAdapter extends RecyclerView.Adapter<AssignAdapter.AssignViewHolder> {

    // Data
    List<ServicePAS> servicePas;
    private Context context;

    /**
     * Receives the adapter position of a tapped card; it must be non-null because every click
     * calls it.
     */
    IndexCallback listener;

    public AssignAdapter(Context context, List<ServicePAS> servicesPas, IndexCallback listener) {
        this.servicePas = servicesPas;
        this.context = context;
        this.listener = listener;
    }

    public static class AssignViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleText;
        private TextView dateText;
        private TextView locationText;
        private LinearLayout container;

        public AssignViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgAssign);
            titleText = itemView.findViewById(R.id.txtTitleAssign);
            locationText = itemView.findViewById(R.id.txtLocationAssign);
            dateText = itemView.findViewById(R.id.txtFechAssign);
            container = itemView.findViewById(R.id.ly1);
        }
    }

    @Override
    public AssignAdapter.AssignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_assign, parent, false);
        AssignViewHolder holder = new AssignViewHolder(v);
        return holder;
    }

    /**
     * Rebuilds a date string as "<day name> <day number>, <month> <years>" from the four parts
     * DateUtils extracts, with the day name passed through TextHelper.formatText. If any step
     * throws, the input comes back unchanged, so a string DateUtils cannot parse is shown as
     * received.
     */
    public static String formatDate(String dateS) {
        try {
            String day_name = DateUtils.getDatePart(dateS, "day_name");
            String day_number = DateUtils.getDatePart(dateS, "day_number");
            String month = DateUtils.getDatePart(dateS, "Month");
            String years = DateUtils.getDatePart(dateS, "years");

            day_name = TextHelper.formatText(day_name);
            dateS = day_name + " " + day_number + ", " + month + " " + years;
        } catch (Exception e) {}
        return dateS;
    }

    @Override
    public void onBindViewHolder(final AssignAdapter.AssignViewHolder assignViewHolder, final int i) {
        ServicePAS servicePasItem = this.servicePas.get(i);

        assignViewHolder.titleText.setText(Html.fromHtml(ExecutionFragment.applyColor(servicePasItem.getSs().getServiciodescripcion())));
        // Only the first ten characters of getFecha() reach formatDate; a shorter string throws
        // here, outside formatDate's catch.
        String dateText = "<b>Hora Programada: </b> " +servicePasItem.getSs().getHorario_intervalo() + "<br><b>Fecha: </b> " +formatDate(servicePasItem.getSs().getFecha().substring(0, 10));

        if(servicePasItem.getSs().getCancelado()) {
            // Both branches set the color, so a recycled card never keeps the red of a cancelled
            // entry.
            assignViewHolder.container.setBackgroundColor(this.context.getResources().getColor(R.color.md_red_500));
        } else {
            assignViewHolder.container.setBackgroundColor(this.context.getResources().getColor(R.color.border_text));
        }
        // Checked in order: a state containing "PENDIENTE" is orange even if it also contains
        // "CANCELADO", then red for "CANCELADO", else a translucent dark tone. The tag opens a
        // line break, bold and font that stateMsg closes.
        String stateFontTag = (servicePasItem.getSs().getEstado().contains("PENDIENTE") ? "<br><b><font color='#ffa800'>" : (servicePasItem.getSs().getEstado().contains("CANCELADO") ? "<br><b><font color='#f44336'>" : "<br><b><font color='#48000000'>"));

        String stateMsg = stateFontTag +""+servicePasItem.getSs().getEstado()+"</font></b>";

        assignViewHolder.dateText.setText(Html.fromHtml(dateText));
        // The state is appended to the formatted location inside the same pre block, so both share
        // one TextView.
        assignViewHolder.locationText.setText(Html.fromHtml("<b>Ubicaci\u00f3n: </b> <pre>" + AdicionalesBottomSheet.formatUbicacion(servicePasItem.getSs().getUbicacion())+stateMsg+"</pre>"));

        // fit() scales the image to the ImageView's size, so the load waits until the view is
        // measured; the category placeholder shows if the load fails.
        RequestCreator imageLoader = Picasso.with(this.context).load(servicePasItem.getSs().getRuta());
        imageLoader.fit();
        imageLoader.error(R.mipmap.defaultcategoria);
        imageLoader.into(assignViewHolder.imageView);

        assignViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // i is the position captured when the row was bound; if items move without a
                // rebind, the old index is reported.
                listener.onIndex(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.servicePas.size();
    }
}

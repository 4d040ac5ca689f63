/*
 * Shows catalog entries as contact rows with a name and a phone value. A tap travels through
 * CallClickListener and CallConfirmListener back to dial, which opens the system dialer. The
 * context is package-private because the confirmation dialog and dial both use it.
 */
package com.taltalix.aora_pas.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.taltalix.aora_pas.R;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    private List<Catalogo> catalogs;
    /**
     * Shared with CallClickListener, which builds the confirmation dialog on it, and used by dial
     * to start the dialer activity.
     */
    Context context;


    public ContactAdapter(Context context, List<Catalogo> catalogs ) {
        this.catalogs = catalogs;
        this.context = context;
    }

    /**
     * ACTION_DIAL opens the dialer with the number prefilled but does not place the call; for
     * example, a value of 1234 becomes the URI tel:1234.
     */
    void dial(String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        // A failure while binding a row is logged under the tag Error instead of propagating, so
        // the row keeps whatever text and listener were set before the failure.
        try {
            Catalogo catalogo = catalogs.get(position);
            holder.nameView.setText(catalogo.getDescripcion());
            holder.phoneView.setText(catalogo.getValorString());
            // A new listener is created on each bind and tied to this row's entry, so a recycled
            // row dials the number it currently shows.
            holder.itemView.setOnClickListener(new CallClickListener(this, catalogo));
        }catch (Exception e){
            Log.e("Error", e.getMessage());
        }
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View sv = layoutInflater.inflate(R.layout.row_item_supervisor, null);
        return new ContactViewHolder(sv);
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    /**
     * Caches the name and phone text views that onBindViewHolder fills.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView phoneView;
        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.lblName);
            phoneView = itemView.findViewById(R.id.lblTelefono);
            ImageView imgView = itemView.findViewById(R.id.img);

        }
    }
}

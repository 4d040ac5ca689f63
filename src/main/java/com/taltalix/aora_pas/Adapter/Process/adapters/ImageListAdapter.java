/*
 * Supplies one image row per ImagengetNovedad to a BaseAdapter-backed view such as a ListView,
 * reusing a recycled row when the framework passes one in. Each bound row has Picasso load the
 * item's path, scaled to the view and center-cropped, with a default drawable shown if the load
 * fails. Tapping a row opens ViewImageActivity with that same path under the "img" extra. The list
 * is stored as given rather than copied, so getCount and getItem always read the caller's current
 * list.
 */
package com.taltalix.aora_pas.Adapter.Process.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltalix.aora_pas.Activity.ViewImageActivity;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.ImagengetNovedad;
import com.taltalix.aora_pas.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {

    private List<ImagengetNovedad> items;
    private Context context;

    public ImageListAdapter(Context context, List<ImagengetNovedad> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImagengetNovedad getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Always 0, so every row reports the same id and nothing here tells items apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // saber si la fila ya se encuentra creada o no (instanciada)
        View row = view;
        // A recycled row is reused as is; only its image request and click listener are replaced
        // below.
        if(view == null){
            // no ha sido creada
            // crear y configurar el gestor de layouts (layoutinflater)
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false lets the row's layout parameters resolve
            // against the list without adding the row to it here.
            row = li.inflate(R.layout.row_container_imagen_cabecera_solicite, parent, false);
        }
        // obtener un item para configurarlo en una fila (position)
        final ImagengetNovedad item = getItem(position);
        final ImageView imageView = (ImageView) row.findViewById( R.id.imgGET );
        RequestCreator request = Picasso.with(context.getApplicationContext()).load(item.getRuta());
        // centerCrop needs a target size, which fit supplies by waiting for the ImageView's
        // measured bounds.
        request.fit();
        request.centerCrop();
        request.error(R.mipmap.defaultcategoria);
        request.into(imageView);
        // A fresh listener replaces the one left on a recycled row, so a tap opens this position's
        // image and not a stale one.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle extras = new Bundle();
                // The path is stored as a Serializable String, and the receiving activity must
                // read the same "img" key.
                extras.putSerializable("img",item.getRuta());
                context.startActivity(
                        new Intent(context, ViewImageActivity.class)
                                .putExtras(extras)
                );
            }
        });
        // devolver el row o fila completa
        return row;
    }

}

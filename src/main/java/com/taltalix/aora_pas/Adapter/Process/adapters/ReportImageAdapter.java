/*
 * Shows report images in a RecyclerView from one of two sources, chosen by constructor. One is a
 * list of ImagengetNovedad, whose path goes through Base64ThumbnailDecoder. The other is a list of
 * Uris, loaded by Glide when the source tag is "uri". In both modes the row's button reports the
 * clicked adapter position to the caller's ClickListener, and only Uri rows also open a preview
 * when the image is tapped. Each constructor sets just one of the two lists, and getItemCount
 * follows whichever one is non-null.
 */
package com.taltalix.aora_pas.Adapter.Process.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.ImagengetNovedad;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.ui.UiHelper;
import com.taltalix.aora_pas.thumbnail.Base64ThumbnailDecoder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.List;

public class ReportImageAdapter extends RecyclerView.Adapter<ReportImageAdapter.ImageHolder> {

    /**
     * Receives the adapter position read at click time; the caller decides what that button does
     * with it.
     */
    public interface ClickListener {
        void onItemClick(int position);
    }

    private List<ImagengetNovedad> images;
    private List<Uri> uris;
    private Context context;
    private ClickListener listener;
    /**
     * Defaults to empty, so the first constructor always takes the ImagengetNovedad branch; only
     * the exact value "uri" selects the Uri branch.
     */
    private String source = "";

    public ReportImageAdapter(Context context,  List<ImagengetNovedad> images,ClickListener listener){
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    public ReportImageAdapter(Context context, List<Uri> uris, ClickListener listener, String source){
        this.context = context;
        this.uris = uris;
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {
        try {
            // The null check means a null source passed to the second constructor is treated like
            // the first mode instead of throwing here.
            if(source != null && source.equals("uri")){
                final Uri item = uris.get(position);
                DrawableRequestBuilder<Uri> request =Glide.with(context).load(item);
                request.centerCrop();
                // The Uri is decoded to a fixed 600 by 600 target, cropped from the center to fill
                // it, and shown without a crossfade.
                request.override(600,600);
                request.dontAnimate();
                request.into(holder.imageView);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the Uri and the "uri" tag to the shared preview helper, with the
                        // null argument passed through unchanged.
                        UiHelper.showUriPreview(context,item
                                ,null,"uri");
                    }
                });
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                });
            } else {
                final ImagengetNovedad item = images.get(position);
                // The path value is decoded on the UI thread during binding, and the returned
                // bitmap is set directly on the view.
                holder.imageView.setImageBitmap(Base64ThumbnailDecoder.decodeThumbnail(item.getRuta()));
                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
        }catch (Exception ex){
            Log.e("Error-ldIMG", "- "+ ex.getMessage());
        }
    }

    @Override
    public ReportImageAdapter.ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infla el layout
        View mView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.row_add_img_report , parent , false);
        // crea y devuelve el viewholder (ImageHolder)
        return new ImageHolder(mView);
    }

    @Override
    public int getItemCount() {
        // Uris take precedence when set, and with neither list present the adapter has no rows.
        // For example, the second constructor with 3 uris always yields 3.
        return uris != null ? uris.size() : images != null ? images.size() : 0;
    }

    /**
     * Holds the image view that shows the picture and the button whose clicks are forwarded to
     * ClickListener.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageButton imageButton;

        public ImageHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById( R.id.imgGalery );
            this.imageButton = (ImageButton) itemView.findViewById(R.id.fla_image);

        }
    }
}

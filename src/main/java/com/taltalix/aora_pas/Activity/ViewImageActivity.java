/*
 * Shows one image, whose URL comes from the launching intent's "img" extra, in a zoomable view
 * with a close button. onCreate sets the layout and calls readExtras. readExtras stores the URL
 * and calls bindViews, which looks up the views, makes the close button finish the activity and
 * calls loadImage. Because of this chain, loadImage always runs after the URL is read and the
 * views are bound. Picasso loads the URL into the zoomable view while the progress bar shows, and
 * its callback brings the image container back once loading ends.
 */
package com.taltalix.aora_pas.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.taltalix.aora_pas.R;
import com.jsibbold.zoomage.ZoomageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ViewImageActivity extends AppCompatActivity {

    //COMPONENTES PRINCIPALES
    private ZoomageView imageView;
    private LinearLayout imageLayout;
    private ProgressBar progressBar;

    //VARIABLES
    private String imageUrl = "";


    //BOTON CERRAR ACTIVITY
    private ImageButton closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        //READ EXTRAS
        readExtras();

    }


    /**
     * The progress bar stays visible and the image container hidden until onSuccess() or onError() runs. Both
     * callbacks reverse this.
     */
    private void loadImage() {
        progressBar.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.GONE);

        RequestCreator request = Picasso
                .with(this)
                .load(imageUrl);
        // Registers the default mipmap as Picasso's error image for this request.
        request.error(R.mipmap.defaultcategoria);
        // Turns off Picasso's fade-in, so the loaded image appears at once.
        request.noFade();
        request.into(imageView, new Callback(){
            @Override
            public void onSuccess(){
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                imageLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onError(){
                progressBar.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                // Only onError() puts the default mipmap into the view itself.
                imageView.setImageResource(R.mipmap.defaultcategoria);
            }
        });

    }

    //READ EXTRAS
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras, imageUrl keeps its field initializer and the load still runs.
        // Bundle.getString returns null when the "img" key is absent.
        if (extras != null) {
            //GET IMAGE EXTRA
            imageUrl = extras.getString("img");
        }
        // Called here, after imageUrl is set, because bindViews ends by starting the load that
        // reads it.
        bindViews();
    }


    private void bindViews() {
        //COMPONENTES PRINCIPALES
        progressBar = (ProgressBar) findViewById(R.id.barImg);
        imageLayout = (LinearLayout) findViewById(R.id.ly1Image);
        imageView = (ZoomageView) findViewById(R.id.myZoomageView);

        //BOTON CERRAR ACTIVITY
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        // The close button only finishes the activity. Any load still in progress is not cancelled
        // here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //CARGAR IMAGE
        loadImage();
    }
}

/*
 * Shows one image full screen from the URI in the launching intent, loaded asynchronously by
 * Picasso. PhotoViewAttacher is attached so the user can pinch-zoom and pan the image. The
 * attacher is created even when no URI arrives, which leaves an empty zoomable view.
 */
package com.galsaren.dream11champions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        ImageView imageView = findViewById(R.id.fullscreen_image_view);

        Intent intent = getIntent();
        if(intent != null){
            Uri uri = intent.getData();
            if (uri != null && imageView != null){
                Picasso.get().load(uri).into(imageView);
            }
        }
        PhotoViewAttacher pAttacher = new PhotoViewAttacher(imageView);
        pAttacher.update();
    }
}

/*
 * Loads the URL from the launching intent's "image" extra into the single ImageView with Picasso,
 * shows no_image when that load fails, and finishes the activity when the image is tapped.
 */
package com.rentera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows an image task's big picture (the "image" extra) as a dialog; a tap closes it.
 */
public class ImageDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_dialog);
        ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
        Picasso.with(this).load(getIntent().getStringExtra("image")).error(R.mipmap.no_image).into(iv_image);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

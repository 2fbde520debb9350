package com.elmerio.money.activities.images;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * A picture full screen: a file of this device (mode "PROFILE_IMAGE") or a profile picture of the
 * server by its name ("PROFILE_IMAGE_FROM_SERVER"), from the extras "mode" and "source". A tap
 * closes it.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        String source = getIntent().getStringExtra("source");
        Object picture = "PROFILE_IMAGE".equals(getIntent().getStringExtra("mode")) ? new File(source) : "https://cdn.example/image/profile/" + source;
        Glide.with(this).load(picture).asBitmap().into(image);
    }
}

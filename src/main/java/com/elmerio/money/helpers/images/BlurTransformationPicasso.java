/*
 * Lets Picasso blur images as it loads them by passing each decoded bitmap through
 * ImageLoader.blurBitmap.
 */
package com.elmerio.money.helpers.images;

import android.content.Context;
import android.graphics.Bitmap;

import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Transformation;

/**
 * Picasso's form of ImageLoader.blurBitmap.
 */
public class BlurTransformationPicasso implements Transformation {
    private final Context context;

    public BlurTransformationPicasso(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = ImageLoader.blurBitmap(source, context);
        // Picasso expects the input recycled when a different bitmap is returned; when blurBitmap
        // returns the same object, it must stay alive.
        if (blurred != source) source.recycle();
        return blurred;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key, so blurred and plain loads are cached apart.
        return "blur";
    }
}

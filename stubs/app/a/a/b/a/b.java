package a.a.b.a;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import image.transform.glide.bitmap.AvatarTransformation;

/**
 * Stand-in for the circle-crop avatar transformation the app uses with Picasso (no registry serves
 * it): the same circle as the Glide one.
 */
public class b implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = AvatarTransformation.circle(source);
        if (result != source) source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "a.a.b.a.b";
    }
}

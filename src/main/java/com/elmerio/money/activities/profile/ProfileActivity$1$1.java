package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.elmerio.money.helpers.Files.cache.ImageLoader;

/**
 * Runs only after the first cache lookup returned null. It tries a second cached variant, then
 * asks the server.
 */
class ProfileActivity$1$1
        extends AsyncTask<Void, Void, Bitmap> {

    final ProfileActivity$1 parent;

    ProfileActivity$1$1( ProfileActivity$1 parent) {
        super();
        this.parent = parent;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Same cache, id and type as the first lookup, but with the key "rpr" in place of "fp".
        return ImageLoader.loadCachedBitmap(this.parent.activity.imageCache, this.parent.imageId, this.parent.activity, this.parent.imageType, "gp", "rpr");
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        Drawable draw;
        if (bitmap != null) {
            draw = new BitmapDrawable(this.parent.activity.getResources(), bitmap);
        } else {
            // With no cached bitmap, the drawable built from defaultImage is what the target shows
            // if nothing better arrives.
            draw = ProfileActivity.access$5100(parent.activity, parent.defaultImage);
        }
        // The target gets the possibly null bitmap and the drawable, so every outcome can still
        // fill UserCover.
        ProfileActivity$1$1$1 target = new ProfileActivity$1$1$1(this, this.parent.activity.UserCover, bitmap, draw);
        Glide.with(this.parent.activity).load("https://images.example/image/profile/" + this.parent.imageId).asBitmap().centerCrop().placeholder(draw).error(draw).override(500, 500).into(target);
    }

}

package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;

import com.elmerio.money.helpers.Files.cache.ImageLoader;

/**
 * Looks up the user cover off the main thread. onPostExecute runs on the main thread, so the view
 * update and palette generation happen there.
 */
class ProfileActivity$2 extends AsyncTask {
    final ProfileActivity activity;
    final String imageId;
    final int mode;

    ProfileActivity$2(ProfileActivity activity, String imageId, int mode) {
        super();
        this.activity = activity;
        this.imageId = imageId;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ImageLoader.loadCachedBitmap(activity.imageCache, imageId, activity, mode, "ur", "fp");
    }

    @Override
    protected void onPostExecute(Object result) {
        final Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            activity.UserCover.setImageBitmap(bitmap);
            Palette.from(bitmap).maximumColorCount(activity.maxPaletteColors).generate(new ProfileActivity$2$$Lambda$0(this));
        } else {
            // A null result means this lookup found nothing. The nested task tries the "rpr"
            // variant and then the network.
            new ProfileActivity$2$1(this).execute(new Void[0]);
        }
    }
}

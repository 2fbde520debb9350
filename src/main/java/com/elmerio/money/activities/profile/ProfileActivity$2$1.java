package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.elmerio.money.helpers.Files.cache.ImageLoader;

/**
 * Second lookup for the same image id. Its result, or a drawable built from the user name, is
 * handed to the network request and its target.
 */
class ProfileActivity$2$1 extends AsyncTask {
    final ProfileActivity$2 profileTask;

    ProfileActivity$2$1(ProfileActivity$2 profileTask) {
        super();
        this.profileTask = profileTask;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ImageLoader.loadCachedBitmap(profileTask.activity.imageCache, profileTask.imageId, profileTask.activity, profileTask.mode, "ur", "rpr");
    }

    @Override
    protected void onPostExecute(Object result) {
        Drawable drawable;
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            drawable = new BitmapDrawable(profileTask.activity.getResources(), bitmap);
        } else {
            // With no bitmap found, the fallback image is drawn from the user's name.
            drawable = profileTask.activity.createTextDrawable(profileTask.activity.userName);
        }
        // The bitmap may be null here. The target then shows the drawable, not the bitmap, when
        // the download fails.
        Glide.with(profileTask.activity).load("https://cdn.example/image/profile/" + profileTask.imageId).asBitmap().centerCrop().placeholder(drawable).error(drawable).override(500, 500).into(new ProfileActivity$2$1$1(this, profileTask.activity.UserCover, bitmap, drawable));
    }
}

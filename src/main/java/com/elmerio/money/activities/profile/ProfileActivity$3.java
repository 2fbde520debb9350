package com.elmerio.money.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.ui.TextDrawable;

/**
 * Loads a group image. The local lookup is keyed by imagePath, while the network URL is built from
 * userId.
 */
class ProfileActivity$3 extends AsyncTask {
    final ProfileActivity activity;
    final String imagePath;
    final String userId;

    ProfileActivity$3(ProfileActivity activity, String imagePath, String userId) {
        super();
        this.activity = activity;
        this.imagePath = imagePath;
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ImageLoader.loadCachedBitmap(activity.imageCache, imagePath, activity, activity.imageMode, "gp", "fp");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        TextDrawable drawable;
        BitmapDrawable bitmapDrawable;
        // A local bitmap becomes the placeholder and the target's fallback. Without one, a
        // drawable built from the group name is used, and the target has no bitmap to fall back
        // to.
        if (bitmap != null) {
            bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
            Glide.with(activity).load("https://cdn.example/image/profile/" + userId).asBitmap().centerCrop().placeholder(bitmapDrawable).error(bitmapDrawable).override(500, 500).into(new ProfileActivity$3$1(this, activity.UserCover, bitmap));
        } else {
            drawable = activity.createTextDrawable(activity.group.getGroupName());
            Glide.with(activity).load("https://cdn.example/image/profile/" + userId).asBitmap().centerCrop().placeholder(drawable).error(drawable).override(500, 500).into(new ProfileActivity$3$2(this, activity.UserCover));
        }
    }
}

/*
 * Loads a wallpaper bitmap off the main thread and applies it as the background of the activity's
 * root view. doInBackground asks ImageLoader for a cached bitmap keyed by imageKey and the current
 * user's id. onPostExecute runs on the UI thread: it wraps a found bitmap in a BitmapDrawable, or
 * falls back to a default drawable resource when the result is null.
 */
package com.elmerio.money.activities.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.helpers.PreferenceManager;

class WallpaperLoadTask extends AsyncTask {
    final MessagesActivity activity;
    final String imageKey;

    WallpaperLoadTask(MessagesActivity messagesActivity, String imageKey) {
        this.activity = messagesActivity;
        this.imageKey = imageKey;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return ImageLoader.loadCachedBitmap(this.activity.memoryCache, this.imageKey, this.activity, PreferenceManager.getCurrentUserId(this.activity), "ur", "rwppr");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            // Passing the resources lets the drawable size the bitmap for the screen density.
            this.activity.mView.setBackground(new BitmapDrawable(this.activity.getResources(), bitmap));
        } else {
            // No cached wallpaper: use the default background
            this.activity.mView.setBackground(AppHelper.getDrawable(this.activity, R.drawable.nwb));
        }
    }
}

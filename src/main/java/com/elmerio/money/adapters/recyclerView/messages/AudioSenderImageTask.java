/*
 * Shows the round sender avatar on an audio message row, trying a cached bitmap first and falling
 * back to a Picasso download. doInBackground asks ImageLoader for a bitmap keyed by the image name
 * and the item position, and onPostExecute runs on the UI thread with that result. On a hit the
 * bitmap is drawn straight into the holder's userAudioImage. On a miss a SenderImageTarget
 * receives the download, draws it, and asks ImageLoader to cache the same image, so a later bind
 * for this row can take the cached path.
 */
package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.ui.TextDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

class AudioSenderImageTask
        extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final String imageName;
    final int position;
    /**
     * Used as the placeholder and as the error image of the download, so the row shows this
     * drawable until the real image arrives or if it fails.
     */
    final TextDrawable placeholderDrawable;

    AudioSenderImageTask(
            MessagesAdapter$MessagesViewHolder holder,
            String imageName,
            int itemPosition,
            TextDrawable drawable) {
        this.viewHolder = holder;
        this.imageName = imageName;
        this.position = itemPosition;
        this.placeholderDrawable = drawable;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs off the UI thread. The key arguments here must match the ones in onBitmapLoaded, or
        // a cached image would never be found again; a null result counts as a cache miss.
        return ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.imageName, this.viewHolder.activity, this.position, "ur", "rpr");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            ImageLoader.displayBitmap(bitmap, this.viewHolder.userAudioImage);
        } else {
            // Not cached: download the row image from the server
            SenderImageTarget target = new SenderImageTarget(this);
            // Picasso keeps only a weak reference to a Target, so storing it on the holder keeps
            // it alive until its callbacks run.
            this.viewHolder.target = target;
            // The image is center-cropped to 90x90 and then cut to a circle, with the same
            // drawable as placeholder and error image.
            Picasso.with(this.viewHolder.activity.getApplicationContext()).load("https://media.chat.example/image/rowImage/" + this.imageName).centerCrop().placeholder(this.placeholderDrawable).transform(new CropCircleTransformation()).error(this.placeholderDrawable).resize(90, 90).into(target);
        }
    }

    /**
     * Receives the download started in onPostExecute and reaches the view and the cache through
     * the task that created it.
     */
    static final class SenderImageTarget
            implements Target {
        final AudioSenderImageTask task;

        SenderImageTarget(AudioSenderImageTask outerTask) {
            this.task = outerTask;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            this.task.viewHolder.userAudioImage.setImageBitmap(bitmap);
            // Caches the same remote image under the same name, position and key strings that
            // doInBackground looks up.
            ImageLoader.downloadAndCacheImage(this.task.viewHolder.adapter.memoryCache, "https://media.chat.example/image/rowImage/" + this.task.imageName, this.task.imageName, this.task.viewHolder.activity, this.task.position, "ur", "rpr");
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // Picasso passes the error drawable here, which is the task's placeholder drawable.
            this.task.viewHolder.userAudioImage.setImageDrawable(drawable);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            this.task.viewHolder.userAudioImage.setImageDrawable(drawable);
        }
    }
}

/*
 * Loads the picture of a received message through three tiers, tried in order: a cached bitmap
 * looked up in the background, then a file already stored on the device, then a download from the
 * server. The two Picasso paths center-crop to 300x300 into a target kept on the holder, and every
 * path draws into the holder's imageFile. Only DownloadedImageTarget writes back to the cache,
 * using the same key strings as the lookup, so a downloaded image is found in the first tier on a
 * later bind. StoredImageTarget only displays the file.
 */
package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ReceivedImageTask
        extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final String imageName;
    /**
     * Id used as the cache key in the background lookup.
     */
    final int messageId;
    /**
     * Message whose getId() is the key when a downloaded image is cached.
     */
    final MessagesModel message;

    ReceivedImageTask(
            MessagesAdapter$MessagesViewHolder holder,
            String name,
            int id,
            MessagesModel model) {
        this.viewHolder = holder;
        this.imageName = name;
        this.messageId = id;
        this.message = model;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs off the UI thread; a null result sends onPostExecute on to the file and network
        // tiers.
        return ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.imageName, this.viewHolder.activity, this.messageId, "ur", "rmeaf");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            this.viewHolder.imageFile.setImageBitmap(bitmap);
        } else if (FilesManager.imageExists(this.viewHolder.activity, FilesManager.getFileName(this.imageName))) {
            // Reached only when the cache missed but a file for this name exists, so no network
            // request is made.
            StoredImageTarget target = new StoredImageTarget(this);
            this.viewHolder.target = target;
            // Loads from the local file rather than a URL. No placeholder is set, so the view
            // shows whatever drawable Picasso passes to onPrepareLoad.
            Picasso.with(this.viewHolder.activity.getApplicationContext()).load(FilesManager.getImageFile(this.viewHolder.activity, this.imageName)).centerCrop().resize(300, 300).into(target);
        } else {
            // Last tier: neither the cache nor the device has this image.
            DownloadedImageTarget target = new DownloadedImageTarget(this);
            this.viewHolder.target = target;
            Picasso.with(this.viewHolder.activity.getApplicationContext()).load("https://media.chat.example/image/messageImage/" + this.imageName).centerCrop().resize(300, 300).into(target);
        }
    }

    /**
     * Target for the local-file path. It draws the result but does not cache it.
     */
    static final class StoredImageTarget
            implements Target {
        final ReceivedImageTask task;

        StoredImageTarget(ReceivedImageTask outerTask) {
            this.task = outerTask;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            this.task.viewHolder.imageFile.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            this.task.viewHolder.imageFile.setImageDrawable(drawable);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            this.task.viewHolder.imageFile.setImageDrawable(drawable);
        }
    }

    /**
     * Target for the network path. Besides drawing the image, it feeds the result back into the
     * memory cache.
     */
    static final class DownloadedImageTarget
            implements Target {
        final ReceivedImageTask task;

        DownloadedImageTarget(ReceivedImageTask outerTask) {
            this.task = outerTask;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            this.task.viewHolder.imageFile.setImageBitmap(bitmap);
            // Caches the image under the message's id with the same key strings as doInBackground,
            // so the next bind of this message takes the first tier.
            ImageLoader.downloadAndCacheImage(this.task.viewHolder.adapter.memoryCache, "https://media.chat.example/image/messageImage/" + this.task.imageName, this.task.imageName, this.task.viewHolder.activity, this.task.message.getId(), "ur", "rmeaf");
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            this.task.viewHolder.imageFile.setImageDrawable(drawable);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            this.task.viewHolder.imageFile.setImageDrawable(drawable);
        }
    }
}

/*
 * Loads the picture of a sent message through the same three tiers as a received one: a cached
 * bitmap, then a copy in the sent-image store on the device, then a server download. It also keeps
 * the sent-image store filled. A cache hit writes the bitmap there if no file exists yet, and a
 * download is saved there as well as cached. The adapter's placeholderCache, keyed by message id,
 * supplies the placeholder and error drawable for both Picasso paths whenever it holds an entry
 * for this message. Each target is kept on the holder and draws into imageFile.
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

class SentImageTask
        extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final String imageName;
    /**
     * Id used as the cache key in the background lookup; the placeholder lookup and the caching
     * after a download use message.getId() instead.
     */
    final int messageId;
    final MessagesModel message;

    SentImageTask(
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
        // Runs off the UI thread; a null result sends onPostExecute on to the stored-file and
        // network tiers.
        return ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.imageName, this.viewHolder.activity, this.messageId, "ur", "rmeaf");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            this.viewHolder.imageFile.setImageBitmap(bitmap);
            // Backfills the sent-image store from a cache hit, so the file tier can serve the
            // image even when the cache no longer has it.
            if (!FilesManager.sentImageExists(this.viewHolder.activity, FilesManager.getFileName(this.imageName))) {
                FilesManager.saveBitmap(this.viewHolder.activity, bitmap, this.imageName, "SENT_IMAGE");
            }
        } else if (FilesManager.sentImageExists(this.viewHolder.activity, FilesManager.getFileName(this.imageName))) {
            // Load the locally stored copy
            StoredImageTarget target = new StoredImageTarget(this);
            this.viewHolder.target = target;
            // Both checks must pass before an entry is used. For example, with an entry for
            // message id 42 the stored file loads behind that drawable; with an empty cache or no
            // entry for 42 the plain request below runs with no placeholder or error drawable.
            if ((this.viewHolder.adapter.placeholderCache.size() != 0) && (this.viewHolder.adapter.placeholderCache.get(this.message.getId()) != null)) {
                Picasso.with(this.viewHolder.activity.getApplicationContext()).load(FilesManager.getSentImageFile(this.viewHolder.activity, this.imageName)).centerCrop().placeholder(this.viewHolder.adapter.placeholderCache.get(this.message.getId())).error(this.viewHolder.adapter.placeholderCache.get(this.message.getId())).resize(300, 300).into(target);
            } else {
                // Same load as above without a placeholder or error drawable.
                Picasso.with(this.viewHolder.activity.getApplicationContext()).load(FilesManager.getSentImageFile(this.viewHolder.activity, this.imageName)).centerCrop().resize(300, 300).into(target);
            }
        } else {
            // No local copy: download from the server
            DownloadedImageTarget target = new DownloadedImageTarget(this);
            this.viewHolder.target = target;
            // Same placeholder rule as the stored-file path, applied to the network request.
            if ((this.viewHolder.adapter.placeholderCache.size() != 0) && (this.viewHolder.adapter.placeholderCache.get(this.message.getId()) != null)) {
                Picasso.with(this.viewHolder.activity.getApplicationContext()).load("https://media.chat.example/image/messageImage/" + this.imageName).centerCrop().placeholder(this.viewHolder.adapter.placeholderCache.get(this.message.getId())).error(this.viewHolder.adapter.placeholderCache.get(this.message.getId())).resize(300, 300).into(target);
            } else {
                Picasso.with(this.viewHolder.activity.getApplicationContext()).load("https://media.chat.example/image/messageImage/" + this.imageName).centerCrop().resize(300, 300).into(target);
            }
        }
    }

    /**
     * Target for the stored-file path. It draws the result but neither saves nor caches it, since
     * the file already exists.
     */
    static final class StoredImageTarget
            implements Target {
        final SentImageTask task;

        StoredImageTarget(SentImageTask outerTask) {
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
     * Target for the network path, which fills both local tiers after drawing.
     */
    static final class DownloadedImageTarget
            implements Target {
        final SentImageTask task;

        DownloadedImageTarget(SentImageTask outerTask) {
            this.task = outerTask;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            this.task.viewHolder.imageFile.setImageBitmap(bitmap);
            // Writes the downloaded bitmap into the sent-image store, so the next bind can use the
            // file tier without a network request.
            FilesManager.saveBitmap(this.task.viewHolder.activity, bitmap, this.task.imageName, "SENT_IMAGE");
            // Caches under the message's id with the same key strings as doInBackground, so a
            // later bind hits the first tier.
            ImageLoader.downloadAndCacheImage(this.task.viewHolder.adapter.memoryCache, "https://media.chat.example/image/messageImage/" + this.task.imageName, this.task.imageName, this.task.viewHolder.activity, this.task.message.getId(), "ur", "rmeaf");
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // Picasso passes the error drawable here, which is the placeholderCache entry when one
            // was set.
            this.task.viewHolder.imageFile.setImageDrawable(drawable);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            this.task.viewHolder.imageFile.setImageDrawable(drawable);
        }
    }
}

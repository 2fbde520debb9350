package com.elmerio.money.adapters.recyclerView.messages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.models.messages.MessagesModel;

import java.io.File;

/**
 * Loads a message image for a row off the main thread, falling back to the local file when the
 * cache has no bitmap for this position.
 */
class MessagesAdapter$MessagesViewHolder$4
        extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final String filePath;
    final int position;
    final MessagesModel message;
    final File cachedFile;

    MessagesAdapter$MessagesViewHolder$4(
                                          MessagesAdapter$MessagesViewHolder holder,
                                          String path,
                                          int itemPosition,
                                          MessagesModel model,
                                          File file) {
        this.viewHolder = holder;
        this.filePath = path;
        this.position = itemPosition;
        this.message = model;
        this.cachedFile = file;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a worker thread. A null result is the cache miss that sends onPostExecute to the
        // fallback branch.
        return ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.filePath, this.viewHolder.activity, this.position, "ur", "rmebe");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            this.viewHolder.imageFile.setImageBitmap(bitmap);
        } else {
            // Nothing cached yet: show the local file and store it in the cache
            this.viewHolder.adapter.placeholderCache.put(this.message.getId(), Drawable.createFromPath(this.filePath));
            // The drawable stored above under the message id is what the sent-image task later
            // uses as placeholder and error image. The override bounds the decoded file to 300 by
            // 300.
            Glide.with((Activity) this.viewHolder.activity).load(this.cachedFile).asBitmap().centerCrop().override(300, 300).into(this.viewHolder.imageFile);
            ImageLoader.cacheFile(this.viewHolder.adapter.memoryCache, this.cachedFile, this.filePath, this.viewHolder.activity, this.message.getId(), "ur", "rmebe");
        }
    }
}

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
 * Same lookup as the image-row task, but the cached bitmap or the fallback file is drawn into the
 * video thumbnail view, not imageFile.
 */
class MessagesAdapter$MessagesViewHolder$5
        extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final String filePath;
    final int position;
    final MessagesModel message;
    final File cachedFile;

    MessagesAdapter$MessagesViewHolder$5(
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
        // Runs on a worker thread. A null result means nothing is cached for this position and
        // path.
        return ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.filePath, this.viewHolder.activity, this.position, "ur", "rmebe");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            this.viewHolder.videoThumbnailFile.setImageBitmap(bitmap);
        } else {
            // Keyed by message id, this drawable becomes the placeholder and error image that the
            // sent-image task uses for the same message.
            this.viewHolder.adapter.placeholderCache.put(this.message.getId(), Drawable.createFromPath(this.filePath));

            // The 300 by 300 override keeps the thumbnail decode small.
            Glide.with((Activity) this.viewHolder.activity).load(this.cachedFile).asBitmap().centerCrop().override(300, 300).into(this.viewHolder.videoThumbnailFile);
            ImageLoader.cacheFile(this.viewHolder.adapter.memoryCache, this.cachedFile, this.filePath, this.viewHolder.activity, this.message.getId(), "ur", "rmebe");
        }
    }
}

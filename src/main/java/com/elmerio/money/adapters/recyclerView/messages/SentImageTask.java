package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;

/**
 * Binds a sent image, trying three sources in order: the cache, the locally saved sent-image file,
 * then the server.
 */
class SentImageTask
        extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final String imageName;
    final int position;
    final MessagesModel message;

    SentImageTask(
            MessagesAdapter$MessagesViewHolder holder,
            String name,
            int itemPosition,
            MessagesModel model) {
        this.viewHolder = holder;
        this.imageName = name;
        this.position = itemPosition;
        this.message = model;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a worker thread. Null means no cached bitmap.
        return ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.imageName, this.viewHolder.activity, this.position, "ur", "rmeaf");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            this.viewHolder.imageFile.setImageBitmap(bitmap);
            // On a cache hit the sent-image file is still written if missing, so the disk branch
            // can serve later binds.
            if (!FilesManager.sentImageExists(this.viewHolder.activity, FilesManager.getFileName(this.imageName))) {
                FilesManager.saveBitmap(this.viewHolder.activity, bitmap, this.imageName, "SENT_IMAGE");
            }
        } else if (FilesManager.sentImageExists(this.viewHolder.activity, FilesManager.getFileName(this.imageName))) {
            // Load the locally stored copy
            MessagesAdapter$MessagesViewHolder$7$1 target = new MessagesAdapter$MessagesViewHolder$7$1(this);
            this.viewHolder.target = target;
            // The placeholderCache drawable is used only when an entry exists for this message id.
            // Otherwise the request runs with no placeholder or error image.
            if ((this.viewHolder.adapter.placeholderCache.size() != 0) && (this.viewHolder.adapter.placeholderCache.get(this.message.getId()) != null)) {
                // One cached drawable serves as placeholder and error image. centerCrop needs the
                // 300 by 300 resize in the same chain.
                Picasso.with(this.viewHolder.activity.getApplicationContext()).load(FilesManager.getSentImageFile(this.viewHolder.activity, this.imageName)).centerCrop().placeholder((Drawable) this.viewHolder.adapter.placeholderCache.get(this.message.getId())).error((Drawable) this.viewHolder.adapter.placeholderCache.get(this.message.getId())).resize(300, 300).into(target);
            } else {
                Picasso.with(this.viewHolder.activity.getApplicationContext()).load(FilesManager.getSentImageFile(this.viewHolder.activity, this.imageName)).centerCrop().resize(300, 300).into(target);
            }
        } else {
            // No local copy: download from the server
            MessagesAdapter$MessagesViewHolder$7$2 target = new MessagesAdapter$MessagesViewHolder$7$2(this);
            this.viewHolder.target = target;
            // Same placeholder rule as the disk branch above.
            if ((this.viewHolder.adapter.placeholderCache.size() != 0) && (this.viewHolder.adapter.placeholderCache.get(this.message.getId()) != null)) {
                Picasso.with(this.viewHolder.activity.getApplicationContext()).load("https://media.chat.example/image/messageImage/" + this.imageName).centerCrop().placeholder((Drawable) this.viewHolder.adapter.placeholderCache.get(this.message.getId())).error((Drawable) this.viewHolder.adapter.placeholderCache.get(this.message.getId())).resize(300, 300).into(target);
            } else {
                // The target saves and caches the download only on success. A failure leaves
                // nothing on disk or in the cache.
                Picasso.with(this.viewHolder.activity.getApplicationContext()).load("https://media.chat.example/image/messageImage/" + this.imageName).centerCrop().resize(300, 300).into(target);
            }
        }
    }
}

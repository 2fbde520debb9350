package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Target for a sent image that had to be downloaded from the server.
 */
class MessagesAdapter$MessagesViewHolder$7$2
        implements Target {
    final SentImageTask task;

    MessagesAdapter$MessagesViewHolder$7$2(SentImageTask outerTask) {
        this.task = outerTask;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.task.viewHolder.imageFile.setImageBitmap(bitmap);
        // Saves the download as a sent image, so later binds pass the sentImageExists check and
        // load from disk.
        FilesManager.saveBitmap(this.task.viewHolder.activity, bitmap, this.task.imageName, "SENT_IMAGE");
        // Cached by message id under the same "ur"/"rmeaf" keys the outer task looks up.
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

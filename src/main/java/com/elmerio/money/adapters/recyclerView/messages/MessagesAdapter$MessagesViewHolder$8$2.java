package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Target for a received image downloaded from the server.
 */
class MessagesAdapter$MessagesViewHolder$8$2
        implements Target {
    final ReceivedImageTask task;

    MessagesAdapter$MessagesViewHolder$8$2(ReceivedImageTask outerTask) {
        this.task = outerTask;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.task.viewHolder.imageFile.setImageBitmap(bitmap);
        // Unlike the sent-image target, no saveBitmap call is made here. Only the cache entry is
        // written, keyed by message id.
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

package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso callback for the audio user's row image. Picasso calls it on the main thread.
 */
class MessagesAdapter$MessagesViewHolder$6$1
        implements Target {
    final AudioSenderImageTask task;

    MessagesAdapter$MessagesViewHolder$6$1(AudioSenderImageTask outerTask) {
        this.task = outerTask;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.task.viewHolder.userAudioImage.setImageBitmap(bitmap);
        // Only a successful download is cached, under the same name and "ur"/"rpr" keys the outer
        // task reads, so the next bind hits the cache.
        ImageLoader.downloadAndCacheImage(this.task.viewHolder.adapter.memoryCache, "https://media.chat.example/image/rowImage/" + this.task.imageUrl, this.task.imageUrl, this.task.viewHolder.activity, this.task.position, "ur", "rpr");
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // Receives the text drawable the outer task set as the error image.
        this.task.viewHolder.userAudioImage.setImageDrawable(drawable);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        this.task.viewHolder.userAudioImage.setImageDrawable(drawable);
    }
}

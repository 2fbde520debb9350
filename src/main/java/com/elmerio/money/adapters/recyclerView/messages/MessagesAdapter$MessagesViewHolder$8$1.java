package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Target for a received image already on disk. It only shows the bitmap and never caches it.
 */
class MessagesAdapter$MessagesViewHolder$8$1
        implements Target {
    final ReceivedImageTask task;

    MessagesAdapter$MessagesViewHolder$8$1(ReceivedImageTask outerTask) {
        this.task = outerTask;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.task.viewHolder.imageFile.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // The outer task sets no error image, so this drawable may be null and clear the view.
        this.task.viewHolder.imageFile.setImageDrawable(drawable);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        this.task.viewHolder.imageFile.setImageDrawable(drawable);
    }
}

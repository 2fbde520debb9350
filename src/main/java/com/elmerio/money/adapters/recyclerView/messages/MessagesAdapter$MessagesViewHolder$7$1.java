package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Target for a sent image read from local storage. The file is already saved, so nothing is
 * written or cached here.
 */
class MessagesAdapter$MessagesViewHolder$7$1
        implements Target {
    final SentImageTask task;

    MessagesAdapter$MessagesViewHolder$7$1(SentImageTask outerTask) {
        this.task = outerTask;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.task.viewHolder.imageFile.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // Gets the cached placeholder as error image when the outer task found one.
        this.task.viewHolder.imageFile.setImageDrawable(drawable);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        this.task.viewHolder.imageFile.setImageDrawable(drawable);
    }
}

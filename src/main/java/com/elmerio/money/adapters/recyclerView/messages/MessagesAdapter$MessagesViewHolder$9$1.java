package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Target for the blurred preview. It only displays the result and caches nothing, so each uncached
 * bind downloads again.
 */
class MessagesAdapter$MessagesViewHolder$9$1
        implements Target {
    final BlurredImageTask task;

    MessagesAdapter$MessagesViewHolder$9$1(BlurredImageTask outerTask) {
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

package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Target for the blurred server thumbnail. A successful load shows the bitmap, then starts a
 * separate download of the same url into the cache, passing the message id and the model's id.
 */
class MessagesAdapter$MessagesViewHolder$13$1 implements Target {
  final BlurredVideoThumbnailTask task;

  MessagesAdapter$MessagesViewHolder$13$1(BlurredVideoThumbnailTask task) {
    this.task = task;
  }
  @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    this.task.holder.videoThumbnailFile.setImageBitmap(bitmap);
    ImageLoader.downloadAndCacheImage(this.task.holder.adapter.memoryCache, "https://app.example/video/messageVideoThumbnail/" + this.task.messageId, this.task.messageId, this.task.holder.context, task.model.getId(), "ur", "rmebe");
  }

  /**
   * On failure or while waiting, Picasso's drawable is shown as is.
   */
  @Override public void onBitmapFailed(Drawable drawable) {

    this.task.holder. videoThumbnailFile.setImageDrawable(drawable);
  }

  @Override public void onPrepareLoad(Drawable drawable) {

    this.task.holder. videoThumbnailFile.setImageDrawable(drawable);
  }
}

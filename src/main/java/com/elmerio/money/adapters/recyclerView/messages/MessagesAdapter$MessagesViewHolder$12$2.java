package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elmerio.money.helpers.Files.FilesManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target for the server thumbnail. It shows the result in the owning task's holder, and
 * only a successful load is also saved to a file under the message id.
 */
class MessagesAdapter$MessagesViewHolder$12$2 implements Target {
  final VideoThumbnailTask task;

  MessagesAdapter$MessagesViewHolder$12$2(VideoThumbnailTask task) {
    this.task = task;
  }
  @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

    task.holder.videoThumbnailFile.setImageBitmap(bitmap);
    // keep a local copy of the downloaded thumbnail
    FilesManager.saveBitmap(task.holder.context,bitmap, task.messageId,"RECEIVED_IMAGE");
  }

  /**
   * Failure and placeholder both show whatever drawable Picasso hands over, which may be null.
   */
  @Override public void onBitmapFailed(Drawable drawable) {

    task.holder.videoThumbnailFile.setImageDrawable(drawable);
  }

  @Override public void onPrepareLoad(Drawable drawable) {

    task.holder. videoThumbnailFile.setImageDrawable(drawable);
  }
}

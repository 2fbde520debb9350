package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.helpers.images.BlurTransformationPicasso;
import com.elmerio.money.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Blurred version of the thumbnail loader. It reads the cache and blurs the result off the main
 * thread, and falls back to a blurred server download.
 */
class BlurredVideoThumbnailTask extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder holder;

    final String messageId;

    final MessagesModel model;

    final int position;

    BlurredVideoThumbnailTask(MessagesAdapter$MessagesViewHolder holder, String messageId, int position, MessagesModel model) {
        this.holder = holder;
        this.messageId = messageId;
        this.position = position;
        this.model = model;
    }

    protected Object doInBackground(Object[] params)
    {
        // Uses the "rmebe" tag, the same one the fallback target passes when it caches the download.
        Bitmap bitmap = ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, messageId, holder.context, this.position, "ur", "rmebe");
        // On a cache miss blurBitmap receives null. onPostExecute takes the server path only when this
        // returns null.
        return ImageLoader.blurBitmap(bitmap, holder.context);
    }
    protected void onPostExecute(Object result)
    {
        Bitmap bitmap = (Bitmap)result;
        super.onPostExecute(bitmap);
        if (bitmap != null)
        {
            AppHelper.logDebug();
            holder.videoThumbnailFile.setImageBitmap(bitmap);
        }
        else
        {
            AppHelper.logDebug();

            BlurredThumbnailTarget thumbnailTarget = new BlurredThumbnailTarget(this);
            holder.target = thumbnailTarget;

            // The blur and the 300x300 center crop both apply before the target sees the image.
            Picasso.with(holder.context.getApplicationContext()).load("https://app.example/video/messageVideoThumbnail/" + messageId).transform(new BlurTransformationPicasso(holder.context.getApplicationContext())).centerCrop().resize(300, 300).into(thumbnailTarget);
        }

    }

    /**
     * Target for the blurred server thumbnail. A successful load shows the bitmap, then starts a
     * separate download of the same url into the cache, passing the message id and the model's id.
     */
    static final class BlurredThumbnailTarget implements Target {
        final BlurredVideoThumbnailTask task;

        BlurredThumbnailTarget(BlurredVideoThumbnailTask task) {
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
}

/*
 * Fills a message row's video thumbnail view from the first source that has the image.
 * doInBackground asks ImageLoader for a cached bitmap off the main thread. onPostExecute, on the
 * main thread, shows that bitmap directly if there is one. Failing that, it loads the thumbnail
 * file already on the device with Picasso, or else fetches the thumbnail from the server and saves
 * it locally through DownloadedThumbnailTarget. The play button is made visible only in the two
 * Picasso branches.
 */
package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class VideoThumbnailTask extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder holder;
    final String thumbnailName;
    final int messageId;

    VideoThumbnailTask(MessagesAdapter$MessagesViewHolder holder,
            String thumbnailName, int messageId) {
        this.holder = holder;
        this.thumbnailName = thumbnailName;
        this.messageId = messageId;
    }
    protected Object doInBackground(Object[] params)
    {
        // The adapter's shared memory cache is searched first; a null result sends onPostExecute
        // to the file and network fallbacks.
        return ImageLoader.loadCachedBitmap(holder.adapter.memoryCache, thumbnailName, holder.context, this.messageId, "ur", "rmeaf");
    }
    protected void onPostExecute(Object object)
    {
        Bitmap bitmap = (Bitmap)object;
        super.onPostExecute(bitmap);
        // A cached bitmap is shown as is, with no resize and no change to the play button.
        if (bitmap != null)
        {
            holder.videoThumbnailFile.setImageBitmap(bitmap);
        }
        else if (FilesManager.fileExists(holder.context, FilesManager.getVideoThumbnailName(thumbnailName)))
        {
            holder.playBtnVideo.setVisibility(View.VISIBLE);

            // thumbnail already stored on the device
            Target localTarget = new Target()
            {
                public void onBitmapFailed(Drawable drawable)
                {
                    AppHelper.logDebug();
                }

                public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from)
                {
                    holder.videoThumbnailFile.setImageBitmap(loadedBitmap);
                }

                public void onPrepareLoad(Drawable drawable)
                {
                    AppHelper.logDebug();
                    holder.videoThumbnailFile.setImageDrawable(drawable);
                }
            };
            // Picasso holds a Target only weakly, so the holder keeps this reference to stop it
            // being collected before the bitmap arrives; it also replaces any target left from an
            // earlier bind of this row.
            holder.target = localTarget;
            // Picasso needs a target size for centerCrop, which resize supplies: the image is
            // scaled to fill 300 by 300 and the overflow cut off.
            Picasso.with(holder.context.getApplicationContext()).load(FilesManager.getVideoThumbnailFile(holder.context, thumbnailName)).centerCrop().resize(300, 300).into(localTarget);
        }
        else
        {
            holder.playBtnVideo.setVisibility(View.VISIBLE);

            // fetch the thumbnail from the server
            DownloadedThumbnailTarget remoteTarget = new DownloadedThumbnailTarget(this);
            // Held on the holder for the same reason as the local target.
            holder.target = remoteTarget;
            Picasso.with(holder.context.getApplicationContext()).load("https://app.example/video/messageVideoThumbnail/" + this.thumbnailName).centerCrop().resize(300, 300).into(remoteTarget);
        }
    }

    /**
     * Target for the server branch; unlike the local one, it also writes each loaded bitmap to
     * device storage through FilesManager.
     */
    static final class DownloadedThumbnailTarget implements Target {
        final VideoThumbnailTask task;

        DownloadedThumbnailTarget(VideoThumbnailTask task) {
            this.task = task;
        }
        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            task.holder.videoThumbnailFile.setImageBitmap(bitmap);
            // keep a local copy of the downloaded thumbnail
            FilesManager.saveBitmap(task.holder.context, bitmap, task.thumbnailName, "RECEIVED_IMAGE");
        }

        /**
         * Shows the drawable Picasso passes for the failure, so the view no longer holds the
         * previous image.
         */
        @Override public void onBitmapFailed(Drawable drawable) {
            task.holder.videoThumbnailFile.setImageDrawable(drawable);
        }

        @Override public void onPrepareLoad(Drawable drawable) {
            task.holder.videoThumbnailFile.setImageDrawable(drawable);
        }
    }
}

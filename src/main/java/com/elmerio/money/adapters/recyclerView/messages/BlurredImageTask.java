package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.helpers.images.BlurTransformationPicasso;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows a blurred preview of a message image, taken from the cache or downloaded from the server's
 * image holder path.
 */
class BlurredImageTask
        extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final String imageName;
    final int position;

    BlurredImageTask(
            MessagesAdapter$MessagesViewHolder holder,
            String name,
            int itemPosition) {
        this.viewHolder = holder;
        this.imageName = name;
        this.position = itemPosition;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cache result goes straight into blurBitmap. onPostExecute treats a null return
        // as a miss.
        return ImageLoader.blurBitmap(ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.imageName, this.viewHolder.activity, this.position, "ur", "rmebe"), this.viewHolder.activity);
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            this.viewHolder.imageFile.setImageBitmap(bitmap);
        } else {
            // Not cached: download a small placeholder and blur it
            BlurredImageTarget target = new BlurredImageTarget(this);
            this.viewHolder.target = target;
            // Picasso applies resize and crop before custom transformations, so the blur works on
            // the 40 by 40 bitmap.
            Picasso.with(this.viewHolder.activity.getApplicationContext()).load("https://media.chat.example/image/messageImageHolder/" + this.imageName).transform(new BlurTransformationPicasso(this.viewHolder.activity.getApplicationContext())).centerCrop().resize(40, 40).into(target);
        }
    }

    /**
     * Target for the blurred preview. It only displays the result and caches nothing, so each uncached
     * bind downloads again.
     */
    static final class BlurredImageTarget
            implements Target {
        final BlurredImageTask task;

        BlurredImageTarget(BlurredImageTask outerTask) {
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
}

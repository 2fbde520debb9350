package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;

/**
 * Binds a received image: cache first, then the stored image file, then the server, each drawn
 * into imageFile.
 */
class ReceivedImageTask
        extends AsyncTask {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final String imageName;
    final int position;
    final MessagesModel message;

    ReceivedImageTask(
            MessagesAdapter$MessagesViewHolder holder,
            String name,
            int itemPosition,
            MessagesModel model) {
        this.viewHolder = holder;
        this.imageName = name;
        this.position = itemPosition;
        this.message = model;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Uses the same "ur"/"rmeaf" keys as the sent-image task. A null result is a cache miss.
        return ImageLoader.loadCachedBitmap(this.viewHolder.adapter.memoryCache, this.imageName, this.viewHolder.activity, this.position, "ur", "rmeaf");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            this.viewHolder.imageFile.setImageBitmap(bitmap);
        } else if (FilesManager.imageExists(this.viewHolder.activity, FilesManager.getFileName(this.imageName))) {
            // The disk check uses imageExists and getImageFile, not the sent-image variants the
            // sent-image task uses.
            MessagesAdapter$MessagesViewHolder$8$1 target = new MessagesAdapter$MessagesViewHolder$8$1(this);
            this.viewHolder.target = target;
            Picasso.with(this.viewHolder.activity.getApplicationContext()).load(FilesManager.getImageFile(this.viewHolder.activity, this.imageName)).centerCrop().resize(300, 300).into(target);
        } else {
            MessagesAdapter$MessagesViewHolder$8$2 target = new MessagesAdapter$MessagesViewHolder$8$2(this);
            this.viewHolder.target = target;
            // Neither request here applies a placeholderCache drawable. centerCrop needs the 300
            // by 300 resize in the chain.
            Picasso.with(this.viewHolder.activity.getApplicationContext()).load("https://media.chat.example/image/messageImage/" + this.imageName).centerCrop().resize(300, 300).into(target);
        }
    }
}

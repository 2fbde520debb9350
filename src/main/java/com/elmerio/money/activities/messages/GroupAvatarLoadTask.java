/*
 * Shows a group's avatar in the activity's toolbar image. A worker thread first asks ImageLoader
 * for a cached bitmap under imageKey and the group id. If one is found, the UI thread displays it;
 * otherwise Glide downloads the group image from the server.
 */
package com.elmerio.money.activities.messages;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.ui.TextDrawable;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class GroupAvatarLoadTask extends AsyncTask {
    final MessagesActivity activity;
    final String imageKey;
    final GroupsModel group;
    final TextDrawable placeholder;

    GroupAvatarLoadTask(MessagesActivity messagesActivity, String imageKey, GroupsModel groupsModel, TextDrawable textDrawable) {
        this.activity = messagesActivity;
        this.imageKey = imageKey;
        this.group = groupsModel;
        this.placeholder = textDrawable;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // This runs on the AsyncTask worker thread with "gp" and "rpr" passed to ImageLoader as
        // given; a null result means the cache had nothing for this group.
        return ImageLoader.loadCachedBitmap(this.activity.memoryCache, this.imageKey, this.activity, this.activity.groupId, "gp", "rpr");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        // onPostExecute runs on the UI thread. On a cache miss, Glide loads a 90 by 90
        // circle-cropped image, using the letter placeholder while loading and on error.
        if (bitmap != null) {
            ImageLoader.displayBitmap(bitmap, this.activity.ToolbarImage);
        } else {
            // Not cached: load the group image from the server
            Glide.with(this.activity).load("https://api.example/image/rowImage/" + this.group.getGroupImage()).asBitmap().centerCrop().transform(new Transformation[]{new CropCircleTransformation(Glide.get(this.activity).getBitmapPool())}).placeholder(this.placeholder).error(this.placeholder).override(90, 90).into(this.activity.ToolbarImage);
        }
    }
}

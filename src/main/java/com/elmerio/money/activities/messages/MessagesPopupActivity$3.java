package com.elmerio.money.activities.messages;

import image.transform.glide.bitmap.AvatarTransformation;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.ui.TextDrawable;

/**
 * Loads the group picture for the toolbar. It tries the cached bitmap first, keyed by the group
 * id, off the UI thread.
 */
class MessagesPopupActivity$3 extends AsyncTask<Object, Object, Object> {
    final String imageName;
    final TextDrawable placeholder;
    final GroupsModel group;
    final MessagesPopupActivity activity;

    MessagesPopupActivity$3(MessagesPopupActivity messagesPopup, String imageName, GroupsModel groupsModel, TextDrawable textDrawable) {
        this.activity = messagesPopup;
        this.imageName = imageName;
        this.group = groupsModel;
        this.placeholder = textDrawable;
    }

    protected Object doInBackground(Object... objects) {
        return ImageLoader.loadCachedBitmap(this.activity.imageCache, this.imageName, this.activity, this.activity.groupId, "gp", "rpr");
    }

    /**
     * Runs on the UI thread. A cache miss falls back to a remote load built from the group's image
     * name, with the text placeholder.
     */
    protected void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            ImageLoader.displayBitmap(bitmap, this.activity.ToolbarImage);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://media.example/image/rowImage/");
        stringBuilder.append(this.group.getGroupImage());
        Glide.with(this.activity).load(stringBuilder.toString()).asBitmap().centerCrop().transform(new Transformation[]{new AvatarTransformation(this.activity)}).placeholder(this.placeholder).error(this.placeholder).override(90, 90).into(this.activity.ToolbarImage);
    }
}

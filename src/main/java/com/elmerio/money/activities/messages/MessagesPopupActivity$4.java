package com.elmerio.money.activities.messages;

import image.transform.glide.bitmap.AvatarTransformation;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.ui.TextDrawable;

/**
 * Loads the contact picture for the toolbar. It tries the cached bitmap first, keyed by the
 * recipient id, off the UI thread.
 */
class MessagesPopupActivity$4 extends AsyncTask<Object, Object, Object> {
    final String imageName;
    final TextDrawable placeholder;
    final ContactsModel contact;
    final MessagesPopupActivity activity;

    MessagesPopupActivity$4(MessagesPopupActivity messagesPopup, String imageName, ContactsModel contactsModel, TextDrawable textDrawable) {
        this.activity = messagesPopup;
        this.imageName = imageName;
        this.contact = contactsModel;
        this.placeholder = textDrawable;
    }

    protected Object doInBackground(Object... objects) {
        return ImageLoader.loadCachedBitmap(this.activity.imageCache, this.imageName, this.activity, this.activity.recipientId, "ur", "rpr");
    }

    /**
     * Runs on the UI thread. A cache miss falls back to a remote load built from the contact's
     * image name, with the text placeholder.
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
        stringBuilder.append(this.contact.getImage());
        Glide.with(this.activity).load(stringBuilder.toString()).asBitmap().centerCrop().transform(new Transformation[]{new AvatarTransformation(this.activity)}).placeholder(this.placeholder).error(this.placeholder).override(90, 90).into(this.activity.ToolbarImage);
    }
}

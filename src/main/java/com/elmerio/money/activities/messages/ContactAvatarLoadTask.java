/*
 * Shows a contact's avatar in the activity's toolbar image. A worker thread first asks ImageLoader
 * for a cached bitmap under imageKey and the recipient id. If one is found, the UI thread displays
 * it; otherwise Glide downloads the contact's image from the server instead.
 */
package com.elmerio.money.activities.messages;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.ui.TextDrawable;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

class ContactAvatarLoadTask extends AsyncTask {
    final MessagesActivity activity;
    final String imageKey;
    final ContactsModel contact;
    final TextDrawable placeholder;

    ContactAvatarLoadTask(MessagesActivity messagesActivity, String imageKey, ContactsModel contactsModel, TextDrawable textDrawable) {
        this.activity = messagesActivity;
        this.imageKey = imageKey;
        this.contact = contactsModel;
        this.placeholder = textDrawable;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // This runs on the AsyncTask worker thread; the "ur" and "rpr" arguments go to ImageLoader
        // as given, and a null result means no cached bitmap was found.
        return ImageLoader.loadCachedBitmap(this.activity.memoryCache, this.imageKey, this.activity, this.activity.recipientId, "ur", "rpr");
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        // onPostExecute runs on the UI thread. On a cache miss, Glide requests a 90 by 90 image,
        // center-cropped and cut to a circle, and shows the letter placeholder while loading and
        // on error.
        if (bitmap != null) {
            ImageLoader.displayBitmap(bitmap, this.activity.ToolbarImage);
        } else {
            // Not cached: load the contact image from the server
            Glide.with(this.activity).load("https://api.example/image/rowImage/" + this.contact.getImage()).asBitmap().centerCrop().transform(new Transformation[]{new CropCircleTransformation(Glide.get(this.activity).getBitmapPool())}).placeholder(this.placeholder).error(this.placeholder).override(90, 90).into(this.activity.ToolbarImage);
        }
    }
}

package com.elmerio.money.helpers;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.elmerio.money.app.WhatsCloneApplication;

public class UtilsPhone {

    /**
     * The name this number has in the phone book, or null when it has none (or the phone book
     * cannot be read).
     */
    public static String getContactName(String phone) {
        if (phone == null) return null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        try (Cursor cursor = WhatsCloneApplication.getInstance().getContentResolver()
                .query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}

package com.elmerio.money.helpers.Files;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own files: pictures taken, picked and received.
 */
public class FilesManager {

    private static File folder(Context context, String name) {
        File folder = new File(context.getFilesDir(), name);
        folder.mkdirs();
        return folder;
    }

    /**
     * Where the camera writes the photo being taken.
     */
    public static File getProcessingPhotoFile(Context context) {
        return new File(folder(context, "images"), "processing.jpg");
    }

    /**
     * The camera's output target, shared with the camera app through the app's file provider.
     */
    public static Uri getProcessingPhotoUri(Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", getProcessingPhotoFile(context));
    }

    /**
     * Copies the content behind a picked uri into the app's images folder.
     */
    public static File copyToFile(Context context, Uri uri, String name) throws IOException {
        File file = new File(folder(context, "images"), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }
}

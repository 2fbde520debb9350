package com.elmerio.money.helpers.Files;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.elmerio.money.helpers.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's own files: pictures taken, picked and received. A message file is kept under the last
 * segment of its url: a sent picture among the sent ones, every other one among the received ones.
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
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy(in, file);
        }
        return file;
    }

    private static void copy(InputStream in, File to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    public static String getFileName(String name) {
        return name.substring(name.lastIndexOf('/') + 1);
    }

    private static File received(Context context, String name) {
        return new File(folder(context, "received"), getFileName(name));
    }

    public static File getSentImageFile(Context context, String name) {
        return new File(folder(context, "sent"), getFileName(name));
    }

    public static boolean sentImageExists(Context context, String name) {
        return getSentImageFile(context, name).exists();
    }

    public static File getImageFile(Context context, String name) {
        return received(context, name);
    }

    public static boolean imageExists(Context context, String name) {
        return received(context, name).exists();
    }

    public static boolean fileExists(Context context, String name) {
        return received(context, name).exists();
    }

    public static String getVideoThumbnailName(String name) {
        return getFileName(name);
    }

    public static File getVideoThumbnailFile(Context context, String name) {
        return received(context, getVideoThumbnailName(name));
    }

    public static String getVideoPath(Context context, String url) {
        return received(context, url).getPath();
    }

    /** The device's copy of a message file: a picture it sent, else the file it sent or downloaded. */
    public static File getLocalFile(Context context, String name) {
        File sent = getSentImageFile(context, name);
        return sent.exists() ? sent : getOutputFile(context, name);
    }

    /** Where a message file of this url is written when it is downloaded or uploaded. */
    public static File getOutputFile(Context context, String url) {
        return received(context, url);
    }

    /** Keeps a picture as a "SENT_IMAGE" or a received one, under its name. */
    public static void saveBitmap(Context context, Bitmap bitmap, String name, String kind) {
        try (OutputStream out = new FileOutputStream("SENT_IMAGE".equals(kind) ? getSentImageFile(context, name) : getImageFile(context, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppHelper.logError();
        }
    }

    public static void copyFile(File from, String to) throws IOException {
        copyFile(from, new File(to));
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
        }
    }
}

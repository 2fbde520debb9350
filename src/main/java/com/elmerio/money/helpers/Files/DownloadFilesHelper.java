/*
 * Streams a response body into the received-files folder under the file's url name, reporting
 * progress to the listener after each chunk. A failed write deletes the partial file.
 */
package com.elmerio.money.helpers.Files;

import android.content.Context;

import com.elmerio.money.helpers.UtilsTime;
import com.elmerio.money.interfaces.FilesListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded message file among the app's files, telling its listener the progress.
 */
public class DownloadFilesHelper {
    private final ResponseBody body;
    private final String fileName;
    private final FilesListener listener;

    public DownloadFilesHelper(ResponseBody body, String fileName, String messageId, FilesListener listener) {
        this.body = body;
        this.fileName = fileName;
        this.listener = listener;
    }

    /** False when the file could not be written; nothing of it stays then. */
    public boolean writeToDisk(Context context) {
        // The target is the same file getLocalFile falls back to, so a finished download counts as
        // the device's copy.
        File file = FilesManager.getOutputFile(context, fileName);
        long done = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                // Progress is worked out from the bytes written so far against the body's stated
                // length, e.g. 8192 bytes of 16384 after the first chunk.
                listener.onProgress(UtilsTime.calculateProgress(done += n, body.contentLength()));
            }
            return true;
        } catch (IOException e) {
            // Deleting the partial file keeps a cut-off download from being taken for a whole one.
            file.delete();
            return false;
        }
    }
}

/*
 * Reads a whole image file into memory, 8 KB at a time.
 */
package com.elmerio.money.helpers.images;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * The image file's bytes, or null when it can't be read.
     */
    public static byte[] getImageBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, so the loop stops on any non-positive count;
            // try-with-resources closes the file even when a read throws.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        } catch (IOException e) {
            // A missing or unreadable path yields null, so callers must check the result before
            // use.
            return null;
        }
    }
}

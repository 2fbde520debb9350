// Stand-in for Google Play services Drive (com.google.android.gms.drive), written for this project
// with only the members the app calls; the Drive account's files are kept in a local folder of the app.
package com.google.android.gms.drive;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The app's folder of the Drive account: here the app's local folder "drive", which sign-out keeps. */
public class DriveFolder {
    private final File folder;

    private DriveFolder(File folder) {
        this.folder = folder;
    }

    public static DriveFolder getAppFolder(Context context) {
        return new DriveFolder(context.getDir("drive", Context.MODE_PRIVATE));
    }

    /** Uploads the contents as a new file. */
    public DriveFile createFile(InputStream contents) throws IOException {
        File file = File.createTempFile("file", null, folder);
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = contents.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return new DriveId(file).asDriveFile();
    }

    public List<Metadata> listChildren() {
        List<Metadata> children = new ArrayList<>();
        File[] files = folder.listFiles();
        for (File file : files != null ? files : new File[0]) {
            children.add(new Metadata(new DriveId(file)));
        }
        return children;
    }
}

// Stand-in for Google Play services Drive (com.google.android.gms.drive), written for this project
// with only the members the app calls; the Drive account's files are kept in a local folder of the app.
package com.google.android.gms.drive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A file of the Drive account, opened to read its contents. */
public class DriveFile {
    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public InputStream open() throws IOException {
        return new FileInputStream(driveId.file);
    }
}

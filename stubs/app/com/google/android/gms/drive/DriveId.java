// Stand-in for Google Play services Drive (com.google.android.gms.drive), written for this project
// with only the members the app calls; the Drive account's files are kept in a local folder of the app.
package com.google.android.gms.drive;

import java.io.File;

/** Names one file of the Drive account. */
public class DriveId {
    final File file;

    DriveId(File file) {
        this.file = file;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }
}

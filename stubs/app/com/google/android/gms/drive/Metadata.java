// Stand-in for Google Play services Drive (com.google.android.gms.drive), written for this project
// with only the members the app calls; the Drive account's files are kept in a local folder of the app.
package com.google.android.gms.drive;

import java.util.Date;

/** What a listing tells of one file. */
public class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public Date getModifiedDate() {
        return new Date(driveId.file.lastModified());
    }

    public long getFileSize() {
        return driveId.file.length();
    }
}

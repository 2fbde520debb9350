/*
 * Value object holding one Drive backup's id, last modified date and size; the constructor sets
 * all three and they cannot change afterwards.
 */
package com.elmerio.money.models;

import com.google.android.gms.drive.DriveId;

import java.util.Date;

/**
 * One chat backup in the Drive account, as the backup lists show it.
 */
public class BackupDriveModel {
    private final DriveId driveId;
    private final Date modifiedDate;
    /**
     * Kept as given by the caller; this class applies no unit or range check.
     */
    private final long backupSize;

    public BackupDriveModel(DriveId driveId, Date modifiedDate, long backupSize) {
        this.driveId = driveId;
        this.modifiedDate = modifiedDate;
        this.backupSize = backupSize;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public long getBackupSize() {
        return backupSize;
    }
}

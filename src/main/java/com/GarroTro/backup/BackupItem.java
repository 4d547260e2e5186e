/*
 * Immutable value that pairs a Drive file id with that file's date and its size in bytes; the
 * restore list adapter reads it to render each row and to act on the file.
 */
package com.GarroTro.backup;

import com.google.android.gms.drive.DriveId;

import java.util.Date;

public class BackupItem {
    private DriveId driveId;
    private Date date;
    private long size;

    public BackupItem(DriveId driveId, Date date, long size) {
        this.driveId = driveId;
        this.date = date;
        this.size = size;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public Date getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }
}

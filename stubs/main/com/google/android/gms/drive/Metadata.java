// Stand-in for Drive's Metadata: what the store knows of one file.
package com.google.android.gms.drive;

import java.util.Date;

public class Metadata {
    private final DriveId driveId;
    private final String title;
    private final long size;
    private final Date date;

    Metadata(DriveId driveId, String title, long size, Date date) {
        this.driveId = driveId;
        this.title = title;
        this.size = size;
        this.date = date;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public long getFileSize() {
        return size;
    }

    public Date getCreatedDate() {
        return date;
    }

    // read by the query filters
    public String getTitle() {
        return title;
    }
}

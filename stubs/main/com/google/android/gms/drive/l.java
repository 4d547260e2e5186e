// Stand-in for Drive's Metadata: what the store knows of one file.
package com.google.android.gms.drive;

import java.util.Date;

public class l {
    private final DriveId driveId;
    private final String title;
    private final long size;
    private final Date date;

    l(DriveId driveId, String title, long size, Date date) {
        this.driveId = driveId;
        this.title = title;
        this.size = size;
        this.date = date;
    }

    // getDriveId
    public DriveId a() {
        return driveId;
    }

    // getFileSize
    public long b() {
        return size;
    }

    // getCreatedDate
    public Date c() {
        return date;
    }

    // read by the query filters
    public String getTitle() {
        return title;
    }
}

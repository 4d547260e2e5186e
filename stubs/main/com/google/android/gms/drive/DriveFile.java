// Stand-in for Drive's DriveFile: a file of the on-device store.
package com.google.android.gms.drive;

public class DriveFile {
    final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }
}

// Stand-in for Drive's DriveFile: a file of the on-device store.
package com.google.android.gms.drive;

public class f {
    final DriveId driveId;

    f(DriveId driveId) {
        this.driveId = driveId;
    }
}

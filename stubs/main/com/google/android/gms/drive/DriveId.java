// Stand-in for Drive's DriveId: names one file of the on-device store.
package com.google.android.gms.drive;

public class DriveId {
    final String id;

    DriveId(String id) {
        this.id = id;
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }
}

// Stand-in for Drive's DriveId: names one file of the on-device store.
package com.google.android.gms.drive;

public class DriveId {
    final String id;

    DriveId(String id) {
        this.id = id;
    }

    // asDriveFile
    public f a() {
        return new f(this);
    }
}

// Stand-in for Drive's DriveFolder: the on-device store has one folder, its root.
package com.google.android.gms.drive;

public class DriveFolder {
    DriveFolder() {
    }
}

// Stand-in for Drive's DriveClient: the app only holds it.
package com.google.android.gms.drive;

public class DriveClient {
    DriveClient() {
    }
}

// Stand-in for Drive's entry point: builds the clients of the on-device store, which keeps its
// files in the app's files folder, under drive-standin/.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;

public final class Drive {
    public static final String SCOPE_FILE = "drive.file";
    public static final String SCOPE_APPFOLDER = "drive.appfolder";

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient();
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(new File(context.getFilesDir(), "drive-standin"));
    }
}

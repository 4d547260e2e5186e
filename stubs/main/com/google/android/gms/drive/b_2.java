// Stand-in for Drive's entry point: builds the clients of the on-device store, which keeps its
// files in the app's files folder, under drive-standin/.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;

public final class b_2 {
    // SCOPE_FILE
    public static final String b = "drive.file";
    // SCOPE_APPFOLDER
    public static final String c = "drive.appfolder";

    private b_2() {
    }

    // getDriveClient
    public static d a(Context context, GoogleSignInAccount account) {
        return new d();
    }

    // getDriveResourceClient
    public static j b(Context context, GoogleSignInAccount account) {
        return new j(new File(context.getFilesDir(), "drive-standin"));
    }
}

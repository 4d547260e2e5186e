package com.GarroTro.backup;

import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.GarroTro.BackupActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.a_2;
import com.google.android.gms.auth.api.signin.c_2;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.b_2;
import com.google.android.gms.drive.d;
import com.google.android.gms.drive.e;
import com.google.android.gms.drive.f;
import com.google.android.gms.drive.j;
import com.google.android.gms.drive.n;
import com.google.android.gms.e.g;
import com.google.android.gms.e.h;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Handles sign-in, builds the Drive clients, and copies the local ObjectBox data file to and from
 * Drive.
 */
public class BackupManager {
    private static final String TAG = "Google Drive Activity";

    // Read-only open mode for Drive files
    private static final int DRIVE_FILE_MODE_READ_ONLY = 268435456;

    // The Drive clients
    public d driveClient;
    /**
     * driveClient and resourceClient stay null until a signed-in account is found. Every method
     * that uses resourceClient assumes connectDrive or connectDriveAndBackup has already built it.
     */
    public j resourceClient;

    private BackupActivity activity;
    public h<DriveId> createdFileTask;

    public String defaultTitle = "abc";

    // Request codes
    public int signInRequestCode = 10;
    public int restoreRequestCode = 11;
    public int backupRequestCode = 12;
    public int deleteRequestCode = 2;


    // Constructor
    public BackupManager(BackupActivity activity) {
        this.activity = activity;
    }

    public void connectDrive() {
        // Check if the user is already signed in
        GoogleSignInAccount signInAccount = a_2.a(activity);
        if (signInAccount == null) {
            // User is not yet signed in, start the sign-in flow.
            startSignIn();
        } else {
            // User is already authenticated.
            // Continue by building the clients.
            driveClient = b_2.a(activity, signInAccount);
            resourceClient = b_2.b(activity, signInAccount);
        }
    }

    /**
     * Works like connectDrive, but can start a backup at once. When sign-in is still needed, no
     * backup runs and none is queued, even if backup is true.
     */
    public void connectDriveAndBackup(boolean backup) {
        // Check if the user is already signed in
        GoogleSignInAccount signInAccount = a_2.a(activity);
        if (signInAccount == null) {
            // User is not yet signed in, start the sign-in flow.
            startSignIn();
        } else {
            // User is already authenticated.
            // Continue by building the clients.
            driveClient = b_2.a(activity, signInAccount);
            resourceClient = b_2.b(activity, signInAccount);
            if(backup) {
                createBackup();
            }
        }
    }

    /**
     * Requests sign-in.
     */
    private void startSignIn() {
        Log.i(TAG, "Start sign in");
        c_2 signInClient = buildSignInClient();
        // The sign-in result comes back to the activity's onActivityResult, tagged with
        // signInRequestCode.
        activity.startActivityForResult(signInClient.a(), signInRequestCode);
    }

    /**
     * Builds the sign-in client.
     */
    private c_2 buildSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.a_2(GoogleSignInOptions.f)
                        .a(b_2.b)
                        .a(b_2.c)
                        .c();

        return a_2.a(activity, signInOptions);
    }

    public void restoreBackup(f newDriveFile) {
        // This is the live database file. The backup is copied beside it first and replaces it
        // only once the whole copy is written, so a failed restore leaves it as it was.
        File dbNotas = new File(activity.getFilesDir() + "/objectbox/objectbox/data.mdb");
        File restoredNotas = new File(dbNotas.getPath() + ".restore");
        // Opens the chosen Drive file read-only and copies its bytes over the local database.
        resourceClient.a(newDriveFile, DRIVE_FILE_MODE_READ_ONLY)
                .a(task -> {
                    e driveContents = task.c();

                    try {
                        ParcelFileDescriptor parcelFileDescriptor = driveContents.b();
                        try (FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                             OutputStream fileOutputStream = new FileOutputStream(restoredNotas)) {
                            byte[] buffer = new byte[1024];
                            int l = 0;
                            // The loop ends at end of stream, where read returns -1.
                            while((l = inputStream.read(buffer))>0)
                                fileOutputStream.write(buffer,0, l);

                            fileOutputStream.flush();
                        }
                        if (!restoredNotas.renameTo(dbNotas))
                            throw new IOException("Unable to replace " + dbNotas);
                        Toast.makeText(activity, "Backup restored successfully", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                        restoredNotas.delete();
                        Toast.makeText(activity, "Error on import", Toast.LENGTH_SHORT).show();
                    }
                    // This runs after both a successful and a failed copy, so the opened contents
                    // are always released.
                    g<Void> discardTask = resourceClient.a(driveContents);
                    return discardTask;
                })
                .a((com.google.android.gms.e.d) e -> {
                    Log.e(TAG, "Unable to read contents", e);
                    Toast.makeText(activity, "Error on import", Toast.LENGTH_SHORT).show();
                });
    }

    public void deleteBackup(f driveFile) {
        j resClient = getResourceClient();
        resClient.a(driveFile)
                .a(activity, (com.google.android.gms.e.e<Void>) aVoid -> {
                    Toast.makeText(activity, "Backup file Delete Successfully", Toast.LENGTH_SHORT).show();
                    activity.loadBackupFiles();
                })
                .a(activity, (com.google.android.gms.e.d) e -> Toast.makeText(activity, "Unable to delete backup file", Toast.LENGTH_SHORT).show());
    }

    public d getDriveClient() {
        return driveClient;
    }

    public j getResourceClient() {
        return resourceClient;
    }

    /**
     * Gets the root folder and new contents in parallel, writes the local database into the
     * contents, and creates the Drive file from them.
     */
    private void createBackup() {

        final g createDriveFolderTask = getResourceClient().a();
        final g createDriveContentsTask = getResourceClient().i();
        com.google.android.gms.e.j.a(createDriveFolderTask, createDriveContentsTask).a(task -> {
            // runs once both the root folder and the new contents are available

            com.google.android.gms.drive.g driveFolder = (com.google.android.gms.drive.g) createDriveFolderTask.c();
            e driveContents = (e) createDriveContentsTask.c();

            OutputStream outputStream = driveContents.c();
            // If the database file is missing, fis stays null. Nothing is written, but a file with
            // empty contents is still created on Drive.
            FileInputStream fis = null;
            try {
               String oldNotesDataBasePath = activity.getFilesDir() + "/objectbox/objectbox/data.mdb";
               fis =   new FileInputStream(new File(oldNotesDataBasePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            final byte[] buffer = new byte[1024];
            int read;
            try {
                if(fis !=null) {
                    while ((read = fis.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                // A partial copy fails the task, so no backup is created and the failure is shown.
                e.printStackTrace();
                throw e;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignore) {
                    }
                }
            }

            // The backup is created with the title "notas.database" and the type "application/db".
            n metadataChangeSet =
                    new n.a_2()
                            .b("notas.database")
                            .a("application/db").a(true)
                            .a();
            g<f> createFileTask =
                    getResourceClient().a(driveFolder, metadataChangeSet, driveContents);

            return createFileTask;
        }).a(activity, (com.google.android.gms.e.e<f>) driveFile -> {
            // The list is reloaded so the new backup shows up.
            activity.loadBackupFiles();
            Toast.makeText(activity, "Backup generated successfully", Toast.LENGTH_SHORT).show();
        })
                .a(activity, (com.google.android.gms.e.d) e -> Toast.makeText(activity, "Unable to generate backup", Toast.LENGTH_SHORT).show());
    }
}

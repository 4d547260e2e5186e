/*
 * Connects the app to Google Drive and moves the app's local ObjectBox database file to and from
 * it. A connect call builds the Drive clients only when an account is already signed in; otherwise
 * it launches the sign-in screen through the activity and returns without clients. createBackup
 * uploads the database file as a new starred file in the Drive root folder. restoreBackup
 * downloads a chosen Drive file over it, and deleteBackup removes one. Every operation runs
 * asynchronously on Drive tasks and reports its outcome as a toast; backup and delete also ask the
 * activity to reload its list of backup files.
 */
package com.GarroTro.backup;

import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.GarroTro.BackupActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BackupManager {
    private static final String TAG = "Google Drive Activity";

    // Read-only open mode for Drive files
    private static final int DRIVE_FILE_MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;

    // The Drive clients
    public DriveClient driveClient;
    /**
     * Both clients stay unset until a connect call finds a signed-in account, and restoreBackup,
     * deleteBackup and createBackup all read resourceClient, so a successful connect must come
     * before any of them.
     */
    public DriveResourceClient resourceClient;

    /**
     * Serves as the context for sign-in, the files directory and toasts, scopes the task
     * listeners, and receives the loadBackupFiles refresh calls.
     */
    private BackupActivity activity;
    public TaskCompletionSource<DriveId> createdFileTask;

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

    /**
     * Same as connectDriveAndBackup(false); when no account is signed in, the clients keep
     * whatever value they had before, which is null if they were never built.
     */
    public void connectDrive() {
        // Check if the user is already signed in
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (signInAccount == null) {
            // User is not yet signed in, start the sign-in flow.
            startSignIn();
        } else {
            // User is already authenticated.
            // Continue by building the clients.
            driveClient = Drive.getDriveClient(activity, signInAccount);
            resourceClient = Drive.getDriveResourceClient(activity, signInAccount);
        }
    }

    public void connectDriveAndBackup(boolean backup) {
        // Check if the user is already signed in
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (signInAccount == null) {
            // User is not yet signed in, start the sign-in flow.
            startSignIn();
        } else {
            // User is already authenticated.
            // Continue by building the clients.
            driveClient = Drive.getDriveClient(activity, signInAccount);
            resourceClient = Drive.getDriveResourceClient(activity, signInAccount);
            // A backup starts only when the account was already signed in; if sign-in has to run
            // first, this call starts no backup.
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
        GoogleSignInClient signInClient = buildSignInClient();
        // The sign-in result comes back to the activity's onActivityResult with signInRequestCode,
        // so that handler must match this value.
        activity.startActivityForResult(signInClient.getSignInIntent(), signInRequestCode);
    }

    /**
     * Builds the sign-in client.
     */
    private GoogleSignInClient buildSignInClient() {
        // Asks for the per-file Drive scope and the app-folder scope on top of the default
        // sign-in, so the resulting account can use the Drive clients.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build();

        return GoogleSignIn.getClient(activity, signInOptions);
    }

    public void restoreBackup(DriveFile backupFile) {
        // This is the live database file. The backup is copied beside it first and replaces it
        // only once the whole copy is written, so a failed restore leaves it as it was.
        File dbNotas = new File(activity.getFilesDir() + "/objectbox/objectbox/data.mdb");
        File restoredNotas = new File(dbNotas.getPath() + ".restore");
        // Opens the backup read-only; if opening fails, task.getResult() below throws, the chained
        // task fails, and the failure listener shows the import error.
        resourceClient.openFile(backupFile, DRIVE_FILE_MODE_READ_ONLY)
                .continueWithTask(task -> {
                    DriveContents driveContents = task.getResult();

                    try {
                        ParcelFileDescriptor parcelFileDescriptor = driveContents.getParcelFileDescriptor();
                        try (FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                             OutputStream fileOutputStream = new FileOutputStream(restoredNotas)) {
                            byte[] buffer = new byte[1024];
                            int bytesRead = 0;
                            // read returns -1 at end of stream, which ends the loop; each pass
                            // writes only the bytesRead bytes actually filled.
                            while((bytesRead = inputStream.read(buffer))>0)
                                fileOutputStream.write(buffer,0, bytesRead);

                            fileOutputStream.flush();
                        }
                        // The rename happens only after both streams are closed by the
                        // try-with-resources, so the database is never replaced by a partly
                        // written copy.
                        if (!restoredNotas.renameTo(dbNotas))
                            throw new IOException("Unable to replace " + dbNotas);
                        Toast.makeText(activity, "Backup restored successfully", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                        // Removes any partial .restore file so that a later restore starts from
                        // scratch.
                        restoredNotas.delete();
                        Toast.makeText(activity, "Error on import", Toast.LENGTH_SHORT).show();
                    }
                    // Releases the opened Drive contents without saving changes, whether or not
                    // the copy succeeded.
                    return resourceClient.discardContents(driveContents);
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Unable to read contents", e);
                    Toast.makeText(activity, "Error on import", Toast.LENGTH_SHORT).show();
                });
    }

    public void deleteBackup(DriveFile driveFile) {
        DriveResourceClient resClient = getResourceClient();
        // Both listeners are bound to the activity, so they are dropped if the activity stops
        // before the delete finishes; on success the list is reloaded so the deleted file
        // disappears.
        resClient.delete(driveFile)
                .addOnSuccessListener(activity, aVoid -> {
                    Toast.makeText(activity, "Backup file Delete Successfully", Toast.LENGTH_SHORT).show();
                    activity.loadBackupFiles();
                })
                .addOnFailureListener(activity, e -> Toast.makeText(activity, "Unable to delete backup file", Toast.LENGTH_SHORT).show());
    }

    public DriveClient getDriveClient() {
        return driveClient;
    }

    public DriveResourceClient getResourceClient() {
        return resourceClient;
    }

    private void createBackup() {

        // Fetching the root folder and creating new empty contents run concurrently; Tasks.whenAll
        // waits for both before the copy starts.
        final Task rootFolderTask = getResourceClient().getRootFolder();
        final Task createDriveContentsTask = getResourceClient().createContents();
        Tasks.whenAll(rootFolderTask, createDriveContentsTask).continueWithTask(task -> {
            // runs once both the root folder and the new contents are available

            DriveFolder driveFolder = (DriveFolder) rootFolderTask.getResult();
            // Both tasks are raw, so their results are cast to the expected types.
            DriveContents driveContents = (DriveContents) createDriveContentsTask.getResult();

            OutputStream outputStream = driveContents.getOutputStream();
            FileInputStream fis = null;
            try {
               String databasePath = activity.getFilesDir() + "/objectbox/objectbox/data.mdb";
               fis =   new FileInputStream(new File(databasePath));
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
                // Rethrowing makes the continuation's task fail, which skips createFile and
                // reaches the failure listener below.
                throw e;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignore) {
                    }
                }
            }

            MetadataChangeSet metadataChangeSet =
                    new MetadataChangeSet.Builder()
                            .setTitle("notas.database")
                            .setMimeType("application/db").setStarred(true)
                            .build();
            // Creates the file in the root folder with these contents; its success refreshes the
            // activity's backup list before the toast.
            return getResourceClient().createFile(driveFolder, metadataChangeSet, driveContents);
        }).addOnSuccessListener(activity, driveFile -> {
            activity.loadBackupFiles();
            Toast.makeText(activity, "Backup generated successfully", Toast.LENGTH_SHORT).show();
        })
                .addOnFailureListener(activity, e -> Toast.makeText(activity, "Unable to generate backup", Toast.LENGTH_SHORT).show());
    }
}

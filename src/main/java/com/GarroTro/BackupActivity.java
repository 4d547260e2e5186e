/*
 * Shows the user's Google Drive backups as a list and lets them start a new backup, restore one or
 * delete one. onCreate creates a BackupManager, connects it and takes its two Drive clients from
 * it, then wires the buttons. The list is filled at once only when both clients exist; otherwise
 * it fills after the sign-in result or a tap on the folder row. Backup, restore and delete are
 * handed to BackupManager, and their results come back through onActivityResult, which reloads the
 * list or completes the manager's createdFileTask.
 */
package com.GarroTro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.Tasks;
import com.GarroTro.backup.BackupItem;
import com.GarroTro.backup.BackupManager;
import com.GarroTro.backup.BackupRestoreAdapter;

import java.util.ArrayList;
import java.util.Date;

public class BackupActivity extends AppCompatActivity{
    private TextView folderTextView;
    private ExpandableHeightListView restoreListView;
    private SharedPreferences preferences;
    /**
     * The switch in onActivityResult matches the literal values 10, 11 and 12, which equal these
     * fields' initial values.
     */
    public int REQUEST_CODE_SIGN_IN = 10;
    public int REQUEST_CODE_OPEN_FILE = 11;
    public int REQUEST_CODE_BACKUP = 12;
    public int RESOLVE_MODE = 2;
    /**
     * startBackup always sets this to true before passing it on.
     */
    private boolean backupRequested = true;
    private BackupManager driveHelper;
    private DriveClient driveClient;
    private DriveResourceClient driveResourceClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_drive_activity);

        preferences = getPreferences(MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Backup");
        setSupportActionBar(toolbar);

        // setSupportActionBar has just been called, so the action bar is non-null here; its Up
        // arrow reaches onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Backup");

        driveHelper = new BackupManager(this);
        driveHelper.connectDrive();
        // Both clients may be null if connectDrive has not produced them yet; the check below
        // relies on that.
        this.driveClient = driveHelper.getDriveClient();
        this.driveResourceClient = driveHelper.getResourceClient();

        Button backupButton = findViewById(R.id.activity_backup_drive_button_backup);
        TextView manageDriveButton = findViewById(R.id.activity_backup_drive_button_manage_drive);
        this.folderTextView = findViewById(R.id.activity_backup_drive_textview_folder);
        LinearLayout folderLayout = findViewById(R.id.activity_backup_drive_button_folder);
        this.restoreListView = findViewById(R.id.activity_backup_drive_listview_restore);
        this.restoreListView.setExpanded(true);

        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBackup();
            }
        });
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBackupFiles();
            }
        });
        // The manage drive button has no action
        manageDriveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Without both clients the list stays empty until sign-in succeeds or the folder row is
        // tapped.
        if (this.driveClient != null && this.driveResourceClient != null) {
            loadBackupFiles();
        }
    }

    public void startBackup() {
        backupRequested = true;
        // BackupManager takes over from here; a result that arrives with request code 12 reloads
        // the list.
        driveHelper.connectDriveAndBackup(backupRequested);
    }

    public void restoreBackup(DriveFile backupFile) {
        driveHelper.restoreBackup(backupFile);
    }

    public void deleteBackup(DriveFile backupFile) {
        driveHelper.deleteBackup(backupFile);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        switch (requestCode) {
            // After a successful sign-in, reconnecting lets loadBackupFiles read a fresh resource
            // client from the manager.
            case 10:
                Log.i("Notas", "Sign in request code");
                if (resultCode == Activity.RESULT_OK) {
                    driveHelper.connectDrive();
                    loadBackupFiles();
                }
                break;
            // Code 11 completes the manager's createdFileTask, with the DriveId from the
            // "response_drive_id" extra on success or with an exception otherwise, so whatever
            // waits on that task can resume.
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    DriveId driveId = resultData.getParcelableExtra("response_drive_id");
                    driveHelper.createdFileTask.setResult(driveId);
                } else {
                    driveHelper.createdFileTask.setException(new RuntimeException("Unable to open file"));
                }
                break;

            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    loadBackupFiles();
                    Log.i("Notas", "Backup successfully saved.");
                    Toast.makeText(this, "Backup successfuly created!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    public void loadBackupFiles() {
        // The client is read again from the manager, since a sign-in after onCreate may have
        // replaced it.
        if(driveHelper != null){
            this.driveResourceClient = driveHelper.getResourceClient();
        }
        if(this.driveResourceClient != null) {
            // Query the backups once both folder tasks have finished
            Tasks.whenAll(this.driveResourceClient.getRootFolder(), this.driveResourceClient.createContents()).continueWithTask(task -> {
                SortOrder sortOrder = new SortOrder.Builder()
                        .addSortDescending(SortableField.CREATED_DATE).build();
                // Matches files titled "notas.database" that are not in the trash, with the newest
                // creation date first.
                final Query notasDbQuery = new Query.Builder()
                        .addFilter(Filters.eq(SearchableField.TITLE, "notas.database"))
                        .addFilter(Filters.eq(SearchableField.TRASHED, false)).setSortOrder(sortOrder).build();
                final ArrayList<BackupItem> backupItems = new ArrayList<>();
                final BackupActivity activity = this;
                // The listeners are bound to the activity, so they do not fire once it has
                // stopped.
                driveResourceClient.query(notasDbQuery).addOnSuccessListener(activity, metadataBuffer -> {
                    int bufferSize = metadataBuffer.getCount();
                    // Each result becomes one BackupItem in query order, so item 0 is the newest
                    // backup; an empty result gives an empty list.
                    for (int i = 0; i < bufferSize; i++) {
                        Metadata metadata = metadataBuffer.get(i);
                        DriveId driveId = metadata.getDriveId();
                        Date date = metadata.getCreatedDate();
                        long size = metadata.getFileSize();
                        BackupItem backupItem = new BackupItem(driveId, date, size);
                        backupItems.add(backupItem);
                    }
                    BackupRestoreAdapter backupRestoreAdapter = new BackupRestoreAdapter(activity, R.layout.activity_backup_drive_restore_item, backupItems);
                    restoreListView.setAdapter(backupRestoreAdapter);
                }).addOnFailureListener(activity, exception -> {
                    Log.e("Notas", "Error retrieving files", exception);
                    // A failed query closes the screen.
                    finish();
                });
                return null;
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, closes the screen.
        finish();
        return true;
    }
}

/*
 * Binds BackupItem entries to list rows that show each backup's date and size. Tapping a row opens
 * a dialog repeating those values, with restore, delete and cancel buttons. Restore and delete
 * pass the item's Drive file back to the hosting BackupActivity, so the context given to the
 * constructor must be that activity.
 */
package com.GarroTro.backup;

import android.app.Dialog;
import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.GarroTro.BackupActivity;
import com.GarroTro.R;
import com.google.android.gms.drive.DriveId;

import java.util.List;

public class BackupRestoreAdapter extends ArrayAdapter<BackupItem> {
    private Context context;
    private DateTimeFormatter dateFormatter;

    public BackupRestoreAdapter(Context context, int textViewResourceId, List<BackupItem> backupItems) {
        super(context, textViewResourceId, backupItems);
        this.context = context;
        // One formatter is shared by every row, so the 24-hour setting is read again on each
        // format call rather than fixed once here.
        dateFormatter = new DateTimeFormatter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; recycled rows are refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_backup_drive_restore_item, parent, false);
        }

        BackupItem item = getItem(position);
        if (item != null) {
            final DriveId driveId = item.getDriveId();
            final String dateText = dateFormatter.formatDateTime(item.getDate());
            // Renders the byte count in human-readable units for the current locale.
            final String sizeText = Formatter.formatFileSize(getContext(), item.getSize());


            TextView itemDate = convertView.findViewById(R.id.item_history_time);
            TextView itemSize = convertView.findViewById(R.id.item_history_type);

            itemDate.setText(dateText);
            itemSize.setText(sizeText);

            // The listener is replaced on each bind, so a recycled row always acts on the item it
            // currently shows, through the captured driveId and texts.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // A new dialog is built on every tap; nothing keeps it after it is dismissed.
                   final Dialog dialog = new Dialog(context);
                    // set the custom dialog components - text and buttons
                    dialog.setContentView(R.layout.dialog_backup_restore);

                    TextView itemDate = dialog.findViewById(R.id.dialog_backup_restore_created);
                    TextView itemSize = dialog.findViewById(R.id.dialog_backup_restore_size);
                    Button restore = dialog.findViewById(R.id.dialog_backup_restore_button_restore);
                    Button cancel = dialog.findViewById(R.id.dialog_backup_restore_button_cancel);
                    Button delete = dialog.findViewById(R.id.dialog_backup_restore_button_delete);

                    itemDate.setText(dateText);
                    itemSize.setText(sizeText);

                    restore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BackupActivity) context).restoreBackup(driveId.asDriveFile());
                            // The dialog is dismissed right after the request is handed off; the
                            // restore itself finishes asynchronously.
                            dialog.dismiss();
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BackupActivity) context).deleteBackup(driveId.asDriveFile());
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });
        }

        return convertView;
    }
}

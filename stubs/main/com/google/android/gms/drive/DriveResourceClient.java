// Stand-in for Drive's DriveResourceClient, working on a store on the device: each file is
// <id>.data with its metadata in <id>.properties, in one folder; new contents wait in tmp/.
// Every call does its work at once and gives a task already done.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class DriveResourceClient {
    private final File dir;

    DriveResourceClient(File dir) {
        this.dir = dir;
    }

    /**
     * Gives a fresh marker object each call; the store has no folder tree, unlike Drive, whose
     * root folder holds the user's real folders and files.
     */
    public Task<DriveFolder> getRootFolder() {
        return Tasks.forResult(new DriveFolder());
    }

    public Task<DriveContents> createContents() {
        try {
            File tmp = new File(dir, "tmp");
            tmp.mkdirs();
            File file = File.createTempFile("contents", ".data", tmp);
            int mode = ParcelFileDescriptor.MODE_READ_WRITE;
            return Tasks.forResult(new DriveContents(file, mode, true));
        } catch (IOException ex) {
            return Tasks.forException(ex);
        }
    }

    // The files whose metadata pass the filters, in the query's order (ties: newest first)
    public Task<MetadataBuffer> query(Query query) {
        List<Long> ids = new ArrayList<>();
        String[] names = dir.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.endsWith(".properties")) {
                ids.add(Long.parseLong(name.substring(0, name.length() - ".properties".length())));
            }
        }
        ids.sort((x, y) -> Long.compare(y, x));
        List<Metadata> all = new ArrayList<>();
        try {
            for (long id : ids) {
                String key = Long.toString(id);
                Properties props = readProperties(key);
                all.add(new Metadata(new DriveId(key), props.getProperty("title"), dataFile(key).length(),
                        new Date(Long.parseLong(props.getProperty("created")))));
            }
        } catch (IOException ex) {
            return Tasks.forException(ex);
        }
        return Tasks.forResult(new MetadataBuffer(query.apply(all)));
    }

    // The mode is one of ParcelFileDescriptor's (read-only is 268435456)
    public Task<DriveContents> openFile(DriveFile file, int mode) {
        return Tasks.forResult(new DriveContents(dataFile(file.driveId.id), mode, false));
    }

    public Task<Void> discardContents(DriveContents contents) {
        contents.close();
        if (contents.isNew) {
            contents.file.delete();
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete(DriveFile file) {
        String key = file.driveId.id;
        if (!dataFile(key).exists()) {
            return Tasks.forException(new FileNotFoundException("No file " + key));
        }
        new File(dir, key + ".properties").delete();
        dataFile(key).delete();
        return Tasks.forResult(null);
    }

    // The new contents become the file; its metadata is written last, so a query
    // sees only whole files.
    public Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet changes, DriveContents contents) {
        // The folder argument is ignored and every file lands in the one store folder, unlike
        // Drive, which creates the new file inside the given parent folder.
        try {
            contents.close();
            String key = Long.toString(nextId());
            if (!contents.file.renameTo(dataFile(key))) {
                throw new IOException("Unable to store the file");
            }
            Properties props = new Properties();
            props.setProperty("title", changes.title);
            props.setProperty("created", Long.toString(System.currentTimeMillis()));
            try (OutputStream out = new FileOutputStream(new File(dir, key + ".properties"))) {
                props.store(out, null);
            }
            return Tasks.forResult(new DriveFile(new DriveId(key)));
        } catch (IOException ex) {
            return Tasks.forException(ex);
        }
    }

    private File dataFile(String key) {
        return new File(dir, key + ".data");
    }

    private Properties readProperties(String key) throws IOException {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, key + ".properties"))) {
            props.load(in);
        }
        return props;
    }

    private long nextId() {
        long next = 1;
        String[] names = dir.list();
        for (String name : names == null ? new String[0] : names) {
            int dot = name.indexOf('.');
            if (dot > 0 && name.substring(0, dot).matches("[0-9]+")) {
                next = Math.max(next, Long.parseLong(name.substring(0, dot)) + 1);
            }
        }
        return next;
    }
}

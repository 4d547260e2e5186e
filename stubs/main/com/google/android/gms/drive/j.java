// Stand-in for Drive's DriveResourceClient, working on a store on the device: each file is
// <id>.data with its metadata in <id>.properties, in one folder; new contents wait in tmp/.
// Every call does its work at once and gives a task already done.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.drive.query.c_2;
import com.google.android.gms.e.g;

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

public class j {
    private final File dir;

    j(File dir) {
        this.dir = dir;
    }

    // getRootFolder
    public g<com.google.android.gms.drive.g> a() {
        return com.google.android.gms.e.j.forResult(new com.google.android.gms.drive.g());
    }

    // createContents
    public g<e> i() {
        try {
            File tmp = new File(dir, "tmp");
            tmp.mkdirs();
            File file = File.createTempFile("contents", ".data", tmp);
            int mode = ParcelFileDescriptor.MODE_READ_WRITE;
            return com.google.android.gms.e.j.forResult(new e(file, mode, true));
        } catch (IOException ex) {
            return com.google.android.gms.e.j.forException(ex);
        }
    }

    // query: the files whose metadata pass the filters, in the query's order (ties: newest first)
    public g<m> a(c_2 query) {
        List<Long> ids = new ArrayList<>();
        String[] names = dir.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.endsWith(".properties")) {
                ids.add(Long.parseLong(name.substring(0, name.length() - ".properties".length())));
            }
        }
        ids.sort((x, y) -> Long.compare(y, x));
        List<l> all = new ArrayList<>();
        try {
            for (long id : ids) {
                String key = Long.toString(id);
                Properties props = readProperties(key);
                all.add(new l(new DriveId(key), props.getProperty("title"), dataFile(key).length(),
                        new Date(Long.parseLong(props.getProperty("created")))));
            }
        } catch (IOException ex) {
            return com.google.android.gms.e.j.forException(ex);
        }
        return com.google.android.gms.e.j.forResult(new m(query.apply(all)));
    }

    // openFile; mode is one of ParcelFileDescriptor's (read-only is 268435456)
    public g<e> a(f file, int mode) {
        return com.google.android.gms.e.j.forResult(new e(dataFile(file.driveId.id), mode, false));
    }

    // discardContents
    public g<Void> a(e contents) {
        contents.close();
        if (contents.isNew) {
            contents.file.delete();
        }
        return com.google.android.gms.e.j.forResult(null);
    }

    // delete
    public g<Void> a(f file) {
        String key = file.driveId.id;
        if (!dataFile(key).exists()) {
            return com.google.android.gms.e.j.forException(new FileNotFoundException("No file " + key));
        }
        new File(dir, key + ".properties").delete();
        dataFile(key).delete();
        return com.google.android.gms.e.j.forResult(null);
    }

    // createFile: the new contents become the file; its metadata is written last, so a query
    // sees only whole files.
    public g<f> a(com.google.android.gms.drive.g folder, n changes, e contents) {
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
            return com.google.android.gms.e.j.forResult(new f(new DriveId(key)));
        } catch (IOException ex) {
            return com.google.android.gms.e.j.forException(ex);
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

// Stand-in for Drive's DriveContents: the bytes of a store file opened for reading, or of a new
// file, written to a temporary file until the file is created from them.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DriveContents {
    final File file;
    final boolean isNew;
    private final int mode;
    private ParcelFileDescriptor descriptor;
    private OutputStream output;

    // The mode is one of ParcelFileDescriptor's (read-only is 268435456).
    DriveContents(File file, int mode, boolean isNew) {
        this.file = file;
        this.mode = mode;
        this.isNew = isNew;
    }

    public ParcelFileDescriptor getParcelFileDescriptor() {
        if (descriptor == null) {
            try {
                descriptor = ParcelFileDescriptor.open(file, mode);
            } catch (FileNotFoundException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return descriptor;
    }

    // The app writes only new contents
    public OutputStream getOutputStream() {
        if (output == null) {
            try {
                output = new FileOutputStream(file);
            } catch (FileNotFoundException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return output;
    }

    void close() {
        try {
            if (output != null) {
                output.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException ignore) {
        }
    }
}

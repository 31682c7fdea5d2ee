/*
 * Stores named evidence blobs under the app's files directory, one file per name, with a 20 MiB
 * cap on the directory's total size. writeEvidence is synchronized on the single INSTANCE, so
 * concurrent callers cannot interleave the size check, the write and the rename.
 */
package app.audio;

import android.util.Log;

import com.app.heygo.MainApplication;

import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class NativeEvidenceWriter {
    public static final NativeEvidenceWriter INSTANCE = new NativeEvidenceWriter();

    public synchronized boolean writeEvidence(MainApplication application, String name, byte[] bytes) throws IOException {
        File directory = new File(application.getFilesDir(), "app_flutter/app-debug-status/native-evidence");
        directory.mkdirs();
        File target = new File(directory, name);
        // A file that already exists under this name counts as success and is never overwritten,
        // so repeated writes of the same name do nothing.
        if (target.exists()) {
            return true;
        }
        // listFiles returns null on an I/O error, and then the total stays 0. Leftover .tmp files
        // count toward the cap.
        File[] files = directory.listFiles();
        long totalSize = 0L;
        if (files != null) {
            for (File file : files) {
                totalSize += file.length();
            }
        }
        // The evidence directory is capped at 20 MiB.
        if (totalSize + bytes.length > 20971520L) {
            Log.w("AldaVioDiagnostics", "native evidence capacity reached");
            return false;
        }
        // Write to a temporary file first, then rename it into place.
        File tempFile = new File(directory, name + ".tmp");
        FileOutputStream stream = new FileOutputStream(tempFile);
        try {
            stream.write(bytes);
            // sync flushes the bytes to storage before the rename, so the final name only ever
            // refers to data that has already been flushed.
            stream.getFD().sync();
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(stream, e);
            }
        }
        stream.close();
        // A failed rename throws instead of returning false, and the .tmp file is left in the
        // directory.
        if (!tempFile.renameTo(target)) {
            throw new IllegalStateException("Could not finalize native evidence");
        }
        return true;
    }
}

/*
 * Deletes a file, or a directory with everything under it.
 */
package app.util;

import java.io.File;

public abstract class FileUtils {
    public static void deleteRecursive(String path) {
        deleteRecursive(new File(path));
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}

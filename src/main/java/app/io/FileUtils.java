/*
 * Ensures the parent directory of a file exists, creating any that are missing, and throws
 * IOException if it is still not a directory.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public final class FileUtils {
    public static void createParentDirs(File file) throws IOException {
        Objects.requireNonNull(file);
        // Canonicalising first gives a bare relative name the working directory as its parent.
        File parent = file.getCanonicalFile().getParentFile();

        if (parent == null)
            return;

        // The result of mkdirs is unused; the check below also accepts a directory that already
        // existed.
        parent.mkdirs();
        if (!parent.isDirectory()) {
            throw new IOException("Unable to create parent directories of " + file);
        }
    }
}

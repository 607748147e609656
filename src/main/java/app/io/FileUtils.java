package app.io;

import com.google.common.base.Preconditions;

import app.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    private static final TypeToken<File> fileTypeToken = new TypeToken<File>() {};

    public static void createParentDirs(File file) throws IOException {
        Preconditions.checkNotNull(file);
        // Canonical form gives a bare relative name its real parent; a filesystem root has none.
        File parent = file.getCanonicalFile().getParentFile();

        if (parent == null)
            return;

        // mkdirs also returns false when the directory already exists, so isDirectory decides
        // failure.
        parent.mkdirs();
        if (!parent.isDirectory()) {
            throw new IOException("Unable to create parent directories of " + file);
        }
    }
}

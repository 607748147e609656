/*
 * Checks that FileUtils.createParentDirs creates every missing directory on a file's path, two
 * levels here, inside a JUnit temporary folder.
 */
package app.io;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void createParentDirsMakesEveryMissingParent() throws IOException {
        File file = new File(temp.getRoot(), "a/b/c.txt");
        FileUtils.createParentDirs(file);
        assertTrue(new File(temp.getRoot(), "a/b").isDirectory());
    }
}

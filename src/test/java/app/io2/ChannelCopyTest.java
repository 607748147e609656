/*
 * Wraps a byte array as a readable channel, copies it through ChannelCopy.copyChannel into a newly
 * opened file channel, and checks two things: the file holds exactly those bytes, and the copy
 * closed both channels.
 */
package app.io2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChannelCopyTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void copiesChannelIntoFileAndClosesBoth() throws IOException {
        byte[] data = "frame data".getBytes(StandardCharsets.UTF_8);
        Path target = temp.getRoot().toPath().resolve("copy.bin");
        ReadableByteChannel source = Channels.newChannel(new ByteArrayInputStream(data));
        // CREATE with WRITE makes the file if it is absent and opens it for writing; the target is
        // new in the temporary folder, so nothing old remains to truncate.
        FileChannel destination = FileChannel.open(target, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        ChannelCopy.copyChannel(source, destination);
        assertArrayEquals(data, Files.readAllBytes(target));
        assertFalse(source.isOpen() || destination.isOpen());
    }
}

/*
 * Checks that Closeables.closeSuppressed closes a resource and adds the failure thrown while
 * closing to the pending throwable's suppressed list.
 */
package util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;

public class CloseablesTest {
    @Test
    public void closesAndKeepsCloseFailureAsSuppressed() {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must record that close ran.
        boolean[] closed = new boolean[1];
        IOException closeFailure = new IOException("close failed");
        Closeable closeable = () -> {
            closed[0] = true;
            throw closeFailure;
        };
        Throwable pending = new IllegalStateException("pending");
        Closeables.closeSuppressed(closeable, pending);
        assertTrue(closed[0]);
        assertArrayEquals(new Throwable[] {closeFailure}, pending.getSuppressed());
    }
}

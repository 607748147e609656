package util2;

import java.io.Closeable;

public final class Closeables {
    /**
     * Closes the given closeable; a failure while closing is added as suppressed
     * to the given throwable when there is one.
     */
    public static void closeSuppressed(Closeable closeable, Throwable throwable) {
        // A null closeable is ignored. With no pending throwable, a close failure propagates. With
        // one, the failure is added to it as suppressed and is not thrown.
        try {
            if (closeable != null) {
                if (throwable == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable t) {
                        throwable.addSuppressed(t);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape undeclared. The return type only lets
        // callers write "throw".
        throw (T) thrown;
    }
}

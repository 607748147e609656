/*
 * Reports whether Android system tracing is currently enabled, through Trace.isEnabled.
 */
package tracing;

import android.os.Trace;

final class TraceSupport {
    TraceSupport() {
    }

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}

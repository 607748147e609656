package android.os;

/**
 * Stand-in for Android's android.os.Build on the desktop host: only VERSION.SDK_INT, which
 * app.io2.ChannelCopy reads. The desktop JVM has no old-Android FileChannel fault, so the level is
 * past 23 and ChannelCopy takes its FileChannel.transferFrom path.
 */
public class Build {
    public static class VERSION {
        public static final int SDK_INT = 24;
    }
}

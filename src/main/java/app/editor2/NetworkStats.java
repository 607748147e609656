package app.editor2;

import app.render.AppContext;

/**
 * The lag and memory figures shown in the ping panel (EditorState.recordTimeline fills it,
 * NetworkPingPanel shows megabytes and hands it to the lag dialog). A sample is taken on each record.
 */
public class NetworkStats {
    /** Memory in use at the last sample, in megabytes. */
    public int megabytes = 0;
    /** Time between the last two samples, in milliseconds. */
    public long lagMillis = 0;
    private long lastSample = 0;
    private AppContext context;
    private boolean keepFrame;

    /**
     * Takes a sample; with keepFrame the time since the previous sample counts as lag.
     */
    public void record(AppContext context, boolean keepFrame) {
        this.context = context;
        Runtime runtime = Runtime.getRuntime();
        this.megabytes = (int)((runtime.totalMemory() - runtime.freeMemory()) / (1024L * 1024L));
        long now = System.currentTimeMillis();
        if (keepFrame && this.lastSample != 0) {
            this.lagMillis = now - this.lastSample;
        }
        this.lastSample = now;
    }

    /**
     * Binds the stats to the screen that shows them.
     */
    public void attachTo(AppContext context, boolean keepFrame) {
        this.context = context;
        this.keepFrame = keepFrame;
    }

    public AppContext getContext() {
        return this.context;
    }

    public boolean isKeepingFrame() {
        return this.keepFrame;
    }
}

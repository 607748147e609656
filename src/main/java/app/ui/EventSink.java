package app.ui;

/**
 * Event interface that Platform extends. handleEvent takes a GameCallback, and that interface's
 * methods take an EventSink in turn.
 */
public interface EventSink {
    public boolean handleEvent(GameCallback callback, int param, boolean flag);

    public void flush();

    /** Stops the job: the name the movieclip editor uses for flush. */
    public default void cancel() {
        flush();
    }

    public void dispatch(Object[] args);

}

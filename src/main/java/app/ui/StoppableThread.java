/*
 * Thread with a stop flag: subclasses raise it with requestStop, and it is read through
 * isStopRequested.
 */
package app.ui;

public class StoppableThread extends Thread {

    private volatile boolean stopRequested = false;

    public synchronized boolean isStopRequested() {
        return this.stopRequested;
    }

    protected synchronized void requestStop() {
        this.stopRequested = true;
    }
}

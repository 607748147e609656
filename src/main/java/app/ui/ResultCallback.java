/*
 * Callback that reports through a single boolean whether an operation succeeded.
 */
package app.ui;

public interface ResultCallback {
    void onResult(boolean success);
}

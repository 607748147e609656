package app.dialogs;

/**
 * Told once after a delete dialog has removed its files, so the file list can reload.
 */
public interface DeleteListener {
    void onDeleted();
}

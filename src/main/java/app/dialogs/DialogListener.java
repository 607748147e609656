/*
 * Callback pair for a dialog: a chosen option id, or cancellation.
 */
package app.dialogs;

public interface DialogListener {
    void onSelected(int optionId);
    void onCancel();
}

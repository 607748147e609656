package app.dialogs;

/**
 * Answer of a dialog that asks to restart the app to apply a change (language, left-hand mode):
 * on confirm, onConfirmed runs and then onDismissed.
 */
public interface ConfirmationListener {
    void onConfirmed();
    void onDismissed();
}

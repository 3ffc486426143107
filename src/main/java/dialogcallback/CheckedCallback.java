package dialogcallback;

/**
 * Told the state of a dialog's check box when the dialog is confirmed.
 */
public interface CheckedCallback {
    void onChecked(boolean checked);
}

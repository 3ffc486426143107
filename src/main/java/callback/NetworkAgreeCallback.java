package callback;

/** Runs once the user has agreed to let the app use the network. */
public interface NetworkAgreeCallback {
    void onConfirm();
}

package listener;

/** Told when the signed-in accounts change, as JSON. */
public interface AccountsChangeListener {
    void onAccountsChange(String accountsJson);
}

package listener;

/** Answers a query for the offline speech algorithm's state: a result code and message. */
public interface AlgInfoCallback {
    void onResult(int code, String msg);
}

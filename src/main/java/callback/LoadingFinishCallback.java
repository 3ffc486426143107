package callback;

/** Set on a text-loading effect by whoever waits for the loading pulse to finish. */
public interface LoadingFinishCallback {
}

package callback;

/** Told when an observed setting changes, with its new value. */
public interface ObserverCallback {
    void onChange(boolean selfChange, int value);
}

package g0;

/**
 * Hands the result of a background load back to its caller.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}

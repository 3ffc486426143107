/*
 * Receives a single long value through one callback method.
 */
package callbacks2;

public interface LongCallback {
    void onLong(long value);
}

/*
 * Receives a single untyped object through one callback method.
 */
package callbacks2;

public interface ObjectCallback {
    void onObject(Object obj);
}

/*
 * Receives a single string value through one callback method.
 */
package callbacks2;

public interface StringCallback {
    void onString(String value);
}

/*
 * Reports a step name paired with an integer state in one callback.
 */
package callbacks2;

public interface StringIntCallback {
    void onStringInt(String step, int state);
}

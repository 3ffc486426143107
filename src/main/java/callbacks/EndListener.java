/*
 * Declares one callback, onEnd, that receives a boolean success flag.
 */
package callbacks;

public interface EndListener {
    void onEnd(boolean success);
}

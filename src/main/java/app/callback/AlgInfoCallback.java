/*
 * Callback interface with one method that receives an int type and a rule string.
 */
package app.callback;

public interface AlgInfoCallback {
    void onIndexed(int type, String rule);
}

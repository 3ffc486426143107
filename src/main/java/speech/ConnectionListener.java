/*
 * Single-method callback interface whose onConnected receives one boolean, inited.
 */
package speech;

public interface  ConnectionListener{
    void onConnected(boolean inited);
}

/*
 * Callback receiving a ClientOperRequest; DcsEngine.createSession returns one per session.
 */
package app.dcs;

import com.vivo.dcs.sdk.model.ClientOperRequest;

public interface ModelListener {

    void onResult(ClientOperRequest result);
}

package com.vivo.vipc.livedata;

/**
 * Told of the events a consumer sends back about a producer's card: a click on one of its views,
 * and the card coming into or out of sight.
 */
public interface NuwaViewListener {
    void onClick(String peerPkgName, int cmd, String viewId, String todoBizId, String nuwaJsonContent);

    void onExposure(String peerPkgName, int cmd, boolean exposure, String todoBizId, String nuwaJsonContent);
}

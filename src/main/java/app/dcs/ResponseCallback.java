/*
 * Callback that receives the DataResponse of a DcsService request.
 */
package app.dcs;

import com.vivo.dcs.sdk.model.DataResponse;

public interface ResponseCallback {

    void onResponse(DataResponse response);
}

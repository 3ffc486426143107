/*
 * Reports how a request ended: onSuccess gets its typed result, and onFailure gets the
 * StopRequestException that stopped it.
 */
package com.vivo.disk.oss.network.callback;

import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.network.request.OSSRequest;
import com.vivo.disk.oss.network.response.OSSResult;

public interface OSSCompletedCallback<T1 extends OSSRequest, T2 extends OSSResult> {

    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, StopRequestException clientException);
}

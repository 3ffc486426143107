/*
 * Base for outgoing requests: subclasses fill the ApiRequest each instance creates and set the
 * typed callback that getCallback returns.
 */
package app.aigc;

import daltetra.llm.RequestCallback;
import com.vivo.daltetra.aigc.local.internal.ApiRequest;

/**
 * 发送出去的请求Request对象
 */

public abstract class BaseRequest<T> {
    protected ApiRequest request = new ApiRequest();

    public ApiRequest getRequest() {
        return request;
    }

    public RequestCallback<T> getCallback() {
        return callback;
    }

    protected RequestCallback<T> callback;


}

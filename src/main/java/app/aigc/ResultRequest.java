/*
 * Request whose callback receives a ResponseResult. The constructor copies the builder's timeout
 * and callback into fields and its request attributes into the inherited ApiRequest. The id, api
 * and type getters read back from that ApiRequest, so they reflect any later change made to it.
 */
package app.aigc;

import daltetra.llm.AbstractRequestCallback;
import android.graphics.Bitmap;

import com.vivo.daltetra.aigc.local.internal.ResponseResult;

/**
 * 需要返回对象的Request实现类
 * @see ResponseResult
 */
public class ResultRequest extends BaseRequest<ResponseResult> {
    private final long timeout;

    /**
     * Protected, so instances come from subclass builders; the builder must be non-null here
     * because timeout is read before applyBuilder's null check.
     */
    protected ResultRequest(Builder builder) {
        timeout = builder.timeout;
        callback = builder.apiCallback;
        applyBuilder(builder);
    }


    private void applyBuilder(Builder builder) {
        if (null != builder) {
            //设置Request属性
            request.setReqId(builder.requestId);
            request.setApi(builder.api);
            request.setType(builder.type);
            request.setData(builder.data);
            request.setExtras(builder.extras);
            request.setRawText(builder.content);
            request.setBitmap(builder.bitmap);
            request.setFilePath(builder.mediaType);
            request.setByteArray(builder.byteArray);
        }
    }

    /**
     * Milliseconds, as the builders' 10 * 1000 default for ten seconds shows.
     */
    public long getTimeout() {
        return timeout;
    }

    public int getRequestId() {
        return request.getReqId();
    }

    public int getApi() {
        return request.getApi();
    }

    public String getType() {
        return request.getType();
    }


    /**
     * Fluent builder in which each setter returns this for chaining. Fields left unset stay at
     * Java defaults (0 or null), apart from timeout, and subclass builders can assign the
     * protected fields directly.
     */
    public static class Builder {
        protected long timeout;
        protected int requestId;
        protected int api;
        protected String type;
        protected String data;
        protected Bitmap bitmap;
        protected byte[] byteArray;
        protected String extras;
        protected String mediaType;
        protected String content;
        protected AbstractRequestCallback<ResponseResult> apiCallback;

        public Builder() {
            timeout = 10 * 1000;//默认10s超时
        }


        public Builder setRequestId(int id) {
            this.requestId = id;
            return this;
        }

        public Builder setTimeout(long timeOutLimit) {
            this.timeout = timeOutLimit;
            return this;
        }

        public Builder setApiCallback(AbstractRequestCallback<ResponseResult> callback) {
            this.apiCallback = callback;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }


        public Builder setApi(int api) {
            this.api = api;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public ResultRequest build() {
            throw null;
        }

        @Override
        public String toString() {
            // Null extras and data print as empty text; byteArray prints the array reference, not
            // its contents, and bitmap and apiCallback print through their own toString.
            return "Builder{" +
                    "timeout=" + timeout +
                    ", reqId=" + requestId +
                    ", api=" + api +
                    ", type='" + type + '\'' +
                    ", extras=" + (extras != null ? extras.toString() : "") +
                    ", data=" + (data != null ? data.toString() : "") +
                    ", bitmap=" + bitmap +
                    ", byteArray=" + byteArray +
                    ", apiCallBack=" + apiCallback +
                    '}';
        }
    }

}

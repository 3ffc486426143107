package com.vivo.disk.oss.network.response;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the result object of the parser's type, fills in the HTTP code and headers, lets the
 * subclass read the body, and closes the response unless the body is handed on.
 */
public abstract class AbstractResponseParser<T extends OSSResult> implements ResponseParser<T> {

    public abstract T parseData(ResponseMessage response, T result) throws Exception;

    public boolean needCloseResponse() {
        return true;
    }

    @Override
    public T parse(ResponseMessage response) {
        try {
            T result = newResult();
            result.setHttpCode(response.getStatusCode());
            Map<String, String> headers = new HashMap<>(response.getHeaders());
            result.setResponseHeader(headers);
            return parseData(response, result);
        } catch (Throwable th) {
            throw AbstractResponseParser.<RuntimeException>sneakyThrow(th);
        } finally {
            if (needCloseResponse() && response.getResponse() != null) {
                response.getResponse().close();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private T newResult() throws ReflectiveOperationException {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        Class<T> resultClass = (Class<T>) type.getActualTypeArguments()[0];
        return resultClass.getDeclaredConstructor().newInstance();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}

/*
 * Receives one request's result of type T through onReceive.
 */
package daltetra.llm;

/**
 * 请求结果的接收方
 */
public interface RequestCallback<T> {
    void onReceive(T result);
}

package daltetra.llm;

/**
 * 请求结果的接收方
 */
public interface Storable<T> {
    void onReceive(T result);
}

/*
 * Declares a service that encodes request strings and sends id-tagged CV, NLP, NMT, scene or
 * parameterised requests, each answered through a ResponseCallback.
 */
package app.dcs;

public interface DcsService {

    String encodeRequest(String request);

    void requestCv(int id, String url, ResponseCallback callback);

    void requestNlp(int id, String url, ResponseCallback callback);

    void requestNmt(int id, String url, ResponseCallback callback);

    void requestScene(int id, String url, ResponseCallback callback);

    void requestWithParams(int id, String format, String url, String encode, ResponseCallback callback);

    void release();
}

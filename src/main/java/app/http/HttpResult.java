/*
 * Carries the outcome of one HttpConnect call: status 200 with body text, or -1 or -2 with an
 * exception. Each constructor fills only one of body and exception, leaving the other null.
 */
package app.http;

public class HttpResult {
    public HttpConnect owner;
    public int statusCode;
    public Exception exception;
    public String body;

    public HttpResult(HttpConnect client, int statusCode, String body) {
        this.owner = client;
        this.statusCode = statusCode;
        this.body = body;
    }

    public HttpResult(HttpConnect client, int statusCode, Exception exception) {
        this.owner = client;
        this.statusCode = statusCode;
        this.exception = exception;
    }

    public Exception getException() {
        return this.exception;
    }

    public String getBody() {
        return this.body;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}

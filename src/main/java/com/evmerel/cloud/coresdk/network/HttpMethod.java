/*
 * HTTP methods for HttpRequest; the enum name is sent as the request method string.
 */
package com.evmerel.cloud.coresdk.network;

public enum HttpMethod {
    GET, POST
}

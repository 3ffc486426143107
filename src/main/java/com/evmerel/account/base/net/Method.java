package com.evmerel.account.base.net;

/**
 * HTTP request methods supported by the net layer.
 */
public enum Method {
    GET,
    POST;
}

/*
 * Six HTTP verbs as enum constants, ordinals following declared order.
 */
package com.vivo.disk.oss.common;

/**
 * HTTP Method
 */
public enum HttpMethod {
    DELETE, GET, HEAD, POST, PUT, OPTIONS;
}

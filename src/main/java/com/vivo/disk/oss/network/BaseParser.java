/*
 * Declares one hook that turns an OkHttp response body into an object.
 */
package com.vivo.disk.oss.network;

import okhttp3.ResponseBody;

public interface BaseParser {

    Object parse(ResponseBody body);
}

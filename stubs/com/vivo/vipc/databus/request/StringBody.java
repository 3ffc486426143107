// Stand-in for com.vivo.vipc.databus.request.StringBody, the maker's vipc data-bus SDK: a text
// payload (Response.getStringData reads it back with new String(bytes)).
package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.Body;

public class StringBody implements Body {
    private final String value;

    private StringBody(String value) {
        this.value = value;
    }

    public static StringBody create(String value) {
        return new StringBody(value);
    }

    @Override
    public byte[] data() {
        return value.getBytes();
    }
}

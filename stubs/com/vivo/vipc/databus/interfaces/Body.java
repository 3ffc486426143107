// Stand-in for com.vivo.vipc.databus.interfaces.Body, the maker's vipc data-bus SDK: a request or
// response payload as bytes.
package com.vivo.vipc.databus.interfaces;

public interface Body {
    byte[] data();
}

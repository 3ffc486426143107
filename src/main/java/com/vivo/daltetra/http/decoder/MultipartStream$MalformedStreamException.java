/*
 * Checked IOException subtype with a no-argument constructor and a message constructor, plus a
 * fixed serialVersionUID.
 */
package com.vivo.daltetra.http.decoder;

import java.io.IOException;

public class MultipartStream$MalformedStreamException extends IOException {
    private static final long serialVersionUID = 6466926458059796677L;

    public MultipartStream$MalformedStreamException() {
    }

    public MultipartStream$MalformedStreamException(String message) {
        super(message);
    }
}

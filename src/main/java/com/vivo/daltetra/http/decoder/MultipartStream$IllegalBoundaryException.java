/*
 * Checked IOException subtype with a no-argument constructor and a message constructor, plus a
 * fixed serialVersionUID.
 */
package com.vivo.daltetra.http.decoder;

import java.io.IOException;

public class MultipartStream$IllegalBoundaryException extends IOException {
    private static final long serialVersionUID = -161533165102632918L;

    public MultipartStream$IllegalBoundaryException() {
    }

    public MultipartStream$IllegalBoundaryException(String message) {
        super(message);
    }
}

/*
 * Checked exception type that carries only a detail message.
 */
package com.vivo.recordplay.wav;

public class WavParser2$WavFormatException extends Exception {

    public WavParser2$WavFormatException(String detailMessage) {
        super(detailMessage);
    }

}

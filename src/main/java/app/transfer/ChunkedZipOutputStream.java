/*
 * ZIP output stream that logs and swallows errors from closing an entry, and whose close only
 * closes and clears the wrapped stream.
 */
package app.transfer;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.IOException;
import java.io.OutputStream;

import zip.ZipOutputStream;

public class ChunkedZipOutputStream extends ZipOutputStream {

    public ChunkedZipOutputStream(OutputStream stream) {
        super(stream);
    }

    @Override
    public void closeEntry() {
        try {
            super.closeEntry();
        } catch (Exception e) {
            RecorderLog.logError("SR/ChunkedZipOutputStream", "closeEntry Exception:" + e);
        }
    }

    @Override
    public void close() throws IOException {
        // Clearing out makes a repeat call do nothing; the superclass close is not invoked.
        if (out != null) {
            out.close();
            out = null;
        }
    }
}

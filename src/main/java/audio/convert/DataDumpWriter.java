/*
 * Writes raw audio bytes to a file through a truncating FileOutputStream, and can afterwards write
 * a WAV header sized from the file length over the start of the file. The constructor deletes any
 * existing file and opens the stream, writeData appends, and release closes the stream.
 * writeWavHeader works through a separate RandomAccessFile. If the constructor fails to open the
 * stream it only logs, outputStream stays null, and writes do nothing.
 */
package audio.convert;

import com.vivo.recordbase.core.utils.IoUtils;
import com.vivo.recordbase.core.utils.Logger;

import app.recorder2.WavHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DataDumpWriter {
    private static String TAG = "DataDump";
    FileOutputStream outputStream = null;
    File file;

    public DataDumpWriter(String path) {
        file = new File(path);
        try {
            if (file.exists()) {
                boolean ret = file.delete();
                Logger.debugTagged(TAG, "DataDump delete file success:" + ret);
            }
            outputStream = new FileOutputStream(file, false);
            // The stream above has already created the file, so this normally returns false; the
            // result is only logged.
            boolean createSuccess = file.createNewFile();
            Logger.debugTagged(TAG, "DataDump create file createSuccess:" + createSuccess);
        } catch (FileNotFoundException e) {
            Logger.verbose(TAG, "DataDump FileNotFoundException error ");
        } catch (IOException e) {
            Logger.verbose(TAG, "DataDump IOException error ");
        }
    }

    /**
     * Turns FileNotFoundException into an unchecked RuntimeException, which the IOException catch
     * in writeWavHeader does not handle.
     */
    private RandomAccessFile openRandomAccess(File file) {
        RandomAccessFile target;
        try {
            target = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return target;
    }

    public void release() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Logger.debugTagged(TAG, "release error");
            }
        }
    }

    public void writeData(byte[] data, int length) {
        try {
            if (outputStream != null) {
                outputStream.write(data, 0, length);
            }
        } catch (IOException e) {
            Logger.verbose(TAG, "DataDump writeData error " + e);
        }
    }

    public void writeWavHeader() {
        Logger.verbose(TAG, "writeWavHeader");
        RandomAccessFile raf = openRandomAccess(file);
        try {
            // Writing at offset 0 replaces the file's leading bytes in place; nothing is shifted.
            raf.seek(0);
            // The length is the whole file, including the bytes the header overwrites.
            long length = file.length();
            WavHeader header = new WavHeader(length);
            raf.write(header.getDefaultWavHeader());
            IoUtils.closeQuietly(raf);
            Logger.verbose(TAG, "writeWavHeader  finish.");
        } catch (IOException e) {
            Logger.logError(TAG, "writeWavHeader IOException, e: " + e);
        }
    }

    /**
     * Closes the stream if the object is garbage-collected while the stream is still open.
     */
    @Override
    public void finalize() throws Throwable {
        if (outputStream != null) {
            IoUtils.closeQuietly(outputStream);
        }
        super.finalize();
    }
}

/*
 * Packs the files under source paths into one zip stream, handed out in caller-sized chunks, and
 * unpacks a zip stream received in pieces back into files under the internal storage directory.
 * Sending runs addSourcePath to queue the files, then initAsyncReader and initBuffers, then
 * readFiles until it returns -1. Receiving runs prepareWrite, which opens a pipe and creates the
 * unzip thread, then writeFiles for each received piece, which starts that thread and feeds the
 * pipe, then writeFinish. The single shared instance keeps state across calls, so reset clears it
 * between sessions.
 */
package app.transfer;

import android.os.ParcelFileDescriptor;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.storage.RecordStorageConfig;
import app.store.KeyValueStore;
import zip.ZipEntry;
import zip.ZipInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Packs files into a zip stream for sending and unpacks a received zip stream into files.
 */
public final class MultiFileHelper {


    /**
     * Received files whose path contains this directory name are overwritten in place when they
     * differ; files elsewhere get a new unique name instead.
     */
    private static final String recordDirName = ".recordTransfer" + File.separator;

    private ExposedByteArrayStream buffer; //缓存流

    private ChunkedZipOutputStream writer;

    private InputStream currentStream;

    /**
     * Absolute paths of every file the unzip thread left on disk, plus the source paths added for
     * sending; prepareWrite and reset empty it.
     */
    private List<String> extractedPaths = new ArrayList<>();

    private OutputStream pipeOutput;

    private InputStream pipeInput;

    /**
     * Becomes false once the async reader has no further file; after that readFiles returns -1
     * until reset.
     */
    private boolean entriesRemaining = true;

    /**
     * True when the next step in readFiles must open the next queued file and start its zip entry
     * rather than keep reading the current one.
     */
    private boolean newFile = true;

    private AsyncFileOperator asyncReader = null;
    private LinkedBlockingQueue<File> filesQueue = new LinkedBlockingQueue<>(); //get file list

    private AsyncFileOperator.OpenedFile currentEntity = null;

    private UnzipThread unzipThread;

    private KeyValueStore callback;

    /**
     * Set while an entry's bytes are being written and cleared after a full write, so writeFinish
     * can delete a half-written file when the transfer fails.
     */
    private String currentPath; //目前解压的文件路径

    private MultiFileHelper() {

    }

    private static class InstanceHolder {
        private static final MultiFileHelper instance = new MultiFileHelper();
    }


    /**
     * Initialization-on-demand holder: the instance is created on the first call, and the class
     * loader makes that thread safe.
     */
    public static MultiFileHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void addSourcePath(String path) {
        if (!extractedPaths.contains(path))
            extractedPaths.add(path);
        collectFiles(filesQueue, new File(path));

    }

    /**
     * Does not touch filesQueue or asyncReader, so files queued for sending are not discarded
     * here.
     */
    public void reset() {
        unzipThread = null;
        entriesRemaining = true;
        newFile = true;
        CursorUtils.closeQuietly(buffer);
        CursorUtils.closeQuietly(writer);
        extractedPaths.clear();

    }

    /**
     * Consumes pipeInput as a zip stream and writes each entry to disk; it runs until the stream
     * ends, an entry name contains "../", or an exception stops it.
     */
    class UnzipThread extends Thread {
        @Override
        public void run() {
            RecorderLog.debugTagged("SR/MultiFileHelper", "doInBackground: ");

            ByteBuffer buffer = ByteBuffer.allocate(40 * 1024);

            ZipInputStream inputStream = new ZipInputStream(pipeInput);
            int count = 0;
            try {
                // Entry names are the sender's paths, so only files inside this device's storage are written.
                String storageRoot = new File(RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalPath()).getCanonicalPath();
                ZipEntry entry = inputStream.getNextEntry();

                while (entry != null) {
                    String path = entry.getName();
                    // Any entry name containing "../" stops extraction entirely, including all
                    // later entries, not just this one.
                    if (path.contains("../")) {
                        break;
                    }

                    //如果有callback保存key/value，那么path就是对应的key,之后用key截取出value
                    if (callback != null) {
                        // With a store, the entry name is only a key and the stored string is the
                        // real destination; a key with no value yields null and the entry is
                        // skipped.
                        path = callback.getString(path);
                    }
                    RecorderLog.debugTagged("SR/MultiFileHelper", "convertPath path: " + path);

                    if (path == null) {
                        entry = inputStream.getNextEntry();
                        continue;
                    }

                    File file = new File(path);
                    // The canonical form resolves symlinks and "..", so a path resolving outside
                    // the storage root is skipped; the appended separator also rejects sibling
                    // directories whose names share the root as a prefix.
                    if (!file.getCanonicalPath().startsWith(storageRoot + File.separator)) {
                        entry = inputStream.getNextEntry();
                        continue;
                    }
                    if (entry.isDirectory()) {
                        if (!file.exists()) {
                            file.mkdirs(); // 创建文件夹
                        }
                    } else {
                        long entryModifiedTime = 0;
                        if (file.getParentFile() != null && !file.getParentFile().exists()) {
                            //create parent folder
                            file.getParentFile().mkdirs();
                        }

                        FileOutputStream out = null;
                        try {
                            long entrySize = getExtraModifiedTime(entry);
                            entryModifiedTime = entry.getTime();

                            if (!file.exists()) {
                                File parent = file.getParentFile();
                                if (!parent.exists()) {
                                    parent.mkdirs();
                                }
                                file.createNewFile();
                            } else {
                                RecorderLog.debugTagged("SR/MultiFileHelper", "entryModifiedTime:"+entry.getTime()+" entry size:"+entrySize+" file ModifiedTime:"+file.lastModified() +" file size:"+file.length());
                                // Same length and same modified time means the file is already
                                // present, so nothing is written. The continue is inside the try,
                                // so the finally below still records the path and reapplies the
                                // entry time.
                                if (file.length() == entrySize && entry.getTime() == file.lastModified()) {
                                    entry = inputStream.getNextEntry();
                                    ++count;
                                    RecorderLog.debugTagged("SR/MultiFileHelper", "same continue: " + path);
                                    continue;
                                } else if(!path.contains(recordDirName)){
                                    // keep the existing file and write to a new unique name instead
                                    String allname = file.getName();
                                    // The existing file is kept and the data goes to a fresh name
                                    // built from the old name's base and suffix. The store maps
                                    // the key to that new path so later lookups find it.
                                    String postfix = AppStateUtils.toShortNameSuffix(allname);
                                    String filename = AppStateUtils.stripLastSegment(allname);
                                    File ifile = FileUtils2.getOnlyFile(file.getParentFile().getAbsolutePath(), filename, postfix);
                                    file = ifile;
                                    file.createNewFile();
                                    if (callback != null) {
                                        callback.put(path, file.getAbsolutePath());
                                    }
                                }
                            }

                            currentPath = file.getAbsolutePath();
                            out = new FileOutputStream(file);

                            // 获取FileOutputStream的FileChannel
                            FileChannel channel = out.getChannel();

                            int reads = 0;

                            // The buffer is cleared after every write, so each read can fill up to
                            // the full 40 KB; position(reads) then flip limits the channel write
                            // to exactly the bytes just read.
                            while ((reads = inputStream.read(buffer.array(),
                                    buffer.arrayOffset(), buffer.remaining())) != -1) {

                                ((Buffer) buffer).position(reads);
                                ((Buffer) buffer).flip();
                                channel.write(buffer);
                                ((Buffer) buffer).clear();

                            }
                            currentPath = null;
                        } catch (Exception e) {
                            RecorderLog.debugTagged("SR/MultiFileHelper", "out Exception e:" + e);
                            // Zeroing the time means no modified time is applied to a file that
                            // failed mid-write.
                            entryModifiedTime = 0;
                            if (out != null) {
                                // Only a file whose stream was opened is deleted, so an existing
                                // file that failed before opening stays untouched.
                                file.delete();
                            }
                        } finally {
                            if (out != null) {
                                out.close();
                            }

                            if (file.exists() && !extractedPaths.contains(file.getAbsolutePath())) {
                                extractedPaths.add(file.getAbsolutePath());
                            }
                            if (entryModifiedTime > 0) {
                                // apply the entry's modified time to the local file
                                RecorderLog.debugTagged("SR/MultiFileHelper", "setLastModified:" + entryModifiedTime
                                        + " isOk:" + file.setLastModified(entryModifiedTime) + "  path: " + file.getAbsolutePath() + " getlastModified:" + file.lastModified());
                            }

                        }
                    }

                    ++count;
                    // True when count is 999, 1999, 2999 and so on, so the store is cleared about
                    // once per thousand entries.
                    if (count % 1000 >= 999) {
                        if (callback != null)
                            callback.clear();
                    }
                    entry = inputStream.getNextEntry();


                }
            } catch (Exception e) {
                RecorderLog.debugTagged("SR/MultiFileHelper", "run: unzip mutifiles fail." + e);
            } finally {
                try {
                    CursorUtils.closeQuietly(inputStream);
                    CursorUtils.closeQuietly(pipeInput);
                    pipeInput = null;
                } catch (Exception e) {
                    RecorderLog.debugTagged("SR/MultiFileHelper", "inputStream.close()." + e);
                }
                RecorderLog.debugTagged("SR/MultiFileHelper", "end.");
            }
        }

        /**
         * Despite its name, reads the entry's extra field as a decimal string and returns that
         * number, which the caller compares with the file length. A missing extra field or text
         * that does not parse gives 0.
         */
        private long getExtraModifiedTime(ZipEntry entry) throws UnsupportedEncodingException {
            byte[] extra = entry.getExtra();
            if (extra == null) {
                return 0;
            }
            String size = new String(extra, "UTF-8");
            long lsize = 0;
            try {
                lsize = Long.parseLong(size);
            } catch (Exception e) {
                RecorderLog.logError("SR/MultiFileHelper", "getExtraModifiedTime Exception:" + e);
            }
            return lsize;
        }
    }

    /**
     * Walks directories depth first, queueing every regular file. Anything that is not a regular
     * file is recursed into, and a top-level path that is not a directory is queued as it is. If
     * listFiles returns null, nothing under that directory is queued.
     */
    private void collectFiles(LinkedBlockingQueue<File> resultQueue, File file) {
        //generate all files list to transfer
        if (file.isDirectory()) {
            final File[] list = file.listFiles();
            if (list != null) {

                for (File _file : list) {
                    if (_file.isFile()) {
                        resultQueue.add(_file);
                        RecorderLog.debugTagged("SR/MultiFileHelper", "isDirectory " + _file.getAbsolutePath() + " size = " + _file.length());
                    } else {
                        collectFiles(resultQueue, _file);
                    }
                }
            }
        } else {
            resultQueue.add(file);
            RecorderLog.debugTagged("SR/MultiFileHelper","!isDirectory" + file.getAbsolutePath()+ " size = " + file.length());
        }

    }


    public void initAsyncReader() {
        if (null != asyncReader) {
            // Closes any earlier reader before building a new one over the current queue.
            asyncReader.close2();
        }

        if (filesQueue != null) {
            RecorderLog.info("SR/MultiFileHelper", "initAsyncOperateFiles: files size = " + filesQueue.size());
            asyncReader = new AsyncFileOperator<File>(filesQueue, 20, 2, 1);
        } else {
            RecorderLog.debugTagged("SR/MultiFileHelper", "initAsyncOperateFiles: filesQueue is null.");
        }
    }

    public void initBuffers() {
        buffer = new ExposedByteArrayStream(40 * 1024);
        writer = new ChunkedZipOutputStream(buffer);
    }

    public void prepareWrite() {
        try {
            // pfds[0] is the read end handed to the unzip thread and pfds[1] the write end fed by
            // writeFiles; if creation fails, the previous streams stay in place.
            ParcelFileDescriptor[] pfds = ParcelFileDescriptor.createPipe();
            pipeInput = new ParcelFileDescriptor.AutoCloseInputStream(pfds[0]);
            pipeOutput = new ParcelFileDescriptor.AutoCloseOutputStream(pfds[1]);
        } catch (Exception e) {
            RecorderLog.logError("SR/MultiFileHelper", "prepareWrite Exception:" + e);
        }
        extractedPaths.clear();

        // The thread is only created here; writeFiles starts it when the first piece arrives.
        unzipThread = new UnzipThread();
        unzipThread.setName("UnzipStreamThread");
    }


    /**
     * Fills dataBuf with zip data and returns how many bytes it holds. It returns -1 only on the
     * call after the reader has run out, so the last data-bearing call can still return a positive
     * count.
     */
    public int readFiles(byte[] dataBuf) {

        boolean resultT = entriesRemaining;
        if (!resultT) {
            RecorderLog.debugTagged("SR/MultiFileHelper", "readFiles: end of file list 2,resultT=" + resultT);
            return -1;
        }

        // The stream that writer wraps is pointed at dataBuf and emptied, so entry headers from
        // putNextEntry land in the caller's array.
        buffer.setCount(0);
        buffer.setBuffer(dataBuf);

        int total_length = dataBuf.length;
        // a new entry is only started while at least 5150 bytes are still free
        int buffer_left = total_length - 5150;
        try {
            while (buffer.getCount() < (newFile ? buffer_left : total_length)) {
                if (newFile) {
                    newFile = false;
                    currentEntity = asyncReader.getFileEntity(); //获取下一个文件信息

                    if (currentEntity != null && currentEntity.getEntry() != null) {
                        if (null != callback && null != currentEntity.getEntry().getName()) {
                            // The entry's CRC field is set to the long stored under the entry
                            // name.
                            currentEntity.getEntry().setCrc(callback.getLong(currentEntity.getEntry().getName()));
                        }
                        RecorderLog.debugTagged("SR/MultiFileHelper", "readFiles fileEntity "+currentEntity.getEntry().describe());
                        writer.putNextEntry(currentEntity.getEntry());//已开始读当前文件
                        currentStream = (InputStream) currentEntity.getStream();

                    } else {
                        RecorderLog.debugTagged("SR/MultiFileHelper", "readFiles fileEntity else");
                        entriesRemaining = false; //no file for read
                        break;
                    }
                } else {
                    RecorderLog.debugTagged("SR/MultiFileHelper", "readFiles bNewFile else");
                    // File content is read straight into dataBuf after whatever is already there,
                    // then the count is advanced by hand.
                    int bytes = currentStream.read(dataBuf, buffer.getCount(),
                            total_length - buffer.getCount());

                    /** end of current file*/
                    if (bytes == -1) {
                        // At the end of a file, its handle goes back to the reader for closing and
                        // the next loop turn opens the next file.
                        newFile = true;
                        asyncReader.enqueueForClose(currentEntity);
                        currentEntity = null;
                    } else
                        buffer.setCount(buffer.getCount() + bytes);
                }
            }
        } catch (Exception e) {


            // On failure the open file is handed back for closing and the bytes gathered so far
            // are still returned.
            if (null != currentEntity) {
                asyncReader.enqueueForClose(currentEntity);
            }
            RecorderLog.logError("SR/MultiFileHelper", "readFiles Exception" + e);
        }
        return buffer.getCount();
    }

    public void onProgress(int percent) {

    }

    public void setCallback(KeyValueStore callback) {
        this.callback = callback;
    }


    /**
     * The first call starts the unzip thread so it is draining the pipe while data is written.
     * Pipe writes can block until the thread reads, so it must be running first.
     */
    public void writeFiles(byte[] bytes, int offset, int len) {
        try {
            if (!unzipThread.isAlive()) {
                unzipThread.start();
            }
            pipeOutput.write(bytes, offset, len);
        } catch (Exception e) {
            RecorderLog.logError("SR/MultiFileHelper", "writeFiles Exception:" + e);
        }
    }

    public void writeFinish(int result) {
        RecorderLog.debugTagged("SR/MultiFileHelper", "writeFinish code:" + result);
        if (pipeOutput != null) {
            try {
                // Closing the write end lets the unzip thread see end of stream and finish.
                pipeOutput.flush();
                pipeOutput.close();
            } catch (IOException e) {
                RecorderLog.logError("SR/MultiFileHelper", "writeFinish error." + e);
            }
        }
        //接收文件失败，删除当前未写完的文件
        if (result != 0 && null != currentPath) {
            try {
                File file = new File(currentPath);
                boolean isDelete = file.delete();
                RecorderLog.debugTagged("SR/MultiFileHelper", "writeFinish deleteFilepath:" + currentPath + " delete:" + isDelete);
            } catch (Exception e) {
                RecorderLog.logError("SR/MultiFileHelper", "writeFinish deleteFilepath: error." + e);
            }
        }
    }
}

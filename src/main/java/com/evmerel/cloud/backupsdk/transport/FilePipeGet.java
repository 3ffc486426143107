/*
 * Receives one file or directory from a peer over a stream pair and writes it under
 * PathUtils.CLOUD_TRANS_FILE_PATH. writeFileToSdk drives the exchange: it reads a WRITE packet,
 * parses it with parseFileInfo, checks that the resolved path stays inside the base directory and
 * answers REQUEST_TRUE. For a regular file it then reads a DATA packet, skips its header, keeps
 * reading raw chunks until the declared size is reached, and ends with REQUEST_END. All parsing
 * works on the single inherited buffer, so each read overwrites what the previous one held;
 * getCopyToCloudAbsPath parses a READ packet in that same buffer.
 */
package com.evmerel.cloud.backupsdk.transport;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmerel.cloud.backupsdk.ErrorInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.LocalFileInfo;
import com.evmerel.cloud.backupsdk.utils.CloseUtils;
import com.evmerel.cloud.backupsdk.utils.FileUtils;
import com.evmerel.cloud.backupsdk.utils.PathUtils;
import com.evmerel.cloud.backupsdk.utils.SdkLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.charset.StandardCharsets;

/**
 * 备份恢复文件用的读回调
 *
 */
public class FilePipeGet extends PipeGet {
    private static final String TAG = "FilePipeGet";
    /**
     * The capacity caps one read, so each chunk of file data written per loop pass is at most 64
     * KB.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    public FilePipeGet() {
        super(BUFFER_SIZE);
    }

    @Override
    public ErrorInfo read(InputStream inputStream) {
        ErrorInfo errInfo = super.read(inputStream);
        if (!errInfo.isSuccess()) {
            return errInfo;
        }

        ((Buffer) mByteBuffer).position(0);
        // The cached opt code is what isWrite and isData test in writeFileToSdk.
        mOpt = mByteBuffer.getChar();
        return errInfo;
    }

    /**
     * 从保存于ByteBuffer中的数据当中获取文件信息。<br>
     * 包的格式依次为:<br>
     * Opt(char, WRITE) | IsDir(int) | PathLen(int) | Path(String) | DateAdded(long) | DateModified(long) | Size(long)
     *
     * @return 文件的相关信息
     */
    public LocalFileInfo parseFileInfo() {
        ((Buffer) mByteBuffer).position(0);
        // Rewinding first lets the parse work from whatever position read left behind.
        char opt = mByteBuffer.getChar();
        boolean isDir = false;
        if (OPT.WRITE == opt) {
            // A value of 1 marks a directory; any other value means a regular file.
            isDir = mByteBuffer.getInt() == 1;
            int pathLen = mByteBuffer.getInt();
            // The path is decoded straight from the backing array, and new String does not move
            // the buffer position, so the path is skipped explicitly below.
            String absolutePath =
                new String(
                    mByteBuffer.array(), mByteBuffer.position(), pathLen, StandardCharsets.UTF_8);
            // Moves past the path so the three longs are read from the right offset; for example,
            // a 10-byte path starting at byte 10 (2 + 4 + 4) ends at 19, and dateAdded is read
            // from byte 20.
            int position = mByteBuffer.position() + pathLen;
            ((Buffer) mByteBuffer).position(position);

            long dateAdded = mByteBuffer.getLong();
            long dateModified = mByteBuffer.getLong();
            long size = mByteBuffer.getLong();

            LocalFileInfo fileInfo = new LocalFileInfo();
            fileInfo.setAbsolutePath(absolutePath);
            fileInfo.setDateAdded(dateAdded);
            fileInfo.setDateModified(dateModified);
            fileInfo.setSize(size);
            fileInfo.setDir(isDir);

            return fileInfo;
        }
        // Any opt other than WRITE yields null, which writeFileToSdk reports as -30048.
        return null;
    }

    /**
     * 从保存于ByteBuffer中的数据当中获取拷贝到云空间的文件的绝对路径。<br>
     * 包的格式依次为:<br>
     * Opt(char, READ) | PathLen(int) | Path(String)
     *
     * @return 文件路径
     */
    public String getCopyToCloudAbsPath() {
        ((Buffer) mByteBuffer).position(0);
        char opt = mByteBuffer.getChar();
        // Any opt other than READ returns null; the buffer position is not advanced past the path.
        if (OPT.READ == opt) {
            int byteLen = mByteBuffer.getInt();
            return new String(
                mByteBuffer.array(), mByteBuffer.position(), byteLen, StandardCharsets.UTF_8);
        } else {
            return null;
        }
    }

    public int getAvailableSize() {
        // read sets the limit to the number of bytes actually received, so this is the size of the
        // last chunk, not the capacity.
        return mByteBuffer.limit();
    }

    /**
     * 从客户端获取文件写入SD卡当中
     *
     * @param loopIndex   当前文件为第几次传输的标志
     * @param outputStream 回复客户端的输出流
     * @param inputStream  读取客户端数据的输入流
     */
    public ErrorInfo writeFileToSdk(int loopIndex, OutputStream outputStream, InputStream inputStream) {

        // The first packet must be a WRITE packet describing the file; anything else returns
        // -30054.
        ErrorInfo errorInfo = read(inputStream);
        if (!errorInfo.isSuccess()) {
            SdkLog.e(TAG, loopIndex, "writeFileToSdk read failed");
            return errorInfo;
        }

        if (!isWrite()) {
            return new ErrorInfo(-30054, "writeFileToSdk mOpt err " + mOpt);
        }

        LocalFileInfo localFileInfo = parseFileInfo();
        if (localFileInfo == null || TextUtils.isEmpty(localFileInfo.getAbsolutePath())) {
            return new ErrorInfo(-30048, "writeFileToSdk parse failed");
        }

        String srcAbsolutePath = localFileInfo.getAbsolutePath();
        boolean isDir = localFileInfo.isDir();
        long dateModified = localFileInfo.getDateModified();
        long fileSize = localFileInfo.getSize();

        // The source path is appended directly to the base, so "/a/b" becomes the base followed by
        // "/a/b".
        String destAbsolutePath = PathUtils.CLOUD_TRANS_FILE_PATH + srcAbsolutePath;
        try {
            // The canonical-path check rejects paths that leave the base directory through ".." or
            // symbolic links.
            if (!isInsideBaseDir(PathUtils.CLOUD_TRANS_FILE_PATH, destAbsolutePath)) {
                return new ErrorInfo(-30048, "writeFileToSdk invalid path " + srcAbsolutePath);
            }
        } catch (IOException e) {
            return new ErrorInfo(-30048, "writeFileToSdk resolve path failed " + e);
        }
        SdkLog.i(TAG, loopIndex, "writeFileToSdk " + destAbsolutePath + ", isDir " + isDir
            + ", modified " + dateModified + ", size = " + fileSize);

        // The directory's time is set only when it is newly created; an existing directory keeps
        // its own time.
        if (isDir) {
            File dirFile = new File(destAbsolutePath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
                dirFile.setLastModified(dateModified);
            }
        }

        // 发送确认接收消息到客户端
        try {
            // The peer waits for this confirmation before sending content; for directories the
            // exchange stops here, with no data packets.
            PipePost.REQUEST_TRUE.call(outputStream);
        } catch (IOException e) {
            return new ErrorInfo(-30049, "writeFileToSdk apk callback failed " + e);
        }

        if (isDir) {
            return new ErrorInfo(1, "");
        }

        // 等待客户端发送的第一批数据
        errorInfo = read(inputStream);
        if (!errorInfo.isSuccess()) {
            return errorInfo;
        }

        // read left the position at 2, so getInt reads the header length that follows the opt.
        // Skipping 6 bytes (2-byte opt plus 4-byte length field) plus that length lands on the
        // first content byte. With the 8-byte offset header from FilePipePost.embedData, content
        // starts at byte 14, and remaining is the number of bytes read minus 14.
        if (isData()) {
            int dataLength = mByteBuffer.getInt();
            ((Buffer) mByteBuffer).position(dataLength + 6);
            long writtenSize = mByteBuffer.remaining();
            SdkLog.i(TAG, loopIndex, "writeFileToSdk first remaining " + writtenSize);

            if (writtenSize < 0) {
                return new ErrorInfo(-30047, "writeFileToSdk data failed");
            }

            try {
                File destFile = new File(destAbsolutePath);
                // An existing file is deleted first because "rw" mode keeps old bytes past the new
                // end, so a shorter incoming file would keep a stale tail. Otherwise missing
                // parent directories are created so that opening the file does not fail.
                if (destFile.exists()) {
                    FileUtils.delete(destFile);
                } else {
                    File parentFile = destFile.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                }
                RandomAccessFile writeFile = getRandomAccessFile(destAbsolutePath);
                // The channel writes from the current position to the limit, so only the content
                // of the first packet reaches the file. Each write advances the file pointer, so
                // later chunks are appended.
                writeFile.getChannel().write(mByteBuffer);

                // 继续读取剩余数据，直至写入大小达到文件实际大小
                long totalToWrite = localFileInfo.getSize();
                if (writtenSize < totalToWrite) {
                    while (writtenSize < totalToWrite) {
                        // Later packets carry raw content with no opt or header, so the position
                        // is reset to 0 and the whole received chunk is written.
                        ErrorInfo remainErrorInfo = read(inputStream);
                        ((Buffer) mByteBuffer).position(0);
                        if (remainErrorInfo.isSuccess()) {
                            long curAvailableSize = getAvailableSize();
                            if (curAvailableSize <= 0) {
                                return new ErrorInfo(-30051,
                                    "writeFileToSdk curAvailableSize err");
                            }
                            SdkLog.i(TAG, loopIndex,
                                "writeFileToSdk next read " + mByteBuffer.remaining()
                                    + ", curAvailableSize " + curAvailableSize);
                            // Counts bytes received, and the loop ends once the count reaches or
                            // passes the declared size. For example, a 150000-byte file with a
                            // 65536-byte first read gives 65522 content bytes; reads of 65536 and
                            // then 18942 bytes reach 150000 exactly.
                            writtenSize += curAvailableSize;
                            writeFile.getChannel().write(mByteBuffer);
                        } else {
                            return new ErrorInfo(-30050,
                                "writeFileToSdk read content remaining failed, " + remainErrorInfo);
                        }
                    }
                }

                // The modification time comes from the WRITE packet, so the received file keeps
                // the sender's time.
                destFile.setLastModified(localFileInfo.getDateModified());
                CloseUtils.close(writeFile);
                long fileSizeTmp = destFile.length();
                SdkLog.i(TAG, loopIndex, "writeFileToSdk one finish " + destAbsolutePath
                    + ", isDir " + destFile.isDirectory() + ", size = " + fileSizeTmp);

            } catch (FileNotFoundException e) {
                return new ErrorInfo(-30052, "writeFileToSdk file not found " + e);
            } catch (IOException e) {
                return new ErrorInfo(-30053, "writeFileToSdk file io errr " + e);
            }
        } else {
            return new ErrorInfo(-30055, "writeFileToSdk file not data, is " + mOpt);
        }

        // 通知客户端一个文件传输结束
        try {
            // A failure to send the end notice is ignored, because the file is already complete on
            // disk and success is still returned.
            PipePost.REQUEST_END.call(outputStream);
        } catch (IOException e) {
            // Ignore it
        }
        // Code 1 is the same value read returns on success.
        return new ErrorInfo(1, "");
    }

    /**
     * An empty base means no restriction and returns true. A separator is appended to the base so
     * that a sibling sharing its prefix, such as the base name followed by "x", is not accepted.
     */
    private static boolean isInsideBaseDir(String baseDir, String path) throws IOException {
        if (TextUtils.isEmpty(baseDir)) {
            return true;
        }
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(basePrefix);
    }

    @NonNull
    private static RandomAccessFile getRandomAccessFile(String destAbsolutePath) throws FileNotFoundException {
        // "rw" creates the file if it is missing; if the file cannot be opened or created,
        // FileNotFoundException is thrown and the caller maps it to -30052.
        return new RandomAccessFile(destAbsolutePath, "rw");
    }


}

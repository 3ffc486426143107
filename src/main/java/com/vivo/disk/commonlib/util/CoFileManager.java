/*
 * Builds an UploadFileDetailInfo for a local path, classifying the file by extension and filling
 * in MIME type, size, timestamps, dimensions, orientation and duration. getFileDetailInfo first
 * looks the path up in the external MediaStore files table and, when a row matches, reads the
 * metadata from that row. If there is no row or reading it throws, the same fields are derived
 * from the file itself through EXIF, bitmap bounds and MediaUtils. Both routes take the category
 * from getFileCategoryFromExt, which checks picture, video, document and audio extensions in that
 * order. The instance is a lazily created singleton that holds no per-file state.
 */
package com.vivo.disk.commonlib.util;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vivo.disk.CoApplication;
import com.vivo.disk.um.uploadlib.module.UploadFileDetailInfo;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The class to get file detail info
 */
public class CoFileManager {

    private static final String TAG = "CoFileManager";
    /**
     * Set once by getInstance; the class keeps no other instance state, so one object serves every
     * caller.
     */
    private static CoFileManager sFileManager;

    private CoFileManager() {
    }

    /**
     * Prefers the EXIF date (read only on Android S and later), then the file's modification time,
     * then the current time. The values -1 and 0 count as absent, and File.lastModified returns 0
     * for a missing file.
     */
    private long getCreateTime(String path) {
        long currentTimeMillis = System.currentTimeMillis();
        if (path == null) {
            return currentTimeMillis;
        }
        File file = new File(path);
        long lastModified = file.lastModified();
        // The ExifInterface constructor throws for unreadable files; the error is logged and the
        // modification time is kept.
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The EXIF date replaces the modification time only when the file has one.
                long exifTime = exifInterface.getDateTime();
                if (exifTime != -1 && exifTime != 0) {
                    lastModified = exifTime;
                }
            }
        } catch (Exception e) {
            UmLog.e(TAG, "getCreateTime error", e);
        }
        // Checked again because the EXIF value may not have replaced the file time, and the file
        // time itself can be 0.
        if (lastModified != -1 && lastModified != 0) {
            return lastModified;
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * Decodes only the bounds, so no pixels are allocated. The result is a one-entry map from
     * width to height, and BitmapFactory reports -1 for both when the file cannot be decoded.
     */
    private Map<Integer, Integer> getImageFileWidthAndHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        Map<Integer, Integer> map = new HashMap<>();
        map.put(width, height);
        return map;
    }

    public static CoFileManager getInstance() {
        // Double-checked locking: the outer check avoids taking the lock once the instance exists,
        // and the inner check stops two threads that both saw null from creating two objects.
        if (sFileManager == null) {
            synchronized (CoFileManager.class) {
                if (sFileManager == null) {
                    sFileManager = new CoFileManager();
                }
            }
        }
        return sFileManager;
    }

    private MediaUtils.VideoInfo getVideoInfo(String path) throws IOException {
        return MediaUtils.getVideoInfo(path);
    }

    /**
     * The limit is Integer.MAX_VALUE seconds expressed in milliseconds, 2147483647000; the 1000L
     * operand keeps the product in long arithmetic so it does not overflow int.
     */
    private boolean isUnvalidTime(long time) {
        return time > Integer.MAX_VALUE * 1000L;
    }

    /**
     * Fallback used when MediaStore gives no usable row: the MIME type and category come from the
     * name's extension, and everything else is read from the file at path.
     */
    private void setFileDetailFromPath(UploadFileDetailInfo info, String path, String fileName) throws IOException {
        UmLog.v(TAG, "setCacheFileInfoFromPath:" + fileName);
        info.setMimeType(getMimeTypeFromExt(fileName));
        int category = getFileCategoryFromExt(fileName);
        info.setMetaType(category);
        switch (category) {
            case FileCategory.CATEGORY_PICTURE:
                info.setOrientation(getOrientation(path));
                info.setCreateTime(getCreateTime(path));
                int width = 0;
                int height = 0;
                // Only the first entry is read; width and height stay 0 if the map is empty.
                Map<Integer, Integer> pictureMap = getImageFileWidthAndHeight(path);
                if (pictureMap.size() > 0) {
                    Iterator<Map.Entry<Integer, Integer>> iterator = pictureMap.entrySet().iterator();
                    if (iterator.hasNext()) {
                        Map.Entry<Integer, Integer> next = iterator.next();
                        width = next.getKey();
                        height = next.getValue();
                    }
                }
                info.setWidth(width);
                info.setHeight(height);
                break;
            case FileCategory.CATEGORY_VIDEO:
                // An IOException from MediaUtils propagates, and getFileDetailInfo wraps it in a
                // new IOException.
                MediaUtils.VideoInfo videoInfo = getVideoInfo(path);
                info.setDuration(videoInfo.getDuration());
                info.setCreateTime(getCreateTime(path));
                info.setWidth(videoInfo.getWidth());
                info.setHeight(videoInfo.getHeight());
                break;
            case FileCategory.CATEGORY_AUDIO:
                // Audio reuses the video helper only for its duration.
                info.setDuration(getVideoInfo(path).getDuration());
                break;
            default:
                break;
        }
    }

    /**
     * Expects the cursor to be positioned on the matching row. Any column missing from the cursor
     * makes getColumnIndexOrThrow throw; getFileDetailInfo then falls back to
     * setFileDetailFromPath, which sets the same fields again.
     */
    private void setFileDetailInfoFromCursor(UploadFileDetailInfo info, Cursor cursor, String fileName) {
        UmLog.v(TAG, "setFileDetailInfoFromCursor:" + fileName);
        info.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE)));
        int category = getFileCategoryFromExt(fileName);
        info.setMetaType(category);
        String path;
        switch (category) {
            case FileCategory.CATEGORY_PICTURE:
                long pictureCreateTime = cursor
                    .getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                // A date taken of 0 or less counts as missing; the fallback uses the path that
                // getFileDetailInfo stored earlier.
                if (pictureCreateTime > 0) {
                    info.setCreateTime(pictureCreateTime);
                } else {
                    path = info.getPath();
                    long createTime = getCreateTime(path);
                    info.setCreateTime(createTime);
                }
                info.setOrientation(
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION)));
                int pictureWidth = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH));
                int pictureHeight = cursor
                    .getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT));
                String resolution = getResolution(pictureWidth, pictureHeight);
                info.setWidth(pictureWidth);
                info.setHeight(pictureHeight);
                break;
            case FileCategory.CATEGORY_VIDEO:
                long videoCreateTime = cursor
                    .getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                if (videoCreateTime > 0) {
                    info.setCreateTime(videoCreateTime);
                } else {
                    path = info.getPath();
                    long createTime = getCreateTime(path);
                    info.setCreateTime(createTime);
                }
                info.setDuration(
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                int videoWidth = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH));
                int videoHeight = cursor
                    .getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT));
                int orientation =
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.ORIENTATION));
                info.setWidth(videoWidth);
                info.setHeight(videoHeight);
                break;
            case FileCategory.CATEGORY_AUDIO:
                info.setDuration(
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                break;
            default:
                break;
        }
    }

    /**
     * Lowercases the name and returns the text after the last dot, or after the second-to-last dot
     * when the part before the last dot ends in ".tar". For example, "Photo.JPG" gives "jpg",
     * "a.tar.gz" gives "tar.gz" and "README" gives null.
     */
    public String getExtFromName(String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            return null;
        }
        String ext = null;
        String str = fileName.toLowerCase();
        int pos = str.lastIndexOf(".");
        if (pos >= 0) {
            // ext keeps its leading dot here; the dot is stripped at the end.
            ext = str.substring(pos);
            String fileUntarName = str.substring(0, pos);
            if (fileUntarName != null && fileUntarName.length() > 0) {
                pos = fileUntarName.lastIndexOf(".");
                if (pos >= 0) {
                    String fileUntarExt = fileUntarName.substring(pos);
                    // fileUntarExt keeps its leading dot, e.g. ".tar" for "x.tar.gz"
                    if (fileUntarExt != null && fileUntarExt.length() > 0 && ".tar"
                        .equalsIgnoreCase(fileUntarExt)) {
                        ext = str.substring(pos);
                    }
                }
            }
        }
        // Drops the dot. For a name ending in a dot the result stays "." because its length is 1,
        // and a name like ".bashrc" gives "bashrc".
        if (ext != null && ext.length() > 1) {
            ext = ext.substring(1);
        }
        return ext;
    }

    /**
     * Checks run in a fixed order, so an extension the table lists in more than one group gets the
     * first matching category; a name with no extension gives CATEGORY_NONE.
     */
    public int getFileCategoryFromExt(String fileName) {
        String extStr = getExtFromName(fileName);
        if (TextUtils.isEmpty(extStr)) {
            return FileCategory.CATEGORY_NONE;
        }
        if (isImageFileByExt(extStr)) {
            return FileCategory.CATEGORY_PICTURE;
        } else if (isVideoFileByExt(extStr)) {
            return FileCategory.CATEGORY_VIDEO;
        } else if (isDocumentFileByExt(extStr)) {
            return FileCategory.CATEGORY_DOCUMENT;
        } else if (isAudioFileByExt(extStr)) {
            return FileCategory.CATEGORY_AUDIO;
        }
        return FileCategory.CATEGORY_NONE;
    }

    /**
     * Returns null for an empty path or a path that does not exist. A directory gets only its
     * name, path and modification time, with no length or media fields.
     */
    public UploadFileDetailInfo getFileDetailInfo(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        UploadFileDetailInfo info = new UploadFileDetailInfo();

        String fileName = file.getName();
        info.setFileName(fileName);
        info.setPath(path);
        info.setFileDateModified(file.lastModified());
        boolean isDirectory = file.isDirectory();
        if (isDirectory) {
            return info;
        }
        info.setLength(file.length());

        // Looks up the exact path string in the DATA column of the external files table.
        Uri uri = MediaStore.Files.getContentUri("external");
        Uri contentUri = uri;
        String[] projection = {MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.DATE_TAKEN};
        Cursor cursor = null;
        boolean hasGotInfo = false;
        try {
            cursor = CoApplication.getApplication().getContentResolver()
                .query(contentUri, projection, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{path}, null);
            // getCount above 0 guarantees that moveToFirst lands on a row; only that first row is
            // read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                setFileDetailInfoFromCursor(info, cursor, fileName);
                hasGotInfo = true;
            }
        } catch (Exception e) {
            // Query or column errors are logged and leave hasGotInfo false, so the path-based
            // route runs.
            UmLog.w(TAG, "get file info from external error!", e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            CloseUtils.close(cursor);
        }
        if (!hasGotInfo) {
            try {
                // Any failure here, runtime exceptions included, is rethrown as IOException, so
                // callers see one checked type.
                setFileDetailFromPath(info, path, fileName);
            } catch (Exception e) {
                UmLog.e(TAG, "get file info from external error!", e);
                throw new IOException(e);
            }
        }
        return info;
    }

    public String getMimeTypeFromExt(String fileName) {
        return ExtensionMappingTable.getMimeTypeByExt(getExtFromName(fileName));
    }

    /**
     * Maps the EXIF orientation tag to degrees; mirrored, normal or undefined tags and an
     * unreadable file all give 0.
     */
    public int getOrientation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            UmLog.e(TAG, "get ExifInterface error", e);
        }
        int orientation = 0;
        if (exif != null) {
            // Yields ORIENTATION_UNDEFINED when the tag is absent.
            int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    break;
            }
        }
        return orientation;
    }

    /**
     * For 1920 and 1080 this gives "1920x1080".
     */
    public String getResolution(int width, int height) {
        return width + "x" + height;
    }

    /**
     * The is* helpers below compare the extension without regard to case; equalsIgnoreCase returns
     * false for null, so a null extension matches nothing.
     */
    public boolean isApkFile(String ext) {
        if (FileCategory.EXT_APK.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    /**
     * Null and empty extensions are rejected before the table lookup.
     */
    public boolean isAudioFileByExt(String ext) {
        if (ext != null && ext.length() > 0) {
            return ExtensionMappingTable.isAudioFile(ext);
        }
        return false;
    }

    /**
     * The compound forms "tar.gz" and "tar.bz2" match what getExtFromName returns for such names.
     */
    public boolean isCompressedFile(String ext) {
        if (ext == null || ext.length() <= 0) {
            return false;
        }
        if (FileCategory.EXT_RAR.equalsIgnoreCase(ext) || FileCategory.EXT_ZIP.equalsIgnoreCase(ext)
                || FileCategory.EXT_AR.equalsIgnoreCase(ext) || FileCategory.EXT_CPIO.equalsIgnoreCase(ext)
                || FileCategory.EXT_JAR.equalsIgnoreCase(ext) || FileCategory.EXT_TAR.equalsIgnoreCase(ext)
                || FileCategory.EXT_TAR_GZ.equalsIgnoreCase(ext) || FileCategory.EXT_TGZ.equalsIgnoreCase(ext)
                || FileCategory.EXT_GZ.equalsIgnoreCase(ext) || FileCategory.EXT_TAR_BZ2.equalsIgnoreCase(ext)
                || FileCategory.EXT_TBZ2.equalsIgnoreCase(ext) || FileCategory.EXT_BZ2.equalsIgnoreCase(ext)
                || FileCategory.EXT_7Z.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public boolean isCsvFile(String ext) {
        if (FileCategory.EXT_CSV.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public boolean isDocFile(String ext) {
        if (FileCategory.EXT_DOC.equalsIgnoreCase(ext) || FileCategory.EXT_DOCX.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public boolean isDocumentFileByExt(String ext) {
        return ExtensionMappingTable.isDocumentFile(ext);
    }

    public boolean isHtmlFile(String ext) {
        return FileCategory.EXT_HTML.equalsIgnoreCase(ext) || FileCategory.EXT_HTM.equalsIgnoreCase(ext);
    }

    public boolean isImageFileByExt(String ext) {
        if (ext != null && ext.length() > 0) {
            return ExtensionMappingTable.isImageFile(ext);
        }
        return false;
    }

    public boolean isPdfFile(String ext) {
        if (FileCategory.EXT_PDF.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public boolean isPptFile(String ext) {
        return FileCategory.EXT_PPT.equalsIgnoreCase(ext) || FileCategory.EXT_PPTX.equalsIgnoreCase(ext);
    }

    public boolean isReadFile(String ext) {
        return FileCategory.EXT_UMD.equalsIgnoreCase(ext) || FileCategory.EXT_CHM.equalsIgnoreCase(ext)
                || FileCategory.EXT_EPUB.equalsIgnoreCase(ext) || FileCategory.EXT_EBK3.equalsIgnoreCase(ext);
    }

    public boolean isSmsFile(String ext) {
        if (FileCategory.EXT_SMS.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public boolean isTsFile(String ext) {
        if (FileCategory.EXT_TS.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public boolean isTxtFile(String ext) {
        if (FileCategory.EXT_TXT.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public boolean isVcfFile(String ext) {
        if (FileCategory.EXT_VCF.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public boolean isVcsFile(String ext) {
        if (FileCategory.EXT_VCS.equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public boolean isVideoFileByExt(String ext) {
        if (ext != null && ext.length() > 0) {
            return ExtensionMappingTable.isVideoFile(ext);
        }
        return false;
    }

    public boolean isXlsFile(String ext) {
        return FileCategory.EXT_XLS.equalsIgnoreCase(ext) || FileCategory.EXT_XLSX.equalsIgnoreCase(ext);
    }

    /**
     * Category codes are the values passed to setMetaType; the extension constants are lowercase
     * and have no dot, matching getExtFromName output.
     */
    private static class FileCategory {

        public static final int CATEGORY_PICTURE = 1;
        public static final int CATEGORY_VIDEO = 2;
        public static final int CATEGORY_DOCUMENT = 3; // document(txt, html, doc, xsl, ppt, pps, pdf, docx ...)
        public static final int CATEGORY_AUDIO = 4; // audio(mp3, wma, ogg, wav, mid ...)
        /**
         * Used when there is no extension or no known group matches.
         */
        public static final int CATEGORY_NONE = 99;

        static final String EXT_7Z = "7z";
        static final String EXT_AR = "ar";
        static final String EXT_APK = "apk";
        static final String EXT_BZ2 = "bz2";
        static final String EXT_CHM = "chm";
        static final String EXT_CPIO = "cpio";
        static final String EXT_CSV = "csv";
        static final String EXT_DOC = "doc";
        static final String EXT_DOCX = "docx";
        static final String EXT_EPUB = "epub";
        static final String EXT_EBK3 = "ebk3";
        static final String EXT_GZ = "gz";
        static final String EXT_HTM = "htm";
        static final String EXT_HTML = "html";
        static final String EXT_JAR = "jar";
        static final String EXT_PDF = "pdf";
        static final String EXT_PPT = "ppt";
        static final String EXT_PPTX = "pptx";
        static final String EXT_RAR = "rar";
        static final String EXT_SMS = "sms";
        static final String EXT_TAR = "tar";
        static final String EXT_TAR_BZ2 = "tar.bz2";
        static final String EXT_TAR_GZ = "tar.gz";
        static final String EXT_TBZ2 = "tbz2";
        static final String EXT_TGZ = "tgz";
        static final String EXT_TS = "ts";
        static final String EXT_TXT = "txt";
        static final String EXT_UMD = "umd";
        static final String EXT_VCF = "vcf";
        static final String EXT_VCS = "vcs";
        static final String EXT_XLS = "xls";
        static final String EXT_XLSX = "xlsx";
        static final String EXT_ZIP = "zip";
    }
}

/*
 * Maps bare file extensions to a MIME string and a FileCategoryType value through a static table
 * that is filled once, when the class is initialized. getFileType is the single lookup that the
 * four category tests and getMimeTypeByExt all go through, so they share its rules: the key must
 * match exactly, with no leading dot and in the lowercase form the table uses. An unknown or empty
 * extension gives null from getFileType, false from each is...File test, and "" from
 * getMimeTypeByExt. The category is set per extension and does not follow from the MIME prefix.
 */
package com.vivo.disk.commonlib.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Map;

public class ExtensionMappingTable {
    /**
     * Written only from the static block through addFileType, and no method writes to it
     * afterwards. getFileType hands out the same FileType objects that are stored here.
     */
    private static Map<String, FileType> sMap;

    static {
        sMap = new ArrayMap<String, FileType>();

        // The order of calls does not affect lookups, but put replaces, so adding an extension
        // twice would silently override the earlier pair. Several extensions share one MIME string
        // (jpeg and jpg both give image/jpeg), so the table cannot be inverted to find one
        // extension from a MIME type.
        addFileType("3g2", "video/3gpp2", FileCategoryType.TYPE_VIDEO);
        addFileType("3gp", "video/3gpp", FileCategoryType.TYPE_VIDEO);
        addFileType("3gpp", "video/3gpp", FileCategoryType.TYPE_VIDEO);
        addFileType("3gpp2", "video/3gpp2", FileCategoryType.TYPE_VIDEO);
        addFileType("amr", "audio/amr", FileCategoryType.TYPE_AUDIO);
        addFileType("awb", "audio/amr-wb", FileCategoryType.TYPE_AUDIO);
        // Anything that is not image, video, document or audio is TYPE_OTHER; no entry in this
        // table uses TYPE_DEFAULT.
        addFileType("apk", "application/vnd.android.package-archive", FileCategoryType.TYPE_OTHER);
        addFileType("asf", "video/x-ms-asf", FileCategoryType.TYPE_VIDEO);
        addFileType("avi", "video/x-msvideo", FileCategoryType.TYPE_VIDEO);
        addFileType("bin", "application/octet-stream", FileCategoryType.TYPE_OTHER);
        addFileType("bmp", "image/bmp", FileCategoryType.TYPE_IMAGE);
        addFileType("c", "text/plain", FileCategoryType.TYPE_OTHER);
        addFileType("class", "application/octet-stream", FileCategoryType.TYPE_OTHER);
        addFileType("conf", "text/plain", FileCategoryType.TYPE_OTHER);
        addFileType("cpp", "text/plain", FileCategoryType.TYPE_OTHER);
        addFileType("doc", "application/msword", FileCategoryType.TYPE_DOCUMENT);
        addFileType("exe", "application/octet-stream", FileCategoryType.TYPE_OTHER);
        addFileType("gif", "image/gif", FileCategoryType.TYPE_IMAGE);
        addFileType("gtar", "application/x-gtar", FileCategoryType.TYPE_OTHER);
        addFileType("gz", "application/x-gzip", FileCategoryType.TYPE_OTHER);
        addFileType("h", "text/plain", FileCategoryType.TYPE_OTHER);
        addFileType("htm", "text/html", FileCategoryType.TYPE_OTHER);
        addFileType("html", "text/html", FileCategoryType.TYPE_OTHER);
        addFileType("jar", "application/java-archive", FileCategoryType.TYPE_OTHER);
        addFileType("java", "text/plain", FileCategoryType.TYPE_OTHER);
        addFileType("jpeg", "image/jpeg", FileCategoryType.TYPE_IMAGE);
        addFileType("jpg", "image/jpeg", FileCategoryType.TYPE_IMAGE);
        addFileType("js", "application/x-javascript", FileCategoryType.TYPE_OTHER);
        addFileType("log", "text/plain", FileCategoryType.TYPE_OTHER);
        // m3u, m4b and m4p have audio/ MIME strings yet are TYPE_OTHER, so isAudioFile returns
        // false for them while getMimeTypeByExt still gives the audio/ string.
        addFileType("m3u", "audio/x-mpegurl", FileCategoryType.TYPE_OTHER);
        addFileType("m4a", "audio/mp4a-latm", FileCategoryType.TYPE_AUDIO);
        addFileType("m4b", "audio/mp4a-latm", FileCategoryType.TYPE_OTHER);
        addFileType("m4p", "audio/mp4a-latm", FileCategoryType.TYPE_OTHER);
        addFileType("m4u", "video/vnd.mpegurl", FileCategoryType.TYPE_OTHER);
        addFileType("m4v", "video/x-m4v", FileCategoryType.TYPE_VIDEO);
        addFileType("mka", "audio/x-matroska", FileCategoryType.TYPE_AUDIO);
        addFileType("mkv", "video/x-matroska", FileCategoryType.TYPE_VIDEO);
        addFileType("mov", "video/quicktime", FileCategoryType.TYPE_VIDEO);
        addFileType("mp1", "audio/mpeg", FileCategoryType.TYPE_AUDIO);
        addFileType("mp2", "audio/x-mpeg", FileCategoryType.TYPE_AUDIO);
        addFileType("mp3", "audio/x-mpeg", FileCategoryType.TYPE_AUDIO);
        addFileType("mp4", "video/mp4", FileCategoryType.TYPE_VIDEO);
        addFileType("mpc", "application/vnd.mpohun.certificate", FileCategoryType.TYPE_OTHER);
        // mpe and mpg4 are TYPE_OTHER, while mpeg, mpg and mp4, which have the same MIME strings,
        // are TYPE_VIDEO; isVideoFile("mpe") is false and isVideoFile("mpeg") is true.
        addFileType("mpe", "video/mpeg", FileCategoryType.TYPE_OTHER);
        addFileType("mpeg", "video/mpeg", FileCategoryType.TYPE_VIDEO);
        addFileType("mpg", "video/mpeg", FileCategoryType.TYPE_VIDEO);
        addFileType("mpg4", "video/mp4", FileCategoryType.TYPE_OTHER);
        addFileType("mpga", "audio/mpeg", FileCategoryType.TYPE_AUDIO);
        addFileType("msg", "application/vnd.ms-outlook", FileCategoryType.TYPE_OTHER);
        addFileType("ogg", "audio/ogg", FileCategoryType.TYPE_AUDIO);
        addFileType("pdf", "application/pdf", FileCategoryType.TYPE_DOCUMENT);
        addFileType("png", "image/png", FileCategoryType.TYPE_IMAGE);
        // pps is TYPE_OTHER, while ppt, which has the same MIME string, is TYPE_DOCUMENT.
        addFileType("pps", "application/vnd.ms-powerpoint", FileCategoryType.TYPE_OTHER);
        addFileType("ppt", "application/vnd.ms-powerpoint", FileCategoryType.TYPE_DOCUMENT);
        addFileType("prop", "text/plain", FileCategoryType.TYPE_OTHER);
        addFileType("rar", "application/x-rar-compressed", FileCategoryType.TYPE_OTHER);
        addFileType("rc", "text/plain", FileCategoryType.TYPE_OTHER);
        addFileType("rm", "video/x-real", FileCategoryType.TYPE_VIDEO);
        addFileType("rmvb", "video/x-real", FileCategoryType.TYPE_VIDEO);
        addFileType("rtf", "application/rtf", FileCategoryType.TYPE_OTHER);
        addFileType("sh", "text/plain", FileCategoryType.TYPE_OTHER);
        addFileType("tar", "application/x-tar", FileCategoryType.TYPE_OTHER);
        addFileType("tgz", "application/x-compressed", FileCategoryType.TYPE_OTHER);
        // txt is the only text/plain entry counted as a document; c, conf, cpp, h, java, log,
        // prop, rc and sh stay TYPE_OTHER.
        addFileType("txt", "text/plain", FileCategoryType.TYPE_DOCUMENT);
        addFileType("wav", "audio/x-wav", FileCategoryType.TYPE_AUDIO);
        addFileType("wbmp", "image/vnd.wap.wbmp", FileCategoryType.TYPE_IMAGE);
        addFileType("webp", "image/webp", FileCategoryType.TYPE_IMAGE);
        addFileType("wma", "audio/x-ms-wma", FileCategoryType.TYPE_AUDIO);
        // wmv has an audio/ MIME string but TYPE_VIDEO, so isVideoFile is true and isAudioFile
        // false for it; the stored category, not the MIME prefix, decides every is...File test.
        addFileType("wmv", "audio/x-ms-wmv", FileCategoryType.TYPE_VIDEO);
        addFileType("wps", "application/vnd.ms-works", FileCategoryType.TYPE_OTHER);
        addFileType("xml", "text/xml", FileCategoryType.TYPE_OTHER);
        addFileType("z", "application/x-compress", FileCategoryType.TYPE_OTHER);
        addFileType("zip", "application/zip", FileCategoryType.TYPE_OTHER);
        addFileType("mid", "audio/midi", FileCategoryType.TYPE_AUDIO);
        addFileType("midi", "audio/midi", FileCategoryType.TYPE_AUDIO);
        addFileType("xmf", "audio/midi", FileCategoryType.TYPE_AUDIO);
        addFileType("rtttl", "audio/midi", FileCategoryType.TYPE_AUDIO);
        addFileType("smf", "audio/sp-midi", FileCategoryType.TYPE_AUDIO);
        addFileType("imy", "audio/imelody", FileCategoryType.TYPE_AUDIO);
        addFileType("rtx", "audio/midi", FileCategoryType.TYPE_AUDIO);
        addFileType("ota", "audio/midi", FileCategoryType.TYPE_AUDIO);
        addFileType("mxmf", "audio/midi", FileCategoryType.TYPE_AUDIO);
        // heic, heif and each raw camera extension after them are TYPE_IMAGE, so isImageFile
        // returns true for all of them.
        addFileType("heic", "image/heif", FileCategoryType.TYPE_IMAGE);
        addFileType("heif", "image/heif", FileCategoryType.TYPE_IMAGE);
        addFileType("dng", "image/x-adobe-dng", FileCategoryType.TYPE_IMAGE);
        addFileType("cr2", "image/x-canon-cr2", FileCategoryType.TYPE_IMAGE);
        addFileType("nef", "image/x-nikon-nef", FileCategoryType.TYPE_IMAGE);
        addFileType("nrw", "image/x-nikon-nrw", FileCategoryType.TYPE_IMAGE);
        addFileType("arw", "image/x-sony-arw", FileCategoryType.TYPE_IMAGE);
        addFileType("rw2", "image/x-panasonic-rw2", FileCategoryType.TYPE_IMAGE);
        addFileType("orf", "image/x-olympus-orf", FileCategoryType.TYPE_IMAGE);
        addFileType("raf", "image/x-fuji-raf", FileCategoryType.TYPE_IMAGE);
        addFileType("pef", "image/x-pentax-pef", FileCategoryType.TYPE_IMAGE);
        addFileType("srw", "image/x-samsung-srw", FileCategoryType.TYPE_IMAGE);
        addFileType("xls", "application/vnd.ms-excel", FileCategoryType.TYPE_DOCUMENT);
        addFileType("flac", "audio/flac", FileCategoryType.TYPE_AUDIO);
        addFileType("vcf", "text/x-vcard", FileCategoryType.TYPE_DOCUMENT);
        // docx and xlsx reuse the doc and xls MIME strings, while pptx gets a MIME string
        // different from ppt's; all three are TYPE_DOCUMENT.
        addFileType("docx", "application/msword", FileCategoryType.TYPE_DOCUMENT);
        addFileType("xlsx", "application/vnd.ms-excel", FileCategoryType.TYPE_DOCUMENT);
        addFileType("pptx", "application/mspowerpoint", FileCategoryType.TYPE_DOCUMENT);
        addFileType("divx", "video/divx", FileCategoryType.TYPE_VIDEO);
        addFileType("flv", "video/flv", FileCategoryType.TYPE_VIDEO);
        // qcp through dsd, and dts below, have audio/ MIME strings but are TYPE_OTHER, so
        // isAudioFile rejects them.
        addFileType("qcp", "audio/qcelp", FileCategoryType.TYPE_OTHER);
        addFileType("ac3", "audio/ac3", FileCategoryType.TYPE_OTHER);
        addFileType("ec3", "audio/eac3", FileCategoryType.TYPE_OTHER);
        addFileType("aif", "audio/x-aiff", FileCategoryType.TYPE_OTHER);
        addFileType("aiff", "audio/x-aiff", FileCategoryType.TYPE_OTHER);
        addFileType("ape", "audio/x-ape", FileCategoryType.TYPE_OTHER);
        addFileType("dsf", "audio/x-dsf", FileCategoryType.TYPE_OTHER);
        addFileType("dff", "audio/x-dff", FileCategoryType.TYPE_OTHER);
        addFileType("dsd", "audio/dsd", FileCategoryType.TYPE_OTHER);
        addFileType("ram", "video/x-real", FileCategoryType.TYPE_VIDEO);
        addFileType("rv", "video/x-real", FileCategoryType.TYPE_VIDEO);
        addFileType("f4v", "video/x-flv", FileCategoryType.TYPE_VIDEO);
        addFileType("vob", "video/mpeg", FileCategoryType.TYPE_VIDEO);
        addFileType("dts", "audio/x-dts", FileCategoryType.TYPE_OTHER);
        addFileType("mhas", "audio/mhas", FileCategoryType.TYPE_AUDIO);
        addFileType("aac", "audio/aac", FileCategoryType.TYPE_AUDIO);
        addFileType("webm", "video/webm", FileCategoryType.TYPE_VIDEO);
        addFileType("qt", "video/quicktime", FileCategoryType.TYPE_VIDEO);
        addFileType("tp", "video/mp2tp", FileCategoryType.TYPE_VIDEO);
        addFileType("ts", "video/mp2ts", FileCategoryType.TYPE_VIDEO);
        addFileType("m2ts", "video/mp2ts", FileCategoryType.TYPE_VIDEO);
        addFileType("mts", "video/mp2ts", FileCategoryType.TYPE_VIDEO);
        addFileType("pls", "audio/x-scpls", FileCategoryType.TYPE_OTHER);
        addFileType("m3u8", "application/vnd.apple.mpegurl", FileCategoryType.TYPE_OTHER);
        addFileType("wpl", "application/vnd.ms-wpl", FileCategoryType.TYPE_OTHER);
        // oga is TYPE_AUDIO although its MIME string starts with application/, the reverse of the
        // entries above.
        addFileType("oga", "application/ogg", FileCategoryType.TYPE_AUDIO);
    }

    /**
     * Each call creates a new FileType, so extensions that share a MIME string still hold separate
     * objects.
     */
    private static void addFileType(String extension, String mimeType, int fileCategory) {
        FileType fileType = new FileType(mimeType, fileCategory);
        sMap.put(extension, fileType);
    }

    /**
     * No trimming, lowercasing or dot stripping is done: "jpg" finds an entry, while "JPG" and
     * ".jpg" both return null. Null or empty input returns null before the map is read.
     */
    public static FileType getFileType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }

        return sMap.get(extension);
    }

    /**
     * A null FileType and any category other than TYPE_IMAGE both give false; the audio, video and
     * document tests below follow the same pattern with their own category.
     */
    public static boolean isImageFile(String extension) {
        FileType fileType = getFileType(extension);
        if (fileType == null) {
            return false;
        } else if (fileType.getFileCategory() == FileCategoryType.TYPE_IMAGE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAudioFile(String extension) {
        FileType fileType = getFileType(extension);
        if (fileType == null) {
            return false;
        } else if (fileType.getFileCategory() == FileCategoryType.TYPE_AUDIO) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideoFile(String extension) {
        FileType fileType = getFileType(extension);
        if (fileType == null) {
            return false;
        } else if (fileType.getFileCategory() == FileCategoryType.TYPE_VIDEO) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDocumentFile(String extension) {
        FileType fileType = getFileType(extension);
        if (fileType == null) {
            return false;
        } else if (fileType.getFileCategory() == FileCategoryType.TYPE_DOCUMENT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives "" rather than null for an unknown or empty extension, so the result can be used
     * without a null check.
     */
    public static String getMimeTypeByExt(String extension) {
        FileType fileType = getFileType(extension);
        if (fileType == null) {
            return "";
        } else {
            return fileType.getMimeType();
        }
    }

    /**
     * Holder with public, mutable fields. getFileType returns the object stored in the table, so
     * assigning to mMimeType or mFileCategory on a returned value changes what every later lookup
     * of that extension sees.
     */
    public static class FileType {
        public int mFileCategory;

        public String mMimeType;

        public FileType(String mimeType, int fileCategory) {
            mMimeType = mimeType;
            mFileCategory = fileCategory;
        }

        public int getFileCategory() {
            return mFileCategory;
        }

        public String getMimeType() {
            return mMimeType;
        }
    }
}

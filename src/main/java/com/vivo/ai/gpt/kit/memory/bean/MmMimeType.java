/*
 * Groups MIME type strings by media kind in nested holder classes for files, images, audio, video
 * and archives. Each holder, like the outer class, has a private constructor and creates a single
 * INSTANCE, so callers read the constants statically, for example MmMimeType.Image.PNG.
 */
package com.vivo.ai.gpt.kit.memory.bean;

import androidx.annotation.Keep;

@Keep
public final class MmMimeType {

    private MmMimeType() {
    }

    public static final MmMimeType INSTANCE = new MmMimeType();

    /**
     * The document types use a file/ prefix with a short format name, not the registered types
     * such as application/pdf, so they match only peers that use the same strings.
     */
    public static final class File {

        private File() {
        }

        public static final File INSTANCE = new File();

        public static final String PDF = "file/pdf";

        public static final String DOC = "file/doc";

        public static final String EXCEL = "file/excel";

        public static final String TXT = "file/txt";

        public static final String PPT = "file/ppt";
    }

    public static final class Image {
        private Image() {
        }

        public static final Image INSTANCE = new Image();

        /**
         * The image, audio, video and archive entries use the standard MIME strings for their
         * formats.
         */
        public static final String PNG = "image/png";

        public static final String JPEG = "image/jpeg";

        public static final String GIF = "image/gif";

        public static final String WEBP = "image/webp";

    }

    public static final class Audio {
        private Audio() {
        }

        public static final Audio INSTANCE = new Audio();
        // 音乐格式
        public static final String BASIC = "audio/basic";
        //音乐在线播放
        public static final String RAM = "audio/x-pn-realaudio";

    }

    public static final class Video {
        private Video() {
        }

        public static final Video INSTANCE = new Video();
        public static final String AVI = "video/x-msvideo";
        public static final String MPEG = "video/mpeg";
    }

    /**
     * Archive types: a gzip stream and a tar archive.
     */
    public static final class Zip {
        private Zip() {
        }

        public static final Zip INSTANCE = new Zip();
        public static final String GZIP = "application/x-gzip";
        public static final String TAR = "application/x-tar";
    }
}

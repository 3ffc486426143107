/*
 * Gathers the string keys that name upload kinds. There are file extensions such as jpg, png,
 * docx, doc, txt and pdf, broad categories such as image, file, url and video_frame, plus a
 * history key and an image-list state key.
 */
package com.vivo.ai.gpt.kit.upload;

/**
 * The type of upload file.
 *
 */
public final class UploadTypes {

    /**
     * The private constructor means this is the only instance, although every member is a static
     * constant.
     */
    public static final UploadTypes INSTANCE = new UploadTypes();

    public static final String JPG = "jpg";
    public static final String PNG = "png";
    public static final String DOCX = "docx";
    public static final String DOC = "doc";
    public static final String TXT = "txt";
    public static final String IMAGE = "image";
    public static final String FILE = "file";
    public static final String URL = "url";
    public static final String PDF = "pdf";
    public static final String VIDEO_FRAME = "video_frame";
    public static final String HISTORY = "history";
    public static final String UPLOAD_IMAGE_LIST_STATE = "upload_image_list_state";

    private UploadTypes() {
    }
}

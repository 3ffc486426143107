package com.vivo.ai.gpt.kit.upload;

/**
 * The internal error codes used to determine the reasons for upload failure.
 *
 */
public final class UploadCode {

    /**
     * All failure codes are negative and spaced by 100, so they cannot collide with CODE_SUCCESS.
     */
    public static final UploadCode INSTANCE = new UploadCode();
    // The code with a value of 0 indicates that the request was success.
    public static final int CODE_SUCCESS = 0;
    // with this value indicate that the request parameters verification failed.
    public static final int CODE_PARAM_ERROR = -100;
    // with this value indicate the file size exceeds the limit.
    public static final int CODE_FILE_SIZE_ERROR = -200;
    // with this value indicate no network.
    public static final int CODE_NET_ERROR = -300;
    // with this value indicate that an exception occurred in the SDK.
    public static final int CODE_PARSE_ERROR = -400;
    // with this value indicate that there is no permission to upload the file.
    public static final int CODE_PERMISSION_ERROR = -500;
    // with this value indicate that the anchor file block upload failed.
    public static final int CODE_CHUNK_FILE_ERROR = -600;
    // with this value indicate that the anchor file block upload was cancelled.
    public static final int CODE_CHUNK_FILE_CANCEL = -700;
    // with this value indicate that there were no upload tasks when canceling.
    public static final int CODE_CHUNK_FILE_NO_UPLOAD_TASK = -800;
    // with an unknown error code.
    public static final int CODE_UNKNOWN_ERROR = -999;

    /**
     * Private so the only instance is INSTANCE; the codes are read as static constants.
     */
    private UploadCode() {
    }
}

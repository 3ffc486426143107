package com.vivo.draritia.fileupload;

import com.vivo.ai.gpt.kit.upload.http.FileResponse;
import com.vivo.ai.gpt.kit.upload.http.UploadFileCallback;

/**
 * Subclasses supply the upload's start, a file already uploaded, and the parse failure and
 * network failure of the server's parsing, on top of UploadFileCallback.
 */
public abstract class FileUploadCallback extends UploadFileCallback {

    public abstract void onStartFileUpload();

    public abstract void onFileAlreadyUploaded(FileResponse response);

    public abstract void onParseFailed();

    public abstract void onParseNetworkException();


}

package com.vivo.draritia.fileupload;

import com.vivo.ai.gpt.kit.upload.http.FileResponse;
import com.vivo.ai.gpt.kit.upload.http.UploadFileCallback;

/**
 * Subclasses supply start, success, failure and cancel handling on top of UploadFileCallback.
 */
public abstract class FileUploadCallback extends UploadFileCallback {

    public abstract void onStart();

    public abstract void onSuccess(FileResponse response);

    public abstract void onFailure();

    public abstract void onCancel();


}

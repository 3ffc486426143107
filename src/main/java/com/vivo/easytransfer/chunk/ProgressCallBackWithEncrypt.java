package com.vivo.easytransfer.chunk;

import android.os.Bundle;

/**
 * Progress of a backup or restore that splits encrypted and plain data; the result comes as a bundle.
 */
public interface ProgressCallBackWithEncrypt {

    void onFinish(Bundle info);

    void onProgress(Bundle info);

    boolean isCancelling();
}

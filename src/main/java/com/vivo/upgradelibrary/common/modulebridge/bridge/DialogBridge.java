package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.view.View;

/**
 * The upgrade dialog as the library drives it (DialogManager is the one set): start or update the
 * dialog activity, pass it status codes and messages, and show, dismiss, remove or destroy it.
 */
public interface DialogBridge {
    void start();

    void update();

    void dispatchStatus(int status);

    void requestStoragePermission(String[] permissions, PermissionResultCallback requestCallback);

    void dispatchMessage(int what, String msg);

    void dispatchView(View view, String msg);

    void recoverActivity();

    void cleanup();

    void destroy();

    void destroyDelayed();

    void show();

    void dismiss();

    void remove();

    boolean isActive();

    boolean isForeground();
}

package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Answer of a storage-permission request made through DialogBridge.requestStoragePermission.
 */
public interface PermissionResultCallback {
    void onPermissionResult(boolean granted);
}

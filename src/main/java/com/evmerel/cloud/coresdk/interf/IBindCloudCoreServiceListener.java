package com.evmerel.cloud.coresdk.interf;

/**
 * Told how binding the cloud core service ended: connected, failed, or the service died.
 */
public interface IBindCloudCoreServiceListener {

    void onSuccess();

    void onError(int code, String msg);

    void onDeath();
}

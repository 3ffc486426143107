package com.evmerel.cloud.coresdk.interf;

/**
 * The signed-in user as the host app gives it to the cloud core SDK.
 */
public interface IIdentifierInter {

    String getEmmcid();

    String getOpenId();

    String getToken();

    String getUid();
}

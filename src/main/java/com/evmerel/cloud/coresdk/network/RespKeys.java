/*
 * Field names read from server responses: a result code, message and data payload, plus storage,
 * device-list, sync and switch fields.
 */
package com.evmerel.cloud.coresdk.network;

/**
 * Response keys
 */
public interface RespKeys {

    String CODE = "code";

    String MSG = "msg";

    String DATA = "data";

    String TOTALSIZE = "totalSize";

    String USEDSIZE = "usedSize";

    String EMMCID = "emmcid";

    String SYNC_MODULES = "syncModules";

    String SWITCH_STATE = "switchState";

    String DEVICELIST = "deviceList";

    String LASTSYNCTIME = "lastSyncTime";
}

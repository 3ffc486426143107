/*
 * Parameter names for requests that query cloud data, covering paging, version, guid, recycle-bin
 * state and operation lists.
 */
package com.evmerel.cloud.syncsdk.constants;

public interface RequestParams {

    /* 查询云端数据时的请求参数 */
    String PARAMS_CLOUD_NUM = "cloud_data_num";
    String PARAMS_CLOUD_VERSION = "cloudVersion";
    String PARAMS_LIMIT = "limit";
    String PARAMS_PAGE = "page";
    String PARAMS_GUID = "guid";
    String PARAMS_IN_RECYCLE = "inRecycle";
    String PARAMS_OP_LIST = "opList";
    String PARAMS_OP_ALL = "opAll";

}

package com.evmerel.cloud.syncsdk.interf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 转 object object 转json 接口
 *
 */
public interface IJson<E> {

    /**
     * JSON转对象
     *
     * @param json json
     * @return 返回结果
     * @throws JSONException json解析异常
     */
    E toData(JSONObject json) throws JSONException;

    /**
     * 对象转JSON
     *
     * @return 返回结果
     * @throws JSONException json解析异常
     */
    JSONObject toJsonObj() throws JSONException;


}

package com.evmerel.cloud.backupsdk.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A backup bean that reads itself from, and writes itself to, JSON.
 */
public interface IJson<E> {

    E toData(JSONObject json) throws JSONException;

    JSONObject toJsonObj() throws JSONException;
}

/*
 * Reads single top-level fields from a server message's JSON text, using the key names defined in
 * ChatFlowSplice. Each method parses the whole string again, so reading several fields parses it
 * several times. Malformed JSON is caught and logged, and the method returns "" or, for the
 * task-end flag, false. A broken message therefore looks the same as one missing the key.
 */
package com.vivo.ai.gpt.kit.websocket

import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Description:获取Json公共属性
 */
object MessageParse {
    private const val TAG = "MessageParse"

    fun parseMainType(jsonStr: String): String {
        return try {
            // optString gives "" for an absent key, but an explicit JSON null comes back as the
            // string "null".
            JSONObject(jsonStr).optString(ChatFlowSplice.MULTI_MAIN_TYPE)
        } catch (e: JSONException) {
            KitLogUtils.i(TAG,"parseMainType error")
            ""
        }
    }

    fun parseSubsType(jsonStr: String): String {
        return try {
            JSONObject(jsonStr).optString(ChatFlowSplice.DATA_KEY_SUBS_TYPE)
        } catch (e: JSONException) {
            KitLogUtils.e(TAG,"parseSubsType error")
            ""
        }
    }

    fun parseTaskEnd(jsonStr: String): Boolean {
        return try {
            // optBoolean also accepts the strings "true" and "false" in any case; a missing key or
            // any other value yields false.
            JSONObject(jsonStr).optBoolean(ChatFlowSplice.MULTI_TASK_END, false)
        } catch (e: JSONException) {
            KitLogUtils.i(TAG,"parseSubsType error")
            false
        }
    }

    // desc
    fun parseDesc(jsonStr: String):String {
        return try {
            JSONObject(jsonStr).optString(ChatFlowSplice.DATA_KEY_DESC)
        } catch (e: JSONException) {
            KitLogUtils.i(TAG,"parseDesc error ")
            ""
        }
    }

    // sId
    fun parseSId(jsonStr: String): String {
        return try {
            // A non-string value is converted to text, so a numeric sId of 42 is returned as "42".
            JSONObject(jsonStr).optString(ChatFlowSplice.DATA_KEY_S_ID)
        } catch (e: JSONException) {
            KitLogUtils.i(TAG,"parseSId error")
            ""
        }
    }

    // requestId
    fun parseRequestId(jsonStr: String): String {
        return try {
            JSONObject(jsonStr).optString(ChatFlowSplice.DATA_KEY_REQUEST_ID)
        } catch (e: JSONException) {
            KitLogUtils.i(TAG,"parseRequestId error")
            ""
        }
    }

    // traceId
    fun parseTraceId(jsonStr: String): String {
        return try {
            JSONObject(jsonStr).optString(ChatFlowSplice.DATA_KEY_TRACE_ID)
        } catch (e: JSONException) {
            KitLogUtils.i(TAG,"parseTraceId error ")
            ""
        }
    }
}

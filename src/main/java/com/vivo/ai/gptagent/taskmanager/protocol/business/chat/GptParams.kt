/*
 * Models a chat message exchanged with the GPT service and converts it to and from JSON. Each new
 * instance gets fresh request and trace ids and the current time; parseFromBody can deserialize
 * data into a caller-given type, and getTextMessage reads the text field back out of data.
 */
package com.vivo.ai.gptagent.taskmanager.protocol.business.chat

import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.vivo.ai.gptagent.taskmanager.util.LogUtils

import java.io.Serializable
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

open class GptParams : Serializable {
    /**
     * Stays -1 until set from a response; only 0 counts as success in isSuccessful.
     */
    var code = -1
    var sid = ""
    var request_id: String = UUID.randomUUID().toString()
    var request_time: Long = System.currentTimeMillis()
    var trace_id = UUID.randomUUID().toString()
    var main_type = "data"
    var subs_type = ""

    /*
     * 消息体 {"sid":"AALixP2LbYDA","request_id":"c9f7b453c32444489546eca554001ed7",
     *  "request_time":"1578883198276","trace_id":"fdc0d538244b426ca1c20dd1f4ac933a",
     * "main_type" : "data","subs_type" : "",
     *  "data":{"text":"今天北京的天气","type":"text","source":"ASR","is_last":true,
     *  "inputmode":"voice"
     * },"ack_id":"","desc":""}
     */
    var data: Any? = ""
    /**
     * Gson treats this as a top-level key literally named data.text, not as the text inside data.
     */
    @SerializedName("data.text")
    var text: String = ""
    var ack_id: String = ""
    var desc: String = ""
    private var is_last: Boolean = true
    var ack = false
    var auto_tts = false
    var voice_auto_tts = false
    var keyboard_auto_tts = false
    var experience = false
    var inputmode: String = ""

    /**
     * Copies the ids, times, types, data, ack_id, desc, is_last and ack; text, inputmode, the tts
     * flags and experience keep their defaults, and data is shared by reference rather than
     * duplicated.
     */
    fun copy(): GptParams {
        val gptParams = GptParams()
        with(gptParams) {
            code = this@GptParams.code
            sid = this@GptParams.sid
            request_id = this@GptParams.request_id
            request_time = this@GptParams.request_time
            trace_id = this@GptParams.trace_id
            main_type = this@GptParams.main_type
            subs_type = this@GptParams.subs_type
            data = this@GptParams.data
            ack_id = this@GptParams.ack_id
            desc = this@GptParams.desc
            is_last = this@GptParams.is_last
            ack = this@GptParams.ack
        }
        return gptParams
    }

    @Throws(JSONException::class)
    fun getTextMessage(): String {
        // If the serialized data is not a JSON object, JSONObject throws JSONException; a missing
        // text key yields an empty string.
        val gson = GsonUtils.toJson(data)
        val jsonObject = JSONObject(gson)
        return jsonObject.optString("text")
    }

    fun isSuccessful(): Boolean {
        return code == 0
    }

    fun is_last(): Boolean {
        return is_last
    }

    fun set_last(_last: Boolean) {
        is_last = _last
    }

    @Override
    override fun toString(): String {
        return "GptParams(code=$code, sid='$sid', request_id='$request_id', request_time=$request_time, " +
               "trace_id='$trace_id', main_type='$main_type', subs_type='$subs_type', " +
               "data=$data, ack_id='$ack_id', desc='$desc', is_last=$is_last, ack=$ack, isSuccessful=${isSuccessful()})"
    }

    companion object {
        private const val serialVersionUID = -2917817L

        fun parseFromBody(body: String?): GptParams {
            val msgBean = GsonUtils.fromJson(body, GptParams::class.java)
            return msgBean
        }

        /**
         * Any failure, such as malformed JSON or a body without a data object, is logged and
         * yields a new GptParams whose code of -1 makes isSuccessful false.
         */
        fun <T> parseFromBody(body: String?, classOfT: Class<T>): GptParams {
            return try {
                val je = JsonParser.parseString(body)
                val json = je.asJsonObject.get("data").asJsonObject.toString()
                val msgBean = GsonUtils.fromJson(body, GptParams::class.java)
                // Replaces the generically parsed data with an object of classOfT built from the
                // data section alone.
                msgBean.data = GsonUtils.fromJson(json, classOfT)
                msgBean
            } catch (e: Exception) {
                LogUtils.e("GptParams", "parseFromBody failed, e: ${e.message}")
                GptParams()
            }
        }
    }
}

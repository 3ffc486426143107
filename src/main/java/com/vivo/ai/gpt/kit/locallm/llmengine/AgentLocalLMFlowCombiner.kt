/*
 * Forwards streamed chat chunks unchanged to an IChatListener and signals the end of the stream
 * when a chunk's JSON has is_last set to true. processInput first delivers each chunk and then
 * parses it a second time, only to read is_last. A chunk that is not valid JSON is still forwarded
 * but never ends the stream. setChatListener has to be called first, because chunks that arrive
 * without a listener are dropped.
 */
package com.vivo.ai.gpt.kit.locallm.llmengine

import com.vivo.ai.gpt.kit.core.IChatListener
import com.vivo.ai.gpt.kit.core.flow.IChatFlowSplice
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * @Description: 流式数据拼接处理类
 */
class AgentLocalLMFlowCombiner : IChatFlowSplice {

    private val stringBuilder = StringBuilder()
    private val subTypes = arrayListOf<String>()
    private var chatListener: IChatListener? = null

    fun setChatListener(listener: IChatListener) {
        this.chatListener = listener
    }

    override fun addFlowSubTypes(types: ArrayList<String>) {
        // An empty list is ignored, while duplicates are kept because addAll appends.
        if (types.isEmpty()) {
            return
        }
        this.subTypes.addAll(types)
    }

    override fun processInput(result: String) {
        chatListener?.onChatResult(result)
        // The check runs after forwarding, so the last chunk reaches the listener before onEnd.
        if (parseIsLast(result)) {
            chatListener?.onEnd()
        }
    }

    override fun stopInputProcessing() {
        stringBuilder.clear()
    }

    private fun processFlowData(data: String) {
        val jsonObject = JSONObject(data)

        val isLast = jsonObject.optBoolean("is_last")
        val subData = jsonObject.optJSONObject("data")

        val text = subData.optString("text")
        val code = subData.optInt("code")

        val resultJsonObject = JSONObject(data)
        val resultDataJsonObject = resultJsonObject.optJSONObject("data")

        stringBuilder.append(text)
        resultDataJsonObject.put("text", stringBuilder.toString())
        resultJsonObject.put("data", resultDataJsonObject)
        resultJsonObject.put("code", code)

        chatListener?.onChatResult(resultJsonObject.toString())

        if (isLast) {
            stringBuilder.clear()
            chatListener?.onEnd()
        }
    }

    private fun parseIsLast(data: String): Boolean {
        return try {
            val jsonObject = JSONObject(data)
            // optBoolean gives false when the key is missing, so {"is_last":true} ends the stream
            // and {"data":{}} does not.
            jsonObject.optBoolean("is_last")
        } catch (e: JSONException) {
            // Malformed JSON is logged and treated as a chunk that is not the last one.
            KitLogUtils.e("AgentLocalLMFlowCombiner", "parseIsLast error is ", e)
            false
        }
    }
}

/*
 * Replays streamed chat packets to outPutFlow at a paced rate. processInput hands packets with no
 * positive stream_interval straight through. Otherwise it sets the pacing interval, queues the
 * packet, and starts a coroutine consumer if none is running; packets whose subs_type is in
 * subTypes are first split into one-character packets. The consumer takes packets from bufferPool
 * in order, emits each one with its is_last flag, waits interTime, and stops once the queue is
 * empty. stopInputProcessing cancels the consumer, replaces the scope and clears the queue.
 */
package com.vivo.ai.gpt.kit.core.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.ArrayList

/**
 * End to End 流式体验拼接入口
 * 入参为String, 无需进行字符串转换
 */
class ChatFlowSplice(private val outPutFlow: (String, Boolean) -> Unit) : IChatFlowSplice {


    companion object {
        const val TAG = "ChatFlowSplice"
        val SUBS_TYPE_RECOMMEND = "recommend"
        val DATA_KEY_SUBS_TYPE = "subs_type"
        val DATA_KEY_REQUEST_ID = "request_id"
        val MULTI_TASK_END = "multi_task_end"
        val MULTI_MAIN_TYPE = "main_type"
        val DATA_KEY_S_ID = "sid"
        val DATA_KEY_TRACE_ID = "trace_id"
        val DATA_KEY_DESC = "desc"

    }

    /**
     * Becomes 1 after a packet with gpt_generate 1 has been fully queued, and it is never reset.
     * Because it is written into later queued packets, the characters of that first packet still
     * carry the previous value.
     */
    private var generated = 0

    /**
     * 协程作用域对象
     */
    private var coroutineScope = CoroutineScope(Job() + Dispatchers.Default)

    /**
     * 任务缓冲队列
     */
    private val bufferPool = ArrayDeque<String>()
    /**
     * Default subs_type values whose text is split character by character. addFlowSubTypes appends
     * more entries, and duplicates are kept.
     */
    private val subTypes = arrayListOf("writing", "talk", "web_search", "doc_summary")
    //标记任务是否执行中
    private var isRunning = false

    /**
     * 单字输出间隔, 默认30毫秒
     */
    private var interTime = 30L

    /**
     * 解析 is_last 并执行相应的消息输出
     *
     * @param result
     */
    private fun convertStringToGptParams(result: String) {
        // Only is_last is read here; the queued string is passed on unchanged.
        val resultObj = JSONObject(result)
        val isLast = resultObj.optBoolean("is_last")
        outPutFlow.invoke(result, isLast)
    }

    private fun processFlowData(inputData: String) {
        val result = JSONObject(inputData)
        //是否为流式数据回复的最后一个包
        val isLast = result.optBoolean("is_last")
        val data = result.optJSONObject("data")
        //获取文本内容
        var text = data.optString("text")
        //获取生成状态
        val generate = data.optInt("gpt_generate")

        // dataObj belongs to this second parse, so the per-character overwrites below leave data
        // and text from the first parse untouched.
        val jsonObj = JSONObject(inputData)
        val dataObj = jsonObj.optJSONObject("data")
        // A last packet is queued once and whole, with its text intact and gpt_generate replaced
        // by the tracked value.
        if (isLast) {
            synchronized(bufferPool) {
                dataObj.put("gpt_generate", generated)
                jsonObj.put("data", dataObj)
                bufferPool.add(jsonObj.toString())
            }
        } else {
            // For example, text "ab" queues two packets, one carrying 'a' and one carrying 'b',
            // each otherwise the same as the input. Empty text queues nothing.
            for (i in 0 until text.length) {
                dataObj.put("text", text[i])
                dataObj.put("gpt_generate", generated)
                synchronized(bufferPool) {
                    bufferPool.add(jsonObj.toString())
                }

            }
            if (generate == 1) {
                generated = generate
            }
        }
    }


    /**
     * 消息队列输入处理核心方法
     *  按 interTime 间隔逐条输出队列中的消息，队列为空时结束处理
     */
    private fun runInputProcessing() {
        // The flag is set before the launch, so processInput calls made while the consumer is
        // starting do not launch a second one.
        isRunning = true
        coroutineScope.launch {
            while (isRunning) {
                // When the queue is found empty, the flag is cleared inside the same lock and the
                // loop ends. The next paced processInput call then starts a new consumer.
                val recInfo = synchronized(bufferPool) {
                    if (bufferPool.isEmpty()) {
                        isRunning = false
                        return@synchronized null
                    }
                    bufferPool.removeAt(0)
                }

                if (null != recInfo) {
                    convertStringToGptParams(recInfo)
                    // interTime is read again after each packet. At the default 30 ms, ten
                    // characters take about 300 ms to emit.
                    delay(interTime)
                }
            }
        }
    }

    /**
     * An empty list is ignored; otherwise its entries join those that are split character by
     * character.
     */
    override fun addFlowSubTypes(subTypes: ArrayList<String>) {
        if (subTypes.isNotEmpty()) {
            this.subTypes.addAll(subTypes)
        }
    }

    /**
     * 模拟字符执行细节流程，此处不做防抖，拼接串的 interTime 为可变量
     *
     * @param result
     */
    override fun processInput(result: String) {
        val resultObj = JSONObject(result)
        val subsType = resultObj.optString(DATA_KEY_SUBS_TYPE)
        val streamInterval = resultObj.optLong("stream_interval")
        // A zero, negative or absent stream_interval skips the queue and emits on the caller's
        // thread, even while queued packets are still waiting.
        if (streamInterval > 0L) {
            // The newest packet's interval governs every later delay, including the delays for
            // packets queued earlier.
            interTime = streamInterval
            if (this.subTypes.contains(subsType)) {
                processFlowData(result)
            } else {
                synchronized(bufferPool) {
                    bufferPool.add(result)
                }
            }
            if (!isRunning) {
                runInputProcessing()
            }
        } else {
            convertStringToGptParams(result)
        }

    }

    /**
     *  外部方法 ：终止输出串的处理，并清空队列
     */
    override fun stopInputProcessing() {
        isRunning = false
        // Cancelling ends the running consumer; a new scope is created so later input is still
        // processed.
        coroutineScope.cancel()
        coroutineScope = CoroutineScope(Job() + Dispatchers.Default)
        // Packets queued before the stop are dropped. generated is kept, so a later stream starts
        // from its current value.
        bufferPool.clear()
    }



}

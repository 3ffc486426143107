/*
 * Gson-mapped answer to a capability query, giving availability, subtype, version, download
 * support and a nested list of ModelInfo records.
 */
package com.vivo.ai.gpt.kit.locallm

import com.google.gson.annotations.SerializedName

public class SupportInfo {
    /**
     * The JSON key is "supportness", while Kotlin code reads it as available.
     */
    @SerializedName("supportness")
    var available: Boolean = false //表示能力是否可用

    @SerializedName("subs_type")
    var subsType = ""

    @SerializedName("subs_type_version")
    var subsVersion = ""

    @SerializedName("isSupportLLMDownload")
    var isSupportLLMDownload = false // 是否支持LLM模型下载

    @SerializedName("model_infos")
    var modelInfos : List<ModelInfo> = listOf()

    @SerializedName("extra_data")
    var extraData : String = ""

    /**
     * Prints the JSON fields under their Kotlin names, not their JSON keys.
     */
    override fun toString(): String {
        return "available=${available}," +
                "subsVersion=${subsVersion}," +
                "subsType=${subsType}," +
                "isSupportLLMDownload=${isSupportLLMDownload}, " +
                "modelInfos=${modelInfos}, " +
                "extraData=${extraData}"
    }

}

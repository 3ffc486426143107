/*
 * Gson-mapped record for one model, using snake_case JSON keys, as held in the model list of
 * SupportInfo.
 */
package com.vivo.ai.gpt.kit.locallm

import com.google.gson.annotations.SerializedName

public class ModelInfo {
    @SerializedName("model_name")
    var modelName: String = ""

    @SerializedName("model_version")
    var modelVersion: Int = 0


    @SerializedName("downloaded")
    var downloaded: Boolean = false

    @SerializedName("device_support")
    var deviceSupport: Boolean = false

    @SerializedName("extra_data")
    var extraData: String = ""

    /**
     * SupportInfo.toString prints its modelInfos list through this method for each element.
     */
    override fun toString(): String {
        return "modelName=$modelName, " +
                "modelVersion=$modelVersion, " +
                "downloaded=$downloaded, " +
                "deviceSupport=$deviceSupport," +
                "extraData=$extraData"
    }


}

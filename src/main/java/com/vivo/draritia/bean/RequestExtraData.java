/*
 * Request extras serialized with Gson; rich text is on by default and written under the key
 * "enable_rich_text".
 */
package com.vivo.draritia.bean;

import com.google.gson.annotations.SerializedName;

public class RequestExtraData{
    @SerializedName("enable_rich_text")
    private  boolean enableRichText = true; //是否富文本，默认是

    public boolean isEnableRichText() {
        return enableRichText;
    }

    public void setEnableRichText(boolean richText){
        this.enableRichText = richText;
    }
}

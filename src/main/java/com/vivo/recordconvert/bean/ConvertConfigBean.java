/*
 * Mutable, serializable holder for speech-to-text settings: whether speakers are separated, which
 * ConvertModelType to use, and the credential and engine strings. Every field stays null or false
 * until its setter is called, and toString prints all five fields.
 */
package com.vivo.recordconvert.bean;

import java.io.Serializable;

public class ConvertConfigBean  implements Serializable {

    private boolean needSubRole;
    private ConvertModelType modelType;//识别模型
    private String appId;
    private String appKey;
    /**
     * Kept as a free-form string; nothing here validates it.
     */
    private String engineType;
    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEngineType() {
        return engineType;
    }

    public ConvertModelType getModelType() {
        return modelType;
    }

    public boolean isNeedSubRole() {
        return needSubRole;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public void setModelType(ConvertModelType modelType) {
        this.modelType = modelType;
    }

    public void setNeedSubRole(boolean needSubRole) {
        this.needSubRole = needSubRole;
    }

    @Override
    public String toString() {
        return "ConvertConfigBean{" +
                "needSubRole=" + needSubRole +
                ", modelType=" + modelType +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", engineType='" + engineType + '\'' +
                '}';
    }
}

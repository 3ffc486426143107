/*
 * Enumerates the four speech-to-text model choices that a ConvertConfigBean can select.
 */
package com.vivo.recordconvert.bean;

public enum  ConvertModelType {
    VIVO_OFFLINE_CONVERT_MODEL_TYPE,//离线模式
    VIVO_ONLINE_CONVERT_MODEL_TYPE,//在线模式
    YUEMENG_SUB_ROLE_ONLINE_MODEL_TYPE,//悦盟在线角色分离
    SIBICI_ONLINE_CONVERT_MODEL_TYPE,//思必驰在线转写
}

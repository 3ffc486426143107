package com.vivo.recordbase.core.data.bean.easytransfer;

import com.vivo.recordbase.core.data.bean.AppCallAppInfoDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the recorder settings sent to the other device; every field is a plain value, and no
 * setter checks or copies its input.
 */
public class SummaryConfiguration implements Serializable {
    /**
     * 录音所有操作计数
     **/
    private int allOperationsCount;

    /**
     * 保存APP调起录音配置
     **/
    private List<AppCallAppInfoDTO> appCallAppInfoDTOList;

    /**
     * Cloud网络类型
     **/
    private int cloudNetType;

    /**
     * Cloud云备份开关
     **/
    private boolean cloudSwitch;

    /**
     * 离线转文字开关
     **/
    private boolean offlineConvertSwitch;

    /**
     * 智能模式
     **/
    private boolean smartModel;

    /**
     * 智能搜索开关
     **/
    private boolean smartSearchSwitch;

    /**
     * 智能服务开关
     **/
    private boolean smartServiceSwitch;

    /**
     * 排序模式
     **/
    private int sortMode;

    /**
     * 账号OpenId
     **/
    private String bbkAccountOpenId;

    /**
     * 账号是否登录
     **/
    private boolean bbkAccountIsLogin;

    /**
     * VoIP自动应用开关
     **/
    private boolean voipAutoSwitch;

    /**
     * VoIP录音开关
     **/
    private boolean voipSwitch;

    /**
     * 获取录音所有操作计数
     *
     * @return 录音所有操作计数值
     */
    public int getAllOperationsCount() {
        return allOperationsCount;
    }

    /**
     * 取值 appCallAppInfoDTOList
     *
     * @return appCallAppInfoDTOList值
     **/
    public List<AppCallAppInfoDTO> getAppCallAppInfoDTOList() {
        // The stored list itself is returned, not a copy, so changes made by a caller show up in
        // this object.
        return appCallAppInfoDTOList;
    }

    /**
     * 取值 bbkAccountOpenId
     *
     * @return bbkAccountOpenId值
     **/
    public String getBbkAccountOpenId() {
        // The account id travels with the rest of the configuration, so it ends up in any
        // serialized form of this object.
        return bbkAccountOpenId;
    }

    /**
     * 取值 cloudNetType
     *
     * @return cloudNetType值
     **/
    public int getCloudNetType() {
        return cloudNetType;
    }

    /**
     * 取值 sortMode
     *
     * @return sortMode值
     **/
    public int getSortMode() {
        return sortMode;
    }

    /**
     * 取值 bbkAccountIsLogin
     *
     * @return bbkAccountIsLogin值
     **/
    public boolean isBbkAccountIsLogin() {
        // Unset booleans read as false, which is the same as a switch turned off, so a missing
        // field cannot be told apart from a disabled one.
        return bbkAccountIsLogin;
    }

    /**
     * 取值 cloudSwitch
     *
     * @return cloudSwitch值
     **/
    public boolean isCloudSwitch() {
        return cloudSwitch;
    }

    /**
     * 取值 offlineConvertSwitch
     *
     * @return offlineConvertSwitch值
     **/
    public boolean isOfflineConvertSwitch() {
        return offlineConvertSwitch;
    }

    /**
     * 取值 smartModel
     *
     * @return smartModel值
     **/
    public boolean isSmartModel() {
        return smartModel;
    }

    /**
     * 取值 smartSearchSwitch
     *
     * @return smartSearchSwitch值
     **/
    public boolean isSmartSearchSwitch() {
        return smartSearchSwitch;
    }

    /**
     * 取值 smartServiceSwitch
     *
     * @return smartServiceSwitch值
     **/
    public boolean isSmartServiceSwitch() {
        return smartServiceSwitch;
    }

    /**
     * 取值 voipAutoSwitch
     *
     * @return voipAutoSwitch值
     **/
    public boolean isVoipAutoSwitch() {
        return voipAutoSwitch;
    }

    /**
     * 取值 voipSwitch
     *
     * @return voipSwitch值
     **/
    public boolean isVoipSwitch() {
        return voipSwitch;
    }

    /**
     * 赋值 allOperationsCount
     *
     * @param allOperationsCount 录音所有操作计数
     **/
    public void setAllOperationsCount(int allOperationsCount) {
        this.allOperationsCount = allOperationsCount;
    }

    /**
     * 赋值 appCallAppInfoDTOList
     *
     * @param appCallAppInfoDTOList 保存APP调起录音配置
     **/
    public void setAppCallAppInfoDTOList(List<AppCallAppInfoDTO> appCallAppInfoDTOList) {
        // Keeps the caller's reference; a null list stays null, and the element type must also be
        // Serializable for this class to serialize.
        this.appCallAppInfoDTOList = appCallAppInfoDTOList;
    }

    /**
     * 赋值 bbkAccountIsLogin
     *
     * @param bbkAccountIsLogin 账号是否登录
     **/
    public void setBbkAccountIsLogin(boolean bbkAccountIsLogin) {
        this.bbkAccountIsLogin = bbkAccountIsLogin;
    }

    /**
     * 赋值 bbkAccountOpenId
     *
     * @param bbkAccountOpenId 账号OpenId
     **/
    public void setBbkAccountOpenId(String bbkAccountOpenId) {
        this.bbkAccountOpenId = bbkAccountOpenId;
    }

    /**
     * 赋值 cloudNetType
     *
     * @param cloudNetType Cloud网络类型
     **/
    public void setCloudNetType(int cloudNetType) {
        // cloudNetType and sortMode are stored without a range check; any int a caller passes is
        // kept.
        this.cloudNetType = cloudNetType;
    }

    /**
     * 赋值 cloudSwitch
     *
     * @param cloudSwitch Cloud云备份开关
     **/
    public void setCloudSwitch(boolean cloudSwitch) {
        this.cloudSwitch = cloudSwitch;
    }

    /**
     * 赋值 offlineConvertSwitch
     *
     * @param offlineConvertSwitch 离线转文字开关
     **/
    public void setOfflineConvertSwitch(boolean offlineConvertSwitch) {
        this.offlineConvertSwitch = offlineConvertSwitch;
    }

    /**
     * 赋值 smartModel
     *
     * @param smartModel 智能模式
     **/
    public void setSmartModel(boolean smartModel) {
        this.smartModel = smartModel;
    }

    /**
     * 赋值 smartSearchSwitch
     *
     * @param smartSearchSwitch 智能搜索开关
     **/
    public void setSmartSearchSwitch(boolean smartSearchSwitch) {
        this.smartSearchSwitch = smartSearchSwitch;
    }

    /**
     * 赋值 smartServiceSwitch
     *
     * @param smartServiceSwitch 智能服务开关
     **/
    public void setSmartServiceSwitch(boolean smartServiceSwitch) {
        this.smartServiceSwitch = smartServiceSwitch;
    }

    /**
     * 赋值 sortMode
     *
     * @param sortMode 排序模式
     **/
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * 赋值 voipAutoSwitch
     *
     * @param voipAutoSwitch VoIP自动应用开关
     **/
    public void setVoipAutoSwitch(boolean voipAutoSwitch) {
        this.voipAutoSwitch = voipAutoSwitch;
    }

    /**
     * 赋值 voipSwitch
     *
     * @param voipSwitch VoIP录音开关
     **/
    public void setVoipSwitch(boolean voipSwitch) {
        this.voipSwitch = voipSwitch;
    }
}

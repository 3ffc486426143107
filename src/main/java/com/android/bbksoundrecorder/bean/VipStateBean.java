/*
 * Serializable pair of a VipStateSubscribeBean and a list of VipInfoBean entries; CloudDataBean
 * embeds it as vipState. Both values are kept by reference, with no copying or null checks.
 */
package com.android.bbksoundrecorder.bean;

import com.vivo.recordbase.core.data.bean.sync.VipStateSubscribeBean;

import java.io.Serializable;
import java.util.List;

public class VipStateBean implements Serializable {
    protected VipStateSubscribeBean autoSubscribe;

    protected List<VipInfoBean> vipInfo;

    public VipStateSubscribeBean getAutoSubscribe() {
        return autoSubscribe;
    }

    public List<VipInfoBean> getVipInfo() {
        return vipInfo;
    }

    public void setAutoSubscribe(VipStateSubscribeBean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    public void setVipInfo(List<VipInfoBean> vipInfo) {
        this.vipInfo = vipInfo;
    }

    @Override
    public String toString() {
        // The list prints each VipInfoBean through its own toString.
        return "VipStateBean{" +
                "vipInfo=" + vipInfo +
                ", autoSubscribe=" + autoSubscribe +
                '}';
    }
}

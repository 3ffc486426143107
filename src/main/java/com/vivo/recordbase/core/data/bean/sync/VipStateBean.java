/*
 * Groups a list of VipInfoBean entries with a VipStateSubscribeBean and is itself held by
 * CloudDataBean. The list is stored and returned by reference. toString prints it through
 * List.toString, so each entry appears in VipInfoBean.toString form.
 */
package com.vivo.recordbase.core.data.bean.sync;

import java.io.Serializable;
import java.util.List;

public class VipStateBean implements Serializable {

    protected List<VipInfoBean> vipInfo;
    protected VipStateSubscribeBean autoSubscribe;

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
        return "VipStateBean{" +
                "vipInfo=" + vipInfo +
                ", autoSubscribe=" + autoSubscribe +
                '}';
    }
}

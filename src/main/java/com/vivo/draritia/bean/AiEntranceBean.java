/*
 * Serializable holder for a config version number and the command configurations; the getter hands
 * the list back ordered by ascending sort value.
 */
package com.vivo.draritia.bean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class AiEntranceBean implements Serializable {
    private int version;

    private List<CmdConfigBean> cmdConfig;

    public List<CmdConfigBean> getCmdConfig() {
        cmdConfig.sort(Comparator.comparing(CmdConfigBean::getSort));
        return cmdConfig;
    }
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

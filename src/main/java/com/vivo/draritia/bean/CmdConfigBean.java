/*
 * Serializable description of one command: its id, name, numeric type, display order and the
 * button configs under it. The is-methods compare the type with the four constants, and getConfig
 * returns the configs ordered by their own sort values, so the command and its buttons are both
 * placed by sort.
 */
package com.vivo.draritia.bean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class CmdConfigBean implements Serializable {
    /**
     * Values of cmdType; each is-method tests for exactly one of these, so any other value makes
     * all four return false.
     */
    public static final int CMD_TYPE_DISCOURSE_REGULARITY = 1;
    public static final int CMD_TYPE_CREATE_BASE_ON_TEXT = 2;
    public static final int CMD_TYPE_CREATE_SPECIFIC_FORMAT = 3;
    public static final int CMD_TYPE_CHAT = 4;

    private int cmdId;

    private String cmdName;

    private int cmdType;

    private List<ConfigBean> config;

    private int sort;

    public int getCmdId() {
        return cmdId;
    }

    public String getCmdName() {
        return cmdName;
    }

    public int getCmdType() {
        return cmdType;
    }

    public List<ConfigBean> getConfig() {
        // Sorting in place reorders the stored list itself, not a copy.
        config.sort(Comparator.comparing(ConfigBean::getSort));
        return config;
    }

    public int getSort() {
        return sort;
    }

    public boolean isChatType() {
        return cmdType == CMD_TYPE_CHAT;
    }

    public boolean isCreateBaseOnText() {
        return cmdType == CMD_TYPE_CREATE_BASE_ON_TEXT;
    }

    public boolean isCreateSpecificFormat() {
        return cmdType == CMD_TYPE_CREATE_SPECIFIC_FORMAT;
    }

    public boolean isDiscourseRegularity() {
        return cmdType == CMD_TYPE_DISCOURSE_REGULARITY;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public void setConfig(List<ConfigBean> config) {
        this.config = config;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}

/*
 * Base for summary panel buttons, adding name, config id, order, icon, expand text and a local
 * flag to the button type chosen by subclasses or callers.
 */
package com.vivo.draritia.bean;

public class SummaryBean extends BaseConfigBtnBean {
    private String name;
    private int cfgId;
    private int sort;
    private String icon;
    private String expand;

    private boolean mIsLocal;

    public SummaryBean(ConfigBtnType type) {
        super(type);
    }

    public String getExpand() {
        return expand;
    }

    public String getIcon() {
        return icon;
    }

    // 直接返回cfgId
    @Override
    public int getId() {
        return cfgId;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public boolean isIsLocal() {
        return mIsLocal;
    }

    /**
     * Returns false only for config ids 201 and 301; any other id, including the default 0,
     * returns true.
     */
    public boolean isNeedChangePanelTitle() {
        // 配置Id为201或301时不修改面板标题
        if(cfgId == 201 || cfgId == 301){
            return false;
        }
        return true;
    }

    public void setId(int id) {
        this.cfgId = id;
    }

    public void setIsLocal(boolean isLocal) {
        this.mIsLocal = isLocal;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Base for button configs: each carries a button type fixed at construction and supplies its own
 * numeric id.
 */
package com.vivo.draritia.bean;

public abstract class BaseConfigBtnBean {

    public ConfigBtnType type;

    public BaseConfigBtnBean(ConfigBtnType type) {
        this.type = type;
    }

    public ConfigBtnType getType() {
        return type;
    }

    public abstract int getId();
}

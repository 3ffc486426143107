/*
 * Serializable bean describing one feature by name, icon and introduction text, with plain
 * accessors and a toString that joins all three.
 */
package com.vivo.tipshelper.data.bean;

import java.io.Serializable;

public class Function implements Serializable {
    private String funName;
    private String funIcon;
    private String funIntroduction;

    public String getFunIcon() {
        return funIcon;
    }

    public String getFunIntroduction() {
        return funIntroduction;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunIcon(String icon) {
        funIcon = icon;
    }

    public void setFunIntroduction(String introduction) {
        funIntroduction = introduction;
    }

    public void setFunName(String name) {
        funName = name;
    }

    /**
     * Fields have no defaults, so unset ones print as null.
     */
    @Override
    public String toString() {
        return "name = " + funName + ",intro = " + funIntroduction + ",icon = " + funIcon + ";";
    }
}

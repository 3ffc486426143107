/*
 * Serializable entry for a locally configured recommendation: name, command, icon, color resource
 * names, order, subtype and an image display flag, all reachable through public fields and
 * getters.
 */
package com.vivo.draritia.bean;

import java.io.Serializable;

public class LocalRecommendBean implements Serializable {
    public String name;
    public String cmd;
    public String icon;
    /**
     * Both color fields hold resource names rather than color values; getFillColorResName returns
     * this background one.
     */
    public String bgFillColorResName;
    public String textColorResName;
    public int sort;
    public int recommendSubType;
    /**
     * Stays false unless set.
     */
    public boolean displayModeImage = false;

    public String getCmd() {
        return cmd;
    }

    public String getFillColorResName() {
        return bgFillColorResName;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getRecommendSubType() {
        return recommendSubType;
    }

    public int getSort() {
        return sort;
    }

    public String getTextColorResName() {
        return textColorResName;
    }

    public boolean isDisplayModeImage() {
        return displayModeImage;
    }
}

/*
 * Serializable menu entry pairing an integer code with a display name, both set by the only
 * constructor and changeable afterwards through setters.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;

public class MenusBean implements Serializable {
    private String menuName;
    private int code;

    public MenusBean(int code, String menuName) {
        this.code = code;
        this.menuName = menuName;
    }

    public int getCode() {
        return code;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}

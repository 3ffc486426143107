/*
 * Serializable holder pairing an integer code with a menu name; the constructor sets both, and the
 * setters replace them without any checks.
 */
package com.vivo.aiaudiokit.bean;

import java.io.Serializable;

public class MenusBean implements Serializable {

    private int code;

    private String menuName;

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

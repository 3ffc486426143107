package com.vivo.upgradelibrary;

/**
 * Options of one query: the UpgrageModleHelper.FLAG_* bits it runs with.
 */
public class UpgradeConfigure {
    private final int flag;

    private UpgradeConfigure(int flag) {
        this.flag = flag;
    }

    public static UpgradeConfigure getConfigure(int flag) {
        return new UpgradeConfigure(flag);
    }

    public int getFlag() {
        return flag;
    }
}

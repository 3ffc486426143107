package com.vivo.ai.gptlinksdk.client.bean;

/**
 * The package of the app whose service a call goes to.
 */
public final class ClientPackageName {
    private final String pkgName;

    public ClientPackageName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}

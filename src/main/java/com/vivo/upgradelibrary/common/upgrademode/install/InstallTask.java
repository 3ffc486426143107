package com.vivo.upgradelibrary.common.upgrademode.install;

/**
 * An outside installer the library can hand a downloaded package to (AppStoreInstaller, over the
 * app store's install service): connect to it, ask whether it can be used, and let it go.
 */
public interface InstallTask {
    /** Binds the installer; false when it can't be reached. */
    boolean connect();

    void disconnect();

    boolean canUse();

    void setCanUse(boolean canUse);
}

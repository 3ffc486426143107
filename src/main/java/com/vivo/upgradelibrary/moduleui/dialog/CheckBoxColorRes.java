package com.vivo.upgradelibrary.moduleui.dialog;

/**
 * Reads the current download progress out once (posted 100 ms after a progress status).
 */
final class CheckBoxColorRes implements Runnable {
    final BaseUpgradeDialog owner;

    CheckBoxColorRes(BaseUpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.downloadProgressLayout == null) {
            return;
        }
        owner.downloadProgressLayout.setContentDescription(owner.progressDescription);
        owner.announceText(owner.downloadProgressLayout, owner.progressDescription);
    }
}

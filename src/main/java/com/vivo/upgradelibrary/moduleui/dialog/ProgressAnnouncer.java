package com.vivo.upgradelibrary.moduleui.dialog;

/**
 * Reads the current download progress out once (posted 100 ms after a progress status).
 */
final class ProgressAnnouncer implements Runnable {
    final BaseUpgradeDialog owner;

    ProgressAnnouncer(BaseUpgradeDialog owner) {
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

package com.vivo.upgradelibrary.moduleui.dialog;

import android.os.SystemClock;

/**
 * Posted on every progress update while TalkBack is on: reads the progress out at most once every
 * ANNOUNCE_INTERVAL_MS, and always at 100%, so the screen reader is not flooded.
 */
final class ThrottledProgressAnnouncer implements Runnable {
    private static final long ANNOUNCE_INTERVAL_MS = 5000L;
    final BaseUpgradeDialog owner;

    ThrottledProgressAnnouncer(BaseUpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.downloadProgressLayout == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (owner.progressValue < 100 && now - owner.lastAnnounceTime < ANNOUNCE_INTERVAL_MS) {
            return;
        }
        owner.lastAnnounceTime = now;
        owner.downloadProgressLayout.setContentDescription(owner.progressDescription);
        owner.announceText(owner.downloadProgressLayout, owner.progressDescription);
    }
}

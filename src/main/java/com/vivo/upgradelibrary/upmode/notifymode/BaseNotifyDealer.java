package com.vivo.upgradelibrary.upmode.notifymode;

/**
 * Base of the notification builders: updates the notification every 5 percent unless a builder
 * says otherwise.
 */
public abstract class BaseNotifyDealer implements NotifyDealer {
    private static final int DEFAULT_PROGRESS_GAP = 5;

    @Override
    public int getNotifyProgressGap() {
        return DEFAULT_PROGRESS_GAP;
    }
}

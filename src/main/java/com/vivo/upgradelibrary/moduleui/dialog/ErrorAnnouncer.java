package com.vivo.upgradelibrary.moduleui.dialog;

/**
 * Reads the error message out (posted 100 ms after an error status): its content description when
 * one was set, otherwise its text.
 */
final class ErrorAnnouncer implements Runnable {
    final BaseUpgradeDialog owner;

    ErrorAnnouncer(BaseUpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.errorMessage == null) {
            return;
        }
        CharSequence text = owner.errorMessage.getContentDescription();
        if (text == null) {
            text = owner.errorMessage.getText();
        }
        if (text != null) {
            owner.announceText(owner.errorMessage, text.toString());
        }
    }
}

/*
 * Runs a command's computeResult on a pool thread and posts a ResultRunnable holding the command
 * and its result to the command's shared handler.
 */
package com.vivo.upgradelibrary.utils;

import com.vivo.upgradelibrary.common.log.Logger;

final class CommandRunnable implements Runnable {
    final ContentProviderAppStoreCommand command;
    CommandRunnable(ContentProviderAppStoreCommand command) {
        this.command = command;
    }

    @Override
    public final void run() {
        try {
            // Compute in the background, then deliver the result on the handler's looper
            ContentProviderAppStoreCommand.handler.post(new ResultRunnable(this.command, this.command.computeResult()));
        } catch (Exception e) {
            Logger.error(ContentProviderAppStoreCommand.TAG, "appStore message=Exception:" + e);
        }
    }
}

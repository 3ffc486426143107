package com.vivo.upgradelibrary.utils;

/**
 * Hands a command's result, computed on the pool, to its onResult on the handler's looper.
 */
final class ResultRunnable implements Runnable {
    final ContentProviderAppStoreCommand command;
    final Object result;

    ResultRunnable(ContentProviderAppStoreCommand command, Object result) {
        this.command = command;
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        this.command.onResult(this.result);
    }
}

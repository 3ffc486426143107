package com.vivo.disk.oss.network;

/**
 * Thrown when a transfer task was cancelled.
 */
public class TaskCancelException extends Exception {

    public TaskCancelException(String message) {
        super(message);
    }
}

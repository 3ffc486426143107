/*
 * Names five recording states: not ready, ready, started, paused, stopped.
 */
package com.vivo.aiaudiokit.voicetotext.realtime;

public enum  RecordStatus {
    STATUS_NO_READY,
    STATUS_READY,
    STATUS_START,
    STATUS_PAUSE,
    STATUS_STOP
}

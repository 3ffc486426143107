package com.vivo.speechsdk.internal.player;

/**
 * 播放缓冲区保存的目标(缓冲区保存接口的参数类型)
 */
public class BufferSaveTarget {
}

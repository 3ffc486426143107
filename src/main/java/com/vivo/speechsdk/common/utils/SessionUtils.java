package com.vivo.speechsdk.common.utils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 会话id / 请求id / trace id 生成
 */
public class SessionUtils {
    private static final AtomicInteger REQUEST_ID = new AtomicInteger(0);

    /** Request ids count up from 1 within the process. */
    public static int generateReqId() {
        return REQUEST_ID.incrementAndGet();
    }

    public static String generateTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A trace id that carries the engine id in front, so logs of one engine can be grouped. */
    public static String generateTraceId(int engineId) {
        return engineId + "-" + generateTraceId();
    }
}

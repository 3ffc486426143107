/*
 * Defines two integer constants, 1 and 2, that name the SSE data kinds stream flow and list.
 */
package com.vivo.ai.gpt.kit.sse.constant;

public final class SseDataType {
    public static final SseDataType INSTANCE = new SseDataType();
    public static final int DATA_STREAM_FLOW = 1;
    public static final int DATA_LIST = 2;

    private SseDataType() {
    }
}

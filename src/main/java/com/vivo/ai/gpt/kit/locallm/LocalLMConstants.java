/*
 * Holds the request type string that marks local intent classification requests; its constructor
 * is private and INSTANCE is the only instance the class creates.
 */
package com.vivo.ai.gpt.kit.locallm;

public final class LocalLMConstants {

    public static final LocalLMConstants INSTANCE = new LocalLMConstants();

    /**
     * 意图分类的type
     */
    public static final String REQUEST_TYPE_LOCAL_INTENT = "@local/cmd";

    /**
     * 私有化构造函数
     */
    private LocalLMConstants() {}
}

/*
 * Names three operation kinds: memory, skill and shortcut.
 */
package com.vivo.ai.gpt.kit.core.init;

public enum GPTOperateType {
    MEMORY,
    SKILL,
    SHORT_CUT
}

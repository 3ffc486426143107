/*
 * Lists the three engine kinds that init accepts: agent, local and SSE.
 */
package com.vivo.ai.gpt.kit.core.init;

public enum GPTEngineType {
    ENGINE_AGENT,
    ENGINE_LOCAL,
    ENGINE_SSE
}

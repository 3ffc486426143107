package com.vivo.ai.gptlinksdk.skilllocal.search;

/**
 * How a local search ended: with results, with none, or failed (see SearchResult's reason).
 */
public enum ResultCode {
    Success,
    NoResult,
    Fail
}

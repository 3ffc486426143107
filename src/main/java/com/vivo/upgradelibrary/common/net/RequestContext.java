package com.vivo.upgradelibrary.common.net;

import com.vivo.upgradelibrary.common.modulebridge.FlagUtils;

/**
 * Per-thread state of a query request: the flags the request runs with (default flags until the
 * query thread sets its own).
 */
public final class RequestContext {
    public static final ThreadLocal<Integer> flags = ThreadLocal.withInitial(FlagUtils::defaultFlags);

    private RequestContext() {
    }
}

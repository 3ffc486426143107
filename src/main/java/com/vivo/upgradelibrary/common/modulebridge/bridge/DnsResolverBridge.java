package com.vivo.upgradelibrary.common.modulebridge.bridge;

import java.util.List;

/**
 * An outside resolver (HTTP DNS) the app may give, asked for the server's addresses when its host
 * name does not resolve.
 */
public interface DnsResolverBridge {
    List<String> resolveAll();
}

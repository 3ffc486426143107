package com.vivo.upgradelibrary.common.modulebridge.bridge;

import java.util.List;

/**
 * Other addresses to try for a download whose host name does not resolve.
 */
public interface UrlProvider {
    List<String> getUrls();
}

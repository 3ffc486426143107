/*
 * Holds a fixed lookup from integer route codes to route names, filled once at class load.
 */
package com.vivo.dcs.sdk.common;

import java.util.HashMap;
import java.util.Map;

public final class Constants$ROUTE_INFO {
    public static final Map<Integer, String> routeNames = new HashMap<Integer, String>() {{
        put(1000001, "add");
        put(1000002, "add");
    }};
}

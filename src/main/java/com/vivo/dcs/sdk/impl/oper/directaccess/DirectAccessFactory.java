/*
 * Hands out one ModelListener session per route code. The first request for route 1000001, 1000002
 * or 1000003 creates a DirectAccessOper, and later requests for that route reuse it. The map of
 * sessions lives in a lazily created singleton, and release empties the map so the next request
 * builds a fresh session.
 */
package com.vivo.dcs.sdk.impl.oper.directaccess;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.dcs.DcsEngine;
import app.dcs.ModelListener;

/**
 * 分发session
 *
 */

public class DirectAccessFactory implements DcsEngine {

    private final Map<Integer, ModelListener> handlers = new HashMap<>();

    private DirectAccessFactory() {

    }

    /**
     * Double-checked locking: the volatile field at the bottom of the class lets the unlocked
     * first check see a fully built instance.
     */
    public static DcsEngine getInstance() {
        if (instance == null) {
            synchronized (DirectAccessFactory.class) {
                if (instance == null) {
                    instance = new DirectAccessFactory();
                }
            }
        }

        return instance;
    }

    private static volatile DcsEngine instance = null;

    // Sessions are cached per route; only the direct-access routes get one.
    @Override
    public ModelListener createSession(int route, Context context) {
        ModelListener ret;
        // A cached session is returned as is, so the Context passed on later calls is ignored for
        // that route.
        if (handlers.containsKey(route)) {
            ret = handlers.get(route);
        } else {
            switch (route) {
                case 1000001:
                case 1000002:
                case 1000003:
                    ret = new DirectAccessOper(context);
                    handlers.put(route, ret);
                    break;
                default:
                    // Any other route gets null and nothing is stored, so every later call for
                    // that route returns null again.
                    ret = null;
                    break;
            }
        }
        return ret;
    }

    @Override
    public void release() {
        // Only drops the map entries; nothing is called on the sessions themselves before they are
        // dropped.
        handlers.clear();
    }
}

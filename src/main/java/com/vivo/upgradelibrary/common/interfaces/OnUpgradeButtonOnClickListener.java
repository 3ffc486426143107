package com.vivo.upgradelibrary.common.interfaces;

import android.view.View;

import java.util.Map;

/**
 * Lets the app handle a click on an upgrade dialog button; returning false lets the library
 * handle it.
 */
public interface OnUpgradeButtonOnClickListener {
    boolean onUpgradeButtonOnClick(int upgradeLevel, int buttonCode, View view,
            View.OnClickListener clickListener, Map<Integer, View.OnClickListener> clickListenerMap);
}

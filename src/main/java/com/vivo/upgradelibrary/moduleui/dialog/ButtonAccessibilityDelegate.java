package com.vivo.upgradelibrary.moduleui.dialog;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/**
 * Accessibility delegate of the dialog's text buttons: they are plain TextViews, so the screen
 * reader is told they are buttons.
 */
final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
    final BaseUpgradeDialog owner;

    ButtonAccessibilityDelegate(BaseUpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(Button.class.getName());
    }
}

package com.vivo.upgradelibrary.moduleui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ProgressBar;

/**
 * Accessibility delegate of the download progress row: read as one progress bar whose text is
 * the spoken progress ("downloaded 45%").
 */
final class ProgressAccessibilityDelegate extends View.AccessibilityDelegate {
    final BaseUpgradeDialog owner;

    ProgressAccessibilityDelegate(BaseUpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ProgressBar.class.getName());
        if (!TextUtils.isEmpty(owner.progressDescription)) {
            info.setContentDescription(owner.progressDescription);
        }
    }
}

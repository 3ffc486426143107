/*
 * Accessibility delegate for the dialog checkbox. It records whether the most recent accessibility
 * event it initialized was a click. When node info is built, it reports the host as a plain View,
 * labels the click action by the owner checkbox's checked state, and picks a state description
 * from that flag and the checked state.
 */
package com.vivo.upgradelibrary.moduleui.dialog;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.vivo.upgradelibrary.common.utils.CommonUtils;

/**
 * 为勾选框预设ACTION_CLICK事件的accessibility状态
 *
 */
final class CheckedStateDelegate extends View.AccessibilityDelegate {
    /**
     * Overwritten on every event initialization, so it reflects only the latest event's type when
     * the node info is next built.
     */
    private boolean clicked;

    final BaseUpgradeDialog owner;

    CheckedStateDelegate(BaseUpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        clicked = event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED;
    }

    /**
     * 复选框预设ACTION_CLICK事件的accessibility状态
     *
     * @param host 复选框本身
     * @param info the instance to initialize
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(View.class.getName());
        CharSequence clickActionLabel = CommonUtils.getLocalizedString(owner.checkBox.isChecked() ? 81 : 80);
        info.addAction(
            new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK.getId(), clickActionLabel));
        CommonUtils.getLocalizedString(68);
        // When the checkbox is checked, the same localized string is used whether or not a click
        // was seen. Only the unchecked case picks a different string depending on the click flag.
        info.setStateDescription(clicked ? owner.checkBox.isChecked() ? CommonUtils.getLocalizedString(68)
            : CommonUtils.getLocalizedString(70) : owner.checkBox.isChecked() ? CommonUtils.getLocalizedString(
            68) : CommonUtils.getLocalizedString(79));
    }
}

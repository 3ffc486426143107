/*
 * Fills in the accessibility node of the view that hosts a badge so that the badge's own content
 * description is added to, removed from, or given as a hint next to the host's description. Which
 * of these happens depends on whether the badge has an anchor view and a hint text.
 */
package com.torviria.widget.vbadgedrawable;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.core.utils.VStringUtils;

/**
 * BadgeAccessibilityDelegate 是徽标无障碍代理类
 * <p>
 * 主要功能：
 * 1. 为徽标提供无障碍支持
 * 2. 管理徽标的内容描述
 */
public class BadgeAccessibilityDelegate extends View.AccessibilityDelegate {
    private final VBadgeDrawable badgeDrawable;

    public BadgeAccessibilityDelegate(VBadgeDrawable badgeDrawable) {
        this.badgeDrawable = badgeDrawable;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);

        // Without a badge, the node keeps what the superclass set.
        if (badgeDrawable == null) {
            return;
        }
        CharSequence contentDescription = badgeDrawable.getContentDescription();
        String contentDescriptionStr = "";
        if (!TextUtils.isEmpty(contentDescription)) {
            contentDescriptionStr = contentDescription.toString();
        }
        CharSequence contentDescriptionHintText = badgeDrawable.getContentDescriptionHintText();
        // The host's current description, which may already end with the badge text from an
        // earlier pass.
        CharSequence nodeContentDescription = info.getContentDescription();
        String contentDescriptionWithoutBadge = "";
        if (!TextUtils.isEmpty(nodeContentDescription)) {
            contentDescriptionWithoutBadge = nodeContentDescription.toString();
        }
        if (badgeDrawable.getAnchorView() == null) {
            // With no anchor, an appended ",<badge text>" is stripped, e.g. "Mail,3" becomes
            // "Mail" when the badge text is "3".
            info.setContentDescription(contentDescriptionWithoutBadge.replace("," + contentDescriptionStr, ""));
        } else if (!TextUtils.isEmpty(contentDescriptionHintText)) {
            // With a hint text, the badge is announced through the hint and the host description
            // is left as it is.
            info.setHintText(contentDescriptionHintText);
            info.setContentDescription(info.getContentDescription());
        } else {
            // Otherwise the badge text is appended after a comma, e.g. "Mail" and "3" give
            // "Mail,3"; an empty badge text leaves the description unchanged.
            info.setContentDescription(contentDescriptionWithoutBadge + (VStringUtils.isEmpty(contentDescriptionStr) ? "" : ("," + contentDescriptionStr)));
        }
    }
}

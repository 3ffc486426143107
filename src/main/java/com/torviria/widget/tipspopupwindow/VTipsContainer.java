/*
 * Builds a two-level tree in code: this frame holds the bubble, and the bubble holds the
 * RelativeLayout that callers fill, both wrapping their content. The style setters only pass their
 * values on to the bubble. setViewWrap keeps the holder and builds the bubble's accessibility
 * description from it.
 */
package com.torviria.widget.tipspopupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The tips popup's root: the bubble (VTipsLayout) holding the content area the popup fills. The
 * popup's type, fillet and colour settings are handed on to the bubble; the holder's title and
 * text describe the tip to accessibility.
 */
public class VTipsContainer extends FrameLayout {

    private final VTipsLayout tips;
    private final RelativeLayout content;
    private TipsPopupViewHolder viewWrap;

    public VTipsContainer(Context context) {
        super(context);
        tips = new VTipsLayout(context);
        content = new RelativeLayout(context);
        // The content is the bubble's first child, the one its setContentBackground gives the
        // rounded background and padding.
        tips.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(tips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public VTipsLayout getVTips() {
        return tips;
    }

    public RelativeLayout getVTipsContent() {
        return content;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        tips.setFollowSystemColor(followSystemColor);
    }

    public void setFollowSystemRadius(boolean followSystemRadius) {
        tips.setFollowSystemRadius(followSystemRadius);
    }

    public void setMaxFilletLevel(int maxFilletLevel) {
        tips.setMaxFilletLevel(maxFilletLevel);
    }

    /** 0: help tip, 1: tool tip (their colours). */
    public void setTipType(int tipType) {
        tips.setTipType(tipType);
    }

    public void setViewWrap(TipsPopupViewHolder viewWrap) {
        this.viewWrap = viewWrap;
        // Example: title "Tip" and text "Swipe to delete" give "Tip, Swipe to delete". If only one
        // of them is present it is used alone. A null holder, null views or empty texts leave the
        // description empty.
        StringBuilder description = new StringBuilder();
        if (viewWrap != null && viewWrap.getTitleText() != null && !TextUtils.isEmpty(viewWrap.getTitleText().getText())) {
            description.append(viewWrap.getTitleText().getText());
        }
        if (viewWrap != null && viewWrap.getContentText() != null && !TextUtils.isEmpty(viewWrap.getContentText().getText())) {
            if (description.length() > 0) {
                description.append(", ");
            }
            description.append(viewWrap.getContentText().getText());
        }
        // An empty description becomes null, which clears any earlier description.
        tips.setContentDescription(description.length() > 0 ? description : null);
    }
}

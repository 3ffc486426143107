/*
 * Builds a command tag from one inflated layout that holds two parallel tag layouts, a real one
 * and a fake one, each with an icon and a text view. While the animating flag is set, the reported
 * width covers whichever layout is wider. The alpha and scale setters crossfade and shrink the two
 * layouts against one shared progress value.
 */
package com.vivo.draritia.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.draritia.R;

import draritia.CommonUtils;

public class AICommandTagView extends LinearLayout {

    public LinearLayout tagLayout;
    public ImageView tagIcon;
    public TextView tagContent;
    public LinearLayout fakeTagLayout;
    public ImageView fakeTagIcon;
    public TextView fakeTagContent;
    public boolean animating = false;

    public AICommandTagView(Context context) {
        super(context);
        inflate(getContext(), R.layout.ai_cmd_tag_layout, this);
        tagLayout = findViewById(R.id.ai_cmd_tag_layout);
        fakeTagLayout = findViewById(R.id.fake_ai_cmd_tag_layout);
        tagIcon = findViewById(R.id.ai_cmd_tag_icon);
        tagContent = findViewById(R.id.ai_cmd_tag_content);
        TextView tagMockHint = findViewById(R.id.ai_cmd_tag_mock_hint);
        fakeTagIcon = findViewById(R.id.fake_ai_cmd_tag_icon);
        fakeTagContent = findViewById(R.id.fake_ai_cmd_tag_content);
    }

    public int getVisibleWidth() {
        if (animating) {
            // Both layouts can be visible mid-animation, so the wider one sets the width. A fixed
            // 6 dp margin is added in both cases.
            return Math.max(fakeTagLayout.getWidth(), tagLayout.getWidth()) + CommonUtils.dpToPx(getContext(), 6);
        }
        return tagLayout.getWidth() + CommonUtils.dpToPx(getContext(), 6);
    }

    public void setViewAlpha(float progress) {
        // At progress 0 only the fake layout shows and at 1 only the real one; at 0.5 both are
        // half transparent.
        fakeTagLayout.setAlpha(1f - progress);
        tagLayout.setAlpha(progress);
    }

    public void setIsAnimating(boolean isAnimating) {
        animating = isAnimating;
    }

    public void setViewScale(float progress) {
        // The real tag goes from 1.2x at progress 0 to 0.2x at 1, and the fake tag from 1x to 0.
        // For example, progress 0.2 gives the real tag 1.0x and the fake tag 0.8x.
        tagLayout.setScaleX(1.2f - progress);
        tagLayout.setScaleY(1.2f - progress);
        fakeTagLayout.setScaleX(1f - progress);
        fakeTagLayout.setScaleY(1f - progress);
    }
}

/*
 * Lifecycle listener for a command tag's entry animation in the panel's input box, used alongside
 * TagAnimatorUpdateListener, which animates each frame. At start it flags the tag as animating. It
 * then either hides the tag or, when no CommandSpan existed, anchors the span on an inserted
 * zero-width space at position 0. At end it shows the tag and copies its text and icon onto the
 * fake views.
 */
package com.vivo.draritia.panel;

import target.TagAnimationContext;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import com.vivo.draritia.ui.AICommandTagView;
import com.vivo.draritia.ui.AICreationInputBox;

public class TagAnimatorListener extends AnimatorListenerAdapter {

    public final TagAnimationContext panel;
    public final AICreationInputBox.CommandSpan span;
    /**
     * CommandSpans already in the input box when the animation was set up. Only the array's length
     * is used, to choose the start branch.
     */
    public final AICreationInputBox.CommandSpan[] spans;


    public TagAnimatorListener(TagAnimationContext basePanel, AICreationInputBox.CommandSpan span, AICreationInputBox.CommandSpan[] spans) {
        this.panel = basePanel;
        this.span = span;
        this.spans = spans;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        span.tagView.setIsAnimating(false);

        span.tagView.setViewAlpha(1f);
        // Scale 0.2 matches what the update listener sets at an animated value of 1, since it uses
        // value × 0.2.
        span.tagView.setViewScale(0.2f);

        AICommandTagView tagView = span.tagView;
        String content = String.valueOf(tagView.tagContent.getText());
        Drawable icon = span.tagView.tagIcon.getDrawable();
        tagView.fakeTagContent.setText(content);
        tagView.fakeTagIcon.setImageDrawable(icon);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        span.tagView.setIsAnimating(true);

        if (spans.length > 0) {
            span.tagView.setViewAlpha(0f);
            span.tagView.setViewScale(0f);

            AICommandTagView tagView = span.tagView;
            String content = String.valueOf(tagView.tagContent.getText());
            Drawable icon = span.tagView.tagIcon.getDrawable();
            tagView.tagContent.setText(content);
            tagView.tagIcon.setImageDrawable(icon);
        } else {
            panel.basePanel.mUserInputBox.getEditableText().insert(0, "\u200B");
            panel.basePanel.mUserInputBox.getEditableText().setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The hint comes from the config bean's tip and is set in both branches.
        panel.basePanel.mUserInputBox.setHint(panel.configBean.getTip());
    }


}

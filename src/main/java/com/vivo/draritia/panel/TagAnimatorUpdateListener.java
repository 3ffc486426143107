/*
 * Per-frame listener that maps the animated value onto a command tag's alpha and scale, and keeps
 * its CommandSpan anchored on the first character of the input box.
 */
package com.vivo.draritia.panel;

import target.TagAnimationContext;
import android.animation.ValueAnimator;
import android.text.Spanned;

import androidx.annotation.NonNull;

import com.vivo.draritia.ui.AICreationInputBox;

public class TagAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TagAnimationContext panel;
    public final AICreationInputBox.CommandSpan span;

    public TagAnimatorUpdateListener(TagAnimationContext panel,
                                     AICreationInputBox.CommandSpan span) {
        this.panel = panel;
        this.span = span;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // The cast needs an animator that yields Float values. For example, a value of 0.5 gives
        // alpha 0.5 and scale 0.1.
        float scale = (float) animation.getAnimatedValue();

        span.tagView.setViewAlpha(scale);
        span.tagView.setViewScale(scale * 0.2f);

        AICreationInputBox.CommandSpan[] spans =
                panel.basePanel.mUserInputBox.getEditableText().getSpans(0, panel.basePanel.mUserInputBox.length(), AICreationInputBox.CommandSpan.class);
        // Each frame re-anchors the span on 0..1. An existing CommandSpan is swapped for this one.
        // Otherwise, when the text contains a zero-width space, this span is removed and set
        // again. If there is no such character, one is inserted at 0 first.
        if (spans.length > 0) {
            panel.basePanel.mUserInputBox.getEditableText().removeSpan(spans[0]);
            panel.basePanel.mUserInputBox.getEditableText().setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            if (panel.basePanel.mUserInputBox.getText().length() != 0 && panel.basePanel.mUserInputBox.getText().toString().contains("\u200B")) {
                panel.basePanel.mUserInputBox.getEditableText().removeSpan(span);
                panel.basePanel.mUserInputBox.getEditableText().setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                panel.basePanel.mUserInputBox.getEditableText().insert(0, "\u200B");
                panel.basePanel.mUserInputBox.getEditableText().setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }
}

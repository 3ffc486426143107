/*
 * Gives a plain text view the same animated text effects as the edit text variant, through a
 * generation helper for append, replace and per-text tasks and a replace helper for a loading
 * state later swapped for final text. Both helpers are created on first use. Each entry point
 * refuses to start while the other kind of work is active. onDraw lets the helpers paint first and
 * then draws the text, and disabled effect flags make every path fall back to setText.
 */
package com.torviria.widget.teltano;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;

import app.textfx.GenerateTextEffectHelper;
import app.textfx.ReplaceTextEffectHelper;
import app.util4.SystemEffectFlags;

import teltano.effect.PerTextEffectTask;
import teltano.effect.TextEffectTask;

import callback.GeneratedTextStateCallback;
import callback.ReplacingTextFinishedListener;
import callback.TextLoadingInterceptor;

import params.TextEffectParams;
import params.TextLoadingParams;

public class VLuminTextView extends TextView {
    /**
     * Stays null until appendGeneratedText or setGeneratedText runs, which is what
     * interruptCurrentTask and setPerTextEffectValidStart test for.
     */
    private GenerateTextEffectHelper mGenerateTextEffectHelper;
    /**
     * Set by the first setTextLoading call whatever the flags say, so its presence alone does not
     * show a load happened.
     */
    private ReplaceTextEffectHelper mReplaceTextEffectHelper;
    GeneratedTextStateCallback mGeneratedTextStateCallback;

    public VLuminTextView(Context context) {
        super(context);
    }

    public VLuminTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VLuminTextView(Context context, AttributeSet attributeSet,int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

    }

    public VLuminTextView(Context context, AttributeSet attributeSet,int defStyleAttr,int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * No effect flag is checked on this path, so the task is queued even with effects off; only a
     * pending load blocks it, and then the text and callback are silently discarded after the log.
     */
    public void appendGeneratedText(CharSequence charSequence, TextEffectParams textEffectParams, GeneratedTextStateCallback callback) {
        ReplaceTextEffectHelper replaceTextEffectHelper = mReplaceTextEffectHelper;
        if (replaceTextEffectHelper != null && replaceTextEffectHelper.hasPendingLoad()) {
            VLogUtils.e("Can't loading two text at same time");
            return;
        }
        if (mGenerateTextEffectHelper == null) {
            mGenerateTextEffectHelper = new GenerateTextEffectHelper(this);
        }
        // task type 0: append
        mGenerateTextEffectHelper.enqueueTask(new TextEffectTask(0, charSequence, textEffectParams, this, callback));
    }

    /**
     * False means no generate helper exists yet. When effects are off the listener is told the
     * effect ended at the current text length, for example 5 for "hello", and it is dereferenced
     * without a null check.
     */
    public boolean interruptCurrentTask(TextEffectTask.TextEffectTaskListener textEffectTaskListener, boolean immediate) {
        GenerateTextEffectHelper generateTextEffectHelper = mGenerateTextEffectHelper;
        if (generateTextEffectHelper == null) {
            return false;
        }
        if (SystemEffectFlags.isSystemEffectEnabled()) {
            return generateTextEffectHelper.completeTask(textEffectTaskListener, immediate);
        }
        textEffectTaskListener.onEffectEnd(getText().length());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Effect layers go down before the normal text pass, generation first and replacement
        // next, so the text ends up drawn over both.
        GenerateTextEffectHelper generateTextEffectHelper = mGenerateTextEffectHelper;
        if (generateTextEffectHelper != null) {
            generateTextEffectHelper.drawQueue(canvas);
        }
        ReplaceTextEffectHelper replaceTextEffectHelper = mReplaceTextEffectHelper;
        if (replaceTextEffectHelper != null) {
            replaceTextEffectHelper.drawReplace(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Reads the effect type from textEffectParams straight away, so a null params object cannot be
     * passed.
     */
    public void setGeneratedText(CharSequence charSequence, TextEffectParams textEffectParams, GeneratedTextStateCallback generatedTextStateCallback) {
        ReplaceTextEffectHelper replaceTextEffectHelper = mReplaceTextEffectHelper;
        if (replaceTextEffectHelper != null && replaceTextEffectHelper.hasPendingLoad()) {
            VLogUtils.e("Can't loading two text at same time");
            return;
        }
        if (mGenerateTextEffectHelper == null) {
            mGenerateTextEffectHelper = new GenerateTextEffectHelper(this);
        }
        // effect type 2 selects the per-text effect
        if (textEffectParams.getEffectType() == 2) {
            // Per-text generation is governed only by its own flag; when that is off the text is
            // shown immediately regardless of the system effect flag, and when on the task starts
            // through startTask instead of being queued.
            if (!SystemEffectFlags.isPerTextEffectEnabled()) {
                VLogUtils.d("VLuminText", "PerText effect disabled");
                setText(charSequence);
                return;
            }
            mGenerateTextEffectHelper.startTask(new PerTextEffectTask(charSequence, textEffectParams, this, generatedTextStateCallback));
            return;
        }
        // Any non-per-text effect with the system flag off just sets the text and logs, leaving
        // the callback uncalled.
        if (!SystemEffectFlags.isSystemEffectEnabled()) {
            VLogUtils.d("VLuminText", "Lumin effect disabled");
            setText(charSequence);
        } else {
            // task type 1: replace the whole text
            mGenerateTextEffectHelper.enqueueTask(new TextEffectTask(1, charSequence, textEffectParams, this, generatedTextStateCallback));
        }
    }

    /**
     * Ignored when no generation has been requested, because there is no helper to forward the
     * value to.
     */
    public void setPerTextEffectValidStart(int validStart) {
        GenerateTextEffectHelper generateTextEffectHelper = mGenerateTextEffectHelper;
        if (generateTextEffectHelper != null) {
            generateTextEffectHelper.updateProgress(validStart);
        }
    }

    /**
     * A null return signals refusal, either a pending load or queued generation tasks, and must be
     * handled by the caller.
     */
    public TextLoadingInterceptor setTextLoading(TextLoadingParams textReplaceParams) {
        if (mReplaceTextEffectHelper == null) {
            mReplaceTextEffectHelper = new ReplaceTextEffectHelper(this);
        }
        if (!SystemEffectFlags.isSystemEffectEnabled()) {
            // The fallback interceptor replaces the text immediately and only then fires the
            // finished listener; null text is skipped entirely, listener included.
            return new TextLoadingInterceptor() {
                @Override
                public void interceptLoading(CharSequence charSequence, ReplacingTextFinishedListener replacingTextFinishedListener) {
                    if (charSequence != null) {
                        setText(charSequence);
                        if (replacingTextFinishedListener != null) {
                            replacingTextFinishedListener.onReplacingTextFinished();
                        }
                    }
                }
            };
        }
        ReplaceTextEffectHelper startLoading = mReplaceTextEffectHelper;
        if (startLoading.hasPendingLoad()) {
            VLogUtils.e("Can't loading two text at same time");
            return null;
        }
        GenerateTextEffectHelper generateTextEffectHelper = mGenerateTextEffectHelper;
        if (generateTextEffectHelper != null && generateTextEffectHelper.hasTasks()) {
            VLogUtils.e("Can't loading two text at same time");
            return null;
        }
        return startLoading.startLoading(textReplaceParams);
    }

}

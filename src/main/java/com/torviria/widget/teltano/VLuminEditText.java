/*
 * Extends an edit text with animated text effects driven by two lazily created helpers: one runs
 * append, replace and per-text generation tasks, the other runs a loading state that is later
 * swapped for final text. The two are kept mutually exclusive, since generation is refused while a
 * load is pending and a load is refused while generation tasks remain. When the system effect
 * flags are off, text is set directly instead of animated.
 */
package com.torviria.widget.teltano;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.edittext.VEditText;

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

public class VLuminEditText extends VEditText {
    /**
     * Created on the first generate call and then kept; null means no generated text was ever
     * requested.
     */
    private GenerateTextEffectHelper mGenerateTextEffectHelper;
    /**
     * Created on the first setTextLoading call even when effects are off, so a non-null value does
     * not mean a load ran.
     */
    private ReplaceTextEffectHelper mReplaceTextEffectHelper;

    public VLuminEditText(Context context) {
        super(context);
    }

    public VLuminEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VLuminEditText(Context context, AttributeSet attributeSet,int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

    }

    public VLuminEditText(Context context, AttributeSet attributeSet,int defStyleAttr,int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Unlike setGeneratedText, this path checks no effect flag and always enqueues; a pending load
     * is the only refusal, and then the text and callback are dropped after logging.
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
     * Returns false only when no generation was ever requested. With effects off it reports the
     * end at the full text length, so for text "abc" the listener gets 3, and the listener must
     * then be non-null because it is called directly.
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
        // Helpers paint before super.onDraw, so their output lies beneath the regular text, with
        // the replace effect above the generation effects.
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
     * textEffectParams must be non-null, since its effect type is read at once.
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
            // The per-text branch has its own flag, so with it disabled the text is set directly
            // even when the system effect flag is on; otherwise it uses startTask rather than the
            // queue.
            if (!SystemEffectFlags.isPerTextEffectEnabled()) {
                VLogUtils.d("VLuminText", "PerText effect disabled");
                setText(charSequence);
                return;
            }
            mGenerateTextEffectHelper.startTask(new PerTextEffectTask(charSequence, textEffectParams, this, generatedTextStateCallback));
            return;
        }
        // For other effect types a disabled system effect sets the text at once and the callback
        // is never invoked.
        if (!SystemEffectFlags.isSystemEffectEnabled()) {
            setText(charSequence);
        } else {
            // task type 1: replace the whole text
            mGenerateTextEffectHelper.enqueueTask(new TextEffectTask(1, charSequence, textEffectParams, this, generatedTextStateCallback));
        }
    }

    /**
     * Does nothing until a generate call has created the helper, so a value sent earlier is lost.
     */
    public void setPerTextEffectValidStart(int validStart) {
        GenerateTextEffectHelper generateTextEffectHelper = mGenerateTextEffectHelper;
        if (generateTextEffectHelper != null) {
            generateTextEffectHelper.updateProgress(validStart);
        }
    }

    /**
     * Returns null when refused, either because a load is pending or because generation tasks
     * remain; callers must check before using the interceptor.
     */
    public TextLoadingInterceptor setTextLoading(TextLoadingParams textReplaceParams) {
        if (mReplaceTextEffectHelper == null) {
            mReplaceTextEffectHelper = new ReplaceTextEffectHelper(this);
        }
        if (!SystemEffectFlags.isSystemEffectEnabled()) {
            // With effects off, the interceptor sets the text and then notifies the listener; a
            // null text is ignored and the listener is not called.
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

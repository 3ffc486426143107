/*
 * Adds Lumin text animations to one TextView through two helpers that are each created on first
 * use: one queues or starts generated-text tasks, and one runs a replace-style loading effect. The
 * Object-typed public methods cast their arguments and forward to the private typed versions. The
 * two helpers share one rule: generated text is refused while a replace load is pending, and
 * loading is refused while a replace load is pending or generated tasks remain. The owning view
 * calls draw so the helpers can paint, and resetTask ends both kinds of work.
 */
package androidx.appcompat.widget.view;

import android.graphics.Canvas;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VLogUtils;

import callback.GeneratedTextStateCallback;
import callback.ReplacingController;
import callback.ReplacingTextFinishedListener;
import callback.TextLoadingInterceptor;

import params.TextEffectParams;
import params.TextLoadingParams;

import app.textfx.GenerateTextEffectHelper;
import app.textfx.ReplaceTextEffectHelper;

import teltano.effect.PerTextEffectTask;
import teltano.effect.TextEffectTask;

import app.util4.SystemEffectFlags;

/**
 * 为TextView包装Lumin动画效果的工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class LuminTextWrapper {

    private final static String TAG = "LuminTextWrapper";

    /**
     * Every helper, task and interceptor is bound to this view, and text is written to it directly
     * whenever an effect is skipped.
     */
    private TextView mLuminTextView;

    //替换文本动画
    private ReplaceTextEffectHelper mReplaceTextEffectHelper;

    //生成文字动画效果（横向渐变）
    private GenerateTextEffectHelper mGenerateTextEffectHelper;

    //标题替换Lumin动画的打断Callback
    private TextLoadingInterceptor mVToolbarLoadingInterceptor;

    public LuminTextWrapper(TextView view) {
        mLuminTextView = view;
    }

    /**
     * 对外接口，参数以Object传入
     */
    public void appendGeneratedText(CharSequence text, Object params, Object callback) {
        // A wrong argument type makes the cast throw ClassCastException, while null passes through
        // the cast unchanged.
        appendGeneratedText(text, (TextEffectParams) params, (GeneratedTextStateCallback) callback);
    }

    /**
     * 对外接口，参数以Object传入
     */
    public boolean interruptCurrentTask(Object editor, boolean immediateComplete) {
        return interruptCurrentTask((TextEffectTask.TextEffectTaskListener) editor, immediateComplete);
    }

    /**
     * 对外接口，参数以Object传入
     */
    public void setGeneratedText(CharSequence text, Object params, Object callback) {
        setGeneratedText(text, (TextEffectParams) params, (GeneratedTextStateCallback) callback);
    }

    /**
     * 对外接口，参数以Object传入
     */
    public Object setTextLoading(Object params) {
        return setTextLoading((TextLoadingParams) params);
    }

    /**
     * 再view.draw的时候调用
     */
    public void draw(Canvas canvas) {
        //如果在执行效果就更新画布
        if (mGenerateTextEffectHelper != null) {
            // Before any effect has been requested neither helper exists, so this draws nothing.
            mGenerateTextEffectHelper.drawQueue(canvas);
        }
        if (mReplaceTextEffectHelper != null) {
            mReplaceTextEffectHelper.drawReplace(canvas);
        }
    }

    /**
     * A pending replace load is intercepted with the current text and a listener that stops the
     * replacing task as soon as it starts, and queued generated tasks are completed at once with
     * no listener. A helper is set to null only when it had work, so an idle helper is kept for
     * reuse.
     */
    public void resetTask() {
        if (mReplaceTextEffectHelper != null && mReplaceTextEffectHelper.hasPendingLoad()) {
            if (mVToolbarLoadingInterceptor != null) {
                mVToolbarLoadingInterceptor.interceptLoading(mLuminTextView.getText(), new ReplacingTextFinishedListener() {

                    @Override
                    public void onStartReplacing(ReplacingController replacingTask) {
                        //要立即中断任务，可以立即调用
                        replacingTask.tryStop();
                    }

                    @Override
                    public void onReplacingTextFinished() {

                    }
                });
                mVToolbarLoadingInterceptor = null;
            }
            mReplaceTextEffectHelper = null;
        }

        if (mGenerateTextEffectHelper != null && mGenerateTextEffectHelper.hasTasks()) {
            mGenerateTextEffectHelper.completeTask(null, true);
            mGenerateTextEffectHelper = null;
        }
    }

    /**
     * 追加播放生成文字动画
     *
     * @param text     要播放的文本
     * @param params   动画参数
     * @param callback 动画状态回调
     */
    private void appendGeneratedText(CharSequence text, TextEffectParams params, GeneratedTextStateCallback callback) {
        // Generated text and a replace load must not run on the view together, so the request is
        // logged and dropped.
        if (mReplaceTextEffectHelper != null && mReplaceTextEffectHelper.hasPendingLoad()) {
            VLogUtils.e("Can't loading two text at same time");
            return;
        }
        if (mGenerateTextEffectHelper == null) {
            mGenerateTextEffectHelper = new GenerateTextEffectHelper(mLuminTextView);
        }

        mGenerateTextEffectHelper.enqueueTask(new TextEffectTask(0,
                text, params, mLuminTextView, callback));
    }

    /**
     * 更新单字（Per-Text）的Lumin动画
     *
     * @param validStart 单字Lumin动画的开始位置
     */
    public void setPerTextEffectValidStart(int validStart) {
        if (mGenerateTextEffectHelper != null) {
            mGenerateTextEffectHelper.updateProgress(validStart);
        }
    }

    /**
     * 尝试打断已经存在的Lumin动画，返回成功打断与否
     *
     * @param editor            打断完成的回调
     * @param immediateComplete 是否立即执行完整个Lumin动画
     * @return 是否成功打断
     */
    private boolean interruptCurrentTask(TextEffectTask.TextEffectTaskListener editor, boolean immediateComplete) {
        // Returns false when no generated-text call has created the helper, since there is nothing
        // to interrupt.
        if (mGenerateTextEffectHelper == null) {
            return false;
        }

        //动画被关闭了，就直接结束
        if (!SystemEffectFlags.isSystemEffectEnabled()) {
            // With effects turned off, the listener is told the effect ended at the full text
            // length, for example 12 for a 12-character text, and the call counts as a successful
            // interrupt.
            editor.onEffectEnd(mLuminTextView.getText().length());
            return true;
        }

        return mGenerateTextEffectHelper.completeTask(editor, immediateComplete);
    }

    /**
     * 修改原有文本，可以替换也可以播放组字Lumin动画
     *
     * @param text     文本
     * @param params   生字动画的一些参数
     * @param callback 替换文本过程中发生的事件
     */
    private void setGeneratedText(CharSequence text, TextEffectParams params, GeneratedTextStateCallback callback) {
        if (mReplaceTextEffectHelper != null && mReplaceTextEffectHelper.hasPendingLoad()) {
            VLogUtils.e("Can't loading two text at same time");
            return;
        }
        if (mGenerateTextEffectHelper == null) {
            mGenerateTextEffectHelper = new GenerateTextEffectHelper(mLuminTextView);
        }

        // Effect type 2 starts a per-text task directly and is gated by the per-text flag, while
        // any other type is queued as a normal task and gated by the system flag. When the
        // matching flag is off, the text is set with no animation. params must not be null here.
        if (params.getEffectType() == 2) {
            if (!SystemEffectFlags.isPerTextEffectEnabled()) {
                VLogUtils.d(TAG, "PerText effect disabled");
                mLuminTextView.setText(text);
                return;
            }
            mGenerateTextEffectHelper.startTask(new PerTextEffectTask(text, params, mLuminTextView, callback));
        } else {
            if (!SystemEffectFlags.isSystemEffectEnabled()) {
                VLogUtils.d(TAG, "Lumin effect disabled");
                mLuminTextView.setText(text);
                return;
            }
            mGenerateTextEffectHelper.enqueueTask(new TextEffectTask(1,
                    text, params, mLuminTextView, callback));
        }
    }

    //-----------------替换动画-----------------------
    private TextLoadingInterceptor setTextLoading(TextLoadingParams params) {
        if (mReplaceTextEffectHelper == null) {
            mReplaceTextEffectHelper = new ReplaceTextEffectHelper(mLuminTextView);
        }

        //跳过替换Lumin动画
        if (!SystemEffectFlags.isSystemEffectEnabled()) {
            mVToolbarLoadingInterceptor = new TextLoadingInterceptor() {

                @Override
                public void interceptLoading(CharSequence text, ReplacingTextFinishedListener listener) {
                    if (text != null) {
                        mLuminTextView.setText(text);

                        if (listener != null) {
                            listener.onReplacingTextFinished();
                        }
                    }
                }
            };
            return mVToolbarLoadingInterceptor;
        }
        // Returns null when any text effect is already running, so callers must handle a null
        // interceptor.
        if (mReplaceTextEffectHelper.hasPendingLoad()
                || (mGenerateTextEffectHelper != null && mGenerateTextEffectHelper.hasTasks())) {
            VLogUtils.e("Can't loading two text at same time");
            return null;
        }
        // Kept in a field so resetTask can intercept this load later.
        mVToolbarLoadingInterceptor = mReplaceTextEffectHelper.startLoading(params);
        return mVToolbarLoadingInterceptor;
    }
}
